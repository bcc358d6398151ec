package com.jalmevan.letterwriting.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;

/** The library editor plus an asynchronous read of the editor's HTML. */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hands the editor's innerHTML to callback; null when the page has no editor. */
    public void getHtml(ValueCallback<String> callback) {
        evaluateJavascript("(function(){ return document.getElementById('editor').innerHTML; })();", value -> {
            String html = null;
            if (value != null && !value.equals("null")) {
                try {
                    html = new JSONArray("[" + value + "]").getString(0);
                } catch (JSONException e) {
                    html = value;
                }
            }
            callback.onReceiveValue(html);
        });
    }
}
