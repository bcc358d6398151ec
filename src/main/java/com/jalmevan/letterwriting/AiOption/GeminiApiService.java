/*
 * Builds a single-turn generateContent request from a prompt, posts it as JSON with the key in the
 * query string, and turns the reply into a GeminiResponse or an error. Each generateContent call
 * starts its own thread, so calls can overlap and none is queued or cancelled. The thread reads
 * the body from the input or error stream by status, and only an HTTP 200 body is passed to
 * parseText; every other status and any exception go to onError.
 */
package com.jalmevan.letterwriting.AiOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends a prompt to Gemini's generateContent REST endpoint on a background thread. The base URL is
 * the system property "gemini.base.url" (default Google's), so a stand-in server can answer.
 * Callbacks arrive on that background thread.
 */
public class GeminiApiService {
    private static final String DEFAULT_BASE_URL = "https://generativelanguage.googleapis.com";
    private static final String MODEL = "gemini-2.0-flash";

    /**
     * Sent URL-encoded as the key query parameter; an empty key still sends a request.
     */
    private final String apiKey;

    public interface GeminiCallback {
        void onSuccess(GeminiResponse response);

        void onError(String error, Exception e);
    }

    /**
     * generatedText is null when the reply held no candidate text, so callers must check it.
     */
    public static class GeminiResponse {
        private final String generatedText;

        GeminiResponse(String generatedText) {
            this.generatedText = generatedText;
        }

        public String getGeneratedText() {
            return generatedText;
        }
    }

    public GeminiApiService(String apiKey) {
        this.apiKey = apiKey;
    }

    public void generateContent(final String prompt, final GeminiCallback callback) {
        new Thread(() -> {
            try {
                // Read on every request, so setting the property before a call redirects that
                // call.
                String base = System.getProperty("gemini.base.url", DEFAULT_BASE_URL);
                // With the default base this gives the base, then
                // /v1beta/models/gemini-2.0-flash:generateContent?key= and the encoded key.
                URL url = new URL(base + "/v1beta/models/" + MODEL + ":generateContent?key="
                        + URLEncoder.encode(apiKey, "UTF-8"));
                // Body shape: {"contents":[{"parts":[{"text": prompt}]}]}.
                JSONObject body = new JSONObject().put("contents", new JSONArray()
                        .put(new JSONObject().put("parts", new JSONArray()
                                .put(new JSONObject().put("text", prompt)))));

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                int status = connection.getResponseCode();
                // Statuses of 400 and up read the error stream, which may be null; read then
                // returns an empty string, giving an error such as "HTTP 500: ".
                String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                // Any status other than 200, even another 2xx, is an error: a 429 gives "HTTP 429:
                // <body>" plus an IOException with the same message.
                if (status != HttpURLConnection.HTTP_OK) {
                    String error = "HTTP " + status + ": " + text;
                    callback.onError(error, new IOException(error));
                    return;
                }
                // A body that is not JSON throws in parseText, and an exception thrown by
                // onSuccess itself also lands in the catch below.
                callback.onSuccess(new GeminiResponse(parseText(text)));
            } catch (Exception e) {
                // Exceptions without a message fall back to toString, so the error string is never
                // null.
                callback.onError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected whole before decoding, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            return out.toString("UTF-8");
        }
    }

    /** Joins candidates[0].content.parts[*].text; null when there is no candidate text. */
    private static String parseText(String json) throws Exception {
        JSONArray candidates = new JSONObject(json).optJSONArray("candidates");
        if (candidates == null || candidates.length() == 0) {
            return null;
        }
        // getJSONObject throws if the first candidate is not an object, and the caller reports
        // that through onError.
        JSONObject content = candidates.getJSONObject(0).optJSONObject("content");
        JSONArray parts = content == null ? null : content.optJSONArray("parts");
        if (parts == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length(); i++) {
            // Parts are joined with no separator, and a part without text adds nothing: parts
            // "Dear" and " Sir" give "Dear Sir".
            text.append(parts.getJSONObject(i).optString("text", ""));
        }
        return text.toString();
    }
}
