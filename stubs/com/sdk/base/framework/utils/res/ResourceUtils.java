// Stand-in for the carrier login SDK's resource lookup (com.sdk, served by no registry): an id
// resource by name in the app's package; 0 when there is none.
package com.sdk.base.framework.utils.res;

import android.content.Context;

public class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type == null || type.isEmpty() ? "id" : type, context.getPackageName());
    }
}
