/*
 * Follows the phone state for the call that DirectCallModule.makeCall placed. RINGING and OFFHOOK
 * are noted (OFFHOOK also stamps the connect time once); the first IDLE after either stamps the
 * end, reports "callEnded" with the timings in whole seconds and drops the receiver. An IDLE
 * before any RINGING or OFFHOOK is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jalroria.calbox.DirectCallModule;

public final class CallStateReceiver extends BroadcastReceiver {
    private final DirectCallModule module;

    public CallStateReceiver(int kind, DirectCallModule module) {
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            module.wasRinging = true;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            module.wasOffhook = true;
            if (module.connectedTime == 0) module.connectedTime = System.currentTimeMillis();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                && (module.wasRinging || module.wasOffhook) && module.callEndTime == 0) {
            module.callEndTime = System.currentTimeMillis();
            // Without a connect, the whole span is ring time.
            long connected = module.connectedTime != 0 ? module.connectedTime : module.callEndTime;
            WritableMap data = Arguments.createMap();
            data.putInt("ringTime", seconds(module.dialStartTime, connected));
            data.putInt("callTime", seconds(connected, module.callEndTime));
            data.putInt("totalDuration", seconds(module.dialStartTime, module.callEndTime));
            data.putBoolean("wasAnswered", module.connectedTime != 0);
            data.putBoolean("timeoutFallback", false);
            module.bringAppToForeground();
            module.sendEvent("callEnded", data);
            module.unregisterCallReceiver();
        }
    }

    /** Whole seconds from one epoch-millisecond stamp to another, clamped at 0. */
    private static int seconds(long from, long to) {
        return (int) Math.max(0, (to - from) / 1000);
    }
}
