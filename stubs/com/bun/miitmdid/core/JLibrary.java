// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: loading its library
// needs nothing here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
