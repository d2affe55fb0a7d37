/*
 * Robolectric tests for three of the app's dialogs: the loading screen's fade-out and finish
 * callback, the progress dialog reached through the static ProgressDialogHelper, and the yes/no
 * UniversalDialog. Timed behaviour runs only when a test advances the main looper's clock with
 * idleFor, which lets posted animation steps and callbacks fire. JUnit makes a new test instance
 * for each method, so every test gets its own freshly set-up activity.
 */
package com.alvilio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvilio.helpers.ProgressDialogHelper;
import com.alvilio.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads a TextView's text by id. A missing view, or a view of another type, fails the test
     * with an exception rather than an assertion.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theLoadingScreenFadesOutAndThenReportsItsFinish() {
        List<Boolean> finished = new ArrayList<>();
        LoadingDialog dialog = new LoadingDialog(activity, () -> finished.add(true));
        dialog.show();
        // The two idles bound the finish. Nothing has happened at 3900 ms, and there is exactly
        // one call by 4600 ms. By then the holder is fully transparent and the avi view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(1, finished.size());
        assertEquals(0f, dialog.findViewById(R.id.loading_holder).getAlpha(), 0);
        assertEquals(View.GONE, dialog.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void theProgressDialogShowsApplyingThemeAndDismisses() {
        // first initialised by an activity that has since been recreated
        ProgressDialogHelper.InitProgressDialog(Robolectric.buildActivity(Activity.class).setup().destroy().get());
        // Initialising again must switch the helper to the live activity. The base-context check
        // below shows the dialog is built on this activity, not on the destroyed one.
        ProgressDialogHelper.InitProgressDialog(activity);
        ProgressDialogHelper.ShowDialog();
        ProgressDialog dialog = ProgressDialogHelper.GetProgressDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        assertEquals("Applying theme...", text(dialog, R.id.txtDialogPopupMessage));
        ProgressDialogHelper.DismissDialog();
        assertFalse(dialog.isShowing());

        // Seventy digits plus three letters make 73 characters, which are shown whole. One more
        // character makes 74, which is cut to the first 69 plus an ellipsis, 72 in all; this still
        // works after the dismiss.
        String title = "0123456789".repeat(7) + "abc";
        dialog.setTitle(title);
        assertEquals(title, text(dialog, R.id.txtTittle));
        dialog.setTitle(title + "d");
        assertEquals(title.substring(0, 69) + "...", text(dialog, R.id.txtTittle));
    }

    @Test
    public void theYesNoDialogPassesThePressedButtonAndDismisses() {
        for (int button : new int[]{R.id.btnDialogUniversalYes, R.id.btnDialogUniversalNo}) {
            List<Integer> pressed = new ArrayList<>();
            UniversalDialog dialog = new UniversalDialog(activity, pressed::add, "Leave?");
            dialog.show();
            assertEquals("Leave?", text(dialog, R.id.txtDialogUniversalTittle));
            dialog.findViewById(button).performClick();
            assertEquals(List.of(button), pressed);
            assertFalse(dialog.isShowing());
        }
    }
}
