/*
 * Logs a user back in by fingerprint, using a username and password saved in the fp_username
 * preferences. onCreate loads those values and builds the auth helper. Each onResume looks up the
 * user's row in DWCSDB and starts a scan only if it allows this device, and onPause stops the
 * scan. A successful scan passes the saved values to LoginFunc, which waits on
 * Connection.getConfiguration and then shows an error dialog or opens BrowseActivity.
 */
package id.mime.pro.dewacasino;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.multidots.fingerprintauth.FingerPrintUtils;

import id.mime.pro.dewacasino.storage.DWCSDB;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class FingerPrintActivity extends AppCompatActivity implements FingerPrintAuthCallback {
    private RelativeLayout login_loading;
    private ViewSwitcher mSwitcher;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    private TextView mAuthMsgTv;
    private Button mGoToSettingsBtn;
    String username, password;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        SharedPreferences sharedPref = getSharedPreferences("fp_username", Context.MODE_PRIVATE);
        username = sharedPref.getString("username", "");
        // Both values default to the empty string when nothing is saved, and those empty values
        // are what a login then sends.
        password = sharedPref.getString("password", "");

        mGoToSettingsBtn = findViewById(R.id.go_to_settings_btn);
        mGoToSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerPrintUtils.openSecuritySettings(FingerPrintActivity.this);
            }
        });

        mSwitcher = findViewById(R.id.main_switcher);
        mAuthMsgTv = findViewById(R.id.auth_message_tv);
        login_loading = findViewById(R.id.login_loading);
        // The helper answers through this activity's callback methods, and scanning starts only
        // when onResume calls startAuth.
        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the screen on every resume, so no message or settings button from the last
        // attempt carries over.
        mGoToSettingsBtn.setVisibility(View.GONE);
        mAuthMsgTv.setText("Enable the login with fingerprint first on the setting of the app");
        DWCSDB dwcsdb = new DWCSDB(this);
        dwcsdb.openDatabase();
        String defaultDeviceModel = Build.MODEL;
        cursor = dwcsdb.getUserFingerPrint(username);
        String swFingerPrint;
        String deviceModel;
        // Column 3 must contain "enable" and column 4 must contain Build.MODEL. Both are substring
        // checks, so a stored "Pixel 7 Pro" also accepts a device reporting "Pixel 7". If there is
        // no row, the default message stays and no scan starts.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                swFingerPrint = cursor.getString(3);
                deviceModel = cursor.getString(4);
                if (swFingerPrint.contains("enable") && deviceModel.contains(defaultDeviceModel)) {
                    mAuthMsgTv.setText("Scan your finger");
                    mFingerPrintAuthHelper.startAuth();
                } else {
                    mAuthMsgTv.setText("Enable the login with fingerprint first on the setting of the app");
                }
            }
        }
        // Closed on every path, because each resume opens a new cursor and database handle.
        cursor.close();
        dwcsdb.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startAuth in onResume, so the sensor is released while the screen is hidden
        // and scanning restarts on return.
        mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {
        mAuthMsgTv.setText("There are no finger prints registered on this device. Please register your finger from settings.");
        mGoToSettingsBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBelowMarshmallow() {

    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        LoginFunc(username, password);
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // Codes other than these two leave the message as it is, and for 843 the helper's own text
        // is shown unchanged.
        switch (errorCode) {
            case 456:
                //Cannot recognize the fingerprint scanned.
                mAuthMsgTv.setText("Cannot recognize your finger print. Please try again.");
                break;
            case 843:
                mAuthMsgTv.setText(errorMessage);
                break;
        }
    }

    /**
     * Runs on the main thread and waits for the network reply. A result of "0" shows the
     * credentials dialog, while "3" covers both maintenance and any failed request. Every other
     * value counts as success and goes on to BrowseActivity.
     */
    private void LoginFunc(String username, String password) {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        //show progress dialog
        login_loading.setVisibility(View.VISIBLE);

        // getConfiguration reads only indexes 2 to 5, so PACKAGENUMBER and PACKAGENAME are never
        // sent.
        String[] loginParams = {MainActivity.PACKAGENUMBER, MainActivity.PACKAGENAME, MainActivity.PACKAGE, username, password,
                MainActivity.UID};
        String result = null;
        Connection c = new Connection();

        // Retry until the login request returns a result
        while (result == null) {
            try {
                result = c.getConfiguration(loginParams);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (Objects.equals(result, "0")) {
            //hidden progress dialog
            login_loading.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("USERNAME ATAU PASSWORD TIDAK COCOK")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();// Jika Credential tidak benar
        } else if (Objects.equals(result, "3")) {//Jika Maintenance
            //hidden progress dialog
            login_loading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("GAMEHUB SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {//Jika credential benar
            try {
                // A failure here is only logged, and the login still goes on to BrowseActivity.
                CreateDB(username);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent screen = new Intent(this, BrowseActivity.class);
            screen.putExtra("loginprompt", result);
            screen.putExtra("Username", username);
            LoginAct(username);
            // finish() runs before the next screen starts, so this activity leaves the back stack.
            // overridePendingTransition(0, 0) turns off the switch animation.
            FingerPrintActivity.this.finish();
            startActivityForResult(screen, 0);
            overridePendingTransition(0, 0);
        }
    }

    private void CreateDB(String username) throws Exception {
        DWCSDB db = new DWCSDB(this);
        Context ctx = getApplicationContext();
        // Passes the application context instead of this activity, which finishes right after the
        // call.
        db.CreateNotifDb(ctx, username);
    }

    private void LoginAct(String username) {
        // RUNNING is stored as the String "false", so reading it with getBoolean would throw
        // ClassCastException.
        SharedPreferences.Editor editor = getSharedPreferences("true", MODE_PRIVATE).edit();
        editor.putString("RUNNING", "false");
        editor.apply();

    }
}
