/*
 * Reads settings from the app's default SharedPreferences, so init must run first.
 * getRecommendCount returns 20 when the setting is unset.
 */
package me.wcy.music.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getRecommendCount() {
        return sPreferences.getInt("recommend_count", 20);
    }
}
