/*
 * Stores the chosen order of share targets in the private preferences file "SHARE_CONFIG", keyed
 * by launcher class name with the list index as the value, and reads it back as a map.
 */
package com.velvonex.share;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class ShareUIConfig {
    public static int MaxShowItem = 4;
    private static String filename = "SHARE_CONFIG";

    public static void SaveConfig(Context context, List<AppInfo> listapp) {

        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        // A shorter list lowers the static MaxShowItem to size + 1 for the rest of the process, so
        // the loop writes every entry. For example, 2 apps give 3, which stores indices 0 and 1.
        if (listapp.size() < MaxShowItem)
            MaxShowItem = listapp.size()+1;
        for (int i = 0; i < (MaxShowItem-1); i++) {
            AppInfo info = listapp.get(i);
            editor.putInt(info.getAppLauncherClassName(), i);
        }
        editor.commit();
    }

    public static Map<String, Integer> ReadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return (Map<String, Integer>) sp.getAll();

    }
}
