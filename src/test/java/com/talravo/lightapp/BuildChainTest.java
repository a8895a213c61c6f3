/*
 * Checks that the test run wires the build together. The Application Robolectric builds from the
 * manifest must be MyApplication and must have set its static appContext. A layout inflated by the
 * bare number the code uses must be the same resource as R's name, with the GridView inside.
 */
package com.talravo.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's chain: manifest, resources apk with R.java's ids, and the Application. */
@RunWith(RobolectricTestRunner.class)
public class BuildChainTest {

    @Test
    public void applicationFromManifestInflatesLayoutByTheCodesNumericId() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app, MyApplication.appContext);
        // GiftCategoryTitleView inflates 2130903081; LocationChooseActivity names it by R.
        assertEquals(R.layout.city_letter_type_gridview, 2130903081);
        // Inflating by the literal rather than by R shows that the packaged resources carry that
        // id, not only that R.java declares it.
        View view = LayoutInflater.from(app).inflate(2130903081, null);
        assertTrue(view.findViewById(R.id.expandable_letter_order_view) instanceof GridView);
    }
}
