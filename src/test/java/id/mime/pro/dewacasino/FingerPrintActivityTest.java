/*
 * Tests the fingerprint screen with Robolectric's fingerprint shadow. Each test sets the sensor's
 * hardware and enrolment, stores an account with saveAccount, opens the screen through start, and
 * then checks its message, the settings button or whether an authentication is pending. start and
 * saveAccount are also used by BackendTest and AppStart.
 */
package id.mime.pro.dewacasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import id.mime.pro.dewacasino.storage.DWCSDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system FingerprintManager, so what is set here is what the screen's
     * authentication sees.
     */
    private final ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));

    /**
     * Runs the launcher first so MainActivity's statics are set, then builds FingerPrintActivity
     * from the intent it started. setup takes the screen through create, start and resume, and the
     * returned controller lets a test pause it.
     */
    static ActivityController<FingerPrintActivity> start() {
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        return Robolectric.buildActivity(FingerPrintActivity.class, next).setup();
    }

    /** Saves the account for fingerprint login, with its switch ("enable" or "disable") on this device. */
    static void saveAccount(Application app, String username, String password, String fingerprint) {
        // commit is synchronous, so the screen sees this username and password when it starts.
        app.getSharedPreferences("fp_username", 0).edit()
                .putString("username", username).putString("password", password).commit();
        DWCSDB db = new DWCSDB(app);
        // Inserts the row with the switch off, or keeps an existing row, and closes the
        // connection. The update below reopens it through getWritableDatabase and sets the
        // requested switch.
        db.CreateNotifDb(app, username);
        ContentValues values = new ContentValues();
        values.put("fingerprint", fingerprint);
        db.getWritableDatabase().update("user", values, "username = ?", new String[]{username});
        db.close();
    }

    private String message(FingerPrintActivity activity) {
        return ((TextView) activity.findViewById(R.id.auth_message_tv)).getText().toString();
    }

    @Test
    public void launcherRecordsPackageAndDeviceThenOpensFingerprintScreen() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(FingerPrintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("id.mime.pro.dewacasino", MainActivity.PACKAGE);
        assertEquals("device-1", MainActivity.UID);
    }

    @Test
    public void messageAndAuthFollowTheSavedSwitchAndDeviceModel() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        saveAccount(app, "player1", "secret", "disable");
        assertEquals("Enable the login with fingerprint first on the setting of the app", message(start().get()));
        // With the switch off no authentication is pending, and the shadow throws
        // IllegalStateException when asked to succeed without one.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);

        saveAccount(app, "player1", "secret", "enable");
        // The row keeps Build.MODEL from CreateNotifDb, which matches this device, so turning the
        // switch on is enough for the scan prompt.
        assertEquals("Scan your finger", message(start().get()));
    }

    @Test
    public void noFingerEnrolledShowsTheSettingsButton() {
        // Hardware is detected but no fingerprint is enrolled, since setDefaultFingerprints is not
        // called.
        sensor.setIsHardwareDetected(true);
        saveAccount(app, "player1", "secret", "enable");
        FingerPrintActivity activity = start().get();
        assertEquals("There are no finger prints registered on this device. Please register your finger from settings.",
                message(activity));
        View button = activity.findViewById(R.id.go_to_settings_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The click is expected to open the system security settings.
        button.performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unrecognisedFingerAsksAgainAndSensorErrorsShowTheirMessage() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        saveAccount(app, "player1", "secret", "enable");
        FingerPrintActivity activity = start().get();
        sensor.authenticationFails();
        assertEquals("Cannot recognize your finger print. Please try again.", message(activity));
        // Called directly, with the code 843 that FingerPrintAuthHelper uses for sensor errors;
        // the screen must show the given text.
        activity.onAuthFailed(843, "Too many attempts");
        assertEquals("Too many attempts", message(activity));
    }

    @Test
    public void authStopsOnPause() {
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        saveAccount(app, "player1", "secret", "enable");
        // Pausing must cancel the pending authentication, leaving nothing for the shadow to
        // complete.
        start().pause();
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }
}
