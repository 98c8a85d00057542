/*
 * Returns the context's package name, or the string "0" when the context is null, the lookup
 * throws, or the name is empty.
 */
package com.weltazo.tool;

import android.content.Context;

public class PackageUtils {

    public static String getAppPackageName(Context context) {
        if (context == null) {
            return "0";
        }
        String packageName = "0";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        if (!packageName.equals("")) {
            return packageName;
        }
        return "0";
    }
}
