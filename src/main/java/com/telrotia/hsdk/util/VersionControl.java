/*
 * Asks the user to update, then downloads and installs a new APK through a started Service. A
 * static checkVersion shows a dialog. On confirm it starts the Service directly, or on Android 8.0
 * and later first checks the install-unknown-apps permission and opens that settings screen
 * instead when it is missing. The Service registers a download-complete receiver in onCreate,
 * enqueues the download of the stored URL in onStartCommand, installs when the matching download
 * succeeds, and then stops itself. It also exposes static helpers for the app's version code and
 * name.
 */
package com.telrotia.hsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.activity.MainActivity;

import java.io.File;

/**
 * 检查版本升级
 */
public class VersionControl extends Service {
    /**
     * The fixed name lets download delete and reuse the same path that installApk later opens.
     */
    private final String FILE_NAME = "452wan.apk";//下载完成后保存文件名,可自定义文件名
    private final String TITLE = "452玩游戏盒子更新";//状态栏提示内容,可自定义提示内容
    private String PROVIDER;// android:authorities="xxx.xxxx.fileprovider"  注意要和provider中的authorities一致
    /**
     * Id returned by enqueue; the receiver ignores completions of any other download.
     */
    private long downloadId;

    /**
     * 提示更新公告
     */
    public static void checkVersion(MainActivity context, String message) {
        // When the permission is missing, this branch only opens the settings screen and doesn't
        // start the download.
        showDialog(context, (dialog, which) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                        boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                        if (haveInstallPermission) {
                            context.startService(new Intent(context, VersionControl.class));
                        } else {
                            Uri packageUri = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            context.startActivityForResult(intent, Constants.INSTALL_PERMISS_CODE);
                        }
                    } else {
                        context.startService(new Intent(context, VersionControl.class));
                    }
                }, message);
    }

    /**
     * 检查版本
     */
    public static void checkVersion(Activity context) {
        // Runs the same flow as the overload above, but uses the fixed dialog text and accepts any
        // Activity.
        showDialog(context, (dialog, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission){
                    context.startService(new Intent(context, VersionControl.class));
                }else {
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    context.startActivityForResult(intent, Constants.INSTALL_PERMISS_CODE);
                }
            } else {
                context.startService(new Intent(context, VersionControl.class));
            }
        });
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;//无需绑定服务，直接返回null
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per Service instance here and unregistered in onDestroy, so the two must
        // stay paired.
        registerReceiver(downloadCompletedReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));//注册下载完成广播
        ToastUtils.showShort("正在后台下载安装包");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command enqueues another download and overwrites downloadId, so only the
        // latest download triggers installation.
        download();//开始下载
        return super.onStartCommand(intent, flags, startId);
    }

    //开始下载
    private void download() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The address comes from SPUtils under Constants.DOWNLOAD_URL and must have been stored
        // before the Service starts.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SPUtils.getInstance().getString(Constants.DOWNLOAD_URL)));
        // Deletes any earlier copy so the file installed later is the new download.
        new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILE_NAME).delete();
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, FILE_NAME);
        //下载状态
        request.setTitle(TITLE);
        request.setDescription("正在下载安装包");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//设置可以在通知栏显示
        //设置文件类型，可以在下载结束后自动打开改文件
        request.setMimeType("application/vnd.android.package-archive");
        //开始下载
        request.allowScanningByMediaScanner();
        downloadId = downloadManager.enqueue(request);
    }


    //下载完毕自动安装版本
    private BroadcastReceiver downloadCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which never matches an id returned by enqueue.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
            // Installation happens only on STATUS_SUCCESSFUL; any other outcome leaves the Service
            // running without calling stopSelf.
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                installApk();
            }
            cursor.close();
        }
    };

    //安装apk文件
    private void installApk() {
        //得到下载的文件
        File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the activity is started from a Service context rather than
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PROVIDER = getPackageName() + ".fileprovider";
            Uri apkUri = FileProvider.getUriForFile(this, PROVIDER, apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        this.startActivity(intent);
        // Stopping here leads to onDestroy, which unregisters the receiver.
        this.stopSelf();//停止服务
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompletedReceiver);//注销下载广播
    }

    // 获取本程序的版本号versionCode
    public static int getLocalVersion() {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取本程序的版本号versionName
    public static String getMyAppVersionName() {
        PackageInfo packageInfo;
        // Stays null if the lookup throws, and callers receive that null.
        String version = null;
        try {
            packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(
                    MyApplication.getInstance().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }


    //提示弹窗
    private static void showDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("下载新版APP\n 更多火爆游戏尽在这里")
                .setNegativeButton("取消", (dialog, which) -> {
                }).setPositiveButton("更新", listener).show();
    }

    private static void showDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(context).setTitle("下载新版APP").setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> {
                }).setPositiveButton("更新", listener).show();
    }

}
