/*
 * Real-name verification dialog that posts a name and ID number to the server and, on success,
 * stores 1 under Constants.FCM and closes. The isForce argument decides whether the skip button is
 * offered. The dialog is shown through a commit that tolerates lost state.
 */
package com.telrotia.hsdk.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

/**
 * 实名认证弹窗
 */

public class RealNameAuthDF extends DialogFragment {
    EditText name, num;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_dia, container, false);
        name = view.findViewById(R.id.name);
        num = view.findViewById(R.id.num);
        // Arguments are required. getArguments() is dereferenced directly, so showing the dialog
        // without a Bundle throws NullPointerException. A missing isForce key reads as false and
        // leaves the skip button active.
        Bundle arguments = getArguments();
        boolean isForce = arguments.getBoolean("isForce");
        if (isForce) {
            view.findViewById(R.id.next).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.next).setOnClickListener(v -> dismiss());
        }
        view.findViewById(R.id.ljrz).setOnClickListener(v -> bindId());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindId() {
        // Only emptiness is checked, so whitespace-only input passes and is sent as typed.
        if (name.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (num.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入身份证");
            return;
        }
        PostUtil.Builder(getActivity())
                .url("/?ct=azmember&ac=bindId")
                .add("realname", name.getText().toString())
                .add("idNumber", num.getText().toString())
                .post(data -> {
                    ToastUtils.showShort("认证成功");
                    // Records success under Constants.FCM before closing the dialog.
                    SPUtils.getInstance().put(Constants.FCM, 1);
                    dismiss();
                });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
