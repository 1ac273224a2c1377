/*
 * Resolves resource IDs by name at runtime for the host application's package, so callers can
 * reach layouts, strings, styles and other resources without compile-time R references. init must
 * run first, because it caches the application's Resources and package name in static fields that
 * every lookup reads; a lookup before init throws NullPointerException. Each typed getter passes
 * its resource type to Resources.getIdentifier, which returns 0 when nothing matches. Styleable
 * attribute arrays are read through reflection on the generated R class instead.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ResourcesUtil {
    private static Resources mResources;
    private static String mPackageName;

    /**
     * Both values come from the application context, so the static fields stay tied to the
     * application rather than to a short-lived component passed in.
     */
    public static void init(Context context) {
        mPackageName = context.getApplicationContext().getPackageName();
        mResources = context.getApplicationContext().getResources();
    }

    public static int getAnim(String name) {
        return mResources.getIdentifier(name, "anim", mPackageName);
    }

    public static int getArray(String name) {
        return mResources.getIdentifier(name, "array", mPackageName);
    }

    public static int getColor(String name) {
        return mResources.getIdentifier(name, "color", mPackageName);
    }

    public static int getDimen(String name) {
        return mResources.getIdentifier(name, "dimen", mPackageName);
    }

    public static int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    public static int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }

    public static int getLayout(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public static int getString(String name) {
        return mResources.getIdentifier(name, "string", mPackageName);
    }

    public static int getStyle(String name) {
        return mResources.getIdentifier(name, "style", mPackageName);
    }

    public static int getStyleable(String name) {
        return mResources.getIdentifier(name, "styleable", mPackageName);
    }

    @SuppressWarnings("rawtypes")
	private static int[] getResourceIDsByName(String name, final String dir, String packageName) {
        int id[] = null;

        try {
            Class rClass = Class.forName(packageName + ".R");

            Class<?>[] classes = rClass.getClasses();
            Class<?> desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                String[] parts = classes[i].getName().split("\\$");
                if (parts.length >= 2 && parts[1].equals(dir)) {
                    desireClass = classes[i];

                    break;
                }
            }

            if (desireClass != null) {
                // The argument to get is ignored because the field is static.
                id = (int[]) desireClass.getField(name).get(name);
            }
        } catch (Exception e) {
        	Log.e("RESUtil",e.toString());
        }

        return id;
    }
    public static int[] getStyleableArray(String name) {
        return getResourceIDsByName(name,"styleable",mPackageName);
    }
}
