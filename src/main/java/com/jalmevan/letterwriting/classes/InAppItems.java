/*
 * Mutable shop item record whose public fields are filled after the empty constructor.
 */
package com.jalmevan.letterwriting.classes;

public class InAppItems {
    public int id;
    public String name;
    public String itemId;
    public int coins;
    public String price;
    public String discount;

    public InAppItems() {
    }
}
