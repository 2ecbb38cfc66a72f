package me.wcy.music.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Favorites, oldest first, as a JSON array in the app's SharedPreferences. The records of queued
 * songs are kept in memory under their keys until one is added.
 */
public class FavoriteStore {
    private static final String KEY_FAVORITES = "favorites";
    /**
     * Records of queued songs under the key addFavorite receives; this class only adds to it.
     */
    private static final Map<String, JsonObject> sInfos = new HashMap<>();
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
    }

    public static JsonArray readAll() {
        // An empty store reads as an empty array; each call parses anew, so the caller may change
        // the result before save.
        return JsonParser.parseString(sPreferences.getString(KEY_FAVORITES, "[]")).getAsJsonArray();
    }

    public static void putInfo(String key, JsonObject info) {
        sInfos.put(key, info);
    }

    /** Adds the record kept under key, unless one with its id and source is there already. */
    public static void addFavorite(String key) {
        // key must have a record from putInfo, and the record must hold id and source.
        JsonObject info = sInfos.get(key);
        JsonArray all = readAll();
        // Matching by id and source means a second tap on the same song adds nothing.
        if (indexOf(all, info.get("id").getAsString(), info.get("source").getAsString()) < 0) {
            all.add(info);
            save(all);
        }
    }

    public static void removeFavorite(String id, String source) {
        JsonArray all = readAll();
        int index = indexOf(all, id, source);
        if (index >= 0) {
            // Only the first match goes, which is the only one, since adds skip duplicates.
            all.remove(index);
            save(all);
        }
    }

    private static int indexOf(JsonArray all, String id, String source) {
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("source").getAsString().equals(source)) {
                return i;
            }
        }
        return -1;
    }

    private static void save(JsonArray all) {
        // apply writes to disk later, but the in-memory values change at once, so the next readAll
        // sees this array.
        sPreferences.edit().putString(KEY_FAVORITES, all.toString()).apply();
    }
}
