package billing;

import android.app.Activity;

import com.kyzh.sdk2.listener.PayListener;

/**
 * Stand-in for the payment (billing) service that KyzhLib.startPay hands the order to; it is not
 * rebuilt here. It answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public class BillingService {
    private static boolean paid;

    public static void setPaid(boolean paid) {
        BillingService.paid = paid;
    }

    public static void pay(Activity activity, String orderId, String price, PayListener listener) {
        if (paid) {
            listener.success(orderId);
        } else {
            listener.error("unpaid: order " + orderId + " of " + price);
        }
    }
}
