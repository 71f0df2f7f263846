/*
 * The app started as Android starts it, and each DirectCallModule job called as JavaScript calls
 * it: on the module the host registered, with a Promise. Robolectric's shadows are the phone.
 */
package com.jalroria.calbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPhoneWindow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import unnamed.CallStateReceiver;
import unnamed.HostHolder;

/**
 * wait advances the main looper's clock, and the timing assertions assume the module's stamps move
 * with it. For example, 3 s then 65 s of waiting gives ringTime 3, callTime 65 and totalDuration
 * 68.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectCallModuleTest {
    private MainApplication app;
    private ActivityController<MainActivity> controller;
    private ReactApplicationContext reactContext;
    /**
     * Taken from the host's module map by name, so every test drives the very instance that the
     * host later destroys.
     */
    private DirectCallModule module;
    /**
     * Held by reference, so each later emit appears here without another lookup. Because each test
     * builds its own host, the list holds only that test's events.
     */
    private List<Object[]> events;

    /** The answer JavaScript gets. */
    private static final class Answer implements Promise {
        /**
         * Keeps only the last resolved value. A reused Answer holds an old value until the next
         * resolve, so a test that reuses one clears it before checking again.
         */
        Object value;
        /**
         * Only the reject code is kept and the message is dropped, so tests can assert on codes
         * only. It stays null when the call resolves.
         */
        String code;

        @Override public void resolve(Object value) { this.value = value; }

        @Override public void reject(String code, String message) { this.code = code; }
    }

    @Before
    public void startApp() {
        HostHolder.instance = null; // one process runs every test: each app builds its own host
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume. Afterwards the context's
        // current activity is this one, which makeCall needs before it does anything else.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The host is fetched after the activity is up, and its context already holds the modules
        // that ReactHostImpl's constructor created from the packages.
        reactContext = app.getReactHost().getCurrentReactContext();
        module = (DirectCallModule) reactContext.nativeModules.get(DirectCallModule.NAME);
        events = reactContext.getJSModule(RCTDeviceEventEmitter.class).emitted;
    }

    /**
     * Granted permissions last for the rest of the test, so a test that checks a denial makes that
     * call before it calls grant.
     */
    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Sets whether the package manager reports FEATURE_TELEPHONY. makeCall rejects with
     * NO_TELEPHONY while the feature is absent.
     */
    private void telephony(boolean present) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    /**
     * Replaces the active subscription list that the SubscriptionManager shadow returns. listSims
     * reports the SIMs in this order, not in slot order.
     */
    private void sims(SubscriptionInfo... sims) {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sims);
    }

    /**
     * Builds a subscription with an id, a zero-based slot index and two names. Either name may be
     * null, and a negative slot index gives a SIM with no slot.
     */
    private static SubscriptionInfo sim(int id, int slotIndex, String carrier, String display) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slotIndex)
                .setCarrierName(carrier).setDisplayName(display).buildSubscriptionInfo();
    }

    /**
     * Calls makeCall directly, as the bridge would, and returns the Answer so the test can read
     * value or code afterwards.
     */
    private Answer call(String number, String key) {
        Answer answer = new Answer();
        module.makeCall(number, key, answer);
        return answer;
    }

    /**
     * Changes only what TelephonyManager reports when asked; no broadcast is sent. Only code that
     * reads the state, such as the fallback check and isCallActive, sees the change.
     */
    private void callState(int state) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
    }

    /**
     * Sends a phone-state broadcast that carries only EXTRA_STATE. It then runs the main looper so
     * that any registered receiver's onReceive has finished before the test goes on.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by the duration and runs every delayed task that falls due
     * on the way. The fallback timers fire only through this.
     */
    private void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns true while any CallStateReceiver is registered with the app; receivers of other
     * types do not count.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CallStateReceiver) return true;
        }
        return false;
    }

    /** ringTime, callTime, totalDuration, wasAnswered, timeoutFallback of the one "callEnded". */
    private void assertCallEnded(Object... expected) {
        // Exactly one event must exist, so a callEnded reported by both the receiver and the
        // fallback fails here.
        assertEquals(1, events.size());
        assertEquals("callEnded", events.get(0)[0]);
        Map<?, ?> data = (Map<?, ?>) events.get(0)[1];
        // The five values are compared as an ordered list, so a missing key shows up as null in
        // its position.
        assertEquals(Arrays.asList(expected), Arrays.asList(data.get("ringTime"), data.get("callTime"),
                data.get("totalDuration"), data.get("wasAnswered"), data.get("timeoutFallback")));
        // Whichever path reports the end must also unregister the receiver.
        assertFalse(receiverRegistered());
    }

    @Test
    public void appStartsHostWithModulesActivityAndChannel() {
        // The host the app hands out is the one kept in HostHolder, built anew because startApp
        // cleared it.
        assertSame(HostHolder.instance, app.getReactHost());
        // Names come back in registration order, because nativeModules is a LinkedHashMap filled
        // package by package.
        assertEquals(List.of("DirectCallModule", "AppConfigModule", "CallRecordingModule"),
                List.copyOf(reactContext.nativeModules.keySet()));
        assertEquals("CalBox", HostHolder.instance.mainComponentName);
        assertSame(controller.get(), reactContext.getCurrentActivity());
        // The activity's window is set so that content is not fitted inside the system bars.
        assertFalse(((ShadowPhoneWindow) Shadow.extract(controller.get().getWindow())).getDecorFitsSystemWindows());
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("calls");
        // These are the name and importance from NotificationChannels.create, plus the description
        // from configure.
        assertEquals(List.of("Calls", NotificationManager.IMPORTANCE_DEFAULT, "Calls placed from CalBox"),
                List.of(channel.getName(), channel.getImportance(), channel.getDescription()));
        // Pausing the activity reaches onHostPause, which sets the current activity to null.
        controller.pause();
        assertNull(reactContext.getCurrentActivity());
    }

    @Test
    public void listSimsGivesSlottedSimsWithLabels() {
        // The slot indexes are 1, 0, 2 and -1. The last SIM is dropped and the other three keep
        // their input order.
        sims(sim(5, 1, " Beta ", "b"), sim(3, 0, null, "Alpha"), sim(8, 2, null, null), sim(9, -1, "Out", "o"));
        Answer answer = new Answer();
        module.listSims(answer);
        // Without READ_PHONE_STATE the call resolves an empty list rather than rejecting.
        assertEquals(List.of(), answer.value);

        grant(Manifest.permission.READ_PHONE_STATE);
        module.listSims(answer);
        // Keys are the subscription ids as strings, and slots are one-based, so index 1 becomes 2.
        // The label is the trimmed carrier name, else the display name, else empty: " Beta " gives
        // "Beta", a null carrier with "Alpha" gives "Alpha", and two nulls give "".
        assertEquals(List.of(Map.of("key", "5", "slot", 2, "label", "Beta"), Map.of("key", "3", "slot", 1, "label", "Alpha"),
                Map.of("key", "8", "slot", 3, "label", "")), answer.value);
    }

    @Test
    public void makeCallDialsOnTheChosenSim() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        telephony(true);
        sims(sim(3, 0, "Alpha", "a"), sim(5, 1, "Beta", "b"));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Maps subscription 5 to a TelephonyManager, so that a per-subscription lookup for key "5"
        // finds one.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(5, telephony);
        // This phone account's id is the subscription id "5", and the dial intent is expected to
        // carry this same handle.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "5");
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        telecom.registerPhoneAccount(PhoneAccount.builder(handle, "Beta").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(handle, true);

        assertEquals(true, call("+15550100", "5").value);
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:+15550100"), dial.getData());
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(handle, dial.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, PhoneAccountHandle.class));
        // Subscription 5 sits at slot index 1. That raw zero-based index goes under all three slot
        // extras, unlike the one-based slot that listSims reports.
        for (String slotExtra : new String[]{"com.android.phone.extra.slot", "simSlot", "slot"}) {
            assertEquals(1, dial.getIntExtra(slotExtra, -1));
        }
        assertEquals(5, dial.getIntExtra("subscription", -1));
        // After dialling, the call receiver stays registered until one of the end paths removes
        // it.
        assertTrue(receiverRegistered());
    }

    @Test
    public void makeCallRejectsWhatCannotBeDialled() {
        // This is checked first: with no current activity, makeCall rejects with NO_ACTIVITY
        // before it looks at permissions.
        reactContext.setCurrentActivity(null);
        assertEquals("NO_ACTIVITY", call("1", null).code);
        reactContext.setCurrentActivity(controller.get());

        // Without permissions, makeCall both rejects and requests them with
        // CALL_PERMISSION_REQUEST, which starts the system permission screen.
        assertEquals("PERMISSION_NEEDED", call("1", null).code);
        assertEquals(DirectCallModule.CALL_PERMISSION_REQUEST, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        telephony(false);
        assertEquals("NO_TELEPHONY", call("1", null).code);

        telephony(true);
        sims(sim(3, 0, "Alpha", "a"));
        // Key "5" matches no active SIM and "five" is not a number, and both keys reject with
        // SIM_MISSING.
        assertEquals("SIM_MISSING", call("1", "5").code);
        assertEquals("SIM_MISSING", call("1", "five").code);
        // No rejection leaves anything behind: no receiver, no dial intent, and no fallback timer,
        // since ten minutes pass with no event.
        assertFalse(receiverRegistered());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        wait(Duration.ofMinutes(10));
        assertTrue(events.isEmpty());
    }

    @Test
    public void callEndedFromPhoneStateAfterConnectAndEnd() {
        grant(Manifest.permission.CALL_PHONE);
        telephony(true);
        call("1", null);
        wait(Duration.ofSeconds(3));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        wait(Duration.ofSeconds(65));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        // 3 s before OFFHOOK and 65 s connected give ringTime 3, callTime 65 and totalDuration 68,
        // marked answered and not from the timeout.
        assertCallEnded(3, 65, 68, true, false);
        // Before reporting, MainActivity is started from the application context with
        // REORDER_TO_FRONT.
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void phoneStateIgnoresIdleAloneAndCountsAnUnansweredRingAsRingTime() {
        grant(Manifest.permission.CALL_PHONE);
        telephony(true);
        call("1", null);
        // An IDLE that arrives before any RINGING or OFFHOOK is ignored, and the call stays
        // tracked.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(events.isEmpty());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        wait(Duration.ofSeconds(20));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // 20 s of RINGING with no OFFHOOK leaves connectedTime at 0, so the end time is used as
        // the connect time. This gives ringTime 20, callTime 0 and total 20, not answered.
        assertCallEnded(20, 0, 20, false, false);
    }

    @Test
    public void callEndedFromFallbackWaitsWhileACallIsActive() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        telephony(true);
        call("1", null);
        // The state is OFFHOOK with no broadcast, so the fallback finds a call still active at the
        // ten-minute mark and reports nothing.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        wait(Duration.ofMinutes(10));
        assertTrue(events.isEmpty());

        callState(TelephonyManager.CALL_STATE_IDLE);
        wait(Duration.ofMinutes(10));
        // At twenty minutes in all, with the state now IDLE, the fallback reports 1200 s as both
        // call time and total, with ringTime 0, not answered, and timeoutFallback true.
        assertCallEnded(0, 1200, 1200, false, true);
    }

    @Test
    public void aNewerCallSupersedesTheOlderFallback() {
        grant(Manifest.permission.CALL_PHONE);
        telephony(true);
        call("1", null);
        wait(Duration.ofMinutes(5));
        // The first call's fallback would fall due at minute 10. After this second call at minute
        // 5, nothing arrives by minute 14. One event arrives at minute 15, ten minutes after the
        // second dial, giving 600 s.
        call("2", null);
        wait(Duration.ofMinutes(9));
        assertTrue(events.isEmpty());
        wait(Duration.ofMinutes(1));
        assertCallEnded(0, 600, 600, false, true);
    }

    @Test
    public void isCallActiveFollowsTheCallState() {
        Answer answer = new Answer();
        // Without READ_PHONE_STATE no value is resolved, so value stays null.
        module.isCallActive(answer);
        assertNull(answer.value);

        grant(Manifest.permission.READ_PHONE_STATE);
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        module.isCallActive(answer);
        assertEquals(true, answer.value);
        callState(TelephonyManager.CALL_STATE_RINGING);
        module.isCallActive(answer);
        // RINGING counts as active just as OFFHOOK does; only IDLE gives false.
        assertEquals(true, answer.value);
        callState(TelephonyManager.CALL_STATE_IDLE);
        module.isCallActive(answer);
        assertEquals(false, answer.value);
    }

    @Test
    public void canDrawOverlaysFollowsTheSetting() {
        Answer answer = new Answer();
        module.canDrawOverlays(answer);
        assertEquals(false, answer.value);
        ShadowSettings.setCanDrawOverlays(true);
        module.canDrawOverlays(answer);
        assertEquals(true, answer.value);
    }

    @Test
    public void requestOverlayPermissionOpensSettingsOnlyWhenNotAllowed() {
        Answer answer = new Answer();
        // While overlays are not allowed, it opens the overlay settings screen for this package
        // and still resolves true.
        module.requestOverlayPermission(answer);
        assertEquals(true, answer.value);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:com.jalroria.calbox"), settings.getData());

        ShadowSettings.setCanDrawOverlays(true);
        // value is cleared first, so the true left over from the previous call cannot make this
        // check pass.
        answer.value = null;
        module.requestOverlayPermission(answer);
        assertEquals(true, answer.value);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Android's call-log provider, which Robolectric lacks: a table that honours the query. */
    public static final class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // The database has a null path, so it lives in memory and each provider starts with an
            // empty calls table.
            db = SQLiteDatabase.create(null);
            // The columns use the CallLog.Calls names that logCall writes; subscription_id is the
            // PHONE_ACCOUNT_ID column.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER,"
                    + " subscription_id TEXT)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The module's projection, selection, arguments and sort order go straight to SQLite,
            // so its date filter and its ordering really take effect.
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            db.insert("calls", null, values);
            return uri;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Inserts one row through the content resolver, with a duration of 7 and the account given as
     * subscription id text or null.
     */
    private void logCall(String number, int type, long date, String account) {
        ContentValues row = new ContentValues();
        row.put(Calls.NUMBER, number);
        row.put(Calls.TYPE, type);
        row.put(Calls.DATE, date);
        row.put(Calls.DURATION, 7);
        row.put(Calls.PHONE_ACCOUNT_ID, account);
        app.getContentResolver().insert(Calls.CONTENT_URI, row);
    }

    @Test
    public void readCallLogGivesNewestCallsSinceWithTypesAndSlots() {
        // Registers the provider under the call log's authority, so the module's queries reach
        // this table.
        Robolectric.setupContentProvider(CallLogProvider.class, Calls.CONTENT_URI.getAuthority());
        logCall("111", Calls.INCOMING_TYPE, 1000, "5");
        logCall("222", Calls.OUTGOING_TYPE, 2000, "5");
        logCall("333", Calls.MISSED_TYPE, 3000, "other");
        logCall(null, Calls.MISSED_TYPE, 3500, "5");
        logCall("444", Calls.VOICEMAIL_TYPE, 4000, "5");
        logCall("555", Calls.BLOCKED_TYPE, 5000, null);
        logCall("666", Calls.INCOMING_TYPE, 6000, "3");
        Answer answer = new Answer();
        module.readCallLog(1500, answer);
        // Without READ_CALL_LOG the call rejects with NO_PERMISSION.
        assertEquals("NO_PERMISSION", answer.code);

        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        sims(sim(3, 0, "Alpha", "a"), sim(5, 1, "Beta", "b"));
        // Of the rows dated from 2000 on, the voicemail row and the row with no number are left
        // out. BLOCKED reads as "rejected", and the newest row comes first.
        module.readCallLog(1500, answer);
        List<?> rows = (List<?>) answer.value;
        Map<?, ?> newest = (Map<?, ?>) rows.get(0);
        // The row id 7 (the seventh insert) and started_ms come back as doubles, and duration as
        // an int. Account "3" is subscription 3 at slot index 0, so sim_slot is 1.
        assertEquals(Arrays.asList(7.0, "666", "incoming", 6000.0, 7, 1), Arrays.asList(newest.get("id"),
                newest.get("number"), newest.get("type"), newest.get("started_ms"), newest.get("duration"), newest.get("sim_slot")));
        String[] types = {"incoming", "rejected", "missed", "outgoing"};
        Integer[] slots = {1, null, null, 2};
        assertEquals(types.length, rows.size());
        for (int i = 0; i < types.length; i++) {
            Map<?, ?> row = (Map<?, ?>) rows.get(i);
            assertEquals(types[i], row.get("type"));
            // sim_slot is present even when it is null. The account "other" and a null account
            // both give null, while "5" (slot index 1) gives 2.
            assertTrue(row.containsKey("sim_slot"));
            assertEquals(slots[i], row.get("sim_slot"));
        }
    }

    @Test
    public void destroyingTheHostDropsTheReceiver() {
        grant(Manifest.permission.CALL_PHONE);
        telephony(true);
        call("1", null);
        assertTrue(receiverRegistered());
        // Destroying the host calls each module's onCatalystInstanceDestroy, and this test expects
        // that to remove a call receiver that is still registered.
        app.getReactHost().destroy();
        assertFalse(receiverRegistered());
    }
}
