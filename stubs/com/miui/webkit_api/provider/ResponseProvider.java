// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.provider;

import java.io.InputStream;
import java.util.Map;

public interface ResponseProvider {
    Object getObject();

    void setMimeType(String mimeType);

    String getMimeType();

    void setEncoding(String encoding);

    String getEncoding();

    void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase);

    int getStatusCode();

    String getReasonPhrase();

    void setResponseHeaders(Map<String, String> responseHeaders);

    Map<String, String> getResponseHeaders();

    void setData(InputStream data);

    InputStream getData();
}
