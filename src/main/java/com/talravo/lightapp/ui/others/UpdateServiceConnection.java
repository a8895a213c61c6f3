package com.talravo.lightapp.ui.others;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talravo.lightapp.service.DownloadInterface;

class UpdateServiceConnection implements ServiceConnection
{
    UpdateServiceConnection(UpdateDialog updateDialog){
        dialog = updateDialog;
    }

    final UpdateDialog dialog;

	@Override
	public void onServiceConnected(ComponentName comp, IBinder service) {
		dialog.downloadService = DownloadInterface.DownloadStub.asInterface(service);
		try {
			// removeProgressListener registers the callback (the binder's names are swapped). A
			// download that is already running is left alone, and the buttons stay unchanged.
			dialog.downloadService.removeProgressListener(dialog.downloadCallback);
			if (!dialog.downloadService.isRunning()) {
				// The state becomes 2 only when startDownload reports success; a RemoteException
				// is only logged.
				if (dialog.downloadService.startDownload(dialog.updateItem)) {
					dialog.state = 2;
					dialog.updateButtons();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
}
