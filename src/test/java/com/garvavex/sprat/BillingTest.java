/*
 * Checks how billing requests from the engine are answered, with Robolectric binding a chosen
 * billing service for the billing intent. Each test sets up billing with a base64 RSA public key
 * and the handle 77, then makes query, buy, retrieve and consume requests with request ids. Every
 * answer is read back from the engine record as a "br" call, and failures also appear as
 * nativeEvent calls with code 514. The key pair is made once and shared, and PaidBillingService
 * signs its purchases with whatever key it is given, so a purchase passes only when that key
 * matches the one set up.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import enginestub.Engine;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Static and made on first use, so the slow 1024-bit RSA key generation runs once for all
     * tests.
     */
    private static KeyPair appKeys;
    private A a;

    /** A billing service that completes every buy, signing the purchase with the given key. */
    static final class PaidBillingService extends BillingService {
        private final KeyPair signer;
        /**
         * Counts purchases so that each one gets its own token: token1, token2 and so on.
         */
        private int next;

        PaidBillingService(KeyPair signer) {
            this.signer = signer;
        }

        @Override
        public synchronized String[] purchase(String packageName, String sku, String type, String payload) {
            // The first purchase gets "token1", which aSignedPurchaseIsReportedOwnedUntilConsumed
            // expects in the purchase JSON.
            String token = "token" + (++next);
            String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
            String[] bought = {json, sign(json)};
            // Stored under its token in the inherited owned map, which is where a later retrieve
            // finds it.
            owned.put(token, bought);
            return bought;
        }

        @Override
        public List<String> getSkuDetails(String packageName, String type, List<String> skus) {
            List<String> details = new ArrayList<String>();
            // Only "gold" has details; any other sku is left out of the list without an error.
            for (String sku : skus)
                if (sku.equals("gold"))
                    details.add("{\"productId\":\"gold\",\"title\":\"Gold\",\"description\":\"A bar\",\"price\":\"1.00\",\"type\":\"inapp\"}");
            return details;
        }

        private String sign(String json) {
            try {
                // Signed as SHA1 with RSA and base64 encoded, so the app checks it against the
                // public key handed over in setUp.
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(signer.getPrivate());
                s.update(json.getBytes("UTF-8"));
                return Base64.getEncoder().encodeToString(s.sign());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void start() throws Exception {
        Engine.reset();
        if (appKeys == null)
            appKeys = newKeys();
        a = Robolectric.buildActivity(A.class).setup().get();
        // Idled once so that work posted while the activity started has run before the test
        // starts.
        idle();
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bindWith(BillingService service) {
        // The intent must match the one billing binds with, package included, for Robolectric to
        // hand over this service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "BillingService"), service);
    }

    private void setUp() {
        // The public key is sent as base64 of its encoded form; 77 is the handle each answer
        // carries back.
        a.initBilling__N(Base64.getEncoder().encodeToString(appKeys.getPublic().getEncoded()), 77L);
        // Idling lets the bind and the service check finish on the main thread before any request.
        idle();
    }

    /** The billing replies so far, each as "request,type,data,error,handle". */
    private static List<String> replies() {
        List<String> r = new ArrayList<String>();
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.br"))
            r.add(c.args[0] + "," + c.args[1] + "," + c.args[2] + "," + c.args[3] + "," + c.args[4]);
        return r;
    }

    private static List<String> results514() {
        List<String> r = new ArrayList<String>();
        for (Engine.Call c : Engine.calls("SpratAndroidActivity.nativeEvent"))
            if ((Integer) c.args[0] == 514)
                r.add(c.args[2] + ":" + c.args[1]);
        return r;
    }

    @Test
    public void theStandInServiceAnswersUnpaid() {
        // No service is registered through bindWith, so the answers are empty lists and failures.
        setUp();
        assertTrue(a.isBillingAvailable__N());
        a.queryProducts__N(new String[] {"gold"}, 1);
        a.buyProduct__N("gold", 2);
        a.retrievePurchases__N(3);
        a.consumeProduct__N("gold", 4);
        // Each reply reads request id, type, data, error, handle; failures have empty data and a
        // JSON message.
        assertEquals(Arrays.asList(
                "1,3,[],,77",
                "2,1,,{\"message\":\"Buy Product is failed.\"},77",
                "3,4,[],,77",
                "4,2,,{\"message\":\"Consume Product is failed.\"},77"), replies());
        assertEquals(Arrays.asList("2:{\"message\":\"Buy Product is failed.\"}",
                "4:{\"message\":\"Consume Product is failed.\"}"), results514());
    }

    @Test
    public void callsBeforeSetupHasRunAreAnsweredAsFailures() throws Exception {
        // Sent before initBilling__N, so its failure carries handle 0.
        a.buyProduct__N("gold", 1);
        // The requests run on another thread straight after setup while the main looper is not
        // idled, so the setup has not finished and each request fails under handle 77.
        Thread engine = new Thread(() -> {
            a.initBilling__N(Base64.getEncoder().encodeToString(appKeys.getPublic().getEncoded()), 77L);
            a.queryProducts__N(new String[] {"gold"}, 2);
            a.consumeProduct__N("gold", 3);
            a.retrievePurchases__N(4);
        });
        engine.start();
        engine.join();
        idle();
        assertEquals(Arrays.asList(
                "1,1,,{\"message\":\"Buy Product is failed.\"},0",
                "2,3,,{\"message\":\"Request product is fail.\"},77",
                "3,2,,{\"message\":\"Consume Product is failed.\"},77",
                "4,4,,{\"message\":\"Retrieve Purchase is failed.\"},77"), replies());
        // All four failures also raise the 514 event.
        assertEquals(4, results514().size());
    }

    @Test
    public void aSignedPurchaseIsReportedOwnedUntilConsumed() {
        bindWith(new PaidBillingService(appKeys));
        setUp();
        // "silver" has no details and is dropped; the reply for "gold" keeps its title,
        // description, price and type but not its productId.
        a.queryProducts__N(new String[] {"gold", "silver"}, 1);
        a.buyProduct__N("gold", 2);
        a.retrievePurchases__N(3);
        // A consume that succeeds answers null data, and the retrieve after it finds nothing
        // owned.
        a.consumeProduct__N("gold", 4);
        a.retrievePurchases__N(5);
        String purchase = "{\"productId\":\"gold\",\"purchaseToken\":\"token1\"}";
        assertEquals(Arrays.asList(
                "1,3,[{\"title\":\"Gold\",\"description\":\"A bar\",\"price\":\"1.00\",\"type\":\"inapp\"}],,77",
                "2,1," + purchase + ",,77",
                "3,4,[" + purchase + "],,77",
                "4,2,null,,77",
                "5,4,[],,77"), replies());
        assertTrue(results514().isEmpty());
    }

    @Test
    public void aPurchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // A freshly made key signs here, so the signature fails against the app key and the
        // purchase is refused.
        bindWith(new PaidBillingService(newKeys()));
        setUp();
        a.buyProduct__N("gold", 2);
        a.retrievePurchases__N(3);
        assertEquals(Arrays.asList(
                "2,1,,{\"message\":\"Buy Product is failed.\"},77",
                "3,4,[],,77"), replies());
    }

    @Test
    public void withoutBillingSupportNothingIsBought() {
        bindWith(new BillingService() {
            @Override
            public int isBillingSupported(String packageName, String type) {
                // Any non-zero answer; this test only needs billing reported as unsupported.
                return 3;
            }
        });
        setUp();
        assertFalse(a.isBillingAvailable__N());
        a.buyProduct__N("gold", 2);
        a.retrievePurchases__N(3);
        assertEquals(Arrays.asList(
                "2,1,,{\"message\":\"Buy Product is failed.\"},77",
                "3,4,,{\"message\":\"Retrieve Purchase is failed.\"},77"), replies());
        // Both the buy and the retrieve fail, and each raises the 514 event.
        assertEquals(2, results514().size());
    }
}
