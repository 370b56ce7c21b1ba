/*
 * Plain holder for one offline resource. It has getters only, and an unset field reads as null.
 */
package com.mivetia.android.webview.model;

/**
 * One page resource kept offline: the file under the offline folder that answers its address, and
 * how to serve it.
 */
public class OfflineResModel {

    private String parentFolderName;
    private String file;
    private String mimeType;
    private String charset;

    public String getParentFolderName() {
        return parentFolderName;
    }

    public String getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCharset() {
        return charset;
    }
}
