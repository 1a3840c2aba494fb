package com.raldetia.scooterexam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import billing.BillingManager;
import iab.PurchaseProcessor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would (ScooterExamApplication, then MainActivity) and drives it as a
 * user does; the billing singleton and the owned products are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void reset() throws Exception {
        // Destroys this test's activity, so the next test starts from a new one.
        if (controller != null) controller.pause().stop().destroy();
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static singleton outlives the test. Clearing it makes the next start() build a new
        // BillingManager.
        instance.set(null, null);
        PurchaseProcessor.clearOwnedForTest();
    }

    /** Rebuilds the activity as a rotation does. */
    protected void recreate() {
        // The old instance is destroyed; saved state is restored into a new one, so activity must
        // be reassigned.
        activity = controller.recreate().get();
        idle();
    }

    /** Whether a fragment of the type is left in the activity's own fragment manager. */
    protected boolean activityHolds(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return true;
        }
        return false;
    }

    protected static void idle() {
        // Runs posted work and delays of up to 500 ms. Anything due later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps cell i of the main screen's menu. */
    protected void openMenu(int i) {
        RecyclerView menu = current().getView().findViewById(R.id.recycler_view);
        // The holder is null until cell i is laid out, so i must be on screen.
        menu.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    /** Selects page i of the ViewPager on screen and returns its question list. */
    protected RecyclerView page(int i) {
        ViewPager pager = current().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(i);
        idle();
        // The page's root view must itself be the RecyclerView, else ClassCastException.
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** The texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are kept, in depth-first order, so positions stay comparable.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
