/*
 * Adapts a list of PagerItem entries to a ViewPager through FragmentPagerAdapter, building each
 * page's fragment lazily from its item and identifying pages by title. The Builder collects items
 * and hands its list to the private constructor. instantiateItem records each attached fragment by
 * position and informs an optional listener, and setPrimaryItem tracks the visible one.
 * getItemPosition checks a fragment's FRAGMENT_ID argument against the title snapshot that
 * notifyDataSetChanged keeps, then keeps, moves or drops the fragment. Most methods first call
 * PatchProxy with changeQuickRedirect and, when it reports the call as supported, return its
 * result instead of running their own body.
 */
package com.mivetia.android.core.ui.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    /**
     * Argument key a page fragment's Bundle must hold, with its page title as value, for
     * getItemPosition to track it across data changes.
     */
    public static final String FRAGMENT_ID = "adapter_fragment_id";
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    /**
     * Source for every position-based method; it is the same list object the Builder filled, and
     * setFragmentPageItem rewrites it in place.
     */
    private List<PagerItem> items;
    private Fragment currentFragment;
    private OnInstantiateFragmentListener listener;
    // Page titles as of the last data change, used to detect moved pages
    private List<String> lastPageIdList = new ArrayList<>();
    /**
     * Fragment attached at each position, as last recorded by instantiateItem; slots stay null
     * until their page is instantiated and are not re-indexed when pages move.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Keeps one slot per initial page, empty until instantiateItem records the fragment actually
     * attached; the fragments themselves are built only by getItem.
     */
    private FragmentPagerItemAdapter(Context context, FragmentManager fm, List<PagerItem> items) {
        super(fm);
        this.context = context;
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            // Seeds the snapshot so the first data change is compared against the initial order;
            // toString needs every title to be non-null.
            lastPageIdList.add(items.get(i).getTitle().toString());
            fragmentList.add(null);
        }
    }

    public void setFragmentPageItem(List<PagerItem> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 7035, new Class[]{List.class}, Void.TYPE).isSupported)
            return;
        // Replaces the contents rather than the reference, so the Builder's list changes too;
        // notifyDataSetChanged then lets getItemPosition keep, move or remove existing fragments
        // by title.
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 7036, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        // Returns the fragment the FragmentManager already holds under the tag built from
        // getItemId, or a new one from getItem, so a page whose title is unchanged reuses its
        // fragment.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        OnInstantiateFragmentListener onInstantiateFragmentListener = this.listener;
        if (onInstantiateFragmentListener != null) {
            // Runs on every instantiation, including reattaching an existing fragment, and passes
            // the PagerItem's arguments rather than the fragment's.
            onInstantiateFragmentListener.onFragmentInstantiated(position, fragment, this.items.get(position).getArguments());
        }
        // Empty slots are added as needed so that every position is recorded.
        while (fragmentList.size() <= position) {
            fragmentList.add(null);
        }
        fragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7037, new Class[]{Integer.TYPE}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // Reached only when no fragment exists yet for this item id; each call builds a new
        // fragment.
        return items.get(position).createFragment(context);
    }

    @Override
    public long getItemId(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7038, new Class[]{Integer.TYPE}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // The title's hash is the id, so the fragment tag follows the title instead of the
        // position and a moved page keeps its fragment.
        return items.get(position).getTitle().hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 7039, new Class[]{Object.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Bundle bundle = ((Fragment) object).getArguments();
        if (bundle != null && bundle.containsKey(FRAGMENT_ID)) {
            String fragmentTitle = bundle.getString(FRAGMENT_ID);
            int lastPosition = lastPageIdList.indexOf(fragmentTitle);
            int currentPosition = -1;
            int count = getCount();
            for (int i = 0; i < count; i++) {
                CharSequence title = getPageTitle(i);
                if (Objects.equals(title, fragmentTitle)) {
                    currentPosition = i;
                    break;
                }
            }
            // Example: snapshot [A, B, C], new titles [B, C]. Fragment A is not found and gets
            // POSITION_NONE, so it is removed; B was at 1 and is now at 0, so 0 is returned; a
            // title found at its old index gives POSITION_UNCHANGED.
            if (currentPosition != -1 && currentPosition == lastPosition) {
                return POSITION_UNCHANGED;
            } else if (currentPosition != -1) {
                return currentPosition;
            } else {
                return POSITION_NONE;
            }
        }
        // Fragments without FRAGMENT_ID are never moved or removed by a data change.
        return POSITION_UNCHANGED;
    }

    @Override
    public void notifyDataSetChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7040, new Class[0], Void.TYPE).isSupported)
            return;
        // Must run before the snapshot is rebuilt: ViewPager calls getItemPosition during this
        // call, and that method needs the previous titles to detect moves.
        super.notifyDataSetChanged();
        lastPageIdList.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // The cast holds because PagerItem stores titles as String.
            String title = (String) getPageTitle(i);
            lastPageIdList.add(title);
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7041, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return items.size();
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 7042, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported)
            return;
        // getCurrentFragment returns null until ViewPager first marks a page as primary.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7043, new Class[]{Integer.TYPE}, CharSequence.class);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        return items.get(position).getTitle();
    }

    public Fragment findFragmentByPos(int currentPos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(currentPos)}, this, changeQuickRedirect, false, 7044, new Class[]{Integer.TYPE}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // Out-of-range positions and slots not yet instantiated both give null instead of an
        // exception.
        if (currentPos < 0 || currentPos >= fragmentList.size()) {
            return null;
        }
        Fragment fragment = fragmentList.get(currentPos);
        return fragment;
    }

    public void setOnInstantiateFragmentListener(OnInstantiateFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Pages appear in the order they are added; build passes this same list to the adapter, so the
     * two share one list.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private List<PagerItem> items = new ArrayList<>();
        private FragmentManager fragmentManager;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder addItem(PagerItem item) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 7045, new Class[]{PagerItem.class}, Builder.class);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            items.add(item);
            return this;
        }

        public Builder addPage(String title, Class<? extends Fragment> fragmentClass) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, fragmentClass}, this, changeQuickRedirect, false, 7050, new Class[]{String.class, Class.class}, Builder.class);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            // Goes through PagerItem.create with null arguments, so the page cannot carry a
            // FRAGMENT_ID from here.
            return addItem(PagerItem.create(title, fragmentClass));
        }

        public Builder addPage(String title, Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, fragmentClass, args}, this, changeQuickRedirect, false, 7051, new Class[]{String.class, Class.class, Bundle.class}, Builder.class);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            return addItem(PagerItem.create(title, fragmentClass, args));
        }

        public FragmentPagerItemAdapter build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7052, new Class[0], FragmentPagerItemAdapter.class);
            return proxy.isSupported ? (FragmentPagerItemAdapter) proxy.result : new FragmentPagerItemAdapter(context, fragmentManager, items);
        }


    }

    /**
     * Lets callers configure or inspect each fragment as instantiateItem attaches it; the bundle
     * is the PagerItem's arguments and may be null.
     */
    public interface OnInstantiateFragmentListener {
        void onFragmentInstantiated(int position, Fragment fragment, @Nullable Bundle bundle);
    }

}
