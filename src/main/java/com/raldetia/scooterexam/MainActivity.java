/*
 * Screen activity: onCreate reads question text and answer keys from raw resources into public
 * fields, then shows a ContentFragment. Ad display follows billing state. Each billing callback
 * calls updateAdVisibility, which either hides ads for VIP buyers or loads a new banner, and each
 * banner load also preloads a native ad. showNativeAdDialog shows the stored native ad in a modal
 * dialog, optionally on every second counted call, and each dismissal preloads the next one. The
 * lifecycle methods pause, resume and destroy the banner and native ad, and onDestroy also
 * detaches the billing listener.
 */
package com.raldetia.scooterexam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.questionbase.ContentFragment;

import dialogs.DialogItem;
import dialogs.DialogView;

import display.DialogHeaderType;

import styleddialog.StyledDialog;

import com.anjlab.android.iab.v3.PurchaseData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pnikosis.materialishprogress.ProgressWheel;

import logging.AdLog;

import billing.BillingManager;

import prefs.PrefStore;

import hotchemi.android.rate.AppRate;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends BaseActivity {
    /**
     * Period used by the frequency check in showNativeAdDialog: with 2, the dialog can appear on
     * every second counted call.
     */
    private static final int AD_SHOW_PERIOD = 2;
    /**
     * Answer keys keyed by question number, built in onCreate by loadAnswerMap.
     */
    public SparseArray<String> ruleTrueFalseAnswers;
    public SparseArray<String> signTrueFalseAnswers;
    /**
     * Question lines read in onCreate, one array element per line of each raw resource.
     */
    public String[] ruleTrueFalse;
    public String[] ruleChoice;
    public String[] signTrueFalse;
    public String[] signChoice;
    public String[] situations;
    public String[] killers;
    /**
     * Assigned in onCreate before initBilling, because billing callbacks reach updateAdVisibility,
     * which sets its visibility.
     */
    private RelativeLayout adBannerLayout;
    private BillingManager billingManager;
    private ProgressWheel progressWheel;

    /**
     * Current banner, replaced on each loadBannerAd; it stays null while Play services are
     * unavailable.
     */
    private AdView adView;
    /**
     * Most recently loaded native ad; replaceNativeAd destroys the previous one before storing a
     * new one, and showNativeAdDialog does nothing while it is null.
     */
    private NativeAd nativeAd;
    /**
     * Last dialog built by showNativeAdDialog; the field keeps it after dismissal, so callers
     * check isShowing rather than null alone.
     */
    private AlertDialog adDialog;

    /**
     * Every billing event refreshes ad state; both success and failure of initialization also hide
     * the progress wheel that initBilling showed.
     */
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onInitialized() {
            hideProgress();
            updateAdVisibility();
        }

        @Override
        public void onPurchaseUpdated(PurchaseData purchaseData) {
            updateAdVisibility();
        }

        @Override
        public void onInitFailed() {
            hideProgress();
            updateAdVisibility();
        }
    };

    /**
     * Binds each asset view in the layout to the ad, fills in the text, and hides the parts the ad
     * lacks. Body and call to action become INVISIBLE, so they keep their space, while icon and
     * stars become GONE. The icon and star views are null-checked because the layout may not
     * contain them.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeAdView.setNativeAd(nativeAd);
        if (nativeAdView.getIconView() != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                nativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        if (nativeAdView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.GONE);
            } else {
                // A rating of 0 or less is hidden, just like a missing rating.
                if (nativeAd.getStarRating().floatValue() <= 0.0F) {
                    nativeAdView.getStarRatingView().setVisibility(View.GONE);
                    return;
                }
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The rate prompt appears once the install age, launch count and remind interval, each set to
     * 2, are met; monitor records this launch before showRateDialogIfMeetsConditions checks the
     * thresholds.
     */
    private void configureFeedback() {
        AppRate.with(this)
                .setInstallDays(2)
                .setLaunchTimes(2)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * The progress wheel stays visible until the billing listener reports that initialization has
     * ended, whether it succeeded or failed.
     */
    private void initBilling() {
        showProgress();
        billingManager = BillingManager.getInstance();
        billingManager.addListener(billingListener);
    }

    /**
     * Any status other than SUCCESS, such as Play services being missing or outdated, counts as
     * unavailable and turns the ad methods into no-ops.
     */
    private boolean isPlayServicesAvailable() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return result == ConnectionResult.SUCCESS;
    }

    private void replaceNativeAd(NativeAd nativeAd) {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
    }

    /**
     * VIP users get no banner and no upgrade entry; everyone else gets both, plus a newly loaded
     * banner. The instanceof check also covers a null result when no fragment is attached yet.
     */
    private void updateAdVisibility() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (isVipPurchased()) {
            if (content instanceof ContentFragment) {
                ((ContentFragment)content).setUpgradeVisibility(View.GONE);
            }
            adBannerLayout.setVisibility(View.GONE);
        } else {
            if (content instanceof ContentFragment) {
                ((ContentFragment)content).setUpgradeVisibility(View.VISIBLE);
            }
            adBannerLayout.setVisibility(View.VISIBLE);
            // Each call loads a fresh banner, which replaces the one shown before.
            loadBannerAd();
        }
    }

    /**
     * Preloads the next native ad as soon as a dialog closes, so the next showNativeAdDialog call
     * has an ad ready.
     */
    private void onNativeDialogDismissed(DialogInterface dialog) {
        loadNativeAd(R.string.ad_native);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdaptiveAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int adWidthPixels = metrics.widthPixels;
        float density = metrics.density;
        int adWidth = (int)(adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Handler for the close button; the dismissal fires the dialog's dismiss listener, which
     * preloads another native ad.
     */
    private void dismissNativeDialog(View view) {
        if (adDialog == null) {
            return;
        }
        adDialog.dismiss();
    }

    /**
     * Each line must hold a question number, a space and the answer; for example, "12 X" maps 12
     * to "X". A line without a space, or with a non-numeric first token, throws. When a number
     * repeats, the last answer wins.
     */
    private SparseArray<String> loadAnswerMap(@RawRes int resId) {
        SparseArray<String> map = new SparseArray<>();
        String[] answers = readRawLines(resId);
        for (String answer : answers) {
            String[] pair = answer.split(" ");
            int question = Integer.parseInt(pair[0]);
            String result = pair[1];
            map.put(question, result);
        }
        return map;
    }

    private void purchaseVipItem(DialogView dialog, DialogItem dialogItem) {
        billingManager.getProcessor().purchase(this, "item_vip");
    }

    /**
     * Returns the resource's UTF-8 text split on newlines, and String.split drops trailing empty
     * lines. On IOException it prints the stack trace and returns an empty array; the finally
     * block closes the stream even when reading fails.
     */
    private String[] readRawLines(@RawRes int resId) {
        String[] lines = new String[0];
        InputStream is = null;
        try {
            is = getResources().openRawResource(resId);
            String text = IOUtils.toString(is, "UTF-8");
            lines = text.split("\n");
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return lines;
    }

    @SuppressLint("InflateParams")
    public void showNativeAdDialog(boolean checkFrequency) {
        if (checkFrequency) {
            // The counter is read and incremented on every checked call, even when no ad is shown.
            // Stored values 0, 1, 2, 3 and 4 give no, no, yes, no and yes, so the first ad appears
            // on the third call.
            int serialNum = PrefStore.getInt("interstitial_ad_count", 0);
            boolean showAd = serialNum > 0 && serialNum % AD_SHOW_PERIOD == 0;
            PrefStore.putInt("interstitial_ad_count", ++serialNum);
            if (!showAd) {
                return;
            }
        }
        // Prevents a second dialog from stacking over one that is already showing.
        if (adDialog != null && adDialog.isShowing()) {
            return;
        }
        if (nativeAd == null) {
            return;
        }
        View nativeAdContent = LayoutInflater.from(this).inflate(R.layout.item_native_medium, null);
        // Back presses and outside taps cannot close it; the close button, an ad click and
        // onDestroy dismiss it, and the listener then preloads another ad.
        adDialog = new AlertDialog.Builder(this, R.style.NativeMediumAdStyle)
                .setView(nativeAdContent)
                .setCancelable(false)
                .setOnDismissListener(dialog -> onNativeDialogDismissed(dialog))
                .create();

        NativeAdView nativeAdView = nativeAdContent.findViewById(R.id.native_ad);
        if (nativeAdView != null) {
            populateNativeAdView(nativeAd, nativeAdView);
        }
        View btnClose = nativeAdContent.findViewById(R.id.ad_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(view -> dismissNativeDialog(view));
        }
        adDialog.show();
        // The width is applied after show(), once the dialog's window exists; a null window leaves
        // the default size.
        Window dialogWindow = adDialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        int width = (int) getResources().getDimension(R.dimen.native_ad_width);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Looked up before initBilling, because showProgress and the billing callbacks use these
        // views.
        progressWheel = findViewById(R.id.progress_wheel);
        adBannerLayout = findViewById(R.id.ad_banner_layout);

        configureFeedback();
        initBilling();

        // All resources are read synchronously on the main thread before the content fragment is
        // shown.
        ruleTrueFalseAnswers = loadAnswerMap(R.raw.rule_true_false_ans);
        signTrueFalseAnswers = loadAnswerMap(R.raw.sign_true_false_ans);
        ruleTrueFalse = readRawLines(R.raw.rule_true_false);
        ruleChoice = readRawLines(R.raw.rule_choice);
        signTrueFalse = readRawLines(R.raw.sign_true_false);
        signChoice = readRawLines(R.raw.sign_choice);
        situations = readRawLines(R.raw.situation);
        killers = readRawLines(R.raw.killer);

        showFragment(new ContentFragment());
    }

    @Override
    public void onDestroy() {
        // The null check covers an onCreate that never reached initBilling; removing the listener
        // stops the shared manager from calling back into this activity.
        if (billingManager != null) {
            billingManager.removeListener(billingListener);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The dialog goes with the activity, without preloading another ad for it.
        if (adDialog != null) {
            adDialog.setOnDismissListener(null);
            adDialog.dismiss();
        }
        // Ad views are touched only when Play services are available, the same guard that
        // loadBannerAd uses before creating them.
        if (isPlayServicesAvailable()) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses before super.onPause and resumes after super.onResume, so the two
        // calls mirror each other.
        if (isPlayServicesAvailable()) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayServicesAvailable()) {
            if (adView != null) {
                adView.resume();
            }
        }
    }

    /**
     * Valid only after onCreate has run initBilling, because billingManager is null before that.
     */
    public boolean isBillingReady() {
        return billingManager.isInitialized();
    }

    public boolean isVipPurchased() {
        return billingManager.isVipPurchased();
    }

    /**
     * Shows no dialog for VIP users or while the billing processor is missing; a positive click
     * starts the purchase of item_vip.
     */
    public void showVipDialog() {
        if (billingManager.isVipPurchased()) {
            return;
        }
        if (billingManager.getProcessor() == null) {
            return;
        }
        new StyledDialog.DialogBuilder(this)
                .setTitle(R.string.item_vip_title)
                .setDescription(R.string.item_vip_content)
                .setHeaderColor(R.color.colorPrimary)
                .setIcon(R.drawable.ic_menu_vip_white)
                .setStyle(DialogHeaderType.HEADER_WITH_ICON)
                .setPositiveText(R.string.btn_go)
                .setNegativeText(R.string.btn_cancel)
                .onPositive((dialogView, dialogItem) -> purchaseVipItem(dialogView, dialogItem))
                .show();
    }

    public void showFragment(Fragment fragment) {
        // commit() is asynchronous, so the fragment is not yet attached when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Destroys and removes the previous banner before building a new one, so at most one AdView
     * sits in the layout. It then preloads a native ad, which loadNativeAd skips for VIP users or
     * before billing is ready.
     */
    public void loadBannerAd() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        /* Banner Ad */
        if (adView != null) {
            adView.destroy();
            adBannerLayout.removeView(adView);
        }
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_banner));
        adView.setAdSize(getAdaptiveAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                AdLog.info("[AdMob Mediation] Banner onAdClicked");
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                AdLog.error("[AdMob Mediation] Banner onAdFailedToLoad %s", adError.toString());
            }
            @Override
            public void onAdImpression() {
                AdLog.info("[AdMob Mediation] Banner onAdImpression");
            }
            @Override
            public void onAdLoaded() {
                AdLog.info("[AdMob Mediation] Banner onAdLoaded");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adBannerLayout.addView(adView);

        loadNativeAd(R.string.ad_native);
    }

    /**
     * Requests one native ad with muted video, and the loaded ad replaces the stored one through
     * replaceNativeAd. Nothing loads without Play services, before billing has initialized, or for
     * VIP users.
     */
    public void loadNativeAd(@StringRes int unitId) {
        if (!isPlayServicesAvailable()) {
            return;
        }
        if (!billingManager.isInitialized()) {
            return;
        }
        if (billingManager.isVipPurchased()) {
            return;
        }
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        AdLoader adLoader = new AdLoader.Builder(this, getString(unitId))
                .forNativeAd(ad -> replaceNativeAd(ad))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        AdLog.info("[AdMob Mediation] Native Medium onAdClicked");
                        // Dismiss the Native Medium Ad dialog after it's clicked.
                        if (adDialog != null && adDialog.isShowing()) {
                            // This dismissal also runs the dismiss listener, which requests the
                            // next native ad.
                            adDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        AdLog.error("[AdMob Mediation] Native Medium onAdFailedToLoad %s", adError.toString());
                    }
                    @Override
                    public void onAdImpression() {
                        AdLog.info("[AdMob Mediation] Native Medium onAdImpression");
                    }
                    @Override
                    public void onAdLoaded() {
                        AdLog.info("[AdMob Mediation] Native Medium onAdLoaded");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
