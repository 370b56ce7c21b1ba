/*
 * Turns bracketed text codes inside a string into inline emoji images. A static block fills a
 * lookup map from two parallel arrays, pairing the code and the drawable id that share an index.
 * addEmojiconSpans scans the text with a regex and looks each bracketed match up in that map. For
 * each hit it decodes the drawable downsampled toward 18dp square and lays an ImageSpan over the
 * matched characters. decodeSampledBitmap and calculateInSampleSize work as a pair: the first
 * decode only measures, the size check picks a reduction factor, and the second decode builds the
 * bitmap.
 */
package com.mivetia.android.core.ui.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.ScreenUtils;
import com.mivetia.android.core.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiconHelper {
    // Robust hot-patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These are the lookup keys, brackets included, because the map is queried with the whole
     * regex match rather than its inner group. Entry i belongs with emojiconResIds[i], so adding
     * or removing one entry here without the matching change there shifts every later pairing.
     */
    private static final String[] emojiconCodes = new String[]{
        "[\u5fae\u7b11]", "[\u5bb3\u7f9e]", "[\u51fb\u638c]", "[\u5de6\u4e0a]", "[\u63e1\u624b]",
        "[18\u7981]", "[\u83dc\u5200]", "[V5]", "[\u7ed9\u529b]", "[\u7231\u5fc3]", "[\u5fc3\u788e]",
        "[\u4fbf\u4fbf]", "[\u60ca\u8bb6]", "[\u8c03\u76ae]", "[\u793c\u7269]", "[\u86cb\u7cd5]",
        "[\u6d3e\u5bf9]", "[\u4e0d\u770b]", "[\u70b8\u5f39]", "[\u61a8\u7b11]", "[\u60a0\u95f2]",
        "[\u563f\u54c8]", "[\u52a0\u597d\u53cb]", "[\u6655]", "[\u56e7]", "[\u9634\u9669]", "[\u60ca\u6050]",
        "[\u96be\u8fc7]", "[\u659c\u773c]", "[\u5de6\u54fc\u54fc]", "[\u53f3\u54fc\u54fc]", "[\u5492\u9a82]",
        "[\u5496\u5561]", "[\u897f\u74dc]", "[\u8870]", "[\u592a\u9633]", "[\u6708\u4eae]", "[\u53d1]",
        "[\u732a\u5934]", "[\u51cb\u8c22]", "[\u7ea2\u5305]", "[\u62f3\u5934]", "[\u52fe\u5f15]",
        "[\u80dc\u5229]", "[\u62b1\u62f3]", "[\u95ed\u5634]", "[\u5f31]", "[\u5de6\u8fb9]", "[\u53f3\u8fb9]",
        "[\u9001\u5fc3]", "[\u673a\u667a]", "[\u6765\u770b\u6211]", "[\u7075\u673a\u4e00\u52a8]",
        "[\u7075\u5149\u4e00\u95ea]", "[\u8036]", "[\u6342\u8138]", "[\u8272]", "[\u6253\u8138]",
        "[\u5927\u7b11]", "[\u54c8\u6b20]", "[\u9707\u60ca]", "[\u56f0]", "[\u7591\u95ee]",
        "[\u6ce3\u4e0d\u6210\u58f0]", "[\u5c0f\u9f13\u638c]", "[\u5927\u91d1\u7259]", "[\u53d1\u5446]",
        "[\u5077\u7b11]", "[\u77f3\u5316]", "[\u601d\u8003]", "[\u5410\u8840]", "[\u53ef\u601c]", "[\u5618]",
        "[\u6487\u5634]", "[\u5c34\u5c2c]", "[\u7b11\u54ed]", "[\u751f\u75c5]", "[\u9177\u62fd]",
        "[\u5978\u7b11]", "[\u5f97\u610f]", "[\u574f\u7b11]", "[\u6293\u72c2]", "[\u6cea\u5954]", "[\u94b1]",
        "[\u4eb2\u4eb2]", "[\u6050\u60e7]", "[\u6109\u5feb]", "[\u73ab\u7470]", "[\u5feb\u54ed\u4e86]",
        "[\u62a0\u9f3b]", "[\u7ffb\u767d\u773c]", "[\u4e92\u7c89]", "[\u8d5e]", "[\u9f13\u638c]",
        "[\u611f\u8c22]", "[\u5634\u5507]", "[\u53bb\u6c61\u7c89]", "[666]", "[\u80e1\u74dc]", "[\u6d41\u6cea]",
        "[\u5564\u9152]", "[\u6211\u60f3\u9759\u9759]", "[\u59d4\u5c48]", "[\u8214\u5c4f]", "[\u9119\u89c6]",
        "[\u98de\u543b]", "[\u518d\u89c1]", "[\u7d2b\u8587\u522b\u8d70]", "[\u542c\u6b4c]", "[\u53d1\u6012]",
        "[\u7edd\u671b\u7684\u51dd\u89c6]", "[\u4e0d\u5931\u793c\u8c8c\u7684\u5fae\u7b11]", "[\u5410\u820c]",
        "[\u5446\u65e0\u8f9c]", "[\u770b]", "[\u767d\u773c]", "[\u718a\u5409]", "[\u9ab7\u9ac5]",
        "[\u9ed1\u8138]", "[\u5403\u74dc\u7fa4\u4f17]", "[\u5472\u7259]", "[\u7eff\u5e3d\u5b50]", "[\u5410]",
        "[\u6d41\u6c57]", "[\u6478\u5934]", "[\u76b1\u7709]", "[\u64e6\u6c57]", "[\u7ea2\u8138]",
        "[\u5c2c\u7b11]", "[\u505a\u9b3c\u8138]", "[\u5f3a]", "[\u5982\u82b1]", "[\u7761]", "[\u60ca\u559c]",
        "[\u6572\u6253]", "[\u594b\u6597]", "[\u5410\u5f69\u8679]", "[\u5927\u54ed]", "[\u6bd4\u5fc3]",
        "[\u5f3a\u58ee]", "[\u78b0\u62f3]", "[OK]", "[\u4e0d\u4fe1\u8c23\u8a00]", "[\u6234\u53e3\u7f69]",
        "[\u706f\u7b3c]", "[\u798f]", "[\u8fc7\u5e74\u9f20]", "[iloveyou]", "[\u997a\u5b50]", "[\u6212\u6307]",
        "[\u9526\u9ca4]", "[\u5de7\u514b\u529b]", "[\u60c5\u4e66]", "[\u52e4\u6d17\u624b]", "[\u62e5\u62b1]"};

    /**
     * Drawable ids in the same order as emojiconCodes. This array's length drives the map-building
     * loop. If it were longer than emojiconCodes, the static initialiser would throw
     * ArrayIndexOutOfBoundsException; codes beyond its length never reach the map.
     */
    private static final int[] emojiconResIds = new int[]{
        R.drawable.f_weixiao, R.drawable.f_haixiu, R.drawable.f_jizhang,
        R.drawable.f_zuoshang, R.drawable.f_woshou, R.drawable.f_18jin,
        R.drawable.f_caidao, R.drawable.f_v5, R.drawable.f_geili,
        R.drawable.f_aixin, R.drawable.f_xinsui, R.drawable.f_bianbian,
        R.drawable.f_jingya, R.drawable.f_tiaopi, R.drawable.f_liwu,
        R.drawable.f_dangao, R.drawable.f_party, R.drawable.f_bukan,
        R.drawable.f_zhadan, R.drawable.f_hanxiao, R.drawable.f_youxian,
        R.drawable.f_heiha, R.drawable.f_haoyou, R.drawable.f_yun,
        R.drawable.f_jiong, R.drawable.f_yinxian, R.drawable.f_jingkong,
        R.drawable.f_nanguo, R.drawable.f_xieyan, R.drawable.f_zuohengheng,
        R.drawable.f_youhengheng, R.drawable.f_zouma, R.drawable.f_cafe,
        R.drawable.f_watermelon, R.drawable.f_shuai, R.drawable.f_sunshine,
        R.drawable.f_moon, R.drawable.f_fa, R.drawable.f_zhutou,
        R.drawable.f_diaoxie, R.drawable.f_hongbao, R.drawable.f_quantou,
        R.drawable.f_gouyin, R.drawable.f_shengli, R.drawable.f_baoquan,
        R.drawable.f_shutup, R.drawable.f_ruo, R.drawable.f_left,
        R.drawable.f_right, R.drawable.f_songxin, R.drawable.f_jizhi,
        R.drawable.f_laikanwo, R.drawable.f_lingjiyidong,
        R.drawable.f_lingguangyishan, R.drawable.f_yeah, R.drawable.f_wulian,
        R.drawable.f_se, R.drawable.f_dalian, R.drawable.f_daxiao,
        R.drawable.f_haqian, R.drawable.f_zhenjing, R.drawable.f_kun,
        R.drawable.f_yiwen, R.drawable.f_qibuchengsheng,
        R.drawable.f_xiaoguzhang, R.drawable.f_dajinya, R.drawable.f_fadai,
        R.drawable.f_touxiao, R.drawable.f_shihua, R.drawable.f_sikao,
        R.drawable.f_tuxie, R.drawable.f_kelian, R.drawable.f_xu,
        R.drawable.f_piezui, R.drawable.f_ganga, R.drawable.f_xiaoku,
        R.drawable.f_sick, R.drawable.f_kuzhuai, R.drawable.f_jianxiao,
        R.drawable.f_deyi, R.drawable.f_huaixiao, R.drawable.f_zhuakuang,
        R.drawable.f_leiben, R.drawable.f_money, R.drawable.f_qinqin,
        R.drawable.f_kongju, R.drawable.f_yukuai, R.drawable.f_meigui,
        R.drawable.f_kuaikule, R.drawable.f_koubi, R.drawable.f_fanbaiyan,
        R.drawable.f_hufen, R.drawable.f_zan, R.drawable.f_guzhang,
        R.drawable.f_thanks, R.drawable.f_mouth, R.drawable.f_quwufen,
        R.drawable.f_666, R.drawable.f_hugua, R.drawable.f_liulei,
        R.drawable.f_peijiu, R.drawable.f_woxiangjingjing, R.drawable.f_weiqu,
        R.drawable.f_tianping, R.drawable.f_bishi, R.drawable.f_feiwen,
        R.drawable.f_88, R.drawable.f_ziweibiezou, R.drawable.f_tingge,
        R.drawable.f_fanu, R.drawable.f_juewangdeningshi,
        R.drawable.f_bushilimaodeweixiao, R.drawable.f_tushe,
        R.drawable.f_daiwugu, R.drawable.f_kan, R.drawable.f_baiyan,
        R.drawable.f_xiongji, R.drawable.f_kulou, R.drawable.f_heilian,
        R.drawable.f_chiguaqunzhong, R.drawable.f_ziya, R.drawable.f_lvmaozi,
        R.drawable.f_tu, R.drawable.f_liuhan, R.drawable.f_motou,
        R.drawable.f_zhoumei, R.drawable.f_cahan, R.drawable.f_honglian,
        R.drawable.f_gaxiao, R.drawable.f_zuoguilian, R.drawable.f_qiang,
        R.drawable.f_ruhua, R.drawable.f_sleep, R.drawable.f_jingxi,
        R.drawable.f_qiaoda, R.drawable.f_fendou, R.drawable.f_tucaihong,
        R.drawable.f_daku, R.drawable.f_bixin, R.drawable.f_strong,
        R.drawable.f_pengquan, R.drawable.f_ok, R.drawable.f_buxinyaoyan,
        R.drawable.f_daikouzhao, R.drawable.f_denglong, R.drawable.f_fu,
        R.drawable.f_guonianshu, R.drawable.f_iloveyou, R.drawable.f_jiaozi,
        R.drawable.f_jiezhi, R.drawable.f_jinli, R.drawable.f_qiaokeli,
        R.drawable.f_qingshu, R.drawable.f_qinxishou, R.drawable.f_qiubaobao};

    /**
     * Filled once during class initialisation and read by addEmojiconSpans. If two codes were
     * equal, the later index would replace the earlier entry.
     */
    private static Map<String, Emojicon> emojiconMap = new HashMap<>();

    static {
        AppMethodBeat.i(20469);
        // Runs after the arrays above because static initialisers run in textual order. The map it
        // fills is the one this field already holds, so the returned reference is ignored.
        initEmojiconMap();
        AppMethodBeat.o(20469);
    }

    private static Map<String, Emojicon> initEmojiconMap() {
        AppMethodBeat.i(20465);
        // When PatchProxy handles the call, the loop below is skipped and the caller drops the
        // returned map, so filling emojiconMap then rests on the patch.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6300, new Class[0], Map.class);
        if (result.isSupported) {
            Map<String, Emojicon> patched = (Map<String, Emojicon>) result.result;
            AppMethodBeat.o(20465);
            return patched;
        } else {
            for (int i = 0; i < emojiconResIds.length; i++) {
                Emojicon emojicon = new Emojicon(emojiconResIds[i], emojiconCodes[i]);
                emojiconMap.put(emojiconCodes[i], emojicon);
            }
            AppMethodBeat.o(20465);
            return emojiconMap;
        }
    }


    public static SpannableStringBuilder addEmojiconSpans(Context context, CharSequence text) {
        AppMethodBeat.i(20466);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, 6301, new Class[]{Context.class, CharSequence.class}, SpannableStringBuilder.class);
        if (result.isSupported) {
            SpannableStringBuilder patched = (SpannableStringBuilder) result.result;
            AppMethodBeat.o(20466);
            return patched;
        } else {
            // The builder copies the text up front. If an exception occurs, it is still returned,
            // keeping whatever spans were set before the failure.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            try {
                Emojicon emojicon;
                // Matches a [ followed by one or more non-whitespace characters up to the nearest
                // ]. For "hi [OK]!" the match is "[OK]", spanning 3 to 7. A code with a space
                // inside is never matched. In "[[OK]" the match is the whole "[[OK]", which misses
                // the map, and because scanning resumes after it, the inner "[OK]" is never tried.
                Pattern shortcodePatten = Pattern.compile("\\[(\\S+?)\\]");
                Matcher matcher = shortcodePatten.matcher(text);

                String shortcode;
                int id;

                while (matcher.find()) {
                    shortcode = matcher.group();
                    // Unknown codes yield null and stay as plain characters.
                    emojicon = (Emojicon) emojiconMap.get(shortcode);
                    if (emojicon != null) {
                        id = emojicon.getResId();
                        // Every hit decodes a fresh bitmap sized toward 18dp in pixels on both
                        // sides. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at
                        // either edge stays outside the image span, which covers matcher.start()
                        // inclusive to matcher.end() exclusive.
                        stringBuilder.setSpan(new ImageSpan(context, decodeSampledBitmap(context.getResources(), id, ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(18.0F))), matcher.start(), matcher.end(), 33);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMethodBeat.o(20466);
            return stringBuilder;
        }
    }

    /**
     * Picks a whole-number shrink factor from the bounds that a prior measure-only decode left in
     * options. The factor stays 1 unless the source exceeds the request in either dimension.
     * Otherwise each side's ratio is rounded and the smaller one wins, so the image is reduced no
     * more than the less oversized side calls for. For a 144x96 source and a 48x48 request,
     * widthRatio is 3, heightRatio is 2, and the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        AppMethodBeat.i(20467);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{options, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 6302, new Class[]{BitmapFactory.Options.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(20467);
            return patched;
        } else {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                // Rounding can still give 1: a 72x72 source against a 54x54 request gives ratios
                // of 1.33, which both round to 1.
                int heightRatio = Math.round((float) height / (float) reqHeight);
                int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }

            AppMethodBeat.o(20467);
            return inSampleSize;
        }
    }

    /**
     * Two-pass decode. The first call, with inJustDecodeBounds set, reads only the width and
     * height into options and produces no pixels. calculateInSampleSize turns those into a factor,
     * and the second call decodes the real bitmap at that factor. The result is shrunk only by a
     * whole-number factor, so its size approximates reqWidth and reqHeight rather than matching
     * them.
     */
    private static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        AppMethodBeat.i(20468);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{res, new Integer(resId), new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 6303, new Class[]{Resources.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (result.isSupported) {
            Bitmap patched = (Bitmap) result.result;
            AppMethodBeat.o(20468);
            return patched;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            // Must come after the bounds pass, since only that pass fills outWidth and outHeight.
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Cleared before the second decode; if left set, that call would again return only
            // bounds and no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
            AppMethodBeat.o(20468);
            return bitmap;
        }
    }
}
