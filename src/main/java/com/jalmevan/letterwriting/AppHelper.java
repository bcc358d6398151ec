package com.jalmevan.letterwriting;

public class AppHelper {
    /** Letter type chosen on the template list. */
    public static String templetetype = "";
    public static String title_latter = "";

    /** Where EditLetterActivity's letter comes from ("From" extra). */
    public static String PlainTemplate = "PlainTemplate";
    public static String Template = "Template";
    public static String Ai = "Ai";
    public static String Draft = "Draft";
}
