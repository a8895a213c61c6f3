/*
 * Activity shown as a dialog for an app update described by an UpdateItem extra. state drives both
 * the button labels in updateButtons and what onClick does. Not started offers update or close,
 * downloading offers background or cancel, and downloaded offers install or cancel. onCreate binds
 * MainService with the download action. downloadService is null until a connection supplies it,
 * and progress reaches the dialog through UpdateCallback, built with this activity.
 */
package com.talravo.lightapp.ui.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.service.DownloadInterface;
import com.talravo.lightapp.service.DownloadProgressCallback;
import com.talravo.lightapp.service.MainService;
import com.talravo.lightapp.update.StatsReporter;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialog extends Activity implements View.OnClickListener {
	private TextView descView;
	TextView percentView;
	ProgressBar progressBar;
	private LinearLayout leftButton;
	private LinearLayout rightButton;
	private TextView leftText;
	private TextView rightText;
	UpdateItem updateItem = null;
	// 0: not started, 1: downloading, 2: downloaded
	int state = 0;
	DownloadInterface downloadService;
	/**
	 * Created with the activity on the main thread, so anything posted to it runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Intent intent = getIntent();
		updateItem = intent.getParcelableExtra("updateitem");
		// A download already under way opens the dialog straight in the downloading state.
		boolean isRunning = intent.getBooleanExtra("isrunning", false);
		descView = (TextView) findViewById(R.id.update_des);
		percentView = (TextView) findViewById(R.id.update_percent);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		leftButton = (LinearLayout) findViewById(R.id.update_left_btn);
		rightButton = (LinearLayout) findViewById(R.id.update_right_btn);
		leftText = (TextView) findViewById(R.id.update_left_txt);
		rightText = (TextView) findViewById(R.id.update_right_txt);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		if (isRunning) {
			state = 1;
		} else {
			state = 0;
		}
		// fillContent reads updateItem, so the "updateitem" extra must be present; it also needs
		// the views found above.
		fillContent();
		bindDownloadService();
		// Centers the window, applies the dialog animation style and forces full width;
		// onWindowAttributesChanged applies the edited attributes.
		Window win = this.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("UpdateDialog");
		b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.b("UpdateDialog");
		b_2.a(this);
	}

	/**
	 * Takes the callback back from the service (replaceProgressListener unregisters it) and
	 * releases the binding, so the service holds nothing of a closed dialog.
	 */
	@Override
	protected void onDestroy() {
		if (downloadService != null) {
			try {
				downloadService.replaceProgressListener(downloadCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Pairs with the bindService call made in onCreate.
		unbindService(connection);
		super.onDestroy();
	}

	private void fillContent() {
		// The update notes use '#' as a line break: "a#b" becomes "a\nb\n", one line per part with
		// a trailing newline.
		String[] descs = updateItem.info.split("#");
		StringBuilder builder = new StringBuilder();
		for (String des : descs) {
			builder.append(des);
			builder.append("\n");
		}
		descView.setText(builder.toString());
		// The item's percent is shown as-is, so 35 gives "35%" and a bar position of 35.
		percentView.setText(updateItem.percent + "%");
		progressBar.setProgress(updateItem.percent);
		updateButtons();
	}

	/**
	 * Sets the labels for the current state. The downloaded state also forces the bar and text to
	 * 100%. Any other state value leaves everything unchanged.
	 */
	final void updateButtons() {
		if (state == 0) {
			leftText.setText("更新");
			rightText.setText("关闭");
		} else if (state == 1) {
			leftText.setText("后台更新");
			rightText.setText("取消");
		} else if (state == 2) {
			progressBar.setProgress(100);
			percentView.setText("100%");
			leftText.setText("安装");
			rightText.setText("取消");
		}
	}

	/**
	 * Built with this activity; the same object is passed to bindService and unbindService.
	 */
	private ServiceConnection connection = new UpdateServiceConnection(this);

	/**
	 * One callback instance is used for every listener call to the service, so the service always
	 * sees the same object.
	 */
	DownloadProgressCallback.DownloadProgressStub downloadCallback = new UpdateCallback(this);

	private void bindDownloadService() {
		Intent intent = new Intent(UpdateDialog.this, MainService.class);
		intent.setAction("_main_service_download_");
		// BIND_AUTO_CREATE starts the service if needed; the intent carries the download action
		// string.
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		if (state == 0) {
			if (v.equals(leftButton)) {
				startDownload();
			} else if (v.equals(rightButton)) {
				finish();
			}
		} else if (state == 1) {
			if (v.equals(leftButton)) {
				unregisterAndClose();
			} else if (v.equals(rightButton)) {
				unregisterOnly();
			}
		} else if (state == 2) {
			if (v.equals(leftButton)) {
				// The dialog closes whether or not installApk found a file to install.
				installApk();
				finish();
			} else if (v.equals(rightButton)) {
				finish();
			}
		}
	}

	/**
	 * Hands the item to the service via saveItem, then switches to the downloading labels. Any
	 * exception from the call, including one from a null service, is printed and the state still
	 * changes.
	 */
	private void startDownload() {
		try {
			downloadService.saveItem(updateItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = 1;
		updateButtons();
	}
	
	/**
	 * Gives the callback to the service through replaceProgressListener and hands the progress to
	 * StatsReporter's notification, then closes. Without a service it only closes.
	 */
	private void unregisterAndClose() {
		if (downloadService != null) {
			try {
				downloadService.replaceProgressListener(downloadCallback);
				new StatsReporter().register();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	/**
	 * Registers the callback through addProgressListener, then closes; without a service it only
	 * closes.
	 */
	private void unregisterOnly() {
		if (downloadService != null) {
			try {
				downloadService.addProgressListener(downloadCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	/**
	 * Looks for yunApp_<fileName>.apk in a yunApp folder at the root of external storage; fileName
	 * "2" gives .../yunApp/yunApp_2.apk. The installer opens as a new task only if the file exists
	 * and passes hasSameSignatureAsApp; otherwise nothing happens.
	 */
	private void installApk() {
		String sdcardpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String path = sdcardpath + "/yunApp/";
		String file = String.format("yunApp_%s.apk", updateItem.fileName);
		File nnomal = new File(path + file);
		if (nnomal.exists() && hasSameSignatureAsApp(nnomal)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(nnomal),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Compares the archive's signing certificates with the installed app's as sets, so order does
	 * not matter but both must hold exactly the same certificates. It returns false if either side
	 * has no signatures or the app's own package is not found.
	 */
	private boolean hasSameSignatureAsApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Object>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Object>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
