/*
 * Routes content URIs to seven SQLite tables opened through LightAppDbHelper. delete, update and
 * query choose the table from the matcher code, and for the even single-row codes also restrict to
 * the _id taken from the second path segment; insert accepts only the odd whole-table codes.
 * Successful writes notify observers, and query registers its URI on the returned cursor. Each
 * method catches every exception, including the IllegalArgumentException thrown for unknown URIs
 * inside the try blocks, so callers get 0 or null instead of an exception.
 */
package com.talravo.lightapp.data.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Exposes seven tables under the authority "com.talravo.lightapp_provider". Each table has an odd
 * code for the whole table and the next even code for one row addressed as table/#.
 */
public class AppContentProvider extends ContentProvider {	
	private LightAppDbHelper dbHelper;
	/**
	 * Built once when the class loads; path strings here are also the table names used in each
	 * operation.
	 */
	private static final UriMatcher uriMatcher;
	static {
		// NO_MATCH is returned for any URI not added below, which sends it to the default branch
		// of each switch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"install_app", 1);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"install_app/#", 2);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"install_category", 3);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"install_category/#", 4);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"cloud_destkop", 5);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"cloud_destkop/#", 6);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"native_app", 7);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"native_app/#", 8);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"splash_info", 9);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"splash_info/#", 10);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"history", 11);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"history/#", 12);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"city_info", 13);
		uriMatcher.addURI("com.talravo.lightapp_provider",
				"city_info/#", 14);
	}
		
    @Override  
    public boolean onCreate() {   
        // Only builds the helper; the database itself is opened by the getWritableDatabase call
        // inside each operation.
        dbHelper = new LightAppDbHelper(getContext());
        return true;  
    }  
  
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
        // Stays 0 when the URI is unknown or the delete throws.
        int count= 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch (uriMatcher.match(uri)) {
			case 1:
				count = db.delete("install_app", where, whereArgs);
				break;
			case 2:
			{
			    // For a URI like install_app/7 the segments are ["install_app", "7"], so get(1) is
			    // the row id; the # pattern only matches digits.
			    String id = uri.getPathSegments().get(1);
				// Example: URI install_app/7 with where "name=?" becomes "_id=7 AND (name=?)";
				// with an empty or null where it is just "_id=7", and whereArgs still bind only to
				// the caller's placeholders.
				count = db.delete("install_app", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			}
			case 3:
				count = db.delete("install_category", where, whereArgs);
				break;
			case 4:
			{
			    String id = uri.getPathSegments().get(1);
				count = db.delete("install_category", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			}
			case 5:
				count = db.delete("cloud_destkop", where, whereArgs);
				break;
			case 6:
			{
			    String id = uri.getPathSegments().get(1);
				count = db.delete("cloud_destkop", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			}
			case 7:
				count = db.delete("native_app", where, whereArgs);
				break;
			case 8:
			{
			    String id = uri.getPathSegments().get(1);
				count = db.delete("native_app", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			}
			
			case 9:
				count = db.delete("splash_info", where, whereArgs);
				break;
			case 10:
			{
				String id = uri.getPathSegments().get(1);
				count = db.delete("splash_info", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;	    	
			}
			case 11:
			    count = db.delete("history", where, whereArgs);
				break;
			case 12:
			{
				String id = uri.getPathSegments().get(1);
				count = db.delete("history", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;	    	
			}
			case 13:
			    count = db.delete("city_info", where, whereArgs);
				break;
			case 14:
			{
				String id = uri.getPathSegments().get(1);
				count = db.delete("city_info", "_id"
						+ "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;	    	
			}
			default:
				// Thrown inside the try, so it is caught below and delete returns 0 for an unknown
				// URI.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Observers are notified on the URI as passed in, table or row, and only when a row
			// was actually removed.
			if (count>0) {
		        getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return count;
	}
	  
	  @Override  
	  public String getType(Uri uri) {  
	        // No MIME type is reported for any URI.
	        return null;  
	  }  

  
	  @Override  
	  public Uri insert(Uri uri, ContentValues values) {   
	      Uri rowUri = null;
	      try {
		      SQLiteDatabase db = dbHelper.getWritableDatabase();
		      // Every matched case overwrites this and the default throws, so the initial 1 never
		      // reaches the check below.
		      long rowId = 1;
		      switch (uriMatcher.match(uri)) {
		      // Only whole-table codes are handled; a row URI such as install_app/3 falls to the
		      // default branch.
		      case 1:
		          rowId = db.insert("install_app", null, values);
		          // SQLiteDatabase.insert returns -1 on failure, which leaves rowUri null.
		          if (rowId > 0) {
		              // The row URI is built from the contract constant, not from the incoming
		              // uri.
		              rowUri = ContentUris.withAppendedId( LightAppContract.InstallApp.CONTENT_URI, rowId);
		          }
		          break;
		      case 3:
		    	  rowId = db.insert("install_category", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.InstallCategory.CONTENT_URI, rowId);
		          }
		          break;
		      case 5:
		    	  rowId = db.insert("cloud_destkop", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.CloudDesktop.CONTENT_URI, rowId);
		          }
		          break;
		      case 7:
		    	  rowId = db.insert("native_app", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.NativeApp.CONTENT_URI, rowId);
		          }
		          break;
		          
		      case 9:
		    	  rowId = db.insert("splash_info", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.SplashInfo.CONTENT_URI, rowId);
		          }
		          break;
		      case 11:
		    	  rowId = db.insert("history", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.History.CONTENT_URI, rowId);
		          }
		          break;
		      case 13:
		    	  rowId = db.insert("city_info", null, values);
		          if (rowId > 0) {
		              rowUri = ContentUris.withAppendedId( LightAppContract.CityInfo.CONTENT_URI, rowId);
		          }
		          break;
		      default:  
		          throw new IllegalArgumentException("Unknown URI " + uri);  
		      }  
		      if (rowId > 0) {
		          // Notifies the new row's URI rather than the table URI the caller used.
		          getContext().getContentResolver().notifyChange(rowUri, null);  
		          return rowUri; 
		      }	
	      } catch (Exception ex) {
	    	  ex.printStackTrace();	  
	      }
	      return rowUri; 
	  }  

	  
	  @Override  
	  public Cursor query(Uri uri, String[] projection, String selection,  
	          String[] selectionArgs, String sortOrder) {  
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		Cursor cursor= null;
		SQLiteDatabase db;
		try {
		    // Reads go through the writable database as well.
		    db = dbHelper.getWritableDatabase();
		    String tableName;
			switch (uriMatcher.match(uri)) {
			case 1:
				tableName= "install_app";
				builder.setTables(tableName);
				// With a projection map set, a null projection selects the map's columns, and a
				// requested column missing from the map makes the builder throw, which the catch
				// further down turns into a null cursor.
				builder.setProjectionMap(LightAppContract.InstallApp.PROJECTION_MAP); 
				break;
			case 2:
				tableName= "install_app";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.InstallApp.PROJECTION_MAP);
				// The _id restriction is combined with the caller's selection by AND when the
				// query is built.
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1)); 
				break;
			case 3:
				tableName= "install_category";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.InstallCategory.PROJECTION_MAP);				
				break;
			case 4:
				tableName= "install_category";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.InstallCategory.PROJECTION_MAP);
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1)); 
				break;
			case 5:
				tableName= "cloud_destkop";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.CloudDesktop.PROJECTION_MAP); 
				break;
			case 6:
				tableName= "cloud_destkop";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.CloudDesktop.PROJECTION_MAP); 
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));   
				break;
			case 7:
				tableName= "native_app";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.NativeApp.PROJECTION_MAP); 
				break;
			case 8:
				tableName= "native_app";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.NativeApp.PROJECTION_MAP); 
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));  
				break;
			case 9:
				tableName= "splash_info";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.SplashInfo.PROJECTION_MAP);							
				break;
			case 10:
				tableName= "splash_info";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.SplashInfo.PROJECTION_MAP);		
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));   
				break;
			case 11:
				tableName= "history";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.History.PROJECTION_MAP);						
				break;
			case 12:
				tableName= "history";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.History.PROJECTION_MAP);		
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));   
				break;
			case 13:
				tableName= "city_info";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.CityInfo.PROJECTION_MAP);						
				break;
			case 14:
				tableName= "city_info";
				builder.setTables(tableName); 
				builder.setProjectionMap(LightAppContract.CityInfo.PROJECTION_MAP);		
				builder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));   
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Unknown URI or database failure yields a null cursor.
			return cursor;
		}
		try {
			// No GROUP BY or HAVING is ever applied.
			cursor = builder.query(db, projection, selection,
					selectionArgs, null, null, sortOrder);
		} catch (Exception ex) {
			// Query failures return null without printing the exception.
			return cursor;
		}
		try {
			// Lets the cursor's observers hear notifyChange calls made for this URI by the write
			// methods.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}  

		  
	  @Override  
	  public int update(Uri uri, ContentValues values, String where,  
	          String[] whereArgs) {  
         // Stays 0 when the URI is unknown or the update throws.
         int count= 0;
         try {
        	 SQLiteDatabase db = dbHelper.getWritableDatabase();
        	 switch (uriMatcher.match(uri)) {
        	 case 1:
        		 count = db.update("install_app", values, where, whereArgs);
        		 break;
        	 case 2:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 // Same id-plus-where composition as delete: install_app/7 with where "x=?"
        		 // becomes "_id=7 AND (x=?)".
        		 count = db.update("install_app", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 3:
        		 count = db.update("install_category", values, where, whereArgs);
        		 break;
        	 case 4:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("install_category", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 5:
        		 count = db.update("cloud_destkop", values, where, whereArgs);
        		 break;
        	 case 6:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("cloud_destkop", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 7:
        		 count = db.update("native_app", values, where, whereArgs);
        		 break;
        	 case 8:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("native_app", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 9:
        		 count = db.update("splash_info", values, where, whereArgs);
        		 break;
        	 case 10:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("splash_info", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 11:
        		 count = db.update("history", values, where, whereArgs);
        		 break;
        	 case 12:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("history", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 case 13:
        		 count = db.update("city_info", values, where, whereArgs);
        		 break;
        	 case 14:
        	 {
        		 String id = uri.getPathSegments().get(1);
        		 count = db.update("city_info", values, "_id"
        				 + "=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        		 break;
        	 }
        	 default:
        		 // Caught below, so update returns 0 for an unknown URI.
        		 throw new IllegalArgumentException("Unknown URI " + uri);
		    }        	 
        	 // Observers are notified only when at least one row changed.
        	 if (count>0) {
        		 getContext().getContentResolver().notifyChange(uri, null);
        	 }
         } catch (Exception ex) {
        	 ex.printStackTrace();         
         }
         return count;
	  } 
}
