package com.jalmevan.letterwriting;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.jalmevan.letterwriting.classes.InAppItems;

import java.io.File;
import java.util.ArrayList;

public class AppConstants {
    /** Coins that one AI letter costs. */
    public static int COINS_PER_GENERATION = 2;

    /** Remote-config keys; the promo keys and the AI key are also FastSave keys. */
    public static String FIREBASE_AI_KEY = "gemini_api_key";
    public static String FIREBASE_AI_KEY_VALUE = "GEMINI_API_KEY_VALUE";
    public static String FIREBASE_PROMO_CODE = "promo_code";
    public static String FIREBASE_PROMO_COIN = "promo_coin";
    public static String FIREBASE_JSON = "in_app_items";

    /** Shop items from remote config, with their prices once billing has them. */
    public static ArrayList<InAppItems> array_coins_items = new ArrayList<>();

    /** Sub-folder of the public Documents folder that PDFs are written to. */
    public static String app_folder_name = "Letter Writing";

    //#region "Refresh gallery"
    public static void RefreshGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
    //#endregion
}
