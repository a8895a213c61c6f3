/*
 * Opens the categories tab of MainActivity with the local Server running and checks its category
 * grid. It covers the cell texts, the hidden padding cells, rebinding a recycled cell, and the
 * SubjectActivity intent a cell starts. It also checks that a second load within the day succeeds
 * with no server listening, served from what AppCache keeps.
 */
package com.talravo.lightapp.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.subject.SubjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The categories tab (分类): request 3 as a grid of three columns, kept for a day, a cell opens its subjects. */
@RunWith(RobolectricTestRunner.class)
public class HomeCategoryTest {

    @Before
    public void start() {
        Server.start(Server.PORT);
    }

    private static GridView openCategories(MainActivity activity) {
        activity.findViewById(R.id.btn_order).performClick();
        // A one-element array lets the lambda hand back the view it found, since a lambda cannot
        // assign a local. Four categories in three columns leave two gaps in the second row, so a
        // count of 6 means the load has finished.
        GridView[] grid = new GridView[1];
        // 4 categories, padded with 2 empty cells to fill the last row.
        UiWait.until(() -> (grid[0] = (GridView) activity.findViewById(R.id.category_gridview)) != null
                && grid[0].getAdapter().getCount() == 6);
        return grid[0];
    }

    @Test
    public void gridOpensTheSubjectsOfACategory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = openCategories(activity);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("生活服务", ((TextView) first.findViewById(R.id.item_category_txt)).getText().toString());
        // Position 5 is the second padding cell, whose text is hidden.
        View empty = grid.getAdapter().getView(5, null, grid);
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.item_category_txt).getVisibility());
        // A recycled empty cell shows its new category again.
        View reused = grid.getAdapter().getView(1, empty, grid);
        // Rebinding a convertView that was padding must reset its visibility as well as its text.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.item_category_txt).getVisibility());
        assertEquals("影音娱乐", ((TextView) reused.findViewById(R.id.item_category_txt)).getText().toString());

        first.findViewById(R.id.item_category_linear).performClick();
        Intent[] next = new Intent[1];
        UiWait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SubjectActivity.class.getName(), next[0].getComponent().getClassName());
        // The first cell sends subject type 3, its name as the title, and "1" as the parameter.
        assertEquals(3, next[0].getIntExtra("_subject_activity_type_", 0));
        assertEquals("生活服务", next[0].getStringExtra("_subject_activity_title_"));
        assertEquals("1", next[0].getStringExtra("_subject_activity_param_"));
    }

    @Test
    public void categoriesAreKeptForADay() {
        openCategories(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertFalse(AppCache.isCategoryCacheExpired());
        // Within the day the next load reads the kept copy, with the server gone.
        Server.start(Server.PORT).stop();
        openCategories(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
