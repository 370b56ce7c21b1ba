/*
 * Request manager tree node with no descendants, passed to ContextRequestManager so that
 * operations over descendant managers reach nothing beyond it.
 */
package com.xiaomi.bn.utils.image;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Set;

public final class EmptyTreeNode implements RequestManagerTreeNode {

    public static ChangeQuickRedirect redirect;

    /**
     * Package-private, so only code in this package constructs it.
     */
    EmptyTreeNode() {
    }

    @Override // com.bumptech.glide.manager.RequestManagerTreeNode
    public Set<RequestManager> getDescendants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 1041, new Class[0], Set.class);
        if (result.isSupported) {
            return (Set) result.result;
        }
        // Collections.emptySet is immutable and shared.
        return Collections.emptySet();
    }
}
