/*
 * Defines the table names, content URIs, column names and identity projection maps for seven
 * tables behind one provider authority: city info, history, splash images, native apps, cloud
 * desktop slots, installed categories and installed apps. LightAppDbHelper builds its CREATE TABLE
 * statements from these column names, and DbAccess uses them in ContentResolver calls and raw SQL,
 * so renaming a column changes both at once. The helper writes several table names as literals,
 * though, so those literals must stay equal to the constants here.
 */
package com.talravo.lightapp.data.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class LightAppContract {

    public LightAppContract() {
    }

    /**
     * Columns of city_info, created on first open and by the version 4 upgrade; the helper
     * declares every column except _ID as TEXT, ishot included.
     */
    public static final class CityInfo implements BaseColumns {

        public CityInfo() {
        }

        public static final String CITY_INFO_TABLE_NAME = "city_info";
        /**
         * Every URI is the authority com.talravo.lightapp_provider plus the table name, so
         * renaming a table also changes its URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + CITY_INFO_TABLE_NAME);

        public static final String COLUMN_NAME_CITY_ID = "city_id";
        public static final String COLUMN_NAME_CITY_NAME = "city_name";
        public static final String COLUMN_NAME_PINYIN = "pinyin";
        public static final String COLUMN_NAME_ISHOT = "ishot";
        public static final String COLUMN_NAME_FIRST_LETTER = "first_letter";

        /**
         * Maps each column name to itself, covering _ID and all five city columns.
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();
            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_CITY_ID, COLUMN_NAME_CITY_ID);
            PROJECTION_MAP.put(COLUMN_NAME_CITY_NAME, COLUMN_NAME_CITY_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_PINYIN, COLUMN_NAME_PINYIN);
            PROJECTION_MAP.put(COLUMN_NAME_ISHOT, COLUMN_NAME_ISHOT);
            PROJECTION_MAP.put(COLUMN_NAME_FIRST_LETTER, COLUMN_NAME_FIRST_LETTER);
        }
    }

    /**
     * Columns of the history table, created on first open and added in onUpgrade for databases
     * older than version 3.
     */
    public static final class History implements BaseColumns {

        public History() {
        }

        public static final String HISTORY_TABLE_NAME = "history";
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + HISTORY_TABLE_NAME);

        public static final String COLUMN_NAME_APP_ID = "app_id";
        public static final String COLUMN_NAME_APP_NAME = "app_name";
        public static final String COLUMN_NAME_APP_ICON = "app_icon";
        public static final String COLUMN_NAME_SCORES = "scores";
        public static final String COLUMN_NAME_INTRO = "intro";
        public static final String COLUMN_NAME_APP_URL = "app_url";
        public static final String COLUMN_NAME_APP_CATEGORY_ID = "app_category_id";
        public static final String COLUMN_NAME_APP_VIEW_COUNT = "app_view_count";

        /**
         * Holds all nine history columns, _ID included, each mapped to itself.
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();
            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_ID, COLUMN_NAME_APP_ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_NAME, COLUMN_NAME_APP_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_APP_URL, COLUMN_NAME_APP_URL);
            PROJECTION_MAP.put(COLUMN_NAME_APP_ICON, COLUMN_NAME_APP_ICON);
            PROJECTION_MAP.put(COLUMN_NAME_SCORES, COLUMN_NAME_SCORES);
            PROJECTION_MAP.put(COLUMN_NAME_INTRO, COLUMN_NAME_INTRO);
            PROJECTION_MAP.put(COLUMN_NAME_APP_CATEGORY_ID, COLUMN_NAME_APP_CATEGORY_ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_VIEW_COUNT, COLUMN_NAME_APP_VIEW_COUNT);
        }
    }

    /**
     * Columns of splash_info; DbAccess stores the splash id in _ID, an INTEGER PRIMARY KEY in the
     * helper, and reads it back as a string.
     */
    public static final class SplashInfo implements BaseColumns {

        public SplashInfo() {
        }

        public static final String SPLASH_INFO_TABLE_NAME = "splash_info";
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + SPLASH_INFO_TABLE_NAME);

        public static final String COLUMN_NAME_IMAGE_URL = "image_url";
        public static final String COLUMN_NAME_START_TIME = "start_time";
        public static final String COLUMN_NAME_END_TIME = "end_time";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_SHOW_TYPE = "show_type";
        public static final String COLUMN_NAME_DURATION = "duration";
        /**
         * The stored column is light_app_id; DbAccess writes "-1" here when an image has no light
         * app.
         */
        public static final String COLUMN_NAME_LGTAPP_ID = "light_app_id";

        /**
         * All eight splash columns, _ID included, map to themselves.
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();
            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_IMAGE_URL, COLUMN_NAME_IMAGE_URL);
            PROJECTION_MAP.put(COLUMN_NAME_START_TIME, COLUMN_NAME_START_TIME);
            PROJECTION_MAP.put(COLUMN_NAME_END_TIME, COLUMN_NAME_END_TIME);
            PROJECTION_MAP.put(COLUMN_NAME_TYPE, COLUMN_NAME_TYPE);
            PROJECTION_MAP.put(COLUMN_NAME_SHOW_TYPE, COLUMN_NAME_SHOW_TYPE);
            PROJECTION_MAP.put(COLUMN_NAME_LGTAPP_ID, COLUMN_NAME_LGTAPP_ID);
            PROJECTION_MAP.put(COLUMN_NAME_DURATION, COLUMN_NAME_DURATION);
        }
    }

    /**
     * Columns of native_app, where native_installed is declared INTEGER and the other named
     * columns TEXT.
     */
    public static final class NativeApp implements BaseColumns {

        public NativeApp() {
        }

        public static final String NATIVE_APP_TABLE_NAME = "native_app";
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + NATIVE_APP_TABLE_NAME);

        public static final String COLUMN_NAME_NATIVE_NAME = "native_name";
        public static final String COLUMN_NAME_NATIVE_PKG_NAME = "native_pkg_name";
        public static final String COLUMN_NAME_NATIVE_INSTALLED = "native_installed";
        public static final String COLUMN_NAME_EXTRA = "extra";

        /**
         * The five native app columns, _ID included, each map to themselves.
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();
            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_NATIVE_NAME, COLUMN_NAME_NATIVE_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_NATIVE_PKG_NAME, COLUMN_NAME_NATIVE_PKG_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_NATIVE_INSTALLED, COLUMN_NAME_NATIVE_INSTALLED);
            PROJECTION_MAP.put(COLUMN_NAME_EXTRA, COLUMN_NAME_EXTRA);
        }
    }

    /**
     * Columns of desktop slots: app_type (1 for a light app, 2 for a native app), the light app
     * id, the native package and the position, which DbAccess groups into pages of 16 cells.
     */
    public static final class CloudDesktop implements BaseColumns {

        public CloudDesktop() {
        }

        /**
         * The name is spelled cloud_destkop and the helper creates the table under that same
         * literal; DbAccess also splices this constant into its raw join SQL, so all three must
         * change together.
         */
        public static final String CLOUD_DESKTOP_TABLE_NAME = "cloud_destkop";
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + CLOUD_DESKTOP_TABLE_NAME);

        public static final String COLUMN_NAME_APP_TYPE = "app_type";
        public static final String COLUMN_NAME_LGT_APP_ID = "lgt_app_id";
        public static final String COLUMN_NAME_NATIVE_APP_ID = "native_app_id";
        public static final String COLUMN_NAME_APP_POS = "app_pos";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();
            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_TYPE, COLUMN_NAME_APP_TYPE);
            PROJECTION_MAP.put(COLUMN_NAME_LGT_APP_ID, COLUMN_NAME_LGT_APP_ID);
            PROJECTION_MAP.put(COLUMN_NAME_NATIVE_APP_ID, COLUMN_NAME_NATIVE_APP_ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_POS, COLUMN_NAME_APP_POS);
        }
    }

    /**
     * Columns of installed categories; category_id is the id that DbAccess matches and that
     * install_app's app_category_id holds, separate from the row _ID.
     */
    public static final class InstallCategory implements BaseColumns {

        public InstallCategory() {
        }

        public static final String INSTALL_CATEGORY_TABLE_NAME = "install_category";
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + INSTALL_CATEGORY_TABLE_NAME);
        public static final String COLUMN_NAME_CATEGORY_ID = "category_id";

        // 分类名称
        public static final String COLUMN_NAME_CATEGORY_NAME = "category_name";

        // 分类图标地址
        public static final String COLUMN_NAME_CATEGORY_ICON = "category_icon";
        /**
         * 查询结果中的Projection地图
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<String, String>();

            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_CATEGORY_ID, COLUMN_NAME_CATEGORY_ID);
            PROJECTION_MAP.put(COLUMN_NAME_CATEGORY_NAME, COLUMN_NAME_CATEGORY_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_CATEGORY_ICON, COLUMN_NAME_CATEGORY_ICON);
        }
    }

    /**
     * Columns of installed light apps; app_id has no uniqueness constraint in the schema, which is
     * why insertApp checks with getApp before inserting.
     */
    public static final class InstallApp implements BaseColumns {

        public InstallApp() {
        }

        // 应用安装表中字段
        // 表名
        public static final String INSTALL_APP_TABLE_NAME = "install_app";
        /**
         * The helper also writes this table name as a literal in its CREATE TABLE, and DbAccess
         * uses the constant in its raw join.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.talravo.lightapp_provider/" + INSTALL_APP_TABLE_NAME);
        // 应用ID
        public static final String COLUMN_NAME_APP_ID = "app_id";
        // 应用名称
        public static final String COLUMN_NAME_APP_NAME = "app_name";
        // 应用图标
        public static final String COLUMN_NAME_APP_ICON = "app_icon";
        // 应用地址
        public static final String COLUMN_NAME_APP_URL = "app_url";
        // 应用所在分类Id
        public static final String COLUMN_NAME_APP_CATEGORY_ID = "app_category_id";
        // 应用所在分类的位置
        public static final String COLUMN_NAME_APP_CATEGORY_POSITION = "app_category_pos";
        // 应用安装时间
        public static final String COLUMN_NAME_APP_CREATE_TIME = "app_create_time";
        // 应用来源
        public static final String COLUMN_NAME_APP_FROM = "app_from";

        /**
         * Defaults to '0' in the schema; insertApp writes "1" for source 0 and "0" otherwise, and
         * the version 3 upgrade sets '1' on rows that already exist.
         */
        public static final String COLUMN_NAME_APP_EXTRA = "app_extra";

        /**
         * 查询结果中的Projection地图
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // All ten install columns, _ID included, map to themselves.
            PROJECTION_MAP = new HashMap<String, String>();

            PROJECTION_MAP.put(_ID, _ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_ID, COLUMN_NAME_APP_ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_NAME, COLUMN_NAME_APP_NAME);
            PROJECTION_MAP.put(COLUMN_NAME_APP_URL, COLUMN_NAME_APP_URL);
            PROJECTION_MAP.put(COLUMN_NAME_APP_ICON, COLUMN_NAME_APP_ICON);
            PROJECTION_MAP.put(COLUMN_NAME_APP_CATEGORY_ID, COLUMN_NAME_APP_CATEGORY_ID);
            PROJECTION_MAP.put(COLUMN_NAME_APP_CATEGORY_POSITION, COLUMN_NAME_APP_CATEGORY_POSITION);
            PROJECTION_MAP.put(COLUMN_NAME_APP_FROM, COLUMN_NAME_APP_FROM);
            PROJECTION_MAP.put(COLUMN_NAME_APP_CREATE_TIME, COLUMN_NAME_APP_CREATE_TIME);
            PROJECTION_MAP.put(COLUMN_NAME_APP_EXTRA, COLUMN_NAME_APP_EXTRA);
        }
    }
}
