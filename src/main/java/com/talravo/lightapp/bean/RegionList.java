/*
 * Parses a response's "result" array into a list of regions, one per element, each holding that
 * element's city id and region name.
 */
package com.talravo.lightapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionList implements Serializable {
    public String cityid;
    public String regionname;
    public int number;

    public RegionList() {

    }

    /**
     * Always returns a list. Bad JSON or a missing "result" key yields an empty one, and a failure
     * partway through keeps the regions already added.
     */
    public static ArrayList<RegionList> paser(String content) {
        ArrayList<RegionList> list = new ArrayList<RegionList>();
        try {
            JSONObject object = new JSONObject(content);
            JSONArray jsonAray = object.getJSONArray("result");
            for (int i = 0; i < jsonAray.length(); i++) {
                RegionList region = new RegionList();
                JSONObject obj = jsonAray.getJSONObject(i);
                region.cityid = obj.optString("cityid");
                region.regionname = obj.optString("regionname");
                list.add(region);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
