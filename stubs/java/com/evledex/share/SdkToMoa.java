/** Stand-in for the MOA share SDK's SdkToMoa: keeps the registered share-panel menus and the files sent to the IM. */
package com.evledex.share;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SdkToMoa {
    /** Registered menus: title, icon (a drawable id as decimal text) and clicker. */
    public final List<Object[]> menus = new ArrayList<>();
    /** The files last handed to the IM. */
    public final List<String> sentFiles = new ArrayList<>();

    public void registerMenu(String title, String icon, MoaShare.MoaClicker clicker) {
        for (Object[] menu : menus) {
            if (menu[0].equals(title)) {
                menu[1] = icon;
                menu[2] = clicker;
                return;
            }
        }
        menus.add(new Object[]{title, icon, clicker});
    }

    /** What the IM does when the user taps the menu called title. */
    public boolean clickMenu(String title, Context ctx) {
        for (Object[] menu : menus) {
            if (menu[0].equals(title)) {
                ((MoaShare.MoaClicker) menu[2]).onClick(0, new ShareContentsInfo(), ctx);
                return true;
            }
        }
        return false;
    }

    public void shareFiles(Context activity, String title, List<String> paths) {
        sentFiles.clear();
        sentFiles.addAll(paths);
        Log.i("SdkToMoa", title + " -> IM: " + paths);
    }
}
