package com.quadavio.houses.mcpe.utilities;

import android.net.Uri;

import com.android.volley.toolbox.StringRequest;
import com.quadavio.houses.mcpe.activities.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Translates a text through the translate endpoint; the reply is a JSON array whose first element
 * holds the translated chunks, each an array that starts with the translated text. The listener
 * is called on the main thread.
 */
public class TranslateAPI {

    private static final String URL = "https://translate.googleapis.com/translate_a/single?client=gtx&dt=t";
    private TranslateListener listener;

    /**
     * The request is queued here, so set the listener right after construction; the reply arrives
     * later.
     */
    public TranslateAPI(String source, String target, String text) {
        // appendQueryParameter encodes the text, so any characters can be sent.
        String url = Uri.parse(URL).buildUpon().appendQueryParameter("sl", source)
                .appendQueryParameter("tl", target).appendQueryParameter("q", text).build().toString();
        MyApplication.getInstance().addToRequestQueue(new StringRequest(url, response -> {
            try {
                JSONArray chunks = new JSONArray(response).getJSONArray(0);
                StringBuilder translated = new StringBuilder();
                // The chunks are joined with nothing between, e.g. [[["Hallo",...],["Welt",...]]]
                // gives "HalloWelt".
                for (int i = 0; i < chunks.length(); i++) {
                    translated.append(chunks.getJSONArray(i).getString(0));
                }
                listener.onSuccess(translated.toString());
            } catch (JSONException e) {
                // A reply of any other shape goes to onFailure with the parser's message.
                listener.onFailure(e.getMessage());
            }
        }, error -> listener.onFailure(String.valueOf(error))));
    }

    public void setTranslateListener(TranslateListener listener) {
        this.listener = listener;
    }

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String ErrorText);
    }
}
