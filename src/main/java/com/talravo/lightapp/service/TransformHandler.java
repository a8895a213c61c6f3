/*
 * Runs both halves of a transform lookup on the manager's thread: it sends the query, then passes
 * the reply to the manager for parsing.
 */
package com.talravo.lightapp.service;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.network.ApiRequest;

class TransformHandler extends Handler {
	public final static int TRANSFORM_REQUEST = 1;
	static final int TRANSFORM_APP_QUERY = 104;
	final TransformManager manager;
	TransformHandler(TransformManager transformManager){
		manager = transformManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		StringBuffer buffer;
		switch (msg.what) {
		case TRANSFORM_REQUEST:
			buffer = new StringBuffer();
			// For obj "abc" the body is "type=2&content=abc"; manager.handler is this handler, so
			// the reply arrives here as message 104.
			buffer.append("type=" + 2).append("&content=" + (String)msg.obj);
			ApiRequest.request(manager.context, TRANSFORM_APP_QUERY, manager.handler, buffer.toString());
			break;
		case TRANSFORM_APP_QUERY:
			manager.parseTransforms(msg.obj);
			break;
		default:
			break;
		}
	}
}
