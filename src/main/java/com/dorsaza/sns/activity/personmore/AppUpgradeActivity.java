/*
 * Downloads an APK from the "url" extra to external storage on a background thread and reports
 * progress through the main-thread handler. It checks that the file carries this app's package
 * name and signatures, then hands it to the installer through ACTION_VIEW. The worker thread
 * writes APKFileSize and alreadyDownloadSize, and the handler reads them to update the UI. The
 * cancel button and onDestroy clear isDownloading, which the loop checks between chunks. Back is
 * swallowed, so the page ends only through the handler's OK, ERROR or CANCEL branches.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @function 应用升级类 
 * 
 */

public class AppUpgradeActivity extends Activity {
	/**
	 * The file name is taken from the text after the last '/'. For example, "a/b/app.apk" saves as
	 * "app.apk" under the external storage root, and a URL with no '/' is used whole.
	 */
	private String url;
	private String filePath;
	private String fileName;
	private ProgressBar progressBar1;
	/**
	 * The download loop reads this after each chunk. The cancel button, onDestroy and DOWNLOAD_OK
	 * clear it.
	 */
	private boolean isDownloading = false;
	private volatile boolean cancelled = false;
	private TextView titleText;
	private Button btnCancel;
	private View lldownload;
	private TextView tvapktotalsize;
	private TextView tvAlreadyDownloadSize;
	private ToastUtil toastUtil;
	private BigDecimal bigDecimal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		url = getIntent().getStringExtra("url");
		findview();
		setListener();
		init();
	}

	private void findview() {
		titleText = (TextView) findViewById(R.id.titleText);
		btnCancel = (Button) findViewById(R.id.rightBut);
		findViewById(R.id.back).setVisibility(View.GONE);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		tvapktotalsize = (TextView) findViewById(R.id.tvapktotalsize);
		tvAlreadyDownloadSize = (TextView) findViewById(R.id.tvAlreadyDownloadSize);
		titleText.setText(getString(R.string.upgradeapp));
		lldownload = findViewById(R.id.lldownload);
		btnCancel.setBackgroundResource(R.drawable.btn_blue_selector);
		btnCancel.setText(getString(R.string.Cancel));
		btnCancel.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Clears the flag, and a download still connecting starts cancelled. The download
					// loop notices on its next chunk, sends DOWNLOAD_CANCEL, and the handler finishes
					// the page.
					cancelled = true;
					isDownloading = false;
			}
		});
	}

	/**
	 * Written by the download thread and read by the handler when it formats sizes. Both values
	 * are in bytes.
	 */
	private int APKFileSize = 0;
	private int alreadyDownloadSize = 0;

	private void init() {
		toastUtil = new ToastUtil(this);
		filePath = android.os.Environment.getExternalStorageDirectory().getPath() + "/";
		fileName = url.substring(url.lastIndexOf("/") + 1);
		filePath = filePath + fileName;
		// The download runs on its own thread because the connection and stream reads block.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				downloadFile(url, filePath);
			}
		});
		thread.start();
	}

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and its
	 * UI updates run there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				lldownload.setVisibility(View.VISIBLE);
				toastUtil.show("开始下载");
				// The size is shown in MB rounded to two places. For example, 5,242,880 bytes
				// shows "/5.00M", and the progress maximum becomes 5120 in KB units.
				bigDecimal = new BigDecimal(
						(APKFileSize * 1.0) / (1024 * 1024 * 1.0));
				tvapktotalsize.setText("/"
						+ bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
								.toString() + "M");
				progressBar1.setMax(APKFileSize / 1024);
				break;
			case DOWNLOAD_WORK:
				// Progress is in KB so that it matches the maximum set in DOWNLOAD_PREPARE.
				progressBar1.setProgress(alreadyDownloadSize / 1024);
				bigDecimal = new BigDecimal(
						(alreadyDownloadSize * 1.0) / (1024 * 1024 * 1.0));
				tvAlreadyDownloadSize.setText(bigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).toString());
				break;
			case DOWNLOAD_OK:
				isDownloading = false;
				lldownload.setVisibility(View.GONE);
				progressBar1.setProgress(0);
				tvAlreadyDownloadSize.setText("0");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Hands the downloaded file to the system package installer by its file path.
				intent.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
				break;
			case DOWNLOAD_ERROR:
				toastUtil.show("下载失败");
				finish();
				break;
			case DOWNLOAD_CANCEL:
				lldownload.setVisibility(View.GONE);
				progressBar1.setProgress(0);
				tvAlreadyDownloadSize.setText("0");
				finish();
				break;
			}
		}
	};

	/**
	 * The what-codes the download thread sends and the handler switches on.
	 */
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int DOWNLOAD_CANCEL = 4;

	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	private void downloadFile(String url, String filePaths) {
		try {
			URL u = new URL(url);
			// 打开连接
			URLConnection conn = u.openConnection();
			// 打开输入流
			InputStream is = conn.getInputStream();
			// 获得长度
			APKFileSize = conn.getContentLength();
			// getContentLength returns -1 when the server sends no length, and that case is
			// reported as an error before any file is created.
			if (APKFileSize < 1 || is == null) {
				if (is != null) {
					is.close();
				}
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			FileOutputStream fos = new FileOutputStream(filePaths);
			// Must be true before the loop starts, because the loop stops as soon as it reads
			// false; a cancel tapped while connecting keeps it false.
			isDownloading = !cancelled;
			alreadyDownloadSize = 0;
			sendMessage(DOWNLOAD_PREPARE);
			// The loop reads 1 KB at a time and sends one DOWNLOAD_WORK message for each chunk, so
			// a 5 MB file posts about 5120 progress messages.
			byte[] bytes = new byte[1024];
			{
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					// The flag is checked after a read, so the chunk just read is discarded on
					// cancel rather than written.
					if (!isDownloading) {
						sendMessage(DOWNLOAD_CANCEL);
						break;
					}
					fos.write(bytes, 0, len);
					fos.flush();
					alreadyDownloadSize += len;
					sendMessage(DOWNLOAD_WORK);
				}
			}
			is.close();
			fos.close();
			// The file is verified only when the loop ran to the end. A cancelled loop has already
			// sent DOWNLOAD_CANCEL.
			if (isDownloading) {
				if (isSignedAsThisApp(filePaths)) {
					sendMessage(DOWNLOAD_OK);
				} else {
					// A file that fails the signature check is deleted before the error is
					// reported.
					new File(filePaths).delete();
					sendMessage(DOWNLOAD_ERROR);
				}
			}
		} catch (Exception e) {
			// Any failure in connecting, reading or writing ends with the error toast and closes
			// the page.
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the archive's package name equals this app's and its signature set
	 * equals the installed one. Order is ignored, so signatures [A,B] match [B,A], but [A] does
	 * not match [A,B]. A missing archive, missing signatures or any exception returns false.
	 */
	private boolean isSignedAsThisApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so this page closes only through success, failure or cancellation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag makes a running download loop send DOWNLOAD_CANCEL on its next chunk.
		if (isDownloading) {
			isDownloading = false;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pairs with onResume so the analytics agent records the page session.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
