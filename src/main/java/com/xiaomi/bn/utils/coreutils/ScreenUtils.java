/*
 * Reports screen size and density from the default display of a lazily cached WindowManager. The
 * width and height getters fill one shared DisplayMetrics, using getMetrics for the app area or
 * getRealMetrics for the whole display. They fall back to Display.getSize when a value is not
 * positive, and return fixed defaults if nothing usable comes back or an exception is thrown.
 * getResourceScreenHeight and dpToPx read the metrics of a context's resources instead.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Screen util .
 */
public final class ScreenUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * Created from AppContext on the first getWindowManager call and reused after that.
   */
  private static WindowManager windowManager;

  /**
   * Every getter reuses this one instance, so its fields hold whatever the last getter wrote.
   * Callers receive only the numbers copied out of it.
   */
  private static DisplayMetrics displayMetrics;

  public static WindowManager getWindowManager() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 764,
        new Class[0], WindowManager.class);
    if (result.isSupported) {
      return (WindowManager) result.result;
    }
    // If AppContext has no context, the NullPointerException reaches the caller. The size and
    // density getters catch it and return their defaults.
    if (windowManager == null) {
      windowManager = (WindowManager) AppContext.getContext().
          getSystemService(Context.WINDOW_SERVICE);
    }
    return windowManager;
  }

  /**
   * GetScreenWidth.
   *
   * @return screen width
   */
  public static int getScreenWidth() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 765,
        new Class[0], int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    try {
      Display display = ScreenUtils.getWindowManager().getDefaultDisplay();
      if (displayMetrics == null) {
        displayMetrics = new DisplayMetrics();
      }
      display.getMetrics(displayMetrics);
      // A width of 0 falls through to getSize, and if that is also 0 the method ends at the 720
      // default.
      if (displayMetrics.widthPixels > 0) {
        return displayMetrics.widthPixels;
      } else {
        Point point = new Point();
        display.getSize(point);
        if (point.x > 0) {
          return point.x;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Reached after an exception or after two non-positive readings.
    return 720;
  }

  /**
   * Screen width including the navigation bar area.
   */
  public static int getRealScreenWidth() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 766,
        new Class[0], int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    try {
      Display display = ScreenUtils.getWindowManager().getDefaultDisplay();
      if (displayMetrics == null) {
        displayMetrics = new DisplayMetrics();
      }
      // getRealMetrics includes system areas such as the navigation bar, so this can exceed
      // getScreenWidth on the same device.
      display.getRealMetrics(displayMetrics);
      if (displayMetrics.widthPixels > 0) {
        return displayMetrics.widthPixels;
      } else {
        // getSize reports the app area, so this fallback can be smaller than the real width.
        Point point = new Point();
        display.getSize(point);
        if (point.x > 0) {
          return point.x;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 720;
  }

  public static int getScreenHeight() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 767,
        new Class[0], int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    try {
      Display display = ScreenUtils.getWindowManager().getDefaultDisplay();
      if (displayMetrics == null) {
        displayMetrics = new DisplayMetrics();
      }
      display.getMetrics(displayMetrics);
      if (displayMetrics.heightPixels > 0) {
        return displayMetrics.heightPixels;
      } else {
        Point point = new Point();
        display.getSize(point);
        if (point.y > 0) {
          return point.y;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // The height default used when neither reading is positive, paired with the 720 width default.
    return 1280;
  }

  /**
   * Screen height including the navigation bar area.
   */
  public static int getRealScreenHeight() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 768,
        new Class[0], int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    try {
      Display display = ScreenUtils.getWindowManager().getDefaultDisplay();
      if (displayMetrics == null) {
        displayMetrics = new DisplayMetrics();
      }
      display.getRealMetrics(displayMetrics);
      if (displayMetrics.heightPixels > 0) {
        return displayMetrics.heightPixels;
      } else {
        Point point = new Point();
        display.getSize(point);
        if (point.y > 0) {
          return point.y;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 1280;
  }

  public static float getScreenDensity() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, ScreenUtils.quickRedirect, true, 770,
        new Class[0], float.class);
    if (result.isSupported) {
      return (Float) result.result;
    }
    try {
      if (displayMetrics == null) {
        displayMetrics = new DisplayMetrics();
      }
      ScreenUtils.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // density is the dp-to-px scale, for example 3.0 on a 480 dpi display.
      return displayMetrics.density;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 1.0f;
  }

  public static int getResourceScreenHeight(Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, ScreenUtils.quickRedirect, true, 772,
        new Class[]{Context.class}, int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    // Uses the given context's resources rather than the WindowManager and does not catch
    // exceptions.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.heightPixels;
  }

  /**
   * Dp 转为 px.
   *
   * @param dp dp
   * @return dp对于的px
   */
  public static int dpToPx(float dp) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dp)}, null, ScreenUtils.quickRedirect, true,
        774, new Class[]{float.class}, int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    Context ctx = AppContext.getContext();
    float scale = ctx.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 10
    // dp at density 2.75 is 27.5, and adding 0.5 gives 28 px.
    return (int) (dp * scale + 0.5f);
  }

}
