/*
 * Wraps the app's ContentResolver and SQLite helper to read and write four tables: installed light
 * apps, their categories, cloud desktop slots and splash images. Installing a light app with a
 * nonzero source also creates a desktop slot at the position chosen by computeNextPosition and
 * updates AppCache. Deleting a light-app slot through deleteCloudItem also removes the app's
 * install row via deleteApp. Reads walk a cursor into bean objects and then close it, and most of
 * them treat a null cursor as an empty result. The methods are static and the class holds no state
 * beyond the shared comparator.
 */
package com.talravo.lightapp.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.NativeAppItem;
import com.talravo.lightapp.bean.SplashImage;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.LightAppContract.CloudDesktop;
import com.talravo.lightapp.data.db.LightAppContract.InstallApp;
import com.talravo.lightapp.data.db.LightAppContract.InstallCategory;
import com.talravo.lightapp.data.db.LightAppContract.SplashInfo;
import com.talravo.lightapp.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbAccess {

    public DbAccess() {
    }

    /**
     * Used by computeNextPosition to sort desktop slots by ascending position; the field is not
     * final, so replacing it changes how gaps are found.
     */
    public static Comparator<CloudDesktopItem> positionComparator = new PositionComparator();

    /**
     * Inserts an install row only when getApp finds no row with the same appId, and returns
     * whether it did, so a repeat call is a no-op returning false. A source of 0 stores extra "1"
     * and creates no desktop slot, which is how saveCloudDesktopItems adds apps whose slot it
     * writes itself; any other source stores "0", adds a slot through insertCloudItemForApp and
     * reports an event.
     */
    public static boolean insertApp(int from, LightApp app) {
        boolean actionFlag = false;

        if (getApp(app.appId) == null) {
            ContentValues values = new ContentValues();
            values.put(InstallApp.COLUMN_NAME_APP_ID, app.appId);
            values.put(InstallApp.COLUMN_NAME_APP_NAME, app.appName);
            values.put(InstallApp.COLUMN_NAME_APP_ICON, app.appIcon);
            values.put(InstallApp.COLUMN_NAME_APP_URL, app.appUrl);
            values.put(InstallApp.COLUMN_NAME_APP_CATEGORY_ID, app.category);
            values.put(InstallApp.COLUMN_NAME_APP_CATEGORY_POSITION, app.pos);
            values.put(InstallApp.COLUMN_NAME_APP_FROM, from);
            if (from == 0){
                values.put(InstallApp.COLUMN_NAME_APP_EXTRA,"1");
            } else {
                values.put(InstallApp.COLUMN_NAME_APP_EXTRA,"0");
            }
            // The install time is the millisecond clock stored as text, matching the TEXT column
            // in the helper's schema.
            values.put(InstallApp.COLUMN_NAME_APP_CREATE_TIME, String.valueOf(System.currentTimeMillis()));
            MyApplication.getContext().getContentResolver().insert(InstallApp.CONTENT_URI, values);
            // Placing the new slot compacts the slots of its page first, so other slots' stored
            // positions may change during this call.
            if (from != 0) {
                insertCloudItemForApp(app);
                //用户安装应用的统计
                CommonUtils.reportEvent(MyApplication.getContext(), "user_stored");
            }
            // The cache entries are added on both paths, but only when a row was inserted.
            AppCache.addAppId(app);
            AppCache.addInstalledPackage(app.appId);
            actionFlag = true;
        }

        return actionFlag;
    }

    /**
     * Looks up the install row by appId and returns the first match, or null when the cursor is
     * null or empty. appId is copied from the argument rather than the row, and from and extra are
     * read here, unlike in getAppsByCategory.
     */
    public static LightApp getApp(String appId) {
        LightApp app = null;
        Cursor result = MyApplication.getContext().getContentResolver().query(
                InstallApp.CONTENT_URI,
                null,
                InstallApp.COLUMN_NAME_APP_ID + "=?",
                new String[]{
                        appId
                },
                null);
        if (result != null && result.getCount() >= 1) {
            result.moveToFirst();
            app = new LightApp();
            app.appId = appId;
            app.appName = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_NAME));
            app.appIcon = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_ICON));
            app.appUrl = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_URL));
            app.category = result.getInt(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_CATEGORY_ID));
            app.pos = result.getInt(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_CATEGORY_POSITION));
            app.from = result.getInt(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_FROM));
            app.extra = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_EXTRA));
        }

        if (result != null) {
            result.close();
        }
        return app;
    }

    /**
     * A null appId skips the update; otherwise only the extra column of matching rows changes, and
     * an unknown id changes nothing.
     */
    public static void updateAppExtra(String appId, String appExtra){
        if (appId != null){
            ContentValues values = new ContentValues();
            values.put(InstallApp.COLUMN_NAME_APP_EXTRA, appExtra);
            MyApplication.getContext().getContentResolver().update(InstallApp.CONTENT_URI, values, InstallApp.COLUMN_NAME_APP_ID + " = ?", new String[]{appId});
        }
    }

    /**
     * Deletes the install row, then looks up the light-app slot with the same id and hands it to
     * deleteCloudItem; the installed-package entry is removed from AppCache whatever the delete
     * count. Returns true only when this call removed at least one install row.
     */
    public static boolean deleteApp(String appId) {
        boolean actionFlag = false;
        int result = MyApplication.getContext().getContentResolver().delete(
                InstallApp.CONTENT_URI,
                InstallApp.COLUMN_NAME_APP_ID + "=?",
                new String[]{
                        appId
                }
        );
        // When this method is called back from deleteCloudItem the slot row is already gone, so
        // this lookup returns null and the calls stop.
        CloudDesktopItem item = getCloudDesktopItem(1, appId);
        if (item != null) {
            deleteCloudItem(item);
        }
        AppCache.removeInstalledPackage(appId);
        if (result > 0) {
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * Returns every installed app id in cursor order; a failed query yields an empty list.
     */
    public static ArrayList<String> getAppIds() {
        ArrayList<String> appIds = new ArrayList<String>();
        Cursor result = MyApplication.getContext().getContentResolver().query(
                InstallApp.CONTENT_URI,
                new String[]{
                        InstallApp.COLUMN_NAME_APP_ID
                },
                null,
                null,
                null);
        if (result == null) {
            // Query failed
        } else {
            // Query succeeded, move to first record.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                String appId = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_ID));
                appIds.add(appId);
                result.moveToNext();
            }
            result.close();
        }
        return appIds;
    }

    /**
     * Sets the source of the matching install row and returns whether any row changed;
     * String.valueOf turns a null id into the text "null" before binding.
     */
    public static boolean updateAppFrom(String appId, int from) {
        boolean actionFlag = false;
        ContentValues values = new ContentValues();
        values.put(InstallApp.COLUMN_NAME_APP_FROM, from);
        int result = MyApplication.getContext().getContentResolver().update(
                InstallApp.CONTENT_URI,
                values,
                InstallApp.COLUMN_NAME_APP_ID + "=?",
                new String[]{String.valueOf(appId)});
        if (result > 0) {
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * True when at least one install row has this source; the int is written straight into the
     * selection rather than bound as an argument.
     */
    public static boolean hasAppsFrom(int from) {
        Cursor cursor = MyApplication.getContext().getContentResolver().query(InstallApp.CONTENT_URI, null, InstallApp.COLUMN_NAME_APP_FROM + " = " + from, null, null);
        boolean hasData = cursor.getCount() > 0;
        cursor.close();
        return hasData;
    }

    /**
     * Counts install rows with this category id using the cursor's row count, and a null cursor
     * gives 0. Here -1 is not special and matches only rows stored with category -1, unlike
     * getAppsByCategory.
     */
    public static int countAppsInCategory(int categoryId) {
        int appCount = 0;
        Cursor result = MyApplication.getContext().getContentResolver().query(InstallApp.CONTENT_URI, null, InstallApp.COLUMN_NAME_APP_CATEGORY_ID + "=" + categoryId,
                null, null);
        if (result != null) {
            appCount = result.getCount();
            result.close();
        }
        return appCount;
    }

    /**
     * Builds LightApp objects for one category, or for every app when categoryId is -1. Only id,
     * name, icon, url, category and position are read; from and extra are left unset.
     */
    public static ArrayList<LightApp> getAppsByCategory(int categoryId) {
        Cursor result = null;
        ArrayList<LightApp> apps = new ArrayList<LightApp>();
        // -1 selects apps of every category
        if (categoryId == -1) {
            result = MyApplication.getContext().getContentResolver().query(
                    InstallApp.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
        } else {
            result = MyApplication.getContext().getContentResolver().query(
                    InstallApp.CONTENT_URI,
                    null,
                    InstallApp.COLUMN_NAME_APP_CATEGORY_ID + "=" + categoryId,
                    null,
                    null);
        }
        if (result == null) {
            // Query failed
        } else {
            // Query succeeded, move to first record.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                String appId = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_ID));
                String appName = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_NAME));
                String appIcon = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_ICON));
                String appUrl = result.getString(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_URL));
                int category = result.getInt(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_CATEGORY_ID));
                int pos = result.getInt(result.getColumnIndex(InstallApp.COLUMN_NAME_APP_CATEGORY_POSITION));
                LightApp app = new LightApp();
                app.appId = appId;
                app.appName = appName;
                app.appIcon = appIcon;
                app.appUrl = appUrl;
                app.category = category;
                app.pos = pos;
                apps.add(app);
                result.moveToNext();
            }
            result.close();
        }
        return apps;
    }

    /**
     * Returns the category_id of every install_category row in cursor order; a failed query yields
     * an empty list.
     */
    public static ArrayList<Integer> getCategoryIds() {
        ArrayList<Integer> categoryIds = new ArrayList<Integer>();
        Cursor result = MyApplication.getContext().getContentResolver().query(
                InstallCategory.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (result == null) {
            // Query failed
        } else {
            // Query succeeded, move to first record.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                int categoryId = result.getInt(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_ID));
                categoryIds.add(categoryId);
                result.moveToNext();
            }
            result.close();
        }
        return categoryIds;
    }

    /**
     * Maps each category row to a Category whose type holds the category id, title the name and
     * icon the icon text.
     */
    public static ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        Cursor result = MyApplication.getContext().getContentResolver().query(
                InstallCategory.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (result == null) {
            // Query failed
        } else {
            // Query succeeded, move to first record.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                int categoryId = result.getInt(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_ID));
                String categoryName = result.getString(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_NAME));
                String categoryIcon = result.getString(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_ICON));
                Category category = new Category();
                category.type = categoryId;
                category.title = categoryName;
                category.icon = categoryIcon;
                categories.add(category);
                result.moveToNext();
            }
            result.close();
        }
        return categories;
    }

    /**
     * Adds a category only when getCategory finds no row with that id, so an existing row keeps
     * its old name and icon.
     */
    public static void insertCategory(Category category) {
        if (getCategory(category.type) == null) {
            ContentValues values = new ContentValues();
            values.put(InstallCategory.COLUMN_NAME_CATEGORY_ID, category.type);
            values.put(InstallCategory.COLUMN_NAME_CATEGORY_NAME, category.title);
            values.put(InstallCategory.COLUMN_NAME_CATEGORY_ICON, category.icon);
            MyApplication.getContext().getContentResolver().insert(InstallCategory.CONTENT_URI, values);
        }
    }

    /**
     * Returns the first row with this category id, or null when none matches or the query fails.
     */
    public static Category getCategory(int categoryId) {
        Category category = null;
        Cursor result = MyApplication.getContext().getContentResolver().query(
                InstallCategory.CONTENT_URI,
                null,
                InstallCategory.COLUMN_NAME_CATEGORY_ID + "=" + categoryId,
                null,
                null);
        if (result != null && result.getCount() >= 1) {
            result.moveToFirst();
            String categoryName = result.getString(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_NAME));
            String categoryIcon = result.getString(result.getColumnIndex(InstallCategory.COLUMN_NAME_CATEGORY_ICON));
            category = new Category();
            category.type = categoryId;
            category.title = categoryName;
            category.icon = categoryIcon;
        }
        if (result != null) {
            result.close();
        }
        return category;
    }

    /**
     * Deletes rows with this category id and returns true when any were removed; install rows that
     * reference the category are left untouched.
     */
    public static boolean deleteCategory(int categoryId) {
        boolean actionFlag = false;
        int result = MyApplication.getContext().getContentResolver().delete(
                InstallCategory.CONTENT_URI,
                InstallCategory.COLUMN_NAME_CATEGORY_ID + "=" + categoryId,
                null
        );
        if (result > 0) {
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * Reads desktop slots: all of them for -1, otherwise only slots whose light app's install row
     * has the given category. Each light-app slot costs one more query, because getApp loads its
     * app.
     */
    public static ArrayList<CloudDesktopItem> getCloudDesktopItems(int categoryId) {
        ArrayList<CloudDesktopItem> cloudItems = new ArrayList<CloudDesktopItem>();
        Cursor result = null;
        if (categoryId == -1) {
            result = MyApplication.getContext().getContentResolver().query(
                    CloudDesktop.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
        } else {
            String cloudDesktopTableName = CloudDesktop.CLOUD_DESKTOP_TABLE_NAME;
            String installAppTableName = InstallApp.INSTALL_APP_TABLE_NAME;
            String columnLgtAppId = CloudDesktop.COLUMN_NAME_LGT_APP_ID;
            String columnAppIdInInstallApp = InstallApp.COLUMN_NAME_APP_ID;
            String columnCategoryId = InstallApp.COLUMN_NAME_APP_CATEGORY_ID;
            // The category path joins the two tables in raw SQL on the helper's database,
            // bypassing the provider; m.* keeps only slot columns, and slots without a matching
            // install row drop out of the join. For category 5 the statement ends with "AND
            // n.app_category_id = 5".
            String querySql = "SELECT m.* FROM " + cloudDesktopTableName + " m,"
                    + installAppTableName + " n WHERE m." + columnLgtAppId +" = n." + columnAppIdInInstallApp
                    + " AND n." + columnCategoryId + " = " + categoryId;
            SQLiteDatabase database = LightAppDbHelper.getInstance(MyApplication.getContext()).getWritableDatabase();
            result = database.rawQuery(querySql, null);
        }
        if (result == null) {
            // Query failed
        } else {
            // Query succeeded, move to first record.
            result.moveToFirst();
            while (!result.isAfterLast()) {
                CloudDesktopItem item = new CloudDesktopItem();
                item.appType = result.getInt(result.getColumnIndex(CloudDesktop.COLUMN_NAME_APP_TYPE));
                String lgtAppId = result.getString(result.getColumnIndex(CloudDesktop.COLUMN_NAME_LGT_APP_ID));
                // A slot without a light app id bypasses the lookup, so native-only slots stay in
                // the list.
                if (!TextUtils.isEmpty(lgtAppId)) {
                    item.mLightApp = getApp(lgtAppId);
                    if (item.mLightApp == null) {
                        // skip records whose light app is no longer installed
                        result.moveToNext();
                        continue;
                    }
                }
                // A native package, when present, is attached alongside any light app, so one slot
                // can carry both after bindNativeApp.
                String nativePkg = result.getString(result.getColumnIndex(CloudDesktop.COLUMN_NAME_NATIVE_APP_ID));
                if (!TextUtils.isEmpty(nativePkg)) {
                    item.mNativeApp = new NativeAppItem();
                    item.mNativeApp.pkgName = nativePkg;
                }
                item.position = result.getInt(result.getColumnIndex(CloudDesktop.COLUMN_NAME_APP_POS));
                cloudItems.add(item);
                result.moveToNext();
            }
            result.close();
        }
        return cloudItems;
    }

    /**
     * Stores the given items as light-app slots, skipping any whose app already has a slot. Each
     * item must carry both mLightApp and mNativeApp, since both are dereferenced. app_type is
     * written as 1 and no position is written.
     */
    public static void saveCloudDesktopItems(ArrayList<CloudDesktopItem> cloudItems) {
        for (int i = 0; i < cloudItems.size(); i++) {
            CloudDesktopItem item = cloudItems.get(i);
            if (hasCloudItemForApp(item.mLightApp.appId)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(CloudDesktop.COLUMN_NAME_APP_TYPE, 1);
            // Source 0 makes insertApp skip insertCloudItemForApp, so the insert below is the only
            // slot for this app; an app that is already installed is left as it is.
            insertApp(0, item.mLightApp);
            values.put(CloudDesktop.COLUMN_NAME_LGT_APP_ID, item.mLightApp.appId);
            values.put(CloudDesktop.COLUMN_NAME_NATIVE_APP_ID, item.mNativeApp.pkgName);
            MyApplication.getContext().getContentResolver().insert(CloudDesktop.CONTENT_URI, values);
        }
    }

    /**
     * True when any slot references this light app id, whatever the slot's type.
     */
    private static boolean hasCloudItemForApp(String appId) {
        boolean find = false;
        Cursor result = MyApplication.getContext().getContentResolver().query(
                CloudDesktop.CONTENT_URI,
                null,
                CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=?",
                new String[]{String.valueOf(appId)},
                null);
        if (result != null && result.getCount() >= 1) {
            find = true;
        }
        if (result != null) {
            result.close();
        }
        return find;
    }

    /**
     * Finds the slot of the given type whose light app id (type 1) or native package (type 2)
     * equals id; any other type, or no match, returns null. mLightApp comes from getApp(id) for
     * both types, and the slot's position is not read.
     */
    public static CloudDesktopItem getCloudDesktopItem(int appType, String id) {
        CloudDesktopItem item = null;
        Cursor result = null;
        // app type 1 is a light app, 2 a native app
        if (appType == 1) {
            result = MyApplication.getContext().getContentResolver().query(
                    CloudDesktop.CONTENT_URI,
                    null,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=" + appType + " AND " + CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null);

        } else if (appType == 2) {
            result = MyApplication.getContext().getContentResolver().query(
                    CloudDesktop.CONTENT_URI,
                    null,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=" + appType + " AND " + CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null);
        }
        if (result != null && result.getCount() >= 1) {
            result.moveToFirst();
            item = new CloudDesktopItem();
            item.appType = appType;
            item.mLightApp = getApp(id);
            String nativePkg = result.getString(result.getColumnIndex(CloudDesktop.COLUMN_NAME_NATIVE_APP_ID));
            if (!TextUtils.isEmpty(nativePkg)) {
                item.mNativeApp = new NativeAppItem();
                item.mNativeApp.pkgName = nativePkg;
            }
        }
        if (result != null) {
            result.close();
        }
        return item;
    }

    /**
     * Adds a type 1 slot at computeNextPosition's result unless the app already has a slot, and
     * returns whether it inserted one.
     */
    private static boolean insertCloudItemForApp(LightApp app) {
        boolean actionFlag = false;
        if (!hasCloudItemForApp(app.appId)) {
            ContentValues values = new ContentValues();
            values.put(CloudDesktop.COLUMN_NAME_APP_TYPE, 1);
            values.put(CloudDesktop.COLUMN_NAME_LGT_APP_ID, app.appId);
            int pos = computeNextPosition();
            values.put(CloudDesktop.COLUMN_NAME_APP_POS, pos);
            MyApplication.getContext().getContentResolver().insert(CloudDesktop.CONTENT_URI, values);
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * Sorts the slots returned by getCloudDesktopItems by position and takes the first index whose
     * position is larger than the index, i.e. a gap; with no gap and a nonempty list, pos becomes
     * the list size. It then walks the 16-cell page holding pos, rewriting each listed slot's
     * position to its list index and saving it, and returns the first index past the list.
     * Example: positions 0, 1, 3 give pos 2 on page 0; the slot at 3 is moved to 2 and the method
     * returns 3.
     */
    private static int computeNextPosition() {
        int pos = -1;
        ArrayList<CloudDesktopItem> items = getCloudDesktopItems(-1);
        Collections.sort(items, positionComparator);
        int k = 0;
        for (k = 0; k < items.size(); k++) {
            if (items.get(k).position == k) {
                continue;
            } else if (items.get(k).position > k) {
                pos = k;
                break;
            }
        }
        // With an empty list pos stays -1, and -1 / 16 is 0 in Java, so the page loop returns 0 at
        // once.
        if (pos == -1 && items.size() != 0) {
            pos = k;
        }
        // positions are grouped in pages of 16 cells; compact the page holding pos
        int page = pos / 16;
        // Full first page example: slots at 0 to 15 give pos 16 and page 1; the loop starts at
        // index 16, which equals the list size, and returns 16.
        for (k = page * 16; k < (page + 1) * 16; k++) {
            if (k < items.size()) {
                if (items.get(k).position < (page + 1) * 16) {
                    items.get(k).position = k;
                    updateCloudItemPosition(items.get(k));
                } else {
                    pos = k;
                }
            } else {
                return k;
            }
        }
        return pos;
    }


    /**
     * Writes item.position to the slot matched by type and id, using the light app id for type 1
     * and the package name for type 2; any other type writes nothing.
     */
    public static void updateCloudItemPosition(CloudDesktopItem item) {
        ContentValues values = new ContentValues();
        values.put(CloudDesktop.COLUMN_NAME_APP_POS, item.position);
        if (item.appType == 1) {
            MyApplication.getContext().getContentResolver().update(
                    CloudDesktop.CONTENT_URI,
                    values,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=1 AND " + CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=?",
                    new String[]{String.valueOf(item.mLightApp.appId)});
        } else if (item.appType == 2) {
            MyApplication.getContext().getContentResolver().update(
                    CloudDesktop.CONTENT_URI,
                    values,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=2 AND " + CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + "=?",
                    new String[]{String.valueOf(item.mNativeApp.pkgName)});
        }
    }

    /**
     * Matches the slot by the type argument but stores item.appType, so the item must already hold
     * the new type while type gives the old one; for example, item.appType 2 with type 1 turns a
     * light-app slot into a native one.
     */
    public static void updateCloudItemType(CloudDesktopItem item, int type) {
        ContentValues values = new ContentValues();
        values.put(CloudDesktop.COLUMN_NAME_APP_TYPE, item.appType);
        if (type == 1) {
            MyApplication.getContext().getContentResolver().update(
                    CloudDesktop.CONTENT_URI,
                    values,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=1 AND " + CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=?",
                    new String[]{String.valueOf(item.mLightApp.appId)});
        } else if (type == 2) {
            MyApplication.getContext().getContentResolver().update(
                    CloudDesktop.CONTENT_URI,
                    values,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=2 AND " + CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + "=?",
                    new String[]{String.valueOf(item.mNativeApp.pkgName)});
        }
    }

    /**
     * Removes the slot matched by type and id. For a light-app slot the slot row is deleted before
     * deleteApp runs, so deleteApp finds no slot and the two methods do not call each other again.
     */
    public static void deleteCloudItem(CloudDesktopItem item) {
        if (item.appType == 1) {
            MyApplication.getContext().getContentResolver().delete(
                    CloudDesktop.CONTENT_URI,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=1 AND " + CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=?",
                    new String[]{String.valueOf(item.mLightApp.appId)});
            // delete the install app info for this cloud light app item
            deleteApp(item.mLightApp.appId);
        } else if (item.appType == 2) {
            MyApplication.getContext().getContentResolver().delete(
                    CloudDesktop.CONTENT_URI,
                    CloudDesktop.COLUMN_NAME_APP_TYPE + "=2 AND " + CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + "=?",
                    new String[]{String.valueOf(item.mNativeApp.pkgName)});
        }
    }

    /**
     * Sets the native package only on this light app's slots whose native id is still NULL, so a
     * slot that is already bound keeps its package, and an empty string counts as bound.
     */
    public static void bindNativeApp(String lightAppId, String nativeAppId) {
        ContentValues values = new ContentValues();
        values.put(CloudDesktop.COLUMN_NAME_NATIVE_APP_ID, nativeAppId);
        MyApplication.getContext().getContentResolver().update(
                CloudDesktop.CONTENT_URI,
                values,
                CloudDesktop.COLUMN_NAME_LGT_APP_ID + "=? AND " + CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + " is null",
                new String[]{String.valueOf(lightAppId)});
    }

    /**
     * Always returns a SplashImage: when no row matches, its fields keep their defaults and
     * lightApp is not created. The id is bound as text against _ID.
     */
    public static SplashImage getSplashImage(String splashId) {
        Cursor result = MyApplication.getContext().getContentResolver().query(
                SplashInfo.CONTENT_URI,
                null,
                SplashInfo._ID + "=?",
                new String[]{String.valueOf(splashId)},
                null);
        SplashImage image = new SplashImage();
        if (result != null) {
            // _ID is the table's primary key, so this loop reads at most one row.
            while (result.moveToNext()) {
                image.lightApp = new LightApp();
                readSplashImage(result, image);
            }
            result.close();
        }
        return image;
    }

    /**
     * Copies one row into image; image.lightApp must already exist, because only its appId is
     * assigned. Start and end times are read as strings.
     */
    private static void readSplashImage(Cursor cursor, SplashImage image) {
        image.id = cursor.getString(cursor.getColumnIndex(SplashInfo._ID));
        image.imageUrl = cursor.getString(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_IMAGE_URL));
        image.startTime = cursor.getString(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_START_TIME));
        image.endTime = cursor.getString(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_END_TIME));
        image.type = cursor.getInt(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_TYPE));
        image.showType = cursor.getInt(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_SHOW_TYPE));
        image.duration = cursor.getInt(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_DURATION));
        String appId = cursor.getString(cursor.getColumnIndex(SplashInfo.COLUMN_NAME_LGTAPP_ID));
        image.lightApp.appId = appId;
    }

    /**
     * Skips images without an id; when lightApp is null, "-1" is stored as the light app id.
     */
    public static void insertSplashImage(SplashImage image) {
        if (image.id != null) {
            ContentValues values = new ContentValues();
            values.put(SplashInfo._ID, image.id);
            values.put(SplashInfo.COLUMN_NAME_IMAGE_URL, image.imageUrl);
            values.put(SplashInfo.COLUMN_NAME_START_TIME, image.startTime);
            values.put(SplashInfo.COLUMN_NAME_END_TIME, image.endTime);
            values.put(SplashInfo.COLUMN_NAME_TYPE, image.type);
            values.put(SplashInfo.COLUMN_NAME_SHOW_TYPE, image.showType);
            values.put(SplashInfo.COLUMN_NAME_DURATION, image.duration);
            if (image.lightApp != null) {
                values.put(SplashInfo.COLUMN_NAME_LGTAPP_ID, image.lightApp.appId);
            } else {
                values.put(SplashInfo.COLUMN_NAME_LGTAPP_ID, "-1");
            }
            MyApplication.getContext().getContentResolver().insert(SplashInfo.CONTENT_URI, values);
        }
    }

    //清除本地类型为0的开机屏
    public static boolean deleteAllSplashImages(){
        boolean actionFlag = false;
        // Returns true only when at least one type 0 row was removed.
        int result = MyApplication.getContext().getContentResolver().delete(
                SplashInfo.CONTENT_URI,
                SplashInfo.COLUMN_NAME_TYPE + "=" + 0,
                null);
        if (result > 0) {
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * Deletes by _ID and reports whether a row was removed.
     */
    public static boolean deleteSplashImage(String id) {
        boolean actionFlag = false;
        int result = MyApplication.getContext().getContentResolver().delete(
                SplashInfo.CONTENT_URI,
                SplashInfo._ID + "=?",
                new String[]{String.valueOf(id)}
        );
        if (result > 0) {
            actionFlag = true;
        }
        return actionFlag;
    }

    /**
     * Returns the stored splash images of every type, each given a fresh LightApp that holds only
     * its appId.
     */
    public static List<SplashImage> getAllSplashImages() {
        List<SplashImage> splashImages = new ArrayList<SplashImage>();
        Cursor result = null;
        result = MyApplication.getContext().getContentResolver().query(
                SplashInfo.CONTENT_URI,
                null,
                null,
                null,
                null);
        if (result != null) {
            while (result.moveToNext()) {
                SplashImage image = new SplashImage();
                image.lightApp = new LightApp();
                readSplashImage(result, image);
                splashImages.add(image);
            }
            result.close();
        }
        return splashImages;
    }

    //获取本地某一类型的所有的开机屏
    public static List<SplashImage> getSplashImagesByType(int type) {
        List<SplashImage> splashImages = new ArrayList<SplashImage>();
        Cursor result = null;
        // The int type is written straight into the selection; the list is empty when no row of
        // that type exists or the query fails.
        result = MyApplication.getContext().getContentResolver().query(
                SplashInfo.CONTENT_URI,
                null,
                SplashInfo.COLUMN_NAME_TYPE + "=" + type,
                null,
                null);
        if (result != null) {
            while (result.moveToNext()) {
                SplashImage image = new SplashImage();
                image.lightApp = new LightApp();
                readSplashImage(result, image);
                splashImages.add(image);
            }
            result.close();
        }
        return splashImages;
    }
}
