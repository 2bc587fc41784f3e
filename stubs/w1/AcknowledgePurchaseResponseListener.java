// Stand-in for Google Play Billing: the service is not rebuilt here; it answers unpaid.
package w1;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
