/*
 * Launches the share that SocialShare has prepared, from an activity that shows nothing and
 * finishes right after. createIntent builds the intent that starts it, with the request code as an
 * extra.
 */
package com.dranolio.reading.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible page a share runs from: it hands the prepared share to its platform's app and closes.
 */
public class SocialShareActivity extends Activity {

    public static Intent createIntent(Context context, int requestCode) {
        final Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("request_code", requestCode);
        // Outside an activity there is no task to join, and Android then requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialShare.startShare(this);
        // startShare may already have finished the activity, so finish is called only if it has
        // not.
        if (!isFinishing()) {
            finish();
        }
    }
}
