/*
 * Activity with no UI. Each intent it receives goes to SocialShare.handleResult, and then it
 * finishes at once.
 */
package com.mivetia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranolio.reading.social.SocialShare;

/**
 * WeChat answers a share here (the open SDK looks for this class under the app's package); the
 * answer goes to the share in progress.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is handled before finish, so the result goes out even though
        // nothing is shown.
        SocialShare.handleResult(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when a running instance is reused.
        setIntent(intent);
        SocialShare.handleResult(intent);
        finish();
    }
}
