/*
 * Checks that Robolectric boots the manifest's application class as App and that its startup
 * leaves App.db usable.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void manifestApplicationIsAppAndItsOnCreateOpenedTheDatabase() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        App.db.saveMessage("标题", "1", "0", "2026-12-16", "内容", "", "", "nick", "7", "", "", "0");
        Cursor cursor = App.db.loadMessage();
        // A count of 1 after one save also shows the fresh app's table held no earlier rows.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
