/*
 * Sells a monthly premium subscription through the billing library. onCreate builds a billing
 * client whose purchase listener acknowledges completed purchases and connects it. A successful
 * connection queries the sub_premium product, which shows its price and makes the subscribe button
 * and the price text start the purchase flow. The check button builds a second client, asks for
 * existing subscription purchases and records the result in premiumStatus with a toast. Both
 * clients are stored in the same billingClient field, and the later one replaces the earlier.
 */
package com.dalvitix.cashmemo;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import common.R;

public class StoreActivity extends AppCompatActivity {

    private TextView priceText;
    private Button subscribeButton;
    private Button premiumCheckButton;
    private BillingClient billingClient;
    /**
     * Set to 1 when a check finds a completed subscription purchase, and to 0 when the check
     * returns no purchases.
     */
    int premiumStatus = 0;


    /**
     * Called by the billing library with the outcome of each purchase flow. Only purchases in the
     * PURCHASED state are acknowledged, so pending purchases and error or cancelled results are
     * skipped.
     */
    private void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases!= null){

            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase);
                }

            }
        }
    }

    /**
     * Returns true if at least one purchase is completed; an empty list returns false.
     */
    private static boolean hasPurchasedItem(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serves as the purchase listener for the client built by checkPremiumStatus, which only
     * queries and does not act on purchase updates.
     */
    private static void ignorePurchaseUpdate(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Dummy
    }

    /**
     * billingClient must be connected, and skuDetails must come from the query in
     * querySubscriptionDetails.
     */
    void launchPurchaseFlow(SkuDetails skuDetails) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(StoreActivity.this, billingFlowParams);
    }

    /**
     * Runs only after a successful connection. Clicks do nothing until the response arrives and
     * contains sub_premium; after that, both the subscribe button and the price text launch the
     * purchase flow for that product.
     */
    void querySubscriptionDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("sub_premium");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {

                                if (skuDetails.getSku().equals("sub_premium")) {
                                    // Shows the store-formatted price followed by the suffix, for
                                    // example a price text of 1.99 becomes "1.99 Per Month".
                                    priceText.setText(skuDetails.getPrice() + " Per Month");

                                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            launchPurchaseFlow(skuDetails);
                                        }
                                    });

                                    priceText.setOnClickListener(view -> launchPurchaseFlow(skuDetails));
                                }
                            }
                        }
                    }
                });
    }

    void acknowledgePurchase(Purchase purchase)
    {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Acknowledgement runs asynchronously. The toast appears only when it succeeds, and the
        // log lines below run before that answer arrives.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        if(billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.OK)
                        {
                            Toast.makeText(StoreActivity.this, "You are a premium user now", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        Log.d(TAG, "Purchase Time: " + purchase.getPurchaseTime());
        Log.d(TAG, "Purchase OrderID: " + purchase.getOrderId());
    }

    /**
     * Starts a new connection from the same callback whenever the service disconnects, and queries
     * the product only when setup returns OK.
     */
    void connectBillingClient()
    {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    querySubscriptionDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                connectBillingClient();
            }
        });
    }
    void checkPremiumStatus()
    {
        // Builds a new client each time the check button is pressed. Assigning it to the field
        // means any later purchase flow from the subscribe button goes through this client, whose
        // listener ignores purchase updates.
        BillingClient billingClient = BillingClient.newBuilder(StoreActivity.this)
                .enablePendingPurchases()
                .setListener((billingResult,purchases) -> ignorePurchaseUpdate(billingResult,purchases))
                .build();
        this.billingClient = billingClient;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Existing subscription purchases are queried only after setup succeeds.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //is Subscribed
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult1, purchases) -> checkPurchaseResult(billingResult1,purchases));

                }
            }

            private void checkPurchaseResult(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                // OK with a completed purchase sets premium. An empty list sets non-premium
                // whatever the response code. A non-empty list with no completed purchase, or with
                // a failed response, leaves premiumStatus unchanged and shows no toast.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0 && hasPurchasedItem(purchases)) {
                    premiumStatus=1;
                    Toast.makeText(getApplicationContext(), "is Premium = true", Toast.LENGTH_SHORT).show();

                } else if(purchases.size() == 0) {
                    premiumStatus=0;
                    Toast.makeText(getApplicationContext(), "is Premium = false", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        priceText = findViewById(R.id.priceText);

        premiumCheckButton = findViewById(R.id.premiumCheckButton);

        premiumCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPremiumStatus();
            }
        });

        subscribeButton=findViewById(R.id.storeButton);

        // This client's listener receives the results of purchase flows and hands them to
        // handlePurchases for acknowledgement.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> handlePurchases(billingResult,purchases))
                .build();

        connectBillingClient();

    }

}
