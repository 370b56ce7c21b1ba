/*
 * RequestBuilder whose into overloads return null and skip the superclass, so a request built
 * through ContextRequestManager never gets bound to a target or ImageView.
 */
package com.xiaomi.bn.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class TypedRequestBuilder<TranscodeT> extends RequestBuilder<TranscodeT> {
    public TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeT> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public <Y extends Target<TranscodeT>> Y into(Y target) {
        // Callers receive null, not the target they passed, and must not chain on the result.
        return null;
    }

    @Override
    public ViewTarget<ImageView, TranscodeT> into(ImageView view) {
        return null;
    }

}
