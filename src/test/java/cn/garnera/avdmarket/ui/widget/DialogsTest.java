/*
 * Robolectric tests of MessageDialog and BaseDialog on a bare Activity. show() builds a dialog
 * with the new-version title, a message, a right button whose callback counts clicks in an
 * AtomicInteger and a left button with no callback. find() searches a view tree depth first for
 * the first TextView whose whole text matches, and closes() advances the main looper 400 ms so a
 * dismiss animation can end before isShowing is read. The tests cover each way of closing,
 * scrolling of long messages, showing a dismissed dialog again and dismissal without animation.
 */
package cn.garnera.avdmarket.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.widget.dialog.BaseDialog;
import cn.garnera.avdmarket.ui.widget.dialog.ButtonCallback;
import cn.garnera.avdmarket.ui.widget.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The message dialog as UpdateCheckCallback builds it: title, body, two buttons over BaseDialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A plain Activity, set up once per test instance, serves as every dialog's context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MessageDialog show(String message, AtomicInteger confirmed) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.dialog_has_new_ver);
        dialog.setMessage(message);
        // The counter is shared across the dialogs a test shows, so it reveals any callback run by
        // the wrong button.
        dialog.setRightButton("立即更新", new ButtonCallback() {
            @Override public void onButtonClicked() {
                confirmed.incrementAndGet();
            }
        });
        dialog.setLeftButton("以后再说");
        dialog.show();
        return dialog;
    }

    private static View find(View view, String text) {
        // Compares the full text, so a partial match is not returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                // The first match in child order wins; null means no TextView in the tree has the
                // text.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Closes only after the slide-down animation has ended. */
    private static boolean closes(MessageDialog dialog) {
        // 400 ms of main-looper time is what the tests allow for the slide-down animation; false
        // means the dialog was still showing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return !dialog.isShowing();
    }

    @Test
    public void buttonsRunTheirCallbackAndDismissAndAnOutsideTapDismisses() {
        AtomicInteger confirmed = new AtomicInteger();
        MessageDialog dialog = show("修复了一些问题", confirmed);
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertTrue(find(root, "发现新版本") != null && find(root, "修复了一些问题") != null);
        // A short message sits outside a ScrollView.
        assertFalse(find(root, "修复了一些问题").getParent() instanceof ScrollView);
        // The right button: its callback once, then the dialog closes.
        find(root, "立即更新").performClick();
        // The callback has run once at the click, before the animation has closed the dialog.
        assertEquals(1, confirmed.get());
        assertTrue(closes(dialog));

        // The left button has no callback and still closes.
        dialog = show("修复了一些问题", confirmed);
        find(dialog.getWindow().getDecorView(), "以后再说").performClick();
        assertTrue(closes(dialog));
        // Still 1: the left button ran no callback.
        assertEquals(1, confirmed.get());

        // A tap on the root around the content closes it without running the callback; dismiss() animates too.
        dialog = show("修复了一些问题", confirmed);
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The clicked view is the first child of android.R.id.content, the root around the
        // content.
        assertTrue(closes(dialog));
        dialog = show("修复了一些问题", confirmed);
        dialog.dismiss();
        // dismiss() leaves the dialog showing until the animation ends; closes() then lets it
        // finish.
        assertTrue(dialog.isShowing());
        assertTrue(closes(dialog));
        assertEquals(1, confirmed.get());

        // Release notes longer than a third of the screen scroll.
        StringBuilder notes = new StringBuilder();
        // 200 lines of text, enough to pass a third of the screen in the test configuration.
        for (int i = 0; i < 200; i++) notes.append("新增功能，修复问题。\n");
        dialog = show(notes.toString(), confirmed);
        assertTrue(find(dialog.getWindow().getDecorView(), notes.toString()).getParent() instanceof ScrollView);
        dialog.dismiss();
        // The result is ignored; the call only lets the last dialog finish closing.
        closes(dialog);
    }

    @Test
    public void aDialogShownAgainIsWholeAndOneWithoutAnimationClosesAtOnce() {
        MessageDialog dialog = show("修复了一些问题", new AtomicInteger());
        // The view two levels below android.R.id.content, whose rows and translationY the show and
        // dismiss animations touch.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        int rows = content.getChildCount();
        dialog.dismiss();
        assertTrue(closes(dialog));
        dialog.show();
        // Same row count after showing again: no rows added or lost, and the slide-down's
        // translationY is reset to 0.
        assertEquals(rows, content.getChildCount());
        assertEquals(0f, content.getTranslationY(), 0f);
        dialog.dismiss();
        closes(dialog);

        // An anonymous subclass whose instance initializer turns off animateOnDismiss, so dismiss
        // needs no looper time.
        BaseDialog plain = new BaseDialog(activity) {{ animateOnDismiss = false; }};
        plain.setLeftButton("以后再说");
        plain.show();
        plain.dismiss();
        // Checked without idling, so the dialog must close at once.
        assertFalse(plain.isShowing());
    }
}
