/*
 * Checks that CreateNotifDb keeps one row per username across repeated calls, and checks the
 * values in that row.
 */
package id.mime.pro.dewacasino.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DWCSDBTest {
    @Test
    public void keepsOneRowPerUserAcrossTwoLogins() {
        Application app = RuntimeEnvironment.getApplication();
        new DWCSDB(app).CreateNotifDb(app, "player1");
        // Each call uses a new helper, since CreateNotifDb closes its own.
        new DWCSDB(app).CreateNotifDb(app, "player1");
        DWCSDB db = new DWCSDB(app);
        db.openDatabase();
        Cursor cursor = db.getUserFingerPrint("player1");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Index 3 is the fingerprint column, which starts as "disable"; index 4 holds the device
        // model.
        assertEquals("disable", cursor.getString(3));
        assertEquals(Build.MODEL, cursor.getString(4));
        cursor.close();
        db.close();
    }
}
