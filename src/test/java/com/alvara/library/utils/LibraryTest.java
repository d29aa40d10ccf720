/*
 * Robolectric tests for library classes: an image banner with page dots, two login prompts, a font
 * and countdown helper, and a shared-preferences helper. Each test works on a plain Activity. It
 * drives views by clicks or pager moves and advances the main looper to run posted work and
 * timers. The static block starts the shared stub server before any test runs.
 */
package com.alvara.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.R;
import com.telvinor.intelligentbracelet.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    static {
        Backend.start();
    }

    /**
     * JUnit creates one instance per test method, so each test gets a fresh Activity. setup takes
     * it through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the index of the one disabled dot, which marks the current page, or -1 if none is
     * disabled. The assert inside fails if two dots are disabled.
     */
    private int selectedDot(LinearLayout dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (!dots.getChildAt(i).isEnabled()) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    // The banner has one page per url (ends are wrap copies), one dot per real image, dots follow pages, the timer moves on
    @Test
    public void bannerPagesAndDots() {
        LunBaoBinner banner = new LunBaoBinner(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(banner);
        final List<String> shown = new ArrayList<>();
        // Pages 1 to 3 hold the real images u1, u2 and u3 and map to dots 0 to 2.
        banner.setImageResources(new ArrayList<>(Arrays.asList("u3", "u1", "u2", "u3", "u1")), new LunBaoBinner.ImageCycleViewListener() {
            public void displayImage(String url, ImageView imageView) {
                shown.add(url);
            }

            public void onImageClick(int position, View imageView) {
            }
        });
        // Runs everything already posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) banner.findViewById(R.id.library_adv_pager);
        LinearLayout dots = (LinearLayout) banner.findViewById(R.id.library_viewGroup);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, selectedDot(dots));
        assertTrue(shown.contains("u1"));
        // The move has no animation. Page 3 is u3, so the third dot (index 2) is selected.
        pager.setCurrentItem(3, false);
        assertEquals(2, selectedDot(dots));
        // Page 4 copies u1, so dot 0 is selected. Page 0 copies u3, so dot 2 is selected.
        pager.setCurrentItem(4, false);
        assertEquals(0, selectedDot(dots));
        pager.setCurrentItem(0, false);
        assertEquals(2, selectedDot(dots));
        // Back on page 1, four seconds of looper time let the automatic timer advance exactly one
        // page, to 2.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, pager.getCurrentItem());
    }

    // The login prompt and the verification prompt; cancel only closes, confirm starts the intent and closes
    @Test
    public void loginDialogs() {
        // The check below compares by identity, so this same Intent object must be the one
        // started.
        Intent target = new Intent("go");
        new ShowLoginDialog().showAlterDialog(activity, target);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，请先登录！", ((TextView) dialog.findViewById(R.id.library_msg)).getText().toString());
        // Clicking library_qx must dismiss the dialog and start no activity.
        dialog.findViewById(R.id.library_qx).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // getLatestDialog now returns this second dialog, so the checks below read the new prompt.
        new ShowLoginDialog().showRenZhengAlterDialog(activity, target);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还差最后一步验证了，赶紧去认证吧！", ((TextView) dialog.findViewById(R.id.library_msg)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.library_qx)).getText().toString());
        TextView go = (TextView) dialog.findViewById(R.id.library_qr);
        assertEquals("前往", go.getText().toString());
        // Clicking library_qr must both start the given intent and dismiss the dialog.
        go.performClick();
        assertFalse(dialog.isShowing());
        assertSame(target, shadowOf(activity).getNextStartedActivity());
    }

    // The font from the assets, the 60 s code countdown, the named preferences
    @Test
    public void fontCountdownAndShare() {
        // The default Typeface is kept, so the check can show that TextUtil.getText set a
        // different object.
        TextView text = new TextView(activity);
        Typeface before = text.getTypeface();
        TextUtil.getText(activity, text);
        assertNotSame(before, text.getTypeface());
        // onStart is called directly. idle lets the first tick's text appear.
        new PhoneGetCode(text, activity).onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新发送", text.getText().toString());
        assertFalse(text.isClickable());
        // After 30 s the text reads 30. After 31 more seconds, 61 s have passed in all, so the
        // countdown is over and the view is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新发送", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发送验证码", text.getText().toString());
        assertTrue(text.isClickable());
        // commit writes synchronously, so reading the same file name through the Activity finds
        // the value.
        new ShareHelper().share(activity, "lib.sp").edit().putString("k", "v").commit();
        assertEquals("v", activity.getSharedPreferences("lib.sp", Context.MODE_PRIVATE).getString("k", ""));
    }
}
