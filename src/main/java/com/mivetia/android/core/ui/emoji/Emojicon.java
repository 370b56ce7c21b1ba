/*
 * Holds one emoji entry, a drawable resource id paired with its bracketed text code, and lets it
 * travel through a Parcel. writeToParcel writes it out, and CREATOR reads it back through the
 * Parcel constructor, so both sides must keep the int-then-string order. Each non-trivial method
 * first asks PatchProxy whether a replacement handles the call, and returns that result when it
 * does.
 */
package com.mivetia.android.core.ui.emoji;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class Emojicon implements Parcelable {
    // Robust hot-patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final Creator<Emojicon> CREATOR;

    static {
        AppMethodBeat.i(20461);
        // Built inside the static block so the AppMethodBeat enter and exit calls wrap its
        // creation. createFromParcel falls through to the Parcel constructor unless PatchProxy
        // supplies an object.
        CREATOR = new Creator<Emojicon>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Emojicon createFromParcel(Parcel source) {
                AppMethodBeat.i(20462);
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 6299,
                        new Class[]{Parcel.class}, Emojicon.class);
                if (result.isSupported) {
                    Emojicon patched = (Emojicon) result.result;
                    AppMethodBeat.o(20462);
                    return patched;
                }
                Emojicon emojicon = new Emojicon(source);
                AppMethodBeat.o(20462);
                return emojicon;
            }

            @Override
            public Emojicon[] newArray(int size) {
                return new Emojicon[size];
            }
        };
        AppMethodBeat.o(20461);
    }

    private int resId;
    private String code;

    public Emojicon(int resId, String code) {
        this.resId = resId;
        this.code = code;
    }

    public Emojicon(Parcel in) {
        AppMethodBeat.i(20459);
        // Reads resId before code, mirroring writeToParcel; swapping the order on either side
        // would misread the string as an int.
        this.resId = in.readInt();
        this.code = in.readString();
        AppMethodBeat.o(20459);
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(20460);
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 6298,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            AppMethodBeat.o(20460);
            return;
        }
        dest.writeInt(this.resId);
        dest.writeString(this.code);
        AppMethodBeat.o(20460);
    }
}
