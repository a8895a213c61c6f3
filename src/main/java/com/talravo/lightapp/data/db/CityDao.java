/*
 * Reads and writes city rows through the content resolver on the city_info URI, so every call is
 * served by AppContentProvider. insertCity first looks the city up by id and inserts only when
 * none exists. The single lookups copy the first matching row into a CityItem, and the list
 * methods copy every matching row. All methods obtain the resolver from
 * MyApplication.getContext().
 */
package com.talravo.lightapp.data.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.CityItem;

import java.util.ArrayList;

public class CityDao {	
	public static boolean  insertCity(CityItem city) {
		boolean success= false;
		// Duplicate check by city_id: an existing row makes the method return false without
		// writing.
		CityItem c= getCityById(city.cityid);
		if (c == null) {
			ContentValues values = new ContentValues();
			values.put("city_id", city.cityid);
			values.put("city_name", city.cityname);
			values.put("pinyin", city.pinyin);
			values.put("ishot", city.ishot);
			values.put("first_letter", city.firstletter);
			
			// The returned URI is not checked, so success is true once this call returns, even if
			// the provider's insert failed and returned null.
			MyApplication.getContext().getContentResolver().insert(LightAppContract.CityInfo.CONTENT_URI, values);
			success= true;
		}
		return success;
	}
	
	/*
	 * 城市信息
	 */
	public static CityItem getCityById(String cityid) {
		CityItem city= null;
		ContentResolver resolver = MyApplication.getContext().getContentResolver();
		// A null projection returns all columns in the provider's projection map for city_info.
		Cursor cursor = resolver.query(LightAppContract.CityInfo.CONTENT_URI, null, "city_id=?", new String[] { cityid }, null);
		// When several rows share the id, only the first one is read.
		if (cursor!=null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			city = new CityItem();
			// The id is taken from the argument, not read back from the cursor.
			city.cityid = cityid;
			city.cityname= cursor.getString(cursor.getColumnIndex("city_name"));
			city.pinyin= cursor.getString(cursor.getColumnIndex("pinyin"));
			city.ishot= cursor.getString(cursor.getColumnIndex("ishot"));
			city.firstletter= cursor.getString(cursor.getColumnIndex("first_letter"));
		}
		if (cursor!=null) {
		    cursor.close();
		}		
		return city;
	}
	
	public static CityItem getCityByName(String cityname) {
		CityItem city= null;
		ContentResolver resolver = MyApplication.getContext().getContentResolver();
		// Lookup by exact name; with duplicate names only the first row is used.
		Cursor cursor = resolver.query(LightAppContract.CityInfo.CONTENT_URI, null, "city_name= ?", new String[] { cityname }, null);
		if (cursor!=null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			city = new CityItem();
			city.cityid= cursor.getString(cursor.getColumnIndex("city_id"));
			// The name comes from the argument, not the cursor.
			city.cityname = cityname;
			city.pinyin= cursor.getString(cursor.getColumnIndex("pinyin"));
			city.ishot= cursor.getString(cursor.getColumnIndex("ishot"));
			city.firstletter= cursor.getString(cursor.getColumnIndex("first_letter"));
		}
		if (cursor!=null) {
		    cursor.close();
		}		
		return city;
	}
		
	
	public static ArrayList<CityItem> getHotCities() {
		ArrayList<CityItem> cities= new ArrayList<CityItem>();
		ContentResolver resolver = MyApplication.getContext().getContentResolver();
		// The filter is a literal SQL condition with no bound arguments.
		Cursor cursor = resolver.query(LightAppContract.CityInfo.CONTENT_URI, null, "ishot=1", null, null);
		if (cursor!=null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CityItem city = new CityItem();
				city.cityid =  cursor.getString(cursor.getColumnIndex("city_id"));
				city.cityname= cursor.getString(cursor.getColumnIndex("city_name"));
				city.pinyin= cursor.getString(cursor.getColumnIndex("pinyin"));
				city.ishot= cursor.getString(cursor.getColumnIndex("ishot"));
				city.firstletter= cursor.getString(cursor.getColumnIndex("first_letter"));
				cities.add(city);
				cursor.moveToNext();
		    }
		}
		if (cursor!=null) {
		    cursor.close();
		}		
		return cities;
	}
	
		
	public static boolean hasFirstLetter(String firstletter) {
    	ArrayList<CityItem> cities= new ArrayList<CityItem>(); 
		ContentResolver resolver = MyApplication.getContext().getContentResolver();
		Cursor cursor = resolver.query(LightAppContract.CityInfo.CONTENT_URI, null, "first_letter=?", new String[] { firstletter }, null);
		// Returns true only when at least one row has this first letter; the cursor is closed on
		// both paths.
		if (cursor==null || cursor.getCount()==0) {
			if (cursor!=null) {
			    cursor.close();
			}
			return false;
		}
		if (cursor!=null) {
		    cursor.close();
		}
		return true;
    }
	
	public static ArrayList<CityItem> getCitiesByFirstLetter(String firstletter) {
    	ArrayList<CityItem> cities= new ArrayList<CityItem>(); 
		ContentResolver resolver = MyApplication.getContext().getContentResolver();
		// A null cursor gives an empty list.
		Cursor cursor = resolver.query(LightAppContract.CityInfo.CONTENT_URI, null, "first_letter=?", new String[] { firstletter }, null);
		if (cursor!=null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CityItem city = new CityItem();
				city.cityid =  cursor.getString(cursor.getColumnIndex("city_id"));
				city.cityname= cursor.getString(cursor.getColumnIndex("city_name"));
				city.pinyin= cursor.getString(cursor.getColumnIndex("pinyin"));
				city.ishot= cursor.getString(cursor.getColumnIndex("ishot"));
				// Every row matched this letter, so the argument is used instead of reading the
				// column.
				city.firstletter= firstletter;
				cities.add(city);
				cursor.moveToNext();
		    }
		}
		if (cursor!=null) {
		    cursor.close();
		}		
		return cities;
	}	
}
