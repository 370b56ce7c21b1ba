/*
 * Decides by random draw whether Matrix's method trace, ANR trace and startup trace are sampled,
 * using rates in thousandths read from RemoteConfigStore. Each shouldSample method passes its own
 * percentage to rollSample with a rate of 1000. The IDynamicConfig getters return the caller's
 * default for every key, and isEnabled always returns true.
 */
package com.mivetia.android.trace;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mrs.plugin.IDynamicConfig;
import com.mivetia.android.mediator.config.RemoteConfigStore;

import java.util.Random;

public class SamplingConfig implements IDynamicConfig {
  public static ChangeQuickRedirect patchRedirect;
  /**
   * Created on first use in rollSample and reused after that.
   */
  private Random random;

  public boolean isEnabled() {
    return true;
  }

  @Override
  public boolean get(String key, boolean defaultValue) {
    return defaultValue;
  }

  @Override
  public int get(String key, int defaultValue) {
    return defaultValue;
  }

  @Override
  public String get(String key, String defaultValue) {
    return defaultValue;
  }

  /**
   * 采样方法调度跟踪
   *
   * @return 是否采样
   */
  public boolean shouldSampleOne() {
    AppMethodBeat.i(15085);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1544, new Class[0], boolean.class);
    if (proxyResult.isSupported) {
      boolean z = ((Boolean) proxyResult.result).booleanValue();
      AppMethodBeat.o(15085);
      return z;
    }
    // The percentage is out of 1000, so a remote value of 50 samples about 5% of calls.
    boolean rollSample = rollSample(RemoteConfigStore.getMethodTracePercent(), 1000);
    AppMethodBeat.o(15085);
    return rollSample;
  }

  /**
   * 采样ANR追踪功能
   *
   * @return 是否采样
   */
  public boolean shouldSampleTwo() {
    AppMethodBeat.i(15086);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1545, new Class[0], boolean.class);
    if (proxyResult.isSupported) {
      boolean z = ((Boolean) proxyResult.result).booleanValue();
      AppMethodBeat.o(15086);
      return z;
    } else {
      boolean rollSample = rollSample(RemoteConfigStore.getAnrTracePercent(), 1000);
      AppMethodBeat.o(15086);
      return rollSample;
    }
  }

  /**
   * 采样启动追踪
   *
   * @return 是否采样
   */
  public boolean shouldSampleThree() {
    AppMethodBeat.i(15087);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1546, new Class[0], boolean.class);
    if (proxyResult.isSupported) {
      boolean z = ((Boolean) proxyResult.result).booleanValue();
      AppMethodBeat.o(15087);
      return z;
    } else {
      boolean rollSample = rollSample(RemoteConfigStore.getStartTracePercent(), 1000);
      AppMethodBeat.o(15087);
      return rollSample;
    }
  }

  // 以 percent/rate 的概率返回 true（percent 限制在 0..rate 之间）
  private boolean rollSample(int percent, int rate) {
    AppMethodBeat.i(15088);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { new Integer(percent), new Integer(rate) }, this, patchRedirect, false, 1548, new Class[] { int.class, int.class }, boolean.class);
    if (proxyResult.isSupported) {
      boolean z = ((Boolean) proxyResult.result).booleanValue();
      AppMethodBeat.o(15088);
      return z;
    }
    // Example: percent 1200 clamps to 1000, and nextInt(1000) is always below that, so it always
    // returns true; percent -5 clamps to 0 and never returns true.
    int score = Math.max(0, Math.min(rate, percent));
    if (random == null) {
      random = new Random();
    }
    // nextInt(rate) draws 0 to rate - 1 uniformly, so exactly score of the rate outcomes pass;
    // rate must be positive or nextInt throws.
    if (random.nextInt(rate) < score) {
      AppMethodBeat.o(15088);
      return true;
    }
    AppMethodBeat.o(15088);
    return false;
  }
}
