/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package on a
 * worker thread and then launches the system installer. A screen must call attach first, which
 * records the callback and activity and builds a Handler on the caller's Looper. Each download
 * outcome is posted to that Handler, so dialogs and toasts are touched on that thread. The check
 * runs through requestVersion and responseListener, which fill downloadUrl, versionName and
 * versionModel. The dialog, download and install steps read these fields later, and detach clears
 * the callback and activity so late messages are dropped.
 */
package com.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本更新管理
 */
public class UpdateManager {
	/**
	 * Created lazily by getInstance. Its fields carry state from one check to the download that
	 * follows.
	 */
	private static UpdateManager instance;

	/**
	 * Application context set in the constructor and used for strings, storage paths and starting
	 * the installer, so it outlives any activity.
	 */
	private Context context;

	private Activity activity;

	private TextView progressText;

	private Dialog progressDialog;

	private String downloadUrl;

	private String versionName;

	private Handler handler;

	/**
	 * When false, the response handler rewrites the server's must-update flag to "0", so the
	 * dialog offers a plain decline instead of exit.
	 */
	private boolean showPrompt = true;

	/**
	 * Written by the cancel button on the main thread and read by the download loop on the worker
	 * thread, which stops before its next read.
	 */
	private boolean cancelled = false;

	private final int MSG_PROGRESS = 1;

	private final int MSG_DOWNLOAD_DONE = 2;

	private final int MSG_DOWNLOAD_CANCELLED = 3;

	private final int MSG_DOWNLOAD_ERROR = 4;

	private final int MSG_SAVE_ERROR = 5;

	private UpdateCallback callback;

	private VersionUpdateModel versionModel;

	/**
	 * Set while a version request is in flight, so repeated check calls are ignored until a
	 * response or error clears it.
	 */
	private boolean checking;

	/**
	 * 是否强制检测更新 <br>
	 * <b>true：</b>无论showtip的字段为多少都检测更新， <b>false：</b>showtip字段为0不检测更新
	 */
	private boolean forceShow = true;

	/**
	 * When non-empty, this text is shown as the dialog message in place of the server description.
	 * checkUpdate and checkUpdateForced reset it to empty.
	 */
	private String overrideUrl;

	/**
	 * 服务接口
	 */
	private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

	private ResponseCallback responseListener = new ResponseCallback() {
		@Override
		public void onExecute(int requestCode, String response) {

			// Parses only the common envelope first, so the code can be checked before the full
			// version model is read. The third argument is the fallback object handed to
			// JsonUtils.
			BaseModel model = (BaseModel) JsonUtils.fromJson(response,
					BaseModel.class, new BaseModel());
			// Only request code 11 is handled here.
			if (11 == requestCode) {
				// Cleared before any early return so a later check can run.
				checking = false;
				if (model.getCode() == 0) {
					versionModel = JsonUtils.fromJson(response, VersionUpdateModel.class,
                            new VersionUpdateModel());
					// With forceShow false and showtip 0, the method returns without telling the
					// callback anything.
					if (!forceShow && versionModel.getDatainfo().getShowtip()==0) {
						return;
					}
					if (!showPrompt) {
						versionModel.getDatainfo().setIsmust("0");
					}
					// A zero code on the version model means a newer version is offered. The URL
					// and version name are kept for the download and for the file name.
					if (versionModel.code == 0) {
						downloadUrl = versionModel.getDatainfo().getUrl();
						versionName = versionModel.getDatainfo().getVersion();
						// The dialog is shown only when a callback is attached, right after
						// onCheckResult(true).
						if (callback != null) {
							callback.onCheckResult(true);
							if(!TextUtils.isEmpty(overrideUrl)){
								showUpdateDialog(overrideUrl, versionName);
							}else{
								showUpdateDialog(versionModel.getDatainfo().getDescription(), versionName);
							}
						}
						// 没有新版本
					} else {
						if (callback != null) {
							callback.onCheckResult(false);
						}
					}
				} else {
					if (callback != null) {
						callback.onCheckResult(false);
					}
				}
			}
		}

		@Override
		public void onError(int requestCode, VolleyError volleyError) {
			checking = false;
			if (callback != null) {
				callback.onCheckResult(false);
			}
		}

		@Override
		public void onNetworkError(int requestCode) {
			checking = false;
			if (callback != null) {
				callback.onCheckResult(false);
			}
		}
	};

	private UpdateManager() {
		this.context = MiidoApplication.getInstance();
	}

	public void setShowPrompt(boolean showPrompt) {
		this.showPrompt = showPrompt;
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public void attach(UpdateCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
		// The Handler binds to the Looper of the thread calling attach. attach must therefore run
		// on a thread with a Looper, normally the main thread, before any check or download.
		Looper looper = Looper.myLooper();
		handler = new Handler(looper) {

			@Override
			public void handleMessage(Message msg) {
				// Messages arriving after detach or while the activity is finishing are dropped,
				// including progress updates and the install step.
				if (UpdateManager.this.activity == null || UpdateManager.this.activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				case MSG_PROGRESS:
					// arg1 carries the whole percentage computed in saveStream.
					progressText.setText(context
							.getString(R.string.update_process) + "     "
							+ msg.arg1 + " %");
					break;
				case MSG_DOWNLOAD_DONE:
					progressDialog.dismiss();
					if (UpdateManager.this.callback != null) {
						// The second argument reports whether this version is mandatory, which is
						// true when the ismust field equals "1".
						UpdateManager.this.callback.onDownloadResult(true, versionModel.getDatainfo()
								.getIsmust().equals("1"));
					}
					// Installation starts only once the done message reaches this Handler.
					installApk();
					break;
				case MSG_DOWNLOAD_CANCELLED:
					progressDialog.dismiss();
					if (UpdateManager.this.callback != null) {
						UpdateManager.this.callback.onDownloadResult(false, versionModel.getDatainfo()
								.getIsmust().equals("1"));
					}
					break;
				case MSG_DOWNLOAD_ERROR:
					progressDialog.dismiss();
					ToastUtils.show(R.string.update_download_error);
					break;
				case MSG_SAVE_ERROR:
					progressDialog.dismiss();
					ToastUtils.show(R.string.update_save_error);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The handler is kept, so a running download still posts messages, which handleMessage then
	 * ignores because activity is null.
	 */
	public void detach() {
		callback = null;
		activity = null;
	}

	public void checkUpdate() {
		forceShow = true;
		overrideUrl = "";
		requestVersion();
	}
	
	public void checkUpdateWithUrl(String url) {
		forceShow = true;
		overrideUrl = url;
		requestVersion();
	}
	
	public void checkUpdateForced(boolean force) {
		overrideUrl = "";
		this.forceShow = force;
		requestVersion();
	}

	/**
	 * The current app version is sent so the server can decide whether anything newer exists.
	 */
	private void requestVersion() {
		if (checking) {
			return;
		}
		checking = true;
		userApi.checkVersion(responseListener,
				DateUtils.getAppVersion(context));
	}

	public void showUpdateDialog(String description,String version) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(activity);
		builder.setCancelable(true);
		builder.setTitle(context.getString(R.string.update_new_version, version));
		builder.setMessage(description);
		builder.setCanceledOnTouchOutside(false);
		// Decided once when the dialog is built. A mandatory version turns the negative button
		// into exit, and the same value is passed to onExitChoice.
		final boolean mustUpdate = versionModel.getDatainfo().getIsmust()
				.equals("1");
		builder.setNegativeButton((mustUpdate ? R.string.exit
				: R.string.update_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null) {
							callback.onExitChoice(mustUpdate);
						}
					}
				});

		// Accepting dismisses the dialog, notifies the callback and starts the download from the
		// stored downloadUrl.
		builder.setPositiveButton((R.string.update_yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null) {
							callback.onUpdateAccepted();
						}
						startDownload();
					}
				});
		builder.create().show();
	}

	private void startDownload() {
		showProgressDialog();
		downloadApk(downloadUrl);
	}

	private void showProgressDialog() {
		// Needs the attached activity as the owner of the dialog.
		if (activity == null) {
			return;
		}
		ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(activity);
		builder.setTitle(R.string.updating);
		builder.setMessage(R.string.update_process);
		builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Sets the flag for the worker loop and reports cancellation at once,
						// without waiting for the loop to stop.
						cancelled = true;
						handler.sendEmptyMessage(MSG_DOWNLOAD_CANCELLED);
					}
				});
		progressDialog = builder.create();
		// The builder's message view is kept so progress messages can rewrite its text in place.
		progressText = builder.getMessageView();
		progressDialog.show();

		// Posts an initial 0 % so the dialog shows a percentage before the first chunk arrives.
		Message msg = new Message();
		msg.what = MSG_PROGRESS;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	private void downloadApk(final String url) {
		// Reset before the worker starts so an earlier cancel does not stop this download.
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL ul = new URL(url);
					URLConnection conn = ul.openConnection();
					InputStream is = conn.getInputStream();
					try {
						// getContentLength gives -1 when the server sends no length. saveStream
						// then reports 0 % throughout.
						int size = conn.getContentLength();
						saveStream(is, size);
					} finally {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Connection and open failures are reported here. Failures while writing are
					// reported by saveStream as a save error instead.
					handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
			}
		}).start();
	}

	public void saveStream(InputStream is, int total) {
		String downloadPath = StorageUtils.getDownloadPath(context);
		try {
			File dirFile = new File(downloadPath);
			// Deletes each file listed in the download folder before writing, so only one package
			// is kept. A missing folder is created.
			if (dirFile != null && dirFile.exists()) {
				File[] files = dirFile.listFiles();
				for (File f : files) {
					f.delete();
				}
			} else {
				dirFile.mkdirs();
			}
			// getApkFile throws when versionName would place the file outside the folder, and that
			// is caught below and reported as a save error.
			File file = getApkFile(dirFile);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buf = new byte[3 * 1024];
				int progress = 0;
				// Reads in 3 KB chunks until the end of the stream or until cancelled is set.
				// After a cancel, the partial file is flushed and closed.
				while (!cancelled) {
					int numread = is.read(buf);
					if (numread == -1) {
						// At the end of the stream, the done message is posted, then the file is
						// flushed and closed before returning.
						handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
						fos.flush();
						fos.close();
						return;
					}
					fos.write(buf, 0, numread);
					progress += numread;

					Message msg = new Message();
					msg.what = MSG_PROGRESS;
					// Example: 1536 bytes read of a 3072-byte total gives 1536 / 3072 * 100 = 50.
					// An unknown or zero total gives 0.
					msg.arg1 = total > 0 ? (int) ((float) progress / total * 100.0f) : 0;
					handler.sendMessage(msg);
				}
				// 取消下载时也关闭文件
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_SAVE_ERROR);
		}
	}

	private void installApk() {
		// Rebuilds the path saveStream wrote from the download folder and the current versionName.
		String downloadPath = StorageUtils.getDownloadPath(context);
		File dir = new File(downloadPath);
		File file;
		try {
			file = getApkFile(dir);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (dir.exists() && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the installer is started from the application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From API 24 on, the file is shared as a FileProvider content URI with a read grant,
			// using the package name plus ".fileprovider" as the authority. Older releases get a
			// plain file URI.
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(),
                        context.getPackageName() + ".fileprovider", file);
				intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			}
			context.startActivity(intent);
		}
	}

	private File getApkFile(File dir) throws IOException {
		// Example: versionName 3.2.0 gives Miido_3.2.0.apk inside dir.
		File file = new File(dir, "Miido_" + versionName + ".apk");
		// Canonical paths resolve separators or ".." inside versionName. If the resolved parent is
		// not the folder itself, an IOException is thrown instead of returning a path outside it.
		File parent = file.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(dir.getCanonicalFile())) {
			throw new IOException("Invalid apk file name: " + versionName);
		}
		return file;
	}

	/**
	 * Implemented by the screen passed to attach. onDownloadResult is called from the Handler, and
	 * the other methods are called from the response listener and the dialog buttons.
	 */
	public interface UpdateCallback {

		/**
		 * 检查回调方法
		 *
		 * @param needUpdate
		 *            true：有更新。<br/>
		 *            false：无更新
		 */
		void onCheckResult(boolean needUpdate);

		/**
		 * 升级End回调方法
		 * 
		 * @param success
		 *            true：成功。<br/>
		 *            false：失败
		 */
		void onDownloadResult(boolean success, boolean immediately);

		/**
		 * 升级selectNO回调方法
		 */
		void onExitChoice(boolean immediately);

		/**
		 * 升级YES回调方法
		 */
		void onUpdateAccepted();
	}
}
