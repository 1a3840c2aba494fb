// Stand-in for the in-app billing library's processor: nothing is owned and purchases end as cancelled, unless a test marks a product owned.
package iab;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PurchaseProcessor {
    public interface BillingHandler {
        void onProductPurchased(@NonNull String productId, @Nullable PurchaseInfo details);

        void onPurchasesRestored();

        void onBillingError(int errorCode, @Nullable Throwable error);

        void onBillingInitialized();
    }

    public interface PurchasesListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    /** Error code reported when a purchase ends without buying, as a user cancel does. */
    static final int USER_CANCELLED = 1;
    private static final Set<String> OWNED = Collections.synchronizedSet(new HashSet<>());

    private final String licenseKey; // kept as given, never read or checked
    private final BillingHandler handler;

    private PurchaseProcessor(String licenseKey, BillingHandler handler) {
        this.licenseKey = licenseKey;
        this.handler = handler;
    }

    /** For tests only: from now on the product counts as bought. */
    public static void markOwnedForTest(String productId) {
        OWNED.add(productId);
    }

    /** For tests only: forgets every product marked owned. */
    public static void clearOwnedForTest() {
        OWNED.clear();
    }

    public static boolean isServiceAvailable(Context context) {
        // Always true here; the library checks the device's Play Store billing service.
        return true;
    }

    public static PurchaseProcessor newProcessor(Context context, String licenseKey, BillingHandler handler) {
        return new PurchaseProcessor(licenseKey, handler);
    }

    public void initialize() {
        handler.onBillingInitialized();
    }

    public void loadOwnedPurchases(PurchasesListener listener) {
        if (listener != null) {
            listener.onPurchasesSuccess();
        }
    }

    public PurchaseInfo getPurchaseInfo(String productId) {
        if (!OWNED.contains(productId)) {
            return null;
        }
        PurchaseData data = new PurchaseData();
        data.productId = productId;
        data.g = PurchaseStatus.PurchasedSuccessfully;
        return new PurchaseInfo(data);
    }

    /**
     * Never opens the Play purchase screen; products not marked owned end with USER_CANCELLED at
     * once.
     */
    public void purchase(Activity activity, String productId) {
        PurchaseInfo info = getPurchaseInfo(productId);
        if (info != null) {
            handler.onProductPurchased(productId, info);
        } else {
            handler.onBillingError(USER_CANCELLED, null);
        }
    }
}
