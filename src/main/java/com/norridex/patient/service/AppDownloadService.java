/*
 * Downloads an update APK in the background, checks that it carries this app's package name and
 * the same signing certificates, and hands it to the system installer. start puts the URL into an
 * intent, and onHandleIntent runs on the IntentService worker thread and calls downloadApk.
 * downloadApk streams the file to disk and posts numbered messages to the handler. The handler
 * edits the one notification (id 1) built in onCreate: 3 moves the progress bar, 2 marks
 * completion and adds a tap-to-install intent, and 1 reports failure. downloadFile is written by
 * the worker before message 2 is sent and is read by the handler.
 */
package com.norridex.patient.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.norridex.patient.R;
import com.norridex.patient.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class AppDownloadService extends IntentService {
    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;
    private File downloadFile;
    private boolean downloading = false;

    /**
     * Created while the service is constructed on the main thread, so messages posted from the
     * worker thread are handled on the main thread, where the shared notification is changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes come only from downloadApk: 1 is failure, 2 is finished and verified, and 3 is
            // progress, with arg1 as the total length and arg2 as the bytes written.
            switch (msg.what) {
                case 1: {
                    notification.contentView.setTextViewText(R.id.tv_title, "下载失败，请重试");
                    // Plain assignment replaces the ongoing flag set by showUpdatingNotice, so the
                    // user can now swipe the failure notice away.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(1, notification);
                    stopSelf();
                    break;
                }
                case 2: {
                    // The install intent is attached only here, after the signature check in
                    // downloadApk has passed, so tapping the finished notice opens the installer
                    // for the verified file.
                    notification.contentIntent = createInstallIntent(downloadFile);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentView.setTextViewText(R.id.tv_title, "下载完成，点击安装");
                    stopSelf();
                    // 继续执行下面的进度更新并刷新通知
                }
                case 3: {
                    // setProgressBar takes the maximum before the current value, hence arg1
                    // (content length) and then arg2 (bytes so far); for code 2 this draws the
                    // final position.
                    notification.contentView.setProgressBar(R.id.pb_download, msg.arg1, msg.arg2, false);
                    notificationManager.notify(1, notification);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AppDownloadService() {
        super("AppDownloadService");
    }

    public AppDownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // The flag is raised only for the length of the blocking downloadApk call, and the
        // notification is reset to its ongoing downloading state and shown before any bytes are
        // read.
        if (!downloading) {
            showUpdatingNotice(notification);
            notificationManager.notify(1, notification);
            downloading = true;
            downloadApk(url);
            downloading = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The custom layout replaces the builder's standard content; its tv_title and pb_download
        // views are the ones that the handler and showUpdatingNotice change.
        notification = new Notification.Builder(context).setContentTitle("正在下载").setContentText("下载").setSmallIcon(R.mipmap.logo).build();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
        notification.contentView = contentView;
    }

    private void showUpdatingNotice(Notification notification) {
        // Assigning rather than OR-ing clears any FLAG_AUTO_CANCEL left from a previous download,
        // and clearing contentIntent removes the old tap-to-install action while the new file is
        // being written.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView.setTextViewText(R.id.tv_title, "正在下载新版本");
        notification.contentIntent = null;
    }

    private PendingIntent createInstallIntent(File file) {
        Intent install = new Intent();
        install.setAction("android.intent.action.VIEW");
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(this, "com.norridex.patient.fileprovider", file);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(file);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }


        // Request code and flags are both 0, so an existing PendingIntent that matches this intent
        // is reused.
        return PendingIntent.getActivity(context, 0, install, 0);
    }

    /***
     * 下载APK包
     */
    public void downloadApk(String requestUrl) {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // A missing or malformed url throws here and, like every other exception in this
            // block, ends in message 1.
            URL url = new URL(requestUrl);
            // 设置连接和读取超时为10秒
            URLConnection conn = url.openConnection();
            // Each timeout is 10 000 ms; the read timeout applies to each blocking read, not to
            // the whole transfer.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // 得到输入流
            inputStream = conn.getInputStream();
            // 获取返回值长度
            int contentLength = conn.getContentLength();
            // 创建保存的文件
            downloadFile = new File(getApkFilePath(), "NorriDex.apk");
            // Overwrites any earlier download at the same path.
            fos = new FileOutputStream(downloadFile);
            byte[] buf = new byte[1024];
            // 写入到文件中
            int count = 0;
            int tempCount = 0;
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                fos.write(buf, 0, len);
                count += len;
                tempCount += len;
                // Posts progress about every 4 % of the length. For contentLength 1 000 000 the
                // threshold is 40 000, first crossed after 40 full 1024-byte reads (40 960 bytes).
                // When the server sends no length, getContentLength returns -1, the threshold is
                // negative and every read posts a message.
                if (tempCount > 0.04 * contentLength) {
                    tempCount = 0;
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = contentLength;
                    msg.arg2 = count;
                    handler.sendMessage(msg);
                }
            }
            // Closed and nulled before the check, so the archive is complete on disk when
            // PackageManager parses it and the finally block does not close it a second time.
            fos.close();
            fos = null;
            // A rejected file is deleted, and the thrown IOException is caught below, so the user
            // sees the failure notice instead of the install prompt.
            if (!isSignedAsThisApp(downloadFile)) {
                downloadFile.delete();
                throw new IOException("apk signature mismatch");
            }
            // 下载完成
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = contentLength;
            msg.arg2 = count;
            handler.sendMessage(msg);
            // Launches the installer at once; the notification's install intent remains as a
            // second way in.
            openInstaller();
        } catch (Exception e) {
            Log.e("HttpTools", "下载失败");
            handler.sendEmptyMessage(1);
            e.printStackTrace();
        } finally {
            // 关闭资源
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("HttpTools", "请求接口出错：" + e.getMessage());
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("HttpTools", "请求接口出错：" + e.getMessage());
            }
        }
    }

    /**
     * True only when the archive parses, declares this app's package name and has signatures that
     * equal the installed app's when compared as sets. Order is ignored and duplicate entries
     * collapse; any missing data gives false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package also counts as a mismatch.
            return false;
        }
    }

    /***
     * 获取apk包的保存路径
     */
    private String getApkFilePath() {
        // The directory itself is named "NorriDex.apk", so the download ends up at
        // apkDir/NorriDex.apk/NorriDex.apk.
        File file = new File(AppUtils.getApkDir() + File.separator + "NorriDex.apk");
        // mkdirs also creates missing parents; if the directory cannot be made, the
        // FileOutputStream in downloadApk throws and the download ends in failure.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /***
     * 开启后台服务执行升级下载任务
     */
    public static void start(Context context, String downloadUrl) {
        // Each call queues one intent, and IntentService handles them one at a time on its worker
        // thread.
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("url", downloadUrl);
        context.startService(intent);
    }

    /***
     * 安装新的应用
     */
    private void openInstaller() {
        Intent install = new Intent();
        install.setAction("android.intent.action.VIEW");
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Unlike createInstallIntent, this starts the activity directly from the service
            // context, which needs FLAG_ACTIVITY_NEW_TASK on every API level, so that flag is
            // combined with the read grant here.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            apkUri = FileProvider.getUriForFile(this, "com.norridex.patient.fileprovider", downloadFile);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(downloadFile);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }
}
