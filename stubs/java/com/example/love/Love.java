// Stand-in for the com.example.love library's Love: shows nothing.
package com.example.love;

import android.app.Activity;

public class Love {

    public static void show(Activity activity) {
    }
}
