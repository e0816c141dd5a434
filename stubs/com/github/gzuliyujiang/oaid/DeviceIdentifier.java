// Stand-in for the OAID device-identifier library (com.github.gzuliyujiang.oaid), which no registry here serves.
// This host has no vendor OAID service, so register() gives the install its own random identifier,
// kept in preferences, and getOAID() reads it back ("" until register() ran).
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {

    private static final String PREFS = "oaid_stand_in";
    private static final String KEY = "oaid";

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        SharedPreferences sp = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY, "").isEmpty()) {
            // Kept in app data, so clearing data gives a new id, unlike a vendor OAID.
            sp.edit().putString(KEY, UUID.randomUUID().toString()).apply();
        }
    }

    public static String getOAID(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
