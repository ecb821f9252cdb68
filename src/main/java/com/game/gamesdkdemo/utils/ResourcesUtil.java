/*
 * Maps resource names to integer IDs at run time, so code can find layouts, views, drawables and
 * other resources by string name within the app's own package. Each typed getter passes its type
 * name to getResourcesId, which asks Resources.getIdentifier and logs when nothing matches.
 * Styleable arrays and single indices are read through reflection from the generated R$styleable
 * class, and any failure returns an empty array or -1.
 */
package com.game.gamesdkdemo.utils;

import android.content.Context;
import android.util.Log;

public final class ResourcesUtil {
    public static int getLayoutId(Context context, String layoutName) {
        return getResourcesId(context, "layout", layoutName);
    }

    public static int getViewId(Context context, String widgetName) {
        return getResourcesId(context, "id", widgetName);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResourcesId(context, "drawable", drawableName);
    }

    public static int getColorId(Context context, String id) {
        return getResourcesId(context, "color", id);
    }

    public static int getStringId(Context context, String id) {
        return getResourcesId(context, "string", id);
    }

    public static int getAnimId(Context context, String id) {
        return getResourcesId(context, "anim", id);
    }

    public static int getAttrId(Context context, String id) {
        return getResourcesId(context, "attr", id);
    }

    public static int getStyleId(Context context, String id) {
        return getResourcesId(context, "style", id);
    }

    /**
     * The package name plus R$styleable must name the generated class; any Throwable, such as a
     * missing class or field or a failed cast, is caught and becomes an empty array.
     */
    public static int[] getStyleableId(Context context, String name) {
        try {
            return (int[]) Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e("ResourcesUtil", "资源文件读取不到！尝试通过R：" + context.getPackageName() + ".R$styleable");
            return new int[0];
        }
    }

    /**
     * Reads a single styleable index as an Integer; failure gives -1, which differs from the 0
     * returned by getResourcesId.
     */
    public static int getStyleableFieldId(Context context, String name) {
        try {
            return (Integer) Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e("ResourcesUtil", "资源文件读取不到！：" + context.getPackageName() + ".R$styleable");
            return -1;
        }
    }

    private static int getResourcesId(Context context, String type, String id) {
        int resourcesId = context.getResources().getIdentifier(id, type, context.getPackageName());
        // getIdentifier returns 0 when no resource matches; that 0 is logged and still returned,
        // so callers must check for it.
        if (resourcesId == 0) {
            Log.e("ResourcesUtil", "资源文件读取不到！：" + id);
        }
        return resourcesId;
    }
}
