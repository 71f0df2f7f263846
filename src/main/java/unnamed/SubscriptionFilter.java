/*
 * Keeps the SIMs that sit in a slot (slot index 0 or more).
 */
package unnamed;

import android.telephony.SubscriptionInfo;

import java.util.function.Predicate;

public final class SubscriptionFilter implements Predicate<SubscriptionInfo> {
    public SubscriptionFilter(int kind) {}

    @Override
    public boolean test(SubscriptionInfo info) {
        return info.getSimSlotIndex() >= 0;
    }
}
