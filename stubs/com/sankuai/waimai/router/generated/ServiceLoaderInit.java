// Stands for the class the router library's annotation processor generates from @RouterService and
// @RouterUri (the first commit has no such annotations). The app keeps its table by hand in
// com.mivetia.android.core.router.AppRoutes; the library's ServiceLoader calls init() on first use.
package com.sankuai.waimai.router.generated;

public class ServiceLoaderInit {
    public static void init() {
        com.mivetia.android.core.router.AppRoutes.registerServices();
    }
}
