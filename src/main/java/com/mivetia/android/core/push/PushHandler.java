package com.mivetia.android.core.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.mivetia.android.core.event.MessageContentEvent;
import com.mivetia.android.core.event2.EventBus;
import com.mivetia.android.core.stat.frame.OneTrackReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {

  /**
   * Values returned by getPushType and sent as push_type in tracking. INVALID covers empty
   * content, a missing docId, unparseable JSON and any unknown docId.
   */
  public static final int PUSH_TYPE_INVALID = -1;
  public static final int PUSH_TYPE_NORMAL = 1;
  public static final int PUSH_TYPE_COMMENT_TO_AUDIT = 2;
  public static final int PUSH_TYPE_NOT_LOGIN = 3;
  public static final int PUSH_TYPE_MESSAGE_CONTENT = 100;

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Used for pass-through messages. Only message-count pushes with a non-empty title produce an
   * event, built from the title; every other message is just logged.
   */
  public static void postMessageEvent(Context context, MiPushMessage message) {
    AppMethodBeat.i(19580);
    if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, 5251, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19580);
      return;
    }
    // The message must be non-null: it is dereferenced here before any check.
    LogManager.debug("PushHandler", "handleCommonPush: message " + message.toString() + ", context " + context);
    if (getPushType(message.getContent()) == PUSH_TYPE_MESSAGE_CONTENT && !TextUtils.isEmpty(message.getTitle())) {
      EventBus.getInstance().post(new MessageContentEvent(message.getTitle()));
    }
    AppMethodBeat.o(19580);
  }

  /**
   * Opens the link of a clicked notification and passes its title along as refTitle. The message
   * must be non-null because it is logged before use.
   */
  public static void handleCommonPush(Context context, MiPushMessage message) {
    AppMethodBeat.i(19581);
    if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, 5252, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19581);
      return;
    }
    LogManager.debug("PushHandler", "handleCommonPush: message " + message.toString() + ", context " + context);
    openPushLink(context, message.getTitle(), message.getContent());
    AppMethodBeat.o(19581);
  }

  public static void openPushLink(Context context, String refTitle, String content) {
    AppMethodBeat.i(19582);
    if (PatchProxy.proxy(new Object[]{context, refTitle, content}, null, changeQuickRedirect, true, 5253, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19582);
      return;
    }
    if (context == null || TextUtils.isEmpty(content)) {
      AppMethodBeat.o(19582);
      return;
    }
    // Trimming lets content with leading whitespace still pass the startsWith check as JSON.
    content = content.trim();
    JSONObject jsonContent = null;
    if (content.startsWith("{")) {
      // Malformed JSON is only logged; jsonContent stays null and the same text is then parsed as
      // a URI below.
      try {
        jsonContent = new JSONObject(content);
      } catch (JSONException e) {
        LogManager.debug(e);
      }
    }
    Uri linkUri = null;
    if (jsonContent == null) {
      // Uri.parse does not validate, so any non-JSON text is taken as a link as it stands.
      linkUri = Uri.parse(content);
    } else {
      linkUri = buildPushUri(jsonContent);
    }
    if (linkUri == null) {
      AppMethodBeat.o(19582);
      return;
    }
    // The referral parameters are added after the URI is chosen, so they apply to both the JSON
    // and the plain-URI forms.
    linkUri = appendRefParams(linkUri, refTitle);
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setData(linkUri);
    // The ref and checkBack markers travel both as intent extras and, through appendRefParams, as
    // query parameters.
    intent.putExtra("ref", "push");
    intent.putExtra("checkBack", true);
    // NEW_TASK is required when starting an activity from a non-Activity context such as a
    // receiver or the application.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    AppMethodBeat.o(19582);
  }

  /**
   * optString returns an empty string for a missing pageType, so the host is then empty. The ? is
   * added only when the query is non-empty, so an empty object yields only the scheme prefix.
   */
  private static Uri buildPushUri(JSONObject json) {
    AppMethodBeat.i(19583);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 5254, new Class[]{JSONObject.class}, Uri.class);
    if (patchProxyResult.isSupported) {
      Uri uri = (Uri) patchProxyResult.result;
      AppMethodBeat.o(19583);
      return uri;
    }
    if (json == null) {
      AppMethodBeat.o(19583);
      return null;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("yiyi://");
    builder.append(json.optString("pageType"));
    String queryString = buildQueryString(json);
    if (!TextUtils.isEmpty(queryString)) {
      builder.append("?").append(queryString);
    }
    Uri uri = Uri.parse(builder.toString());
    AppMethodBeat.o(19583);
    return uri;
  }

  /**
   * appendQueryParameter encodes each value and adds it after any existing parameters rather than
   * replacing a parameter of the same name.
   */
  private static Uri appendRefParams(Uri uri, String refTitle) {
    AppMethodBeat.i(19584);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{uri, refTitle}, null, changeQuickRedirect, true, 5255, new Class[]{Uri.class, String.class}, Uri.class);
    if (patchProxyResult.isSupported) {
      Uri uri1 = (Uri) patchProxyResult.result;
      AppMethodBeat.o(19584);
      return uri1;
    }
    Uri.Builder builder = uri.buildUpon();
    builder.appendQueryParameter("refTitle", refTitle);
    builder.appendQueryParameter("checkBack", String.valueOf(true));
    Uri linkUri = builder.build();
    AppMethodBeat.o(19584);
    return linkUri;
  }

  /**
   * Joins every key as key=value followed by '&', then drops the final '&'. Values are appended
   * raw, with no percent-encoding. Example: {"pageType":"a","id":3} gives pageType=a&id=3, because
   * getString turns the number 3 into "3".
   */
  private static String buildQueryString(JSONObject json) {
    AppMethodBeat.i(19585);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 5256, new Class[]{JSONObject.class}, String.class);
    if (patchProxyResult.isSupported) {
      String str = (String) patchProxyResult.result;
      AppMethodBeat.o(19585);
      return str;
    }
    StringBuilder builder = new StringBuilder();
    Iterator<String> iterator = json.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      try {
        // A key whose value can't be read as a string is only logged and skipped; the remaining
        // keys are still joined.
        String value = json.getString(key);
        builder.append(key).append("=").append(value).append("&");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    String queryString = builder.toString();
    // The length guard stops substring from running on an empty builder; an object with no keys
    // gives an empty string.
    if (queryString.length() > 0) {
      queryString = queryString.substring(0, queryString.length() - 1);
    }
    AppMethodBeat.o(19585);
    return queryString;
  }

  /**
   * 获取当前推送类型
   *
   * @param content 推送内容，按其中的docId参数判断类型
   * @return 参考PUSH_TYPE_*
   */
  public static int getPushType(@Nullable String content) {
    AppMethodBeat.i(19586);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 5257, new Class[]{String.class}, Integer.TYPE);
    if (patchProxyResult.isSupported) {
      int intValue = (int) patchProxyResult.result;
      AppMethodBeat.o(19586);
      return intValue;
    }
    // Every exit, including each switch case, calls AppMethodBeat.o first so the trace opened
    // above stays balanced; any new return must do the same.
    if (TextUtils.isEmpty(content)) {
      AppMethodBeat.o(19586);
      return PUSH_TYPE_INVALID;
    }
    // JSON content is read for its docId field, and anything else for the URI's docId query
    // parameter. Either path leaves content null or empty when there is no docId.
    String trimmed = content.trim();
    if (trimmed.startsWith("{")) {
      try {
        content = new JSONObject(trimmed).optString("docId");
      } catch (JSONException e) {
        LogManager.debug(e);
        // A parse error clears content so that it falls into the INVALID return below.
        content = null;
      }
    } else {
      content = Uri.parse(content).getQueryParameter("docId");
    }
    if (TextUtils.isEmpty(content)) {
      AppMethodBeat.o(19586);
      return PUSH_TYPE_INVALID;
    }
    switch (content) {
      case "auto_push_siyang_comment_reply"://评论回复
      case "auto_push_siyang_comment_reply_aggre"://评论回复聚合推送
      case "auto_push_siyang_comment_support"://评论点赞
      case "auto_push_siyang_comment_support_aggre"://评论点赞聚合推送
        AppMethodBeat.o(19586);
        return PUSH_TYPE_NORMAL;
      case "auto_push_siyang_head_icon_audit_not_pass"://头像审核不通过，需要登录
      case "auto_push_siyang_nickname_audit_not_pass"://昵称审核不通过，需要登录
      case "auto_push_siyang_text_audit_not_pass"://内容审核不通过，需要登录
        AppMethodBeat.o(19586);
        return PUSH_TYPE_COMMENT_TO_AUDIT;
      case "push_video_content"://无需登录
        AppMethodBeat.o(19586);
        return PUSH_TYPE_NOT_LOGIN;
      case "auto_push_siyang_comment_support_msg_count"://消息评论点赞条数
      case "auto_push_siyang_comment_reply_msg_count"://消息评论回复条数
        AppMethodBeat.o(19586);
        return PUSH_TYPE_MESSAGE_CONTENT;
      default:
        AppMethodBeat.o(19586);
        return PUSH_TYPE_INVALID;
    }
  }

  /**
   * Sends a push_arrive event whose only property is the numeric push type, so unrecognised
   * content is reported as -1.
   */
  public static void reportPushArrive(String content) {
    AppMethodBeat.i(19587);
    if (PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 5258, new Class[]{String.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19587);
      return;
    }
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("push_type", getPushType(content));
    OneTrackReporter.track("push_arrive", map);
    AppMethodBeat.o(19587);
  }

  /**
   * Same as reportPushArrive but under push_click. The receiver calls it for every click,
   * including one whose link is held back until login completes.
   */
  public static void reportPushClick(String content) {
    AppMethodBeat.i(19588);
    if (PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 5259, new Class[]{String.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19588);
      return;
    }
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("push_type", getPushType(content));
    OneTrackReporter.track("push_click", map);
    AppMethodBeat.o(19588);
  }
}
