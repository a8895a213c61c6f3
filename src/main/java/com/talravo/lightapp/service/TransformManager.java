/*
 * Asks the server which native packages correspond to light apps and stores each returned pair in
 * the database. scheduleTransform queues the query one second later on TransformHandler, which
 * sends it and routes the reply back to parseTransforms.
 */
package com.talravo.lightapp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talravo.lightapp.data.db.DbAccess;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransformManager {
    Context context;
    /**
     * The handler binds to the Looper of the thread constructing this manager, so that thread
     * needs a Looper, and parseTransforms runs there.
     */
    Handler handler = new TransformHandler(this);
    public TransformManager(Context context){
    	this.context = context;
    }

    public void scheduleTransform(String jsonString){
    	Message message = new Message();
    	message.obj = jsonString;
    	message.what = TransformHandler.TRANSFORM_REQUEST;
    	handler.sendMessageDelayed(message, 1000);
    }

    void parseTransforms(Object obj){
		try{
			String jsonString = (String) obj;
			JSONObject jsonObject = new JSONObject(jsonString);
			// Expects {"transform":[{"light_app_id":...,"native_apppkg":...}]}; any exception
			// stops the loop, keeping pairs already saved, and empty ids are skipped.
			JSONArray jsonArray = jsonObject.getJSONArray("transform");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				String lightAppId = itemObject.optString("light_app_id");
				String nativeAppId = itemObject.optString("native_apppkg");
				saveTransformPair(lightAppId, nativeAppId);
			}
		}catch(Exception e){
		}
    }
    
    private void saveTransformPair(final String lightAppId, final String nativeAppId){
    	if(!TextUtils.isEmpty(lightAppId) && !TextUtils.isEmpty(nativeAppId)){
    		DbAccess.bindNativeApp(lightAppId, nativeAppId);
    	}
    }
}
