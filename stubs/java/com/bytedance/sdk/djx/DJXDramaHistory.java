// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; the watch history, kept in the
// app's SharedPreferences file "djx_drama_history" under key "history" (a JSON array, newest first,
// one entry a drama).
package com.bytedance.sdk.djx;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.djx.model.DJXDrama;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class DJXDramaHistory {

    private static final String FILE = "djx_drama_history";
    private static final String KEY = "history";

    private DJXDramaHistory() {
    }

    /** Puts the drama (with the episode watched) at the top, replacing its earlier entry. */
    static synchronized void record(Context context, DJXDrama drama) {
        List<DJXDrama> all = read(context);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).id == drama.id) all.remove(i);
        }
        all.add(0, drama);
        JSONArray array = new JSONArray();
        try {
            for (DJXDrama d : all) {
                JSONObject o = new JSONObject();
                o.put("id", d.id);
                o.put("title", d.title);
                o.put("status", d.status);
                o.put("index", d.index);
                o.put("coverImage", d.coverImage);
                o.put("type", d.type);
                o.put("desc", d.desc);
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    static synchronized List<DJXDrama> read(Context context) {
        List<DJXDrama> all = new ArrayList<>();
        String json = prefs(context).getString(KEY, null);
        if (json == null) return all;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DJXDrama d = new DJXDrama();
                d.id = o.optLong("id");
                d.title = o.isNull("title") ? null : o.optString("title");
                d.status = o.optInt("status");
                d.index = o.optInt("index");
                d.coverImage = o.isNull("coverImage") ? null : o.optString("coverImage");
                d.type = o.isNull("type") ? null : o.optString("type");
                d.desc = o.isNull("desc") ? null : o.optString("desc");
                all.add(d);
            }
        } catch (JSONException e) {
            // An unreadable history counts as empty.
            all.clear();
        }
        return all;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
