/*
 * Non-cancelable message dialog with one button. Type 1 forces a logout and restarts at
 * SplashActivity; any other type recreates the host activity. setMessage must be called before the
 * view is created, because onCreateView copies the stored title and message into the text views
 * once. The dialog is then shown through shows.
 */
package com.telrotia.hsdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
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

public class ShowDialogDia extends DialogFragment {
    private TextView showTitle, showMessage, showButton;
    private String titleStr, messageStr;

    /**
     * The value 1 selects the forced-logout path and every other value recreates the activity. It
     * stays 0 if setMessage is never called.
     */
    private int isType;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_show, container, false);
        showTitle = view.findViewById(R.id.show_title);
        showMessage = view.findViewById(R.id.show_message);
        showButton = view.findViewById(R.id.show_logout);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then acts on the host activity.
                ShowDialogDia.this.dismiss();
                if (isType == 1) {

                    // Clears the stored login data, starts SplashActivity and finishes the current
                    // activity. It then shows the forced-logout toast centered and resets
                    // Constants.IS_SHOW_BANNED to false.
                    APPUtils.logoutClearSp();
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().finish();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("您已被强制退出");
                    SPUtils.getInstance().put(Constants.IS_SHOW_BANNED, false);
                } else {
                    getActivity().recreate();
                }

            }
        });
        showTitle.setText(titleStr);
        showMessage.setText(messageStr);
        return view;
    }

    /**
     * Only stores the values. If called after onCreateView, the text views keep their old text.
     */
    public void setMessage(String title, String message, int type) {
        this.titleStr = title;
        this.messageStr = message;
        isType = type;
    }

    /**
     * commitAllowingStateLoss means calling this after the host has saved its state does not
     * throw.
     */
    public void shows(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
