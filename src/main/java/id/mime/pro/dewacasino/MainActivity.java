/*
 * Launcher that copies the package name and the device's ANDROID_ID into static fields, then hands
 * over to FingerPrintActivity and closes itself.
 */
package id.mime.pro.dewacasino;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    public static String PACKAGENUMBER, PACKAGENAME, PACKAGE, UID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set before startActivity, so they already hold values when the next
        // screen is created; UID is null when the setting is absent.
        PACKAGE = getPackageName();
        UID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        startActivity(new Intent(this, FingerPrintActivity.class));
        // finish() takes the launcher off the back stack, so Back from the fingerprint screen
        // leaves the app.
        finish();
    }
}
