package com.xiaomi.assemble.control;

import android.content.Context;
import android.util.Log;

import com.heytap.a.c_2;
import com.heytap.a.d.a_2;
import com.heytap.a.d.b_2;
import com.heytap.a.d.e;
import com.xiaomi.mipush.sdk.c;

public class COSPushMessageService extends c_2 {

    @Override
    public void a(Context context, a_2 appMessage) {
        super.a(context, appMessage);
        // The base handler runs first, then the message is logged under the fixed tag and
        // dispatched by type.
        handleMessage(context, "ASSEMBLE_PUSH-cpms", appMessage);
    }

    @Override
    public void a(Context context, e ftPushMessage) {
        super.a(context, ftPushMessage);
        handleMessage(context, "ASSEMBLE_PUSH-cpms", ftPushMessage);
    }

    @Override
    public void a(Context context, b_2 handleMessage) {
        super.a(context, handleMessage);
        handleMessage(context, "ASSEMBLE_PUSH-cpms", handleMessage);
    }

    /**
     * 记录收到的消息；只有 e 类型的消息会把内容转交给 c.b 处理。
     */
    static void handleMessage(Context context, String content, Object message) {
        Log.i(content, "recv message:" + message);
        if (message instanceof a_2) {
        } else if (message instanceof e) {
            c.b(context, ((e) message).c());
        } else if (message instanceof b_2) {
        }
    }
}
