/*
 * Starts a MockWebServer on loopback and publishes its address as backend.url before any test,
 * then drives the app against queued answers. touchFinger queues one answer, saves an enabled
 * account, enrols a finger, opens the fingerprint screen and touches, so the login request
 * receives that answer. The tests then check the recorded request and what the app opened or
 * showed.
 */
package id.mime.pro.dewacasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import id.mime.pro.dewacasino.storage.DWCSDB;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The login and the device reports against a backend that this test starts at backend.url. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Static and shared by all tests; answers are served in the order they were queued, one per
     * request.
     */
    private static final MockWebServer backend = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        backend.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.getPort());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    private FingerPrintActivity touchFinger(String answer) {
        return touchFinger(new MockResponse().setBody(answer));
    }

    private FingerPrintActivity touchFinger(MockResponse answer) {
        // Queued before the touch, so the login request that the touch causes receives this
        // answer.
        backend.enqueue(answer);
        // Repeating this on every touch does no harm: CreateNotifDb ignores the existing row, and
        // the update sets the switch to "enable" again.
        FingerPrintActivityTest.saveAccount(app, "player1", "pass+word", "enable");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        FingerPrintActivity activity = FingerPrintActivityTest.start().get();
        // Completes the shadow's pending authentication, which the test expects to trigger the
        // login post.
        sensor.authenticationSucceeds();
        return activity;
    }

    /**
     * The app sends these fields Base64-encoded, while "code" is read as plain text.
     */
    private static String decode(JSONObject body, String name) throws Exception {
        return new String(Base64.decode(body.getString(name), Base64.DEFAULT));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void recognisedFingerLogsInAndOpensTheGame() throws Exception {
        FingerPrintActivity activity = touchFinger("https://lobby.example/player1");

        // Waits at most 5 seconds; on timeout takeRequest gives null and getPath throws, failing
        // the test.
        RecordedRequest request = backend.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/external/mime_logincs.php", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("id.mime.pro.dewacasino", decode(body, "package"));
        assertEquals("player1", decode(body, "usid"));
        // The '+' checks that the password arrives byte for byte after decoding.
        assertEquals("pass+word", decode(body, "paid"));
        assertEquals("device-1", decode(body, "devid"));
        assertEquals("dwcs", body.getString("code"));

        // A URL answer must open BrowseActivity with that URL as its loginprompt extra.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("https://lobby.example/player1", screen.getStringExtra("loginprompt"));
        DWCSDB db = new DWCSDB(app);
        db.openDatabase();
        Cursor row = db.getUserFingerPrint("player1");
        // saveAccount already created the player1 row, so a count of 1 shows the login did not add
        // a second one.
        assertEquals(1, row.getCount());
        row.close();
        db.close();
    }

    @Test
    public void wrongPasswordMaintenanceAndBackendFailuresShowTheirDialogs() throws Exception {
        // Answer "0" must give the wrong-credentials dialog and start no activity.
        FingerPrintActivity activity = touchFinger("0");
        assertEquals("USERNAME ATAU PASSWORD TIDAK COCOK", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "3", an HTTP 500 with an HTML body and a dropped connection must all end in the same
        // maintenance dialog. getLatestDialog returns the newest dialog, the one from the touch
        // just made.
        touchFinger("3");
        assertEquals("GAMEHUB SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI", dialogMessage());
        activity = touchFinger(new MockResponse().setResponseCode(500).setBody("<html>Server error</html>"));
        assertEquals("GAMEHUB SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        touchFinger(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertEquals("GAMEHUB SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI", dialogMessage());
    }

    @Test
    public void deviceReportsReachTheBackend() throws Exception {
        // One answer per report, since each of the four calls makes its own request.
        for (int i = 0; i < 4; i++) {
            backend.enqueue(new MockResponse().setBody("OK"));
        }
        Connection connection = new Connection();
        connection.RegisterDevice("device-1");
        connection.RegisterDeviceType("phone&device-1");
        connection.RegisterDeviceLocation("-6.2,106.8&device-1");
        connection.RegisterAPILocation("Jakarta&device-1");

        // Each row holds the action, the name of the extra field and its expected value. For
        // example, RegisterDeviceType("phone&device-1") must post action "devicetype" with
        // devicetype "phone" and deviceid "device-1", the part after '&'.
        String[][] expected = {{"register", null, null}, {"devicetype", "devicetype", "phone"},
                {"location", "location", "-6.2,106.8"}, {"gapi", "location", "Jakarta"}};
        // Requests are taken in arrival order, so the rows follow the order of the calls above.
        for (String[] report : expected) {
            RecordedRequest request = backend.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/external/mime_device.php", request.getPath());
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("device-1", body.getString("deviceid"));
            assertEquals("dwcs", body.getString("code"));
            assertEquals(report[0], body.getString("action"));
            // The register report carries no extra field, so its null name skips this check.
            if (report[1] != null) {
                assertEquals(report[2], body.getString(report[1]));
            }
        }
    }
}
