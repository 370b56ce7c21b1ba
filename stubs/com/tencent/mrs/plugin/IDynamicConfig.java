// Stand-in for the tracing runtime (Matrix, served by no registry): the app's source of dynamic
// trace settings.
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
    String get(String key, String defStr);

    int get(String key, int defInt);

    boolean get(String key, boolean defBool);

    /**
     * Given a default body here, unlike Matrix, where implementers must define the long and float
     * lookups too.
     */
    default long get(String key, long defLong) {
        return defLong;
    }

    default float get(String key, float defFloat) {
        return defFloat;
    }
}
