/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;

/**
 * The SDK's authorisation page, plain: on the config's background (a drawable of the app, by
 * name), the masked SIM number, the login button and the privacy check box in the state the
 * config gives, the texts in the config's colours; the app's custom view goes into the page body (a
 * RelativeLayout, so its own layout params place it). Box and login taps go to the config's
 * ClickEventListener (2 and 4, with 1 for ticked, 0 for not); a login tap with the box unticked
 * asks the config's LoginListener and answers no token. The page's lifecycle goes to the config's
 * callbacks; QuickLogin.quitActivity() finishes it.
 */
public class AuthPageActivity extends Activity {
    private final QuickLogin quickLogin = QuickLogin.instance;
    private final UnifyUiConfig config = quickLogin.uiConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = QuickLogin.simNumber();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView masked = new TextView(this);
        masked.setText(number == null ? "" : QuickLogin.mask(number));
        masked.setTextColor(config.maskNumberColor);
        Button login = new Button(this);
        login.setText(config.loginBtnText);
        CheckBox privacy = new CheckBox(this);
        privacy.setChecked(config.privacyState);
        privacy.setText(config.privacyText);
        privacy.setTextColor(config.privacyTextColor);
        privacy.setOnCheckedChangeListener((box, ticked) -> config.clickEventListener.onClick(2, ticked ? 1 : 0));
        login.setOnClickListener(v -> {
            config.clickEventListener.onClick(4, privacy.isChecked() ? 1 : 0);
            if (privacy.isChecked()) {
                QuickLogin.answerToken(number, quickLogin.pageListener);
            } else {
                config.loginListener.onDisagreePrivacy();
            }
        });
        column.addView(masked);
        column.addView(login);
        column.addView(privacy);
        RelativeLayout body = new RelativeLayout(this);
        if (config.backgroundImage != null) {
            body.setBackgroundResource(getResources().getIdentifier(config.backgroundImage, "drawable", getPackageName()));
        }
        body.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        body.addView(config.customView);
        config.customView.setOnClickListener(v -> config.customViewListener.onClick(this, v));
        setContentView(body);
        quickLogin.page = this;
        config.activityLifecycleCallbacks.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        config.activityLifecycleCallbacks.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        config.activityLifecycleCallbacks.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        config.activityLifecycleCallbacks.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        config.activityLifecycleCallbacks.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (quickLogin.page == this) {
            quickLogin.page = null;
        }
        config.activityLifecycleCallbacks.onDestroy(this);
    }
}
