/*
 * Binder returned by UpdateCheckManager.getBinder. checkUpdate starts an asynchronous request
 * whose result reaches listeners later, and listener calls go straight to the manager's
 * RemoteCallbackList.
 */
package com.talravo.lightapp.update;

/**
 * Binder that forwards update requests and listener registration to UpdateCheckManager.
 */
class UpdateBinderImpl extends UpdateInterface.UpdateBinder
{
	final UpdateCheckManager manager;
	
	UpdateBinderImpl(UpdateCheckManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void checkUpdate()
	{
		manager.requestInfo();
	}

	@Override
	public void unregisterListener(UpdateListener listener)
	{
		manager.listeners.unregister(listener);	
	}

	@Override
	public void registerListener(UpdateListener listener)
	{
		manager.listeners.register(listener);
	}
}
