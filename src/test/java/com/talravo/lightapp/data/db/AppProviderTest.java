/*
 * Drives the app's content provider only through ContentResolver. It inserts a category row, reads
 * it back by its row URI, updates it by selection, deletes it by id and queries an unknown path.
 * After the insert and the delete, the main looper is idled so the change notification reaches
 * MyApplication's observer before AppCache's static desktopIds list is read. The update is checked
 * through DbAccess instead.
 */
package com.talravo.lightapp.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.talravo.lightapp.data.cache.AppCache;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The content provider (authority com.talravo.lightapp_provider) as the manifest installs it: a row
 * goes in, is read back by table and by id, changed and removed; a category change reaches
 * MyApplication's observer, which reloads AppCache's desktop ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    @Test
    public void rowsRoundTripAndCategoryChangesReloadTheDesktopIds() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_ID, 7);
        values.put(LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_NAME, "影音");
        Uri row = resolver.insert(LightAppContract.InstallCategory.CONTENT_URI, values);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(7), desktopIds());

        // insert returned the row URI with the new id appended, so this query addresses just that
        // row.
        Cursor cursor = resolver.query(row, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("影音", cursor.getString(cursor.getColumnIndex(LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_NAME)));
        cursor.close();

        values.put(LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_NAME, "视频");
        // The update matches category id 7 through a bound argument and must touch exactly one
        // row. The new title is then read through DbAccess, so the provider and DbAccess must see
        // the same table.
        assertEquals(1, resolver.update(LightAppContract.InstallCategory.CONTENT_URI, values,
                LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_ID + "=?", new String[] {"7"}));
        assertEquals("视频", DbAccess.getCategory(7).title);

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(LightAppContract.InstallCategory.CONTENT_URI,
                ContentUris.parseId(row)), null, null));
        ShadowLooper.idleMainLooper();
        assertTrue(desktopIds().isEmpty());
        // A path the provider does not match gives null rather than an empty cursor.
        assertNull(resolver.query(Uri.parse("content://com.talravo.lightapp_provider/nothing"), null, null, null, null));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> desktopIds() throws Exception {
        // desktopIds is private, so it is read by reflection; get(null) works because the field is
        // static.
        Field field = AppCache.class.getDeclaredField("desktopIds");
        field.setAccessible(true);
        return (List<Integer>) field.get(null);
    }
}
