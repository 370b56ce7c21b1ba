/*
 * A ViewObject that holds an ordered list of child ViewObjects, which may themselves be groups.
 * append and insert add children and set this group as their parent. getChild and size expose the
 * list by position.
 */
package com.mivetia.android.core.ui.common_recycler_layout.view_object;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows to build nestable view objects
 *
 */
public abstract class ViewObjectGroup<T extends RecyclerView.ViewHolder> extends ViewObject<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<ViewObject> children = new ArrayList<>();

    public void append(ViewObject vo) {
        if (PatchProxy.proxy(new Object[]{vo}, this, changeQuickRedirect, false, 6030,
                new Class[]{ViewObject.class}, void.class).isSupported) {
            return;
        }
        // children.size() is the one position past the last element that insert accepts.
        insert(children.size(), vo);
    }

    public void insert(int pos, ViewObject vo) {
        // pos is boxed because the patch hook takes its arguments as Objects.
        if (PatchProxy.proxy(new Object[]{new Integer(pos), vo}, this, changeQuickRedirect, false, 6031,
                new Class[]{int.class, ViewObject.class}, void.class).isSupported) {
            return;
        }
        // A group inserted into itself is added without becoming its own parent; a null vo throws
        // here, before the list changes.
        if (vo != this) {
            vo.setParent(this); // wire
        }
        // pos must lie between 0 and size inclusive, otherwise ArrayList throws
        // IndexOutOfBoundsException, by which point the parent has already been set.
        children.add(pos, vo);
    }

    @Override
    public ViewObject getChild(int pos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 6034,
                new Class[]{int.class}, ViewObject.class);
        if (result.isSupported) {
            return (ViewObject) result.result;
        }
        // Throws IndexOutOfBoundsException for pos outside 0 to size minus one.
        return children.get(pos);
    }

    @Override
    public int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6035,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return children.size();
    }

    protected ViewObjectGroup() {
        // Passes null for all four ViewObject constructor arguments.
        super(null, null, null, null);
    }

}
