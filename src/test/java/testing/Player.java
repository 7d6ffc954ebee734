package testing;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a player does on the screen, and waiting for the app to answer. */
public class Player {

    /** Types the account and password into the login dialog and presses its login button. */
    public static void typeLogin(String account, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no login dialog is showing");
        }
        // Relies on the login layout: the form is the content's first child, with account,
        // password and button at children 0, 1 and 2.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
    }

    /** Runs the main looper until done holds; fails after five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The five seconds are wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background requests time to post to the main looper. The idle call
            // then runs what they posted.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }
}
