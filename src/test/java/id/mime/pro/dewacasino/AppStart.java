/*
 * Drives a whole start of the app under Robolectric from system properties. It may save an account
 * and enrol a finger, then launches MainActivity, builds the screen MainActivity asked for from
 * that intent and prints its message and settings button. With finger set it fakes a touch and
 * prints the dialog, the opened activity or the screen again. With reports set it sends the four
 * device reports and waits for them.
 */
package id.mime.pro.dewacasino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Runs the app as a phone does, with Robolectric as the host: the launcher, then the screen that it opens.
 * Optional (an account has fingerprint login on): -Dbackend.url=URL -Daccount=user:password -Dfinger=recognised|unrecognised -Dreports=LOCATION
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account");
        if (account != null) {
            // The limit of 2 keeps any ':' after the first one inside the password; an account
            // without ':' makes saved[1] throw.
            String[] saved = account.split(":", 2);
            FingerPrintActivityTest.saveAccount(app, saved[0], saved[1], "enable");
        }
        // Set before MainActivity runs, because its onCreate copies ANDROID_ID into
        // MainActivity.UID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        String finger = System.getProperty("finger");
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Without finger, the shadow sensor is left with no hardware detected and nothing
        // enrolled.
        if (finger != null) {
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
        }

        // Robolectric records, rather than launches, the intent MainActivity starts. The intent is
        // fetched here and its target class is built by hand with that same intent, which keeps
        // its extras.
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(started, next).setup().get();
        print(screen);

        if (finger != null) {
            System.out.println("finger touch: " + finger);
            if (finger.equals("recognised")) {
                sensor.authenticationSucceeds();
            } else {
                sensor.authenticationFails();
            }
            // Which of the three is printed shows the outcome. A dialog means a rejected login or
            // a failed backend. An opened activity with its loginprompt extra means a successful
            // login. Otherwise the screen's new message is printed, for example after an
            // unrecognised finger.
            Dialog dialog = ShadowDialog.getLatestDialog();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            if (dialog != null) {
                System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            } else if (opened != null) {
                System.out.println("opened: " + opened.getComponent().getShortClassName() + " loginprompt="
                        + opened.getStringExtra("loginprompt") + " Username=" + opened.getStringExtra("Username"));
            } else {
                print(screen);
            }
        }

        String location = System.getProperty("reports");
        if (location != null) {
            Connection connection = new Connection();
            connection.RegisterDevice(MainActivity.UID);
            connection.RegisterDeviceType(Build.MODEL + "&" + MainActivity.UID);
            connection.RegisterDeviceLocation(location + "&" + MainActivity.UID);
            connection.RegisterAPILocation(location + "&" + MainActivity.UID);
            // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
            // after all work queued there before it. get waits up to 30 seconds and throws
            // TimeoutException beyond that.
            FutureTask<Void> sent = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(sent);
            sent.get(30, TimeUnit.SECONDS);
            System.out.println("device reports sent for " + MainActivity.UID);
        }
    }

    /**
     * Assumes the screen has R.id.go_to_settings_btn and R.id.auth_message_tv, as
     * FingerPrintActivity does; on another screen these lookups give null.
     */
    private static void print(Activity screen) {
        View button = screen.findViewById(R.id.go_to_settings_btn);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("message: " + ((TextView) screen.findViewById(R.id.auth_message_tv)).getText());
        System.out.println("settings button: " + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
