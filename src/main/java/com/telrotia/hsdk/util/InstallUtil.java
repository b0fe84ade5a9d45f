package com.telrotia.hsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InstallUtil {
    private Activity mAct;
    private String mPath;
    /**
     * This is the request code for the settings screen; the result arrives in mAct's
     * onActivityResult, and nothing in this class retries the install.
     */
    public static int UNKNOWN_CODE = 2000;

    public InstallUtil(Activity activity, String path) {
        this.mAct = activity;
        this.mPath = path;
    }

    public void install() {
        // The O branch must be tested first, because every 8.0 device also passes the N check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0
            startInstallO();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0
            startInstallN();
        } else {
            startInstall();
        }
    }

    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + mPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAct.startActivity(intent);
    }

    private void startInstallN() {
        LogUtils.e(mPath);
        // The authority must match a FileProvider declared as packageName + ".fileprovider" whose
        // paths cover mPath; otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(mAct, mAct.getPackageName() + ".fileprovider", new File(mPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the read grant, the installer cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        mAct.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallO() {
        // If permission is already granted, installation goes through the same FileProvider path
        // as on 7.0.
        boolean haveInstallPermission = mAct.getPackageManager().canRequestPackageInstalls();
        LogUtils.e(haveInstallPermission);
        if (haveInstallPermission) {
            startInstallN();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
            builder.setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // The user is only taken to settings; install() must be called again once the
                    // activity gets UNKNOWN_CODE back.
                    mAct.startActivityForResult(intent, UNKNOWN_CODE);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 获取指定目录内所有文件名
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null for a missing path, a non-directory or an I/O error, and this
        // returns null in those cases. An empty directory gives an empty list.
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            names.add(files[i].getName());
        }
        return names;
    }

    /**
     * 判断某APP是否安装
     */
    public static boolean inAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo;
        try {
            // Flags 0 ask only for basic info; NameNotFoundException is treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            System.out.println("没有安装");
            return false;
        } else {
            System.out.println("已经安装");
            return true;
        }
    }


    /**
     * 判断是否正在下载
     *
     * @return true, 正在下载; false, 没有下载
     */
    public static boolean ifTempDownloading(String url) {
        String[] split = url.split("/");
        String fileName = split[split.length - 1];

        String path2 = APPUtils.getMyCacheDir() + "/" + fileName + ".temp";
        File file2 = new File(path2);
        // Only existence is checked, so any leftover ".temp" file also counts as downloading.
        if (file2.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否下载好了
     *
     * @return true, 已经下载; false, 没有下载
     */
    public static boolean ifDownloadComplete(String url) {
        String[] split = url.split("/");
        String fileName = split[split.length - 1];

        // The finished download has the bare segment name, without the ".temp" suffix.
        String file1Name = APPUtils.getMyCacheDir() + "/" + fileName;
        File file1 = new File(file1Name);
        if (file1.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据链接删除安装包下载的文件
     */
    public static void delDownloadFile(String url) {
        String[] split = url.split("/");
        String fileName = split[split.length - 1];

        String file1Name = APPUtils.getMyCacheDir() + "/" + fileName;
        File file1 = new File(file1Name);
        // At most one file is deleted; if the finished file exists, the ".temp" file is left in
        // place.
        if (file1.exists()) {
            file1.delete();
        } else {
            String path2 = APPUtils.getMyCacheDir() + "/" + fileName + ".temp";
            File file2 = new File(path2);
            if (file2.exists()) {
                file2.delete();
            }
        }
    }

    public static void uninstallApp(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation rather than
        // removing the app directly.
        intent.setData(Uri.fromParts("package", packageName, ""));
        ActivityUtils.startActivity(intent);
    }

    public static String runCmd(String cmd){
        try {
            System.out.println(cmd);
            // exec(String) splits the command on whitespace and runs it without a shell, so pipes,
            // redirects and quoting are not interpreted.
            Process process = Runtime.getRuntime().exec(cmd);
            // Stdout lines are joined with '-', then ':' and stderr. Returns null if anything throws.
            BufferedReader stdout= new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader stderr= new BufferedReader(new InputStreamReader(process.getErrorStream()));

            StringBuilder stdoutText= new StringBuilder();
            StringBuilder stderrText= new StringBuilder();

            String line ;
            while ((line=stdout.readLine()) != null) {
                stdoutText.append(line).append('-');
            }

            while (( line=stderr.readLine()) != null) {
                stderrText.append(line);
            }
            // waitFor runs only after both streams reach end of input, and the exit code is
            // ignored.
            process.waitFor();
            System.out.println(stdoutText.toString() + ":" + stderrText.toString());
            // For example, stdout lines "a" and "b" with empty stderr give "a-b-:".
            return stdoutText.toString() + ":" + stderrText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean uninstall(String packageName) {
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            // The arguments are passed separately, so a package name cannot be split or
            // reinterpreted.
            process = new ProcessBuilder("pm", "uninstall", packageName).start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (Exception e) {
            LogUtils.d("e = " + e.toString());
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }

                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                LogUtils.d("Exception : " + e.toString());
            }

            if (process != null) {
                // The process is destroyed in finally, after its readers are closed, whether or
                // not reading threw.
                process.destroy();
            }
        }

        // Only an exact stdout of "success", in any case, returns true. Extra text, an error
        // message, or an exception that leaves successMsg empty all give false.
        return successMsg.toString().equalsIgnoreCase("success");
    }

    /**
     * 获得安装文件的名字
     */
    public static String getInstallAppName(String url) {
        String name = "";
        // A URL with no '/' returns an empty string rather than itself. "a/b.apk" gives "b.apk".
        if (url.contains("/")){
            String[] split = url.split("/");
            name= split[split.length - 1];
        }
        return name;
    }
}
