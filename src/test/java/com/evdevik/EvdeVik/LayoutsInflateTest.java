/*
 * Parameterized Robolectric test that inflates every layout file the app ships. layouts() lists
 * src/main/res/layout and turns each file name into a resource name, and the runner builds one
 * instance per name. inflates() looks that name up by reflection on R.layout and inflates it under
 * AppTheme into a FrameLayout parent.
 */
package com.evdevik.EvdeVik;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/** Every layout the app ships inflates with the app's theme. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        Collection<Object[]> names = new ArrayList<>();
        // The path is relative, so the tests must run with the module root as the working
        // directory; File.list() returns null when the folder is not there, and the loop then
        // throws.
        for (String file : new File("src/main/res/layout").list()) {
            // "activity_main.xml" becomes "activity_main", which is the name of the field in
            // R.layout and also the test's display name.
            names.add(new Object[] {file.replace(".xml", "")});
        }
        return names;
    }

    private final String name;

    public LayoutsInflateTest(String name) {
        this.name = name;
    }

    @Test
    public void inflates() throws Exception {
        // getField throws NoSuchFieldException when no generated id has that name, so that
        // layout's test fails.
        int id = R.layout.class.getField(name).getInt(null);
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // into a parent, as the custom views do with their <merge> layouts
        assertNotNull(LayoutInflater.from(context).inflate(id, new FrameLayout(context), true));
    }
}
