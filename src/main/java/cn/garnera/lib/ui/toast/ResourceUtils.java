/*
 * Looks up an Android resource id from a dotted name whose last three parts are R, a type and a
 * name.
 */
package cn.garnera.lib.ui.toast;

import android.content.Context;

import cn.garnera.lib.util.Logger;

public class ResourceUtils {
    private static final String TAG = ResourceUtils.class.getSimpleName();

    /**
     * For example, "app.R.string.hello" splits into [app, R, string, hello], giving type string
     * and name hello. Bad formats log an error and return 0, and getIdentifier also returns 0 for
     * an unknown name.
     */
    private static int getResourceId(Context ctx, String resName) {
        int id = 0;
        String[] names = resName.split("\\.");
        if (names.length < 3) {
            Logger.error(TAG, "resource name error");
        } else if (names[names.length - 3].equals("R")) {
            // -1:Name,-2:Type
            String resourceType = names[names.length - 2];
            // helloWorld
            String resourceName = names[names.length - 1];
            id = ctx.getResources().getIdentifier(resourceName, resourceType, ctx.getPackageName());
        } else {
            Logger.error(TAG, "resource name error");
        }
        return id;
    }
}
