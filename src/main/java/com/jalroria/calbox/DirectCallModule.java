/*
 * Bridges phone features to the React Native JavaScript side: it lists the active SIMs, places
 * direct calls on a chosen SIM, reports whether a call is in progress and whether overlays are
 * allowed, and reads recent call log entries tagged with a SIM slot. JavaScript gets each SIM's
 * subscription id as the string "key" from listSims and passes it back to makeCall. Before
 * starting the call, makeCall resets the timing fields and registers a phone-state receiver plus a
 * repeating fallback timer. Those paths report the end of a call as a "callEnded" event through
 * sendEvent, so they all share the timing fields, the ringing flags, callReceiver and safetyToken.
 */
package com.jalroria.calbox;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import unnamed.CallStateReceiver;
import unnamed.DirectCallCompanion;
import unnamed.SubscriptionFilter;

public final class DirectCallModule extends ReactContextBaseJavaModule {
    public static final String NAME = "DirectCallModule";
    /**
     * Static, so it is shared by every instance of the module; makeCall stores the requested
     * number here when CALL_PHONE is not yet granted.
     */
    private static String pendingNumber;
    public static final DirectCallCompanion Companion = new DirectCallCompanion();
    private BroadcastReceiver callReceiver;
    /**
     * Incremented on every registerCallReceiver; each fallback runnable captures its own value and
     * does nothing once a newer registration has moved the counter on.
     */
    private int safetyToken = 0;
    /**
     * Request code handed to requestPermissions; the permission result comes back to the
     * activity's onRequestPermissionsResult carrying this value.
     */
    public static final int CALL_PERMISSION_REQUEST = 1001;
    /**
     * Timing fields hold epoch milliseconds from System.currentTimeMillis, and 0 means "not set";
     * makeCall zeroes the end and connect times and stamps dialStartTime for each new call.
     */
    public long callEndTime;
    public long connectedTime;
    public long dialStartTime;
    public Runnable safetyRunnable;
    public boolean wasOffhook;
    public boolean wasRinging;
    /**
     * Bound to the main looper, so the fallback runnable always runs on the UI thread, whichever
     * thread scheduled it.
     */
    public final Handler safetyHandler = new Handler(Looper.getMainLooper());
    public DirectCallModule(ReactApplicationContext reactContext) { super(reactContext); }
    @Override
    public String getName() { return NAME; }
    @Override
    public void onCatalystInstanceDestroy() {
        unregisterCallReceiver();
    }
    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED.
     */
    private boolean hasPhoneState() {
        return ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without READ_PHONE_STATE, activeSubs is empty and this resolves an empty array rather than
     * rejecting. The slot is 1-based (SIM slot index 0 is reported as slot 1), and the label is
     * the trimmed carrier name, else the display name, else "".
     */
    @ReactMethod
    public void listSims(Promise promise) {
        WritableArray sims = Arguments.createArray();
        List<SubscriptionInfo> subs = CollectionsKt.filter(activeSubs(), new SubscriptionFilter(3));
        for (SubscriptionInfo info : subs) {
            CharSequence name = info.getCarrierName();
            if (name == null) name = info.getDisplayName();
            String label = name != null ? StringsKt.trim(name).toString() : null;
            if (label == null) label = "";
            WritableMap entry = Arguments.createMap();
            entry.putString("key", String.valueOf(info.getSubscriptionId()));
            entry.putInt("slot", info.getSimSlotIndex() + 1);
            entry.putString("label", label);
            sims.pushMap(entry);
        }
        promise.resolve(sims);
    }

    /**
     * Maps three identifiers of each active SIM to its 1-based slot: the subscription id string,
     * the ICC id when it is readable and non-empty, and the phone account handle id. readCallLog
     * looks up the PHONE_ACCOUNT_ID column in this map. For example, subscription 3 at slot index
     * 1 yields "3" → 2, plus the handle id → 2. A later put with an identical key overwrites the
     * earlier one.
     */
    private Map<String, Integer> accountSlots() {
        Map<String, Integer> map = new HashMap<>();
        for (SubscriptionInfo info : activeSubs()) {
            int slot = info.getSimSlotIndex() + 1;
            map.put(String.valueOf(info.getSubscriptionId()), slot);
            // Reading the ICC id can throw, for example a SecurityException, and that only drops
            // this key; the handle lookup below still runs.
            try {
                CharSequence icc = info.getIccId();
                if (icc != null) {
                    CharSequence toMap = icc.length() > 0 ? icc : null;
                    if (toMap != null) map.put(toMap.toString(), slot);
                }
            } catch (Exception ignored) {}
            PhoneAccountHandle handle = handleFor(info.getSubscriptionId(), info.getSimSlotIndex());
            if (handle != null) {
                String id = handle.getId();
                if (id != null) map.put(id, slot);
            }
        }
        return map;
    }

    /**
     * Returns the empty list when READ_PHONE_STATE is missing, when the service is null
     * (requireNonNull throws and the exception is caught), or when the system returns null, so
     * callers can always iterate.
     */
    private List<SubscriptionInfo> activeSubs() {
        if (!hasPhoneState()) return EmptyList.INSTANCE;
        try {
            Object service = getReactApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            Objects.requireNonNull(service);
            List<SubscriptionInfo> subs = ((SubscriptionManager)service).getActiveSubscriptionInfoList();
            return subs != null ? subs : EmptyList.INSTANCE;
        } catch (Exception e) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Returns the 0-based slot index, unlike listSims, or null when the subscription is not
     * currently active.
     */
    private Integer slotFor(int subId) {
        for (SubscriptionInfo info : activeSubs()) {
            if (info.getSubscriptionId() == subId) return info.getSimSlotIndex();
        }
        return null;
    }

    /**
     * Tries three lookups in order. On API 30 and above it asks a TelephonyManager scoped to the
     * subscription for its handle. Next it looks for a call-capable account whose id equals the
     * subscription id string. Last it falls back to the slot position. Any exception yields null,
     * and makeCall then dials without a phone-account extra.
     */
    private PhoneAccountHandle handleFor(int subId, int slotIndex) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Object service = getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                Objects.requireNonNull(service);
                PhoneAccountHandle handle = ((TelephonyManager)service).createForSubscriptionId(subId).getPhoneAccountHandle();
                if (handle != null) return handle;
            }
            Object service = getReactApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            Objects.requireNonNull(service);
            List<PhoneAccountHandle> handles = ((TelecomManager)service).getCallCapablePhoneAccounts();
            for (PhoneAccountHandle h : handles) {
                if (Intrinsics.areEqual(h.getId(), String.valueOf(subId))) return h;
            }
            // No account carries the subscription id, fall back to the account at the slot position
            return CollectionsKt.getOrNull(handles, slotIndex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No-op stubs that exist so a JavaScript NativeEventEmitter can call addListener and
     * removeListeners; events are emitted whether or not anyone subscribed.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}
    /**
     * Resolves true, false, or null; null means the state could not be read.
     */
    @ReactMethod
    public void isCallActive(Promise promise) {
        promise.resolve(phoneCallActive());
    }

    /**
     * getCallState returns 0 for CALL_STATE_IDLE, so both ringing and off-hook count as active. A
     * missing permission or any error returns null, not false.
     */
    private Boolean phoneCallActive() {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return null;
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            Objects.requireNonNull(service);
            int state = ((TelephonyManager)service).getCallState();
            return state != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return null;
        }
    }
    @ReactMethod
    public void canDrawOverlays(Promise promise) {
        try {
            promise.resolve(Settings.canDrawOverlays(getReactApplicationContext()));
        } catch (Exception e) {
            // A failure is reported as "not allowed" rather than as a rejection.
            promise.resolve(false);
        }
    }

    /**
     * Resolves true as soon as the settings screen has been launched, or when overlays are already
     * allowed, so true does not mean the user granted it. Check again with canDrawOverlays.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context.
     */
    @ReactMethod
    public void requestOverlayPermission(Promise promise) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("OVERLAY_REQUEST_FAILED", e.getMessage());
        }
    }

    /**
     * Checks run in order (activity, then CALL_PHONE, then telephony hardware), and each failure
     * rejects immediately. A missing permission triggers the system prompt, and the caller has to
     * call again after it is granted.
     */
    @ReactMethod
    public void makeCall(String rawNumber, String subscriptionKey, Promise promise) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "No activity available");
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            pendingNumber = rawNumber;
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.CALL_PHONE }, CALL_PERMISSION_REQUEST);
            promise.reject("PERMISSION_NEEDED", "CALL_PHONE permission required");
            return;
        }
        if (!getReactApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            promise.reject("NO_TELEPHONY", "This device cannot make phone calls");
            return;
        }
        try {
            // The timing is reset and the receiver registered before the call intent is sent, so
            // the very first phone-state change of this call is observed.
            dialStartTime = System.currentTimeMillis();
            connectedTime = 0;
            callEndTime = 0;
            registerCallReceiver();
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:" + rawNumber));
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null or empty key leaves SIM choice to the system default.
            if (subscriptionKey != null && !subscriptionKey.isEmpty()) {
                // The key is the subscription id string from listSims. For example, "5" for a
                // subscription in slot index 1 gives slot 1, and that 0-based value goes to
                // handleFor and into every slot extra.
                Integer subId = StringsKt.toIntOrNull(subscriptionKey);
                Integer slot = null;
                if (subId != null) {
                    slot = slotFor(subId);
                }
                // The receiver and fallback just registered are dropped again, because no call
                // will be placed.
                if (subId == null || slot == null) {
                    unregisterCallReceiver();
                    promise.reject("SIM_MISSING", "The chosen SIM is not in this phone");
                    return;
                }
                PhoneAccountHandle handle = handleFor(subId, slot);
                if (handle != null) {
                    call.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
                }
                // Vendor-specific extras for choosing the SIM
                call.putExtra("com.android.phone.extra.slot", slot.intValue());
                call.putExtra("simSlot", slot.intValue());
                call.putExtra("slot", slot.intValue());
                call.putExtra("subscription", subId.intValue());
            }
            activity.startActivity(call);
            // Resolving means only that the dial intent was started, not that the call connected.
            promise.resolve(true);
        } catch (Exception e) {
            unregisterCallReceiver();
            promise.reject("CALL_FAILED", e.getMessage());
        }
    }

    /**
     * Unregistering first keeps at most one receiver alive, and the ringing flags restart for the
     * new call. A registration failure is only logged; the fallback timer is still scheduled.
     */
    private void registerCallReceiver() {
        unregisterCallReceiver();
        wasRinging = false;
        wasOffhook = false;
        callReceiver = new CallStateReceiver(2, this);
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            ContextCompat.registerReceiver(getReactApplicationContext(), callReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The previous fallback is removed, and the token bump below also stops any copy that
        // already re-posted itself.
        if (safetyRunnable != null) {
            safetyHandler.removeCallbacks(safetyRunnable);
        }
        final int myToken = ++safetyToken;
        final long myStart = dialStartTime;
        // The holder lets the lambda refer to itself, so it can re-post its own instance while a
        // call is still active.
        final Ref.ObjectRef<Runnable> runnableRef = new Ref.ObjectRef<>();
        // Fallback: every ten minutes, report the call as ended once no call is active anymore
        runnableRef.element = () -> {
            // A newer makeCall has superseded this one, either through the token or through a new
            // dial start time.
            if (myToken != safetyToken || myStart != dialStartTime) return;
            Boolean active = phoneCallActive();
            // Only a definite TRUE keeps waiting; false and null (state unreadable) both go on to
            // finish the call.
            if (Intrinsics.areEqual(active, Boolean.TRUE)) {
                safetyHandler.postDelayed(runnableRef.element, 600000L);
                return;
            }
            // The event is sent only if no end time has been recorded yet, so a call whose end was
            // already stamped is not reported twice.
            if (callEndTime == 0 && dialStartTime > 0) {
                callEndTime = System.currentTimeMillis();
                // Whole seconds, truncated. For example, a dial at 1,000,000 ms and an end at
                // 1,725,500 ms gives 725. A clock set backwards could make the value negative, so
                // it is clamped to 0.
                int total = (int)((callEndTime - dialStartTime) / 1000);
                if (total < 0) total = 0;
                WritableMap data = Arguments.createMap();
                // The whole span is reported as call time with no ring time, and timeoutFallback
                // marks the event as coming from this path.
                data.putInt("ringTime", 0);
                data.putInt("callTime", total);
                data.putInt("totalDuration", total);
                data.putBoolean("wasAnswered", false);
                data.putBoolean("timeoutFallback", true);
                bringAppToForeground();
                sendEvent("callEnded", data);
                unregisterCallReceiver();
            }
        };
        safetyRunnable = runnableRef.element;
        safetyHandler.postDelayed(safetyRunnable, 600000L);
    }

    public void sendEvent(String eventName, WritableMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Safe to call repeatedly. The unregister exception raised for a receiver that never
     * registered is swallowed, and the field is always cleared. The pending fallback is removed
     * too.
     */
    public void unregisterCallReceiver() {
        if (safetyRunnable != null) safetyHandler.removeCallbacks(safetyRunnable);
        if (callReceiver != null) {
            try {
                getReactApplicationContext().unregisterReceiver(callReceiver);
            } catch (Exception ignored) {}
        }
        callReceiver = null;
    }

    @ReactMethod
    public void readCallLog(double sinceMs, Promise promise) {
        Context context = getReactApplicationContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            promise.reject("NO_PERMISSION", "READ_CALL_LOG not granted");
            return;
        }
        try {
            Map<String, Integer> slots = accountSlots();
            WritableArray out = Arguments.createArray();
            String[] projection = { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.PHONE_ACCOUNT_ID };
            String where = CallLog.Calls.DATE + " > ?";
            String[] args = { String.valueOf((long) sinceMs) };
            // Try-with-resources closes the cursor even when a row throws; getInt and getString
            // indexes follow the projection order (0 id, 1 number, 2 type, 3 date, 4 duration, 5
            // account id).
            try (Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, where, args, CallLog.Calls.DATE + " DESC")) {
                if (cur != null) {
                    int count = 0;
                    // The cap of 500 counts only emitted entries; rows skipped for an unknown type
                    // or a null number do not count.
                    while (cur.moveToNext() && count < 500) {
                        int type = cur.getInt(2);
                        String kind = null;
                        switch (type) {
                            case CallLog.Calls.INCOMING_TYPE: kind = "incoming"; break;
                            case CallLog.Calls.OUTGOING_TYPE: kind = "outgoing"; break;
                            case CallLog.Calls.MISSED_TYPE: kind = "missed"; break;
                            // Blocked calls are reported as "rejected", and any other type, such
                            // as voicemail, is skipped.
                            case CallLog.Calls.REJECTED_TYPE: case CallLog.Calls.BLOCKED_TYPE: kind = "rejected"; break;
                        }
                        if (kind == null) continue;
                        String number = cur.getString(1);
                        if (number == null) continue;
                        WritableMap item = Arguments.createMap();
                        // Longs are sent as doubles because JavaScript numbers are doubles; they
                        // stay exact up to 2^53.
                        item.putDouble("id", cur.getLong(0));
                        item.putString("number", number);
                        item.putString("type", kind);
                        item.putDouble("started_ms", cur.getLong(3));
                        item.putInt("duration", cur.getInt(4));
                        String phoneAccountId = cur.getString(5);
                        Integer slot = phoneAccountId != null ? slots.get(phoneAccountId) : null;
                        // The slot is 1-based, taken from accountSlots, and explicitly null when
                        // the account id is missing or does not match an active SIM.
                        if (slot != null) item.putInt("sim_slot", slot); else item.putNull("sim_slot");
                        out.pushMap(item);
                        count++;
                    }
                }
            }
            promise.resolve(out);
        } catch (Exception e) {
            promise.reject("CALL_LOG_FAILED", e.getMessage());
        }
    }
    public void bringAppToForeground() {
        try {
            Context context = getReactApplicationContext();
            Intent launchIntent = new Intent(context, MainActivity.class);
            // REORDER_TO_FRONT with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new one; NEW_TASK is needed when starting from the application context.
            // Failures are ignored.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(launchIntent);
        } catch (Exception ignored) {}
    }
}
