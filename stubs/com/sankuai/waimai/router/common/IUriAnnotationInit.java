// Stand-in for the router library (WMRouter): a table of routes, registered as a service of this
// interface; the library fills each UriAnnotationHandler from all of them.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
