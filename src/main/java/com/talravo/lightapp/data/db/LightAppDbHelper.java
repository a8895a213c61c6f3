/*
 * Opens lightapp.db at version 4 through a lazily created single instance, creating all seven
 * tables on first open and adding missing ones when an older file is upgraded. The database field
 * is set from the callback's db in onCreate and onUpgrade, because the constructor's
 * getWritableDatabase call runs those callbacks before it returns, and every private create method
 * writes through that field. DbAccess calls getInstance for its raw join query.
 */
package com.talravo.lightapp.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LightAppDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lightapp.db";
    /**
     * Raising this runs onUpgrade on existing files with their stored version, so each schema
     * change needs a branch there as well as a change in createTables.
     */
    private static final int DATABASE_VERSION = 4;

    private static LightAppDbHelper instance = null;
    private SQLiteDatabase database = null;

    public LightAppDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards; any context
     * passed on later calls is ignored.
     */
    public static LightAppDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LightAppDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The field must be set here because createTables and the methods it calls write through
        // database, which the constructor has not yet assigned.
        database = db;
        createTables();
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this against a file that already has some
     * tables only adds the missing ones.
     */
    private void createTables() {
        // 创建应用安装表
        database.execSQL("CREATE TABLE IF NOT EXISTS install_app ("
                + LightAppContract.InstallApp._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_ID + " TEXT,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_NAME + " TEXT,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_URL + " TEXT,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_ICON + " TEXT,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_CATEGORY_ID + " INTEGER,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_CATEGORY_POSITION + " INTEGER,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_CREATE_TIME + " TEXT,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_FROM + " INTEGER,"
                + LightAppContract.InstallApp.COLUMN_NAME_APP_EXTRA + " TEXT DEFAULT '0'"
                + ");"
        );

        // 创建安装应用分类表
        database.execSQL("CREATE TABLE IF NOT EXISTS install_category ("
                + LightAppContract.InstallCategory._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_ID + " INTEGER,"
                + LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_NAME + " TEXT,"
                + LightAppContract.InstallCategory.COLUMN_NAME_CATEGORY_ICON + " TEXT"
                + ");"
        );

        // 创建云桌面表
        createCloudDesktopTable();

        // 创建native应用表
        createNativeAppTable();

        // 创建开机屏表
        createSplashInfoTable();

        // 创建History表
        createHistoryTable();

        // 创建城市信息表
        createCityInfoTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // During the constructor's first open the field is still null, so the callback's db is
        // used. The branches add up: a version 2 file gets the splash and history tables, the
        // extra reset and the city table, while a version 3 file gets only the city table.
        if (database == null) {
            database = db;
        }
        // Version 1 and 2 databases get splash_info and history here. IF NOT EXISTS keeps this
        // harmless if the tables are already present.
        if (oldVersion <= 2) {
            createSplashInfoTable();
            createHistoryTable();
        }
        if (oldVersion < 3) {
            setInstallAppExtra();
        }

        if (oldVersion < 4){
            createCityInfoTable();
        }
    }

    /**
     * app_pos has no default, so a slot inserted without a position holds NULL.
     */
    private void createCloudDesktopTable() {
        // 创建云桌面表
        database.execSQL("CREATE TABLE IF NOT EXISTS cloud_destkop ("
                + LightAppContract.CloudDesktop._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.CloudDesktop.COLUMN_NAME_APP_TYPE + " INTEGER,"
                + LightAppContract.CloudDesktop.COLUMN_NAME_LGT_APP_ID + " TEXT,"
                + LightAppContract.CloudDesktop.COLUMN_NAME_NATIVE_APP_ID + " TEXT,"
                + LightAppContract.CloudDesktop.COLUMN_NAME_APP_POS + " INTEGER"
                + ");"
        );
    }

    private void createNativeAppTable() {
        // 创建Native应用表
        database.execSQL("CREATE TABLE IF NOT EXISTS native_app ("
                + LightAppContract.NativeApp._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.NativeApp.COLUMN_NAME_NATIVE_NAME + " TEXT,"
                + LightAppContract.NativeApp.COLUMN_NAME_NATIVE_PKG_NAME + " TEXT,"
                + LightAppContract.NativeApp.COLUMN_NAME_NATIVE_INSTALLED + " INTEGER,"
                + LightAppContract.NativeApp.COLUMN_NAME_EXTRA + " TEXT);"
        );
    }

    /**
     * LONG is not one of SQLite's named types, so under its affinity rules start_time and end_time
     * get NUMERIC affinity; DbAccess reads both back with getString.
     */
    private void createSplashInfoTable() {
        // 创建开机屏广告表
        database.execSQL("CREATE TABLE IF NOT EXISTS splash_info ("
                + LightAppContract.SplashInfo._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.SplashInfo.COLUMN_NAME_IMAGE_URL + " TEXT,"
                + LightAppContract.SplashInfo.COLUMN_NAME_START_TIME + " LONG,"
                + LightAppContract.SplashInfo.COLUMN_NAME_END_TIME + " LONG,"
                + LightAppContract.SplashInfo.COLUMN_NAME_TYPE + " INTEGER,"
                + LightAppContract.SplashInfo.COLUMN_NAME_SHOW_TYPE + " INTEGER,"
                + LightAppContract.SplashInfo.COLUMN_NAME_DURATION + " INTEGER,"
                + LightAppContract.SplashInfo.COLUMN_NAME_LGTAPP_ID + " TEXT"
                + ");"
        );
    }

    /**
     * Builds the statement from the contract's table-name constant rather than a literal.
     */
    private void createHistoryTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + LightAppContract.History.HISTORY_TABLE_NAME + " ("
                + LightAppContract.History._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.History.COLUMN_NAME_APP_ID + " TEXT,"
                + LightAppContract.History.COLUMN_NAME_APP_NAME + " TEXT,"
                + LightAppContract.History.COLUMN_NAME_APP_ICON + " TEXT,"
                + LightAppContract.History.COLUMN_NAME_SCORES + " INTEGER,"
                + LightAppContract.History.COLUMN_NAME_INTRO + " TEXT,"
                + LightAppContract.History.COLUMN_NAME_APP_URL + " TEXT,"
                + LightAppContract.History.COLUMN_NAME_APP_CATEGORY_ID + " INTEGER,"
                + LightAppContract.History.COLUMN_NAME_APP_VIEW_COUNT + " INTEGER"
                + ");");
    }

    /**
     * Sets app_extra to '1' on every existing install row, the same value insertApp writes for
     * source 0; rows added later get the '0' default unless a value is written.
     */
    private void setInstallAppExtra(){
        database.execSQL("UPDATE " + LightAppContract.InstallApp.INSTALL_APP_TABLE_NAME + " SET " + LightAppContract.InstallApp.COLUMN_NAME_APP_EXTRA + " = '1'");
    }

    /**
     * Like the history table, this uses the contract's table-name constant.
     */
    private void createCityInfoTable(){
        database.execSQL("CREATE TABLE IF NOT EXISTS " + LightAppContract.CityInfo.CITY_INFO_TABLE_NAME + " ("
                + LightAppContract.CityInfo._ID + " INTEGER PRIMARY KEY,"
                + LightAppContract.CityInfo.COLUMN_NAME_CITY_ID + " TEXT,"
                + LightAppContract.CityInfo.COLUMN_NAME_CITY_NAME + " TEXT,"
                + LightAppContract.CityInfo.COLUMN_NAME_PINYIN + " TEXT,"
                + LightAppContract.CityInfo.COLUMN_NAME_ISHOT + " TEXT,"
                + LightAppContract.CityInfo.COLUMN_NAME_FIRST_LETTER + " TEXT"
                + ");");
    }
}
