/*
 * Shows an image whose image and background resources follow theme switches, and whose image can
 * be brightened or darkened. setTheme passes imageResId and backgroundResId with the new theme to
 * ThemeHelper. setBrightness reloads the image resource and draws it into a bitmap with
 * drawableToBitmap. It then runs that bitmap through applyBrightness and shows the result with
 * setImageBitmap.
 */
package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.multipletheme.ThemeHelper;
import com.mivetia.android.core.ui.multipletheme.Themeable;

public class ThemedImageView extends AppCompatImageView implements Themeable {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * 背景资源
     */
    private int backgroundResId;
    /**
     * 图片资源
     */
    private int imageResId;
    /**
     * 图片亮度处理参数
     */
    private int brightness;

    public void setTheme(Resources.Theme theme) {
        AppMethodBeat.i(20688);
        if (PatchProxy.proxy(new Object[]{theme}, this, quickRedirect, false, 6654, new Class[]{Resources.Theme.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20688);
            return;
        }
        // The image is applied before the background, and each step is skipped when its id is -1.
        // Both ids keep the default of 0, as no code here assigns them.
        if (imageResId != -1) {
            ThemeHelper.applyImage(this, theme, imageResId);
        }
        if (backgroundResId != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundResId);
        }
        AppMethodBeat.o(20688);
    }

    /**
     * 设置亮度
     */
    public void setBrightness(int brightness) {
        AppMethodBeat.i(20689);
        if (PatchProxy.proxy(new Object[]{new Integer(brightness)}, this, quickRedirect, false, 6655, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20689);
            return;
        }
        //保存亮度参数
        this.brightness = brightness;
        if (imageResId != -1) {
            // The drawable is loaded from the plain resources, not from the theme passed to
            // setTheme. A new bitmap is made on every call.
            Drawable drawable = getResources().getDrawable(imageResId);
            Bitmap bitmap = drawableToBitmap(drawable);
            //将图片应用亮度参数
            setImageBitmap(applyBrightness(bitmap));
        }
        AppMethodBeat.o(20689);
    }

    /**
     * 把图片应用一个亮度的参数
     */
    private Bitmap applyBrightness(Bitmap bitmap) {
        AppMethodBeat.i(20690);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap}, this, quickRedirect, false, 6656, new Class[]{Bitmap.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            Bitmap proxyBitmap = (Bitmap) proxyResult.result;
            AppMethodBeat.o(20690);
            return proxyBitmap;
        }
        //创建一份复制图片
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        //图片矩阵
        ColorMatrix cMatrix = new ColorMatrix();
        //设置矩阵的内容为亮度
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        Paint paint = new Paint();
        //为画笔设置矩阵
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        //将图片绘制到新的位图上
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        AppMethodBeat.o(20690);
        return dstBitmap;
    }

    /**
     * Drawable 转化为 Bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        AppMethodBeat.i(20691);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{drawable}, null, quickRedirect, true, 6657, new Class[]{Drawable.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            Bitmap proxyBitmap = (Bitmap) proxyResult.result;
            AppMethodBeat.o(20691);
            return proxyBitmap;
        }
        // A drawable with no intrinsic size reports -1 here, and Bitmap.createBitmap rejects a
        // width or height below 1.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw so that the drawable fills the whole bitmap from 0,0.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        AppMethodBeat.o(20691);
        return bitmap;
    }

    @Override
    public View getView() {
        return this;
    }

    public ThemedImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
