/*
 * startSetup binds to the billing service and, once connected, checks in-app support. Only after
 * that succeeds do queryInventory and launchPurchaseFlow run; otherwise they throw
 * BillingException. A purchase flow keeps its request code and listener until handleActivityResult
 * takes the matching result. Both paths build a Purchase only from data whose signature verifies.
 * dispose unbinds and resets the state, so setup must run again before further calls.
 */
package com.calteto.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing through the Play Store's billing service (version 3). Every purchase the service
 * reports is accepted only when its signature verifies with the app's public key.
 */
public class BillingHelper {

    /**
     * Package-private so that BillingResult can compare against it.
     */
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;
    /**
     * This code comes from this helper, not from the service, and is reported when a returned
     * purchase fails verification or parsing.
     */
    private static final int RESULT_VERIFICATION_FAILED = -1003;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "BillingHelper";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Kept so that dispose can unbind. It is null when binding failed or after dispose.
     */
    private ServiceConnection serviceConnection;
    private IInAppBillingService service;
    /**
     * True only after the service reported in-app support; it is cleared on disconnect and on
     * dispose.
     */
    private boolean setupDone;
    /**
     * This and purchaseListener track one purchase flow at a time. They are set when a buy intent
     * starts and are cleared once its result is handled.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds to the billing service; setup fails when it can't be bound or doesn't support in-app
     * items.
     */
    public void startSetup(final SetupListener listener) {
        // These callbacks run on the main thread once the bind completes, so the listener is
        // called later rather than inside startSetup, except when binding fails outright.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // The response stays at billing-unavailable when asInterface yields null or the
                // support check throws, so setup then fails.
                int response = RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Billing support check failed", e);
                }
                setupDone = response == RESULT_OK;
                listener.onSetupFinished(new BillingResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                setupDone = false;
            }
        };

        // The explicit package limits the bind to the Play Store app's service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false no callback will come, so the listener is told here,
        // synchronously.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void queryInventory(InventoryListener listener) throws BillingException {
        checkSetupDone();
        Inventory inventory = new Inventory();
        int response;
        try {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            response = owned.getInt("RESPONSE_CODE");
            if (response == RESULT_OK) {
                ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel: index i of one matches index i of the
                // other. An entry that fails verification is left out of the inventory without any
                // error.
                for (int i = 0; i < purchaseData.size(); i++) {
                    if (verify(purchaseData.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(purchaseData.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing list or bad JSON, becomes a BillingException, and
            // the listener is not called.
            throw new BillingException("Inventory query failed", e);
        }
        listener.onInventoryQueried(new BillingResult(response), inventory);
    }

    /**
     * Asks the service for a buy intent and starts it; the result comes back through the
     * activity's onActivityResult, which hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String extraData) throws BillingException {
        checkSetupDone();
        Bundle buyIntent;
        try {
            // extraData goes to the service as the developer payload of the purchase.
            buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        } catch (Exception e) {
            throw new BillingException("Buy intent request failed", e);
        }
        int response = buyIntent.getInt("RESPONSE_CODE");
        if (response != RESULT_OK) {
            // A refused buy intent is reported straight to the listener, and no flow is recorded.
            listener.onPurchaseFinished(new BillingResult(response), null);
            return;
        }
        PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
        try {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            throw new BillingException("Purchase flow failed", e);
        }
        // Stored only after the intent started without throwing.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
    }

    /**
     * Returns false for results that are not of the purchase flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves results with other request codes to the caller's own handling.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback so the same flow can't be delivered twice and the listener
        // may start a new flow.
        purchaseListener = null;

        // A missing RESPONSE_CODE extra counts as success, while missing data counts as error. For
        // example, resultCode RESULT_CANCELED with data lacking the code gives 0 here and then 1,
        // user canceled; with null data the response stays 6.
        int response = data == null ? RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode != Activity.RESULT_OK && response == RESULT_OK) {
            response = RESULT_USER_CANCELED;
        }
        Purchase purchase = null;
        if (response == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                if (verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                    purchase = new Purchase(purchaseData);
                }
            } catch (Exception e) {
                Log.e(TAG, "Bad purchase data", e);
            }
            // A failed signature and unparsable JSON both end here and turn a success into the
            // verification-failed code.
            if (purchase == null) {
                response = RESULT_VERIFICATION_FAILED;
            }
        }
        listener.onPurchaseFinished(new BillingResult(response), purchase);
        return true;
    }

    public void dispose() {
        setupDone = false;
        service = null;
        // The guard lets dispose run when setup never bound, or run twice.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    private void checkSetupDone() throws BillingException {
        if (!setupDone) {
            throw new BillingException("Billing is not set up", null);
        }
    }

    /**
     * Rebuilds the RSA key from the Base64 X.509 text on every call. Any exception, such as
     * malformed Base64, gives false rather than propagating.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string as the service sent
            // it.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature could not be verified", e);
            return false;
        }
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult billingResult);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult billingResult, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult billingResult, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
