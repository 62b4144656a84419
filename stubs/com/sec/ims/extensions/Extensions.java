// Stand-in for the phone's IMS client library (com.sec.ims.extensions.Extensions): its bridges to
// the platform, here to the stock SubscriptionManager.
package com.sec.ims.extensions;

public class Extensions {

    public static class SubscriptionManager {
        public static int getDefaultDataSubscriptionId() {
            return android.telephony.SubscriptionManager.getDefaultDataSubscriptionId();
        }
    }
}
