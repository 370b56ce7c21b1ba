/*
 * Builds the upgrade prompt from an UpdateDialogBuilder. The constructor copies the builder's
 * values, inflates the layout, binds views and click handlers, and then configures the buttons.
 * Both update buttons call onUpdate and set the window source to "0" without dismissing. Exit
 * dismisses the dialog, and in force mode it also calls onExit. Since the dialog is made
 * non-cancelable, the buttons are the way out.
 */
package com.mivetia.android.core.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.mivetia.android.core.ui.dialog.BaseDialog;
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs;

/**
 * 说明:版本更新
 */
public class VersionUpdateDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView2;
    private TextView updateSingleView; // 单选更新
    private TextView exitView;
    private TextView updatePairView; // 双选更新
    private TextView versionView;

    private boolean forceUpdate;
    private UpdateDialogListener listener;
    private String contentText;

    public VersionUpdateDialog(Context activity, UpdateDialogBuilder builder) {
        super(activity);
        // This must run first because showDialog reads contentText and listener. setContentView
        // must come before any findViewById.
        applyBuilder(builder);
        setContentView(R.layout.dialog_version_update);
        showDialog();
        // Runs last because it uses the views that showDialog looked up.
        configureButtons();
    }

    private void applyBuilder(UpdateDialogBuilder builder) {
        if (builder == null) {
            return;
        }
        this.forceUpdate = builder.forceUpdate;
        this.listener = builder.listener;
        this.contentText = builder.contentText;
        // The APK name and URL go into the inherited page and content fields, which the dismiss
        // listener receives below.
        this.page = builder.apkName;
        this.content = builder.apkUrl;
    }


    private void showDialog() {
        // A color of 0 gives a fully transparent background.
        setBackground(new ColorDrawable(0));
        titleView = (TextView) findViewById(R.id.titleTv);
        titleView.getPaint().setFakeBoldText(true);
        contentView2 = (TextView) findViewById(R.id.contentTv);
        contentView2.setText(contentText);
        versionView = (TextView) findViewById(R.id.versionTv);
        // The version text comes from UpgradePrefs, not from the builder.
        versionView.setText(UpgradePrefs.getUpdateVersionName());

        updateSingleView = (TextView) findViewById(R.id.updateSingleTv);
        exitView = (TextView) findViewById(R.id.exitPairTv);
        updatePairView = (TextView) findViewById(R.id.updatePairTv);

        View cornerView = findViewById(R.id.corner_view);

        // Without a listener, no click or dismiss handlers are attached, so tapping a button does
        // nothing.
        if (listener == null) {
            return;
        }
        exitView.setOnClickListener(this::onExitClick);
        updateSingleView.setOnClickListener(this::onUpdateSingleClick);
        updatePairView.setOnClickListener(this::onUpdatePairClick);
        // page, content and windowSource are passed with the values they hold at this point,
        // before any update click.
        setOnDismissListener(new WindowClickListener(page, content, windowSource) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                listener.onDismiss();
            }
        });
    }

    private void onExitClick(View v) {
        dismiss();
        // In non-force mode, exit only dismisses the dialog.
        if (forceUpdate) {
            listener.onExit();
        }
    }

    private void onUpdateSingleClick(View v) {
        listener.onUpdate();
        // This runs after onUpdate, and the dialog stays open.
        setWindowSource("0");
    }

    private void onUpdatePairClick(View v) {
        listener.onUpdate();
        setWindowSource("0");
    }

    private void configureButtons() {
        updatePairView.setVisibility(View.VISIBLE);
        exitView.setVisibility(View.VISIBLE);

        if (forceUpdate) {
            // In non-force mode, the exit button keeps the text from the layout.
            exitView.setText("退出应用");
        }
        // This uses the inherited dialog, so back presses and outside taps do not close it.
        dialog.setCancelable(false);
    }

    /**
     * Defaults to non-force mode with null text, listener, name and URL.
     */
    public static class UpdateDialogBuilder {
        private boolean forceUpdate;
        private UpdateDialogListener listener;
        private String contentText;
        public String apkName;
        public String apkUrl;

        public UpdateDialogBuilder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public UpdateDialogBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public UpdateDialogBuilder setListener(UpdateDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public UpdateDialogBuilder setApkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public UpdateDialogBuilder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public VersionUpdateDialog build(Context context) {
            return new VersionUpdateDialog(context, this);
        }
    }

    public interface UpdateDialogListener {
        void onUpdate();

        void onExit();

        void onDismiss();
    }
}
