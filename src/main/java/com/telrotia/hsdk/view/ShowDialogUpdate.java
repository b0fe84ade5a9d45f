/*
 * Shows an update dialog that downloads the new APK from a URL kept in SPUtils and then installs
 * it, and that the user cannot dismiss by touching outside it. onCreateView reads the
 * mandatory-update flag and the URL, builds a target path in the app cache directory, and wires
 * two buttons whose visible text doubles as their state. The cancel button reads "退出" to exit the
 * app; otherwise it dismisses and then calls SplashActivity.getDialogCallBack. The action button
 * reads "安装" to install and otherwise starts a FileDownloader task, whose callbacks drive a
 * progress bar and label. setMessage must run before the view is created, because the title and
 * message are copied into the views only at the end of onCreateView.
 */
package com.telrotia.hsdk.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.InstallUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class ShowDialogUpdate extends DialogFragment {
    /**
     * Held until onCreateView; if setMessage is never called these stay null and the views show
     * empty text.
     */
    private String messageStr;
    private String titleStr;
    ProgressButton progressButton;
    TextView download_rate_text;
    TextView showButton;
    private TextView showMessage;
    private TextView showTitle;
    private TextView showCancel;
    private InstallUtil mInstallUtil;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a DialogFragment this also stops the back key from dismissing, so the two buttons are
        // the only way out.
        setCancelable(false);//设置触摸dialog以外的地方，dialog不会消失
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_update, container, false);
        showTitle = view.findViewById(R.id.show_title);
        showMessage = view.findViewById(R.id.show_message);
        showButton = view.findViewById(R.id.show_update);
        showCancel = view.findViewById(R.id.show_cancel);
        progressButton = view.findViewById(R.id.download_rate);
        download_rate_text = view.findViewById(R.id.download_rate_text);
        download_rate_text.setVisibility(View.INVISIBLE);
        // A value of 1 marks the update as mandatory, which relabels the cancel button so it exits
        // the app instead of dismissing.
        int isUpdate = SPUtils.getInstance().getInt(Constants.ISUPDATE);
        String apkurl = SPUtils.getInstance().getString(Constants.APPDOWNLOADPATH);
        if (isUpdate == 1) {
            showCancel.setText("退出");
        } else {
            showCancel.setVisibility(View.VISIBLE);
        }

        // The label set above is the only record of mandatory mode, so the click branches on the
        // text; System.exit(0) after finish() ends the whole process.
        showCancel.setOnClickListener(v -> {
            if (showCancel.getText().equals("退出")) {
                getActivity().finish();
                System.exit(0);
            } else{
                dismiss();
                // Runs after dismiss() so that the callback's code is reached once the dialog
                // removal has been requested.
                SplashActivity.getDialogCallBack();
            }
        });

        // The file name is the last path segment of the URL, e.g. a/b/app.apk gives app.apk;
        // String.split drops trailing empty strings, so a/b/ gives b, and a URL with no slash
        // leaves the path ending at the cache directory plus a slash.
        String fileName = "";
        if (apkurl.contains("/")) {
            String[] split = apkurl.split("/");
            fileName = split[split.length - 1];
        }
        final String destFileDir = APPUtils.getMyCacheDir() + "/" + fileName;
        progressButton.setVisibility(View.INVISIBLE);

        // When InstallUtil reports the file at the target path as complete, the dialog opens in
        // install mode and skips a second download.
        if (InstallUtil.ifDownloadComplete(destFileDir)) {
            showButton.setText("安装");
        }

        showButton.setOnClickListener(v -> {
            if (showButton.getText().equals("安装")) {
                mInstallUtil = new InstallUtil(getActivity(), destFileDir);
                mInstallUtil.install();
            } else {
                download_rate_text.setVisibility(View.VISIBLE);
                progressButton.setVisibility(View.VISIBLE);
                FileDownloader.getImpl().create(apkurl)
                        .setPath(destFileDir)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.d("pending:", soFarBytes + "--" + totalBytes);
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // Casting to double avoids integer division; e.g. 2,500,000 of
                                // 10,000,000 bytes gives 0.25, then 25 after the truncating int
                                // cast.
                                double v = (double) soFarBytes / (double) totalBytes;
                                int progress = (int) (v * 100);
                                Log.e("正在下载：", progress + "%");
                                progressButton.setProgress(progress);
                                download_rate_text.setText("下载：" + progress + "%");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // Switching the label makes the next click install the file at
                                // destFileDir instead of downloading it.
                                showButton.setText("安装");
                                progressButton.setVisibility(View.INVISIBLE);
                                download_rate_text.setVisibility(View.INVISIBLE);
                                Log.e("下载完成：", "---");
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // The button text is left unchanged, so a further click starts a
                                // new download.
                                progressButton.setVisibility(View.INVISIBLE);
                                download_rate_text.setVisibility(View.INVISIBLE);
                                ToastUtils.showShort("下载失败，请稍后重试");
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                            }

                            @Override
                            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                            }
                        }).start();
            }
        });
        showTitle.setText(titleStr);
        showMessage.setText(messageStr);

        return view;
    }

    public void setMessage(String title, String message) {
        this.titleStr = title;
        this.messageStr = message;
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state without
     * throwing, but the dialog may then be missing when that state is restored.
     */
    public void shows(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
