package com.obdedor.wanwupai.utils;

import android.content.Context;

/**
 * Resource ids looked up by name at run time.
 */
public class MResource {

    /**
     * Returns 0 when no resource of that type and name exists in the app's package.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Takes a name written as in code, "R.type.name".
     */
    public static int getIdByName(Context context, String qualifiedName) {
        // Only the last two parts count, so "com.app.R.string.ok" works too; fewer than three
        // parts gives 0.
        String[] parts = qualifiedName.split("\\.");
        if (parts.length < 3) {
            return 0;
        }
        return getIdByName(context, parts[parts.length - 2], parts[parts.length - 1]);
    }
}
