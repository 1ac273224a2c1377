/*
 * Resolves resource ids by name against the application's package, keeping the application
 * Resources and package name in static fields. Each getter calls init itself if those fields are
 * still unset, so an explicit init call is optional.
 */
package com.ixraro.mgp.sdk.baas.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtil {

    private static Resources mResources;
    private static String mPackageName;

    public static void init(Context context){
        mPackageName = context.getApplicationContext().getPackageName();
        mResources = context.getApplicationContext().getResources();
    }

    public static int getLayout(Context context, String resName) {
        if (mResources == null || mPackageName == null){
            init(context);
        }
        // getIdentifier returns 0 when no resource has that name and type.
        return mResources.getIdentifier(resName, "layout", mPackageName);
    }

    public static int getId(Context context, String resName) {
        if (mResources == null || mPackageName == null){
            init(context);
        }
        return mResources.getIdentifier(resName, "id", mPackageName);
    }

    public static int getStyle(Context context, String resName) {
        if (mResources == null || mPackageName == null){
            init(context);
        }
        return mResources.getIdentifier(resName, "style", mPackageName);
    }

}
