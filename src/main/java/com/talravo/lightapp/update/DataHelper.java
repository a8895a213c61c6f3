/*
 * Drives an update check from a screen. checkUpdate binds MainService for the update action, or
 * reuses the interface already bound. The connection registers updateCallback and asks for the
 * check, and the answer comes back through onUpdate or onNoUpdate to the UpdateListener. A new
 * item waits in pendingItem while the download binding is made. release undoes both bindings and
 * must run when the owner goes away.
 */
package com.talravo.lightapp.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.service.DownloadInterface;
import com.talravo.lightapp.service.MainService;
import com.talravo.lightapp.ui.others.UpdateDialog;

/**
 * Runs an update check through MainService ("_main_service_update_") and, when a new package is
 * reported, opens UpdateDialog once the download service ("_main_service_download_") is bound,
 * so the dialog can open in the downloading state.
 */
public class DataHelper
{
	public interface UpdateListener
	{
		void onUpdateCheckStart();

		// 0: already the latest version, 1: a new version was found
		void onUpdateCheckResult(int status);
	}

	private Context context;
	private UpdateListener listener;
	private UpdateInterface updateService;
	DownloadInterface downloadService;
	UpdateItem pendingItem;
	private ServiceConnection downloadConnection = new DataHelperConnection(this);
	private ServiceConnection updateConnection = new UpdateConnection();
	private UpdateCallback updateCallback = new UpdateCallback();
	/**
	 * These record whether bindService accepted the binding; release unbinds only what was bound,
	 * because unbinding a connection that was never registered throws.
	 */
	private boolean updateBound = false;
	private boolean downloadBound = false;

	public DataHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * A check that is not manual runs at most once per update cache period (2 hours).
	 */
	public void checkUpdate(boolean manual, UpdateListener listener)
	{
		if (!manual && !AppCache.isUpdateCacheExpired())
			return;
		// The time is marked before any result arrives, so a check that fails or never gets an
		// answer still counts for the period.
		AppCache.markUpdateCacheTime();
		this.listener = listener;
		if (listener != null)
			listener.onUpdateCheckStart();

		// While not bound, the request waits for UpdateConnection.onServiceConnected, which calls
		// requestCheck once binding completes.
		if (updateService != null)
			requestCheck();
		else
			updateBound = bind("_main_service_update_", updateConnection);
	}

	public void release()
	{
		try
		{
			// The callback is unregistered before unbinding, while the interface can still be
			// called; a RemoteException is only printed, so the unbinds still run.
			if (updateService != null)
				updateService.unregisterListener(updateCallback);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		if (updateBound)
			context.unbindService(updateConnection);
		if (downloadBound)
			context.unbindService(downloadConnection);
		updateBound = false;
		downloadBound = false;
		updateService = null;
		downloadService = null;
		listener = null;
	}

	/**
	 * Called by DataHelperConnection once the download service is bound.
	 */
	void onServiceReady()
	{
		// The dialog needs both the item from the update callback and the download interface, so
		// whichever of the two arrives second opens it.
		if (pendingItem == null || downloadService == null)
			return;

		boolean running = false;
		try
		{
			running = downloadService.isRunning();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(context, UpdateDialog.class);
		intent.putExtra("updateitem", pendingItem);
		intent.putExtra("isrunning", running);
		// Required because context need not be an Activity, for example the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		pendingItem = null;
	}

	private boolean bind(String action, ServiceConnection connection)
	{
		Intent intent = new Intent(context, MainService.class);
		intent.setAction(action);
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void requestCheck()
	{
		try
		{
			updateService.registerListener(updateCallback);
			updateService.checkUpdate();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This reports 1 first and then shows the dialog, either at once or after the download
	 * binding; an ongoing binding is not started twice, and a newer item replaces pendingItem.
	 */
	final void onUpdate(UpdateItem item)
	{
		pendingItem = item;
		if (listener != null)
			listener.onUpdateCheckResult(1);

		if (downloadService != null)
			onServiceReady();
		else if (!downloadBound)
			downloadBound = bind("_main_service_download_", downloadConnection);
	}

	final void onNoUpdate()
	{
		if (listener != null)
			listener.onUpdateCheckResult(0);
	}

	class UpdateConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			updateService = UpdateInterface.UpdateBinder.asInterface(service);
			requestCheck();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Only the interface is dropped: updateBound stays true, so release still unbinds,
			// while the next checkUpdate binds again.
			updateService = null;
		}
	}

	/**
	 * Receives the check result from UpdateCheckManager.
	 */
	class UpdateCallback extends com.talravo.lightapp.update.UpdateListener.UpdateListenerStub
	{
		@Override
		public void onUpdate(UpdateItem item)
		{
			DataHelper.this.onUpdate(item);
		}

		@Override
		public void onNoUpdate()
		{
			DataHelper.this.onNoUpdate();
		}
	}
}
