/*
 * Shared billing state that wraps a PurchaseProcessor and relays its callbacks to
 * BillingListeners. initialize creates the processor with this object as handler. A successful
 * init caches the "item_vip" purchase, sets initialized and notifies listeners, while errors set
 * initFailed. addListener replays the current state to each new listener, so listeners added after
 * initialization still receive it.
 */
package billing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;

import iab.PurchaseProcessor;
import iab.PurchaseStatus;

import logging.AdLog;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchaseProcessor.BillingHandler {

    public interface BillingListener {
        void onInitialized();

        void onInitFailed();

        void onPurchaseUpdated(PurchaseData purchase);
    }

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static BillingManager instance;

    private PurchaseProcessor processor;

    private List<BillingListener> listeners = new ArrayList<>();

    private boolean initialized = false;
    private boolean initFailed = false;

    private PurchaseData vipPurchase;


    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    @Override
    public void onPurchasesRestored() {

    }

    private void notifyInitFailed() {
        if (listeners == null) {
            return;
        }
        for (BillingListener listener : listeners) {
            listener.onInitFailed();
        }
    }

    private void notifyInitialized() {
        if (listeners == null) {
            return;
        }
        for (BillingListener listener : listeners) {
            listener.onInitialized();
        }
    }

    private void notifyPurchaseUpdated(PurchaseData purchase) {
        if (listeners == null) {
            return;
        }
        for (BillingListener listener : listeners) {
            listener.onPurchaseUpdated(purchase);
        }
    }

    @Override
    public void onBillingInitialized() {
        AdLog.info("Billing initialization has succeeded");
        // The load callbacks only log; the VIP record is read from the processor right after the
        // request.
        processor.loadOwnedPurchases(new PurchaseProcessor.PurchasesListener() {
            @Override
            public void onPurchasesSuccess() {

                AdLog.info("Billing onPurchasesSuccess");

            }

            @Override
            public void onPurchasesError() {
                AdLog.error("Billing onPurchasesError");
            }
        });
        // Absent purchase info leaves any earlier cached purchase untouched.
        PurchaseInfo info = processor.getPurchaseInfo("item_vip");
        if (info != null) {
            vipPurchase = info.f;
        }
        initialized = true;
        notifyInitialized();
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable PurchaseInfo purchaseInfo) {
        // Only "item_vip" updates the cache, but listeners hear about every purchased product.
        if (purchaseInfo == null) return;
        if (productId.equals("item_vip")) {
            vipPurchase = purchaseInfo.f;
        }
        notifyPurchaseUpdated(purchaseInfo.f);
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable throwable) {
        AdLog.error("Billing initialization has failed");
        // initialized is left as it was.
        initFailed = true;
        notifyInitFailed();
    }

    public PurchaseProcessor getProcessor() {
        return processor;
    }

    public void initialize(Context context) {

        // Without the service, no processor is created, getProcessor stays null and no listener is
        // notified now; later addListener calls still report the failure.
        if (!PurchaseProcessor.isServiceAvailable(context)) {
            initFailed = true;
            return;
        }
        processor = PurchaseProcessor.newProcessor(context, "YOUR_LICENSE_KEY", this);
        processor.initialize();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isVipPurchased() {
        // True only when a VIP purchase is cached and its g field equals PurchasedSuccessfully.
        return vipPurchase != null && vipPurchase.g == PurchaseStatus.PurchasedSuccessfully;
    }

    public void addListener(BillingListener listener) {
        if (listener == null) return;
        if (listeners != null) {
            listeners.add(listener);
        }
        // Replays in order: failure, then initialization, then the cached purchase.
        if (initFailed) {
            listener.onInitFailed();
        }
        if (initialized) {
            listener.onInitialized();
        }
        if (vipPurchase != null) {
            listener.onPurchaseUpdated(vipPurchase);
        }
    }

    public void removeListener(BillingListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }
}
