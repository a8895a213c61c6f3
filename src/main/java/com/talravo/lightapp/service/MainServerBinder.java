/*
 * Serves the main-service binder by handing each received command string to the service's
 * transform manager for scheduling.
 */
package com.talravo.lightapp.service;

class MainServerBinder extends MainServerInterface.MainServerStub {

	final MainService service;

	MainServerBinder(MainService service) {
		this.service = service;
	}

	@Override
	public void dispatchCommand(String command) {
		service.transformManager.scheduleTransform(command);
	}

}
