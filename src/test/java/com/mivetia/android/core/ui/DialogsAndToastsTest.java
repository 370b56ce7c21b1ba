/*
 * Checks under Robolectric that Toaster writes both a string resource and a plain string into the
 * tv_msg view of its toast layout. It also checks that AlertDialogBuilder yields a dialog that
 * shows, colours its positive button, and passes the clicked button's id to that button's
 * listener. ShadowToast keeps the latest toast, so each lookup reads the toast that was just
 * shown.
 */
package com.mivetia.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.dialog.AlertDialogBuilder;
import com.mivetia.android.core.ui.toast.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndToastsTest {

    @Test
    public void toastShowsItsText() {
        // A resource id and a literal string go through different showShort overloads, and both
        // must land in the same tv_msg view.
        Toaster.INSTANCE.showShort(R.string.toast_net_error);
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(R.id.tv_msg);
        assertEquals("网络不给力", message.getText().toString());

        Toaster.INSTANCE.showShort("saved");
        message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertEquals("saved", message.getText().toString());
    }

    @Test
    public void alertDialogShowsAndReportsItsButtons() {
        // A dialog needs an Activity window, and setup() takes the activity through create, start
        // and resume first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        AlertDialog dialog = new AlertDialogBuilder(activity, AlertDialogBuilder.Type.ALERT)
                .setMessage("upgrade?")
                .setPositiveButton("yes", (d, which) -> clicks.add(which))
                .setNegativeButton(R.string.cancel, (d, which) -> clicks.add(which))
                .setPositiveButtonTextColor(0xFFFF0000)
                .create();
        dialog.show();
        // Idling the main looper runs the work that show() posted, so the button colour is applied
        // before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(0xFFFF0000, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the positive button was clicked, so the list holds exactly one entry, the id the
        // dialog passed as which.
        assertEquals(Integer.valueOf(DialogInterface.BUTTON_POSITIVE), clicks.get(0));
    }
}
