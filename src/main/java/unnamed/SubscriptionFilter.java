/*
 * Keeps the SIMs that sit in a slot (slot index 0 or more).
 */
package unnamed;

import android.telephony.SubscriptionInfo;

import kotlin.jvm.functions.Function1;

public final class SubscriptionFilter implements Function1<SubscriptionInfo, Boolean> {
    public SubscriptionFilter(int kind) {}

    @Override
    public Boolean invoke(SubscriptionInfo info) {
        return info.getSimSlotIndex() >= 0;
    }
}
