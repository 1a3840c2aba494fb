/*
 * Tests the settings menu (cell 5), the VIP purchase flow and ad pacing. chooseSetting picks an
 * entry from the settings list dialog, and buyVip clicks the upgrade link and then the purchase
 * button, found by its text in the DialogView. nativeAd reads MainActivity's private nativeAd
 * field by reflection, so tests can see whether the ad object was replaced. After each action the
 * tests check PrefStore values, AppCompatDelegate's global night mode and view visibility.
 */
package com.raldetia.scooterexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogView;
import dialogs.FontSizeDialog;
import iab.PurchaseProcessor;
import prefs.PrefStore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsVipAdsTest extends AppTest {

    /**
     * Expects start() to have run, since it opens the settings menu on the current screen.
     */
    private void chooseSetting(int item) {
        openMenu(5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void fontSizeIsSavedAsItMovesAndUsedByTheQuestionLists() {
        start();
        chooseSetting(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FontSizeDialog);
        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(10);
        // The size is saved while the bar moves, before the dialog is dismissed: progress 10 is
        // read back as 20, and 17 is only the fallback if nothing was stored.
        assertEquals(20, PrefStore.getInt("font_size", 17));
        dialog.dismiss();
        openMenu(1);
        ((RecyclerView) current().getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        TextView title = page(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title);
        // 20 sp is converted to pixels with the activity's display metrics and compared to within
        // 0.01 px.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        assertEquals(expected, title.getTextSize(), 0.01f);
    }

    @Test
    public void themeIsStoredAppliedAndRestartsTheApp() {
        start();
        chooseSetting(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Theme entry 1 stores 2, which is AppCompatDelegate.MODE_NIGHT_YES, and applies it at
        // once.
        assertEquals(2, PrefStore.getInt("night_mode", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // at the next start the application applies the stored mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Resetting to MODE_NIGHT_NO first shows that onCreate itself restores the stored mode.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text matches exactly, then clicks
     * it. If that click reports false, the search goes on through the remaining siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void buyVip() {
        current().getView().findViewById(R.id.txt_upgrade_vip).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogView);
        assertTrue(click(dialog.getWindow().getDecorView(), "前往購買"));
        idle();
    }

    private Object nativeAd() throws Exception {
        // getDeclaredField finds only fields declared on MainActivity itself and throws
        // NoSuchFieldException if the field is renamed.
        Field field = MainActivity.class.getDeclaredField("nativeAd");
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void vipStaysUnpaidUntilATestMarksItOwned() throws Exception {
        start();
        View upgrade = current().getView().findViewById(R.id.txt_upgrade_vip);
        View banner = activity.findViewById(R.id.ad_banner_layout);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertTrue(((ViewGroup) banner).getChildCount() > 0);

        // Before ownership is marked, a purchase attempt leaves the app unpaid with the banner and
        // upgrade link still shown.
        buyVip();
        assertFalse(activity.isVipPurchased());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        // Once the product is marked owned, the next purchase flow reports VIP, which hides the
        // banner and the upgrade link.
        PurchaseProcessor.markOwnedForTest("item_vip");
        buyVip();
        assertTrue(activity.isVipPurchased());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, upgrade.getVisibility());
        Object loaded = nativeAd();
        activity.loadNativeAd(R.string.ad_native);
        // For a VIP user a load request leaves the existing ad object in place.
        assertSame(loaded, nativeAd());
    }

    @Test
    public void nativeAdDialogShowsOnEverySecondCheckedRequestAndAtOnceUnchecked() throws Exception {
        start();
        // One start() counts one launch in the rating preferences.
        assertEquals(1, activity.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            activity.showNativeAdDialog(true);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A request counts as shown only if it produced a new latest dialog that is showing;
            // each shown dialog is dismissed so the next request starts clean.
            boolean showing = dialog != before && dialog.isShowing();
            shown.append(showing ? 'Y' : 'n');
            if (showing) dialog.dismiss();
        }
        // Of six checked requests only the third and fifth show a dialog.
        assertEquals("nnYnYn", shown.toString());

        Object ad = nativeAd();
        // An unchecked request shows the dialog immediately, filled from the loaded ad.
        activity.showNativeAdDialog(false);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("範例廣告", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        dialog.findViewById(R.id.ad_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing the dialog replaces the ad with a new object.
        assertNotSame(ad, nativeAd());
    }
}
