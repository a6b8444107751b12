/*
 * Tests in-app billing through MainActivity and GRStoreKit against an installed PlayStoreBilling
 * service, which lists SKU prices in skuDetails, sells only when sells is set and keeps receipts
 * in owned. Receipts are JSON signed with SHA1withRSA by a key pair made once per run, and the
 * public half reaches the app through Natives.storePublicKey, so only receipts signed here verify.
 * GRStoreKit's static state is reset by reflection before each test. Outcomes are read from
 * Natives.calls, GRStoreKit.getStoreResult and MainActivity's getters.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.PlayStoreBilling;
import com.quaberio.chaindungeons.lib.GRStoreKit;
import com.quaberio.chaindungeons.lib.InAppBilling.Inventory;
import com.quaberio.chaindungeons.lib.InAppBilling.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

/**
 * Google Play in-app billing through MainActivity and GRStoreKit, against the Play Store stand-in.
 * The test holds the app's key pair, as the developer console would, and signs receipts with it.
 */
public class StoreKitTest extends GameTestCase {
    static final String SKU = "com.quaberio.chaindungeons.crystals1";
    /**
     * The key pair is static and made only once because generating RSA keys is slow; all tests
     * share it.
     */
    static KeyPair keys;
    PlayStoreBilling store;

    @Before
    public void setUpStore() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        // The X.509 encoding of the public key, in Base64 with no line breaks.
        Natives.storePublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // These statics outlive a test, so without this reset openStore could return on the
        // previous test's inventory.
        ReflectionHelpers.setStaticField(GRStoreKit.class, "sku_inventory", null);
        ReflectionHelpers.setStaticField(GRStoreKit.class, "isGetSku", false);
        store = installPlayStore();
        // price_amount_micros 1990000 divided by 1,000,000 is the "1.99" that getPrice later
        // reports.
        store.skuDetails.put(SKU, "{\"productId\":\"" + SKU + "\",\"price_amount_micros\":\"1990000\",\"price_currency_code\":\"JPY\"}");
    }

    static String receipt(String sku, String token) {
        // The receipt is built with no escaping, so the sku and token must not contain quotes.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        // getBytes uses the default charset; the receipts here are ASCII, so the bytes signed
        // match the bytes the app checks.
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** Opens the store and waits for its SKU query. */
    MainActivity openStore() {
        MainActivity activity = launch();
        // The SKU query fills sku_inventory asynchronously; await polls until it is set.
        await(() -> ReflectionHelpers.getStaticField(GRStoreKit.class, "sku_inventory") != null);
        return activity;
    }

    @Test
    public void storeOpensAndQueriesTheSkus() {
        openStore();
        Inventory inventory = ReflectionHelpers.getStaticField(GRStoreKit.class, "sku_inventory");
        assertEquals("1990000", inventory.getSkuDetails(SKU).getPriceMicro());
        assertFalse(Natives.calls.contains("storeResult 4"));
    }

    @Test
    public void noBillingServiceIsAnError() {
        // With no resolve info for the billing intent, the service cannot be bound, and the game
        // must get storeResult 4 during launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(PlayStoreBilling.ACTION).setPackage(PlayStoreBilling.PACKAGE), PlayStoreBilling.PACKAGE);
        launch();
        assertTrue(Natives.calls.contains("storeResult 4"));
    }

    @Test
    public void purchaseBeforeTheStoreIsOpenFails() {
        openStore();
        // storeOpen is called again right before the purchase. The game must then get storeResult
        // 8 and nothing else.
        MainActivity.storeOpen();
        MainActivity.startPurchase(SKU);
        assertEquals("[storeResult 8]", Natives.calls.toString());
    }

    @Test
    public void refusedPurchaseIsCancelled() {
        openStore();
        // sells defaults to false, so the store refuses the purchase. The result is 3, and no call
        // reaches the game.
        MainActivity.startPurchase(SKU);
        assertEquals(3, GRStoreKit.getStoreResult());
        assertTrue(Natives.calls.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedWithReceiptAndPrice() throws Exception {
        MainActivity activity = openStore();
        store.sells = true;
        MainActivity.startPurchase(SKU);
        // The purchase flow is started as an IntentSender with request code 10000, the code under
        // which its result is handed back below.
        assertEquals(10000, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        String data = receipt(SKU, "token1");
        // RESPONSE_CODE 0 together with the data and its signature make up a successful purchase
        // result.
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data)));

        assertTrue(Natives.calls.contains("storeResult 1"));
        assertEquals(data, MainActivity.getParchaseData());
        assertEquals(sign(data), MainActivity.getSignature());
        assertEquals("1.99", MainActivity.getPrice());
        assertEquals("JPY", MainActivity.getCurrency());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsNotAccepted() throws Exception {
        MainActivity activity = openStore();
        store.sells = true;
        MainActivity.startPurchase(SKU);
        String data = receipt(SKU, "token1");
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign("{}")));

        assertFalse(Natives.calls.contains("storeResult 1"));
        assertEquals(4, GRStoreKit.getStoreResult());
        assertNull(MainActivity.getParchaseData());
    }

    @Test
    public void consumeProductConsumesAtTheStore() throws Exception {
        openStore();
        String data = receipt(SKU, "token2");
        // owned maps each receipt to its signature.
        store.owned.put(data, sign(data));
        MainActivity.consumeProduct(data, sign(data));
        await(() -> Natives.calls.contains("consumeResult 0"));
        assertTrue(store.owned.isEmpty());

        // Input that is not JSON fails at once with consumeResult 1, which is checked without
        // waiting.
        MainActivity.consumeProduct("not json", "");
        assertTrue(Natives.calls.contains("consumeResult 1"));
    }

    @Test
    public void resumeUnfinishedPurchaseReportsTheOwnedReceipt() throws Exception {
        openStore();
        // With nothing owned the result is 0. After one signed receipt is added, the result is 1,
        // and that receipt's data and price become available.
        MainActivity.resumeUnfinishedPurchase();
        await(() -> Natives.calls.contains("checkUnfinishedPurchaseResult 0"));

        String data = receipt(SKU, "token3");
        store.owned.put(data, sign(data));
        MainActivity.resumeUnfinishedPurchase();
        await(() -> Natives.calls.contains("checkUnfinishedPurchaseResult 1"));
        assertEquals(data, MainActivity.getParchaseData());
        assertEquals("1.99", MainActivity.getPrice());
    }

    @Test
    public void handleInventoryKeepsNonConsumablesAndConsumesTheRest() throws Exception {
        openStore();
        String kept = receipt("nc_pass", "token4");
        String consumed = receipt(SKU, "token5");
        store.owned.put(kept, sign(kept));
        store.owned.put(consumed, sign(consumed));

        // The nc_pass purchase is kept and listed in nonConsuActivityInstanceItem. The other one
        // is consumed, so only the kept receipt stays owned.
        GRStoreKit.handleInventory(new Purchase("inapp", sign(kept), kept));
        GRStoreKit.handleInventory(new Purchase("inapp", sign(consumed), consumed));
        await(() -> Natives.calls.contains("consumeResult 0"));
        List<String> nonConsumables = ReflectionHelpers.getStaticField(GRStoreKit.class, "nonConsuActivityInstanceItem");
        assertTrue(nonConsumables.contains("nc_pass"));
        assertEquals(1, store.owned.size());
        assertNotNull(store.owned.get(kept));
    }

    @Test
    public void restoringPurchasesIsNotSupported() {
        // This is called without opening the store and must always give result 4.
        GRStoreKit.PurchasingRestore();
        assertEquals(4, GRStoreKit.getStoreResult());
    }
}
