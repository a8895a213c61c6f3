/*
 * Hands a page image URL to the connector's current listener, posted onto a handler's thread.
 */
package com.talravo.lightapp.ui.player;

class ImageUrlTask implements Runnable {
	final JSConnector connector;
	final String url;

	ImageUrlTask(JSConnector connector, String url) {
		this.connector = connector;
		this.url = url;
	}

	@Override
	public void run() {
		connector.getImageListener.onImageFound(url);
	}
}
