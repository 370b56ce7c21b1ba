/*
 * A TypefaceSpan that draws and measures text with a given Typeface object rather than a family
 * name. Neither override calls super, so the family string passed to the constructor does not
 * drive rendering. Both overrides apply the same typeface, so measured widths match drawn text.
 * Any bold or italic that the paint's previous typeface had, but the new one lacks, is faked with
 * fake-bold text and a skew.
 */
package com.mivetia.android.core.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class QMUICustomTypefaceSpan extends TypefaceSpan {

  private final Typeface typeface;

  public QMUICustomTypefaceSpan(String family, Typeface type) {
    super(family);
    typeface = type;
  }

  public static final Creator<QMUICustomTypefaceSpan> CREATOR = new Creator<QMUICustomTypefaceSpan>() {
    @Override
    public QMUICustomTypefaceSpan createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public QMUICustomTypefaceSpan[] newArray(int size) {
      return createArray(size);
    }

    public QMUICustomTypefaceSpan readFromParcel(Parcel source) {
      return null;
    }

    public QMUICustomTypefaceSpan[] createArray(int size) {
      return new QMUICustomTypefaceSpan[size];
    }
  };

  /**
   * A null typeface leaves the paint as it was; otherwise the paint's old style is compared with
   * the new typeface's style before the typeface is replaced.
   */
  private static void applyTypeface(Paint paint, Typeface tf) {
    if (tf == null) {
      return;
    }
    int oldStyle;

    Typeface old = paint.getTypeface();
    // A paint with no typeface set counts as style 0, plain, so nothing is faked.
    if (old == null) {
      oldStyle = 0;
    } else {
      oldStyle = old.getStyle();
    }

    // Style bits the old typeface had and the new one lacks. For example, old BOLD_ITALIC (3) with
    // a NORMAL (0) new typeface gives 3 & ~0 = 3, so both fake bold and skew are set. Old BOLD (1)
    // with a BOLD new typeface gives 0, so nothing is faked.
    int fake = oldStyle & ~tf.getStyle();
    if ((fake & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }

    if ((fake & Typeface.ITALIC) != 0) {
      // A negative horizontal skew slants glyphs to the right, imitating italic when the typeface
      // has no italic style of its own.
      paint.setTextSkewX(-0.25f);
    }

    paint.setTypeface(tf);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    applyTypeface(ds, typeface);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    applyTypeface(paint, typeface);
  }
}
