/*
 * Inline view form of the real-name check, inflated into itself from the same layout the dialog
 * version uses. It hides itself on skip or after a successful submit, but tells the optional
 * CancelClickCallBack only about the skip. setNextVisible shows or hides the skip button based on
 * the caller's flag and the fcm value of the stored user.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.hsdk.model.UserData;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

/**
 * 实名认证弹窗
 */

public class RealNameDialogView extends LinearLayout {
    /**
     * May be null, and the skip handler checks for that before calling it.
     */
    private CancelClickCallBack cancelClickCallBack;
    private EditText name, num;

    public void setCancelClickCallBack(CancelClickCallBack cancelClickCallBack) {
        this.cancelClickCallBack = cancelClickCallBack;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);

    }

    /**
     * Every constructor runs initView, so the child views exist however the view is created.
     */
    public RealNameDialogView(Context context) {
        super(context);
        initView();
    }

    public RealNameDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RealNameDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflating with this as the root attaches the layout's views as children, which is why a
        // plain findViewById on this finds the skip button.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_real_dia, this);
        name = view.findViewById(R.id.name);
        num = view.findViewById(R.id.num);
        view.findViewById(R.id.ljrz).setOnClickListener(v -> bindId());

        findViewById(R.id.next).setOnClickListener(v -> {
            setVisibility(GONE);
            if (cancelClickCallBack != null) {
                cancelClickCallBack.onCancelClicked();
            }
        });
    }

    /**
     * Example: if isForce is true and the stored user JSON has fcm 1, the flag becomes false and
     * the skip button is hidden. With no stored user, Gson returns null for the empty default,
     * isForce stays true, and the button shows. A false argument hides it.
     */
    public void setNextVisible(boolean isForce) {
        if (isForce) {
            String st = SPUtils.getInstance().getString(Constants.USER_INFO_MEMEBER, "");
            UserData userData = new Gson().fromJson(st, UserData.class);
            LogUtils.e(userData);
            if (userData != null && userData.getFcm() == 1) {
                isForce = false;
            }
        }
        findViewById(R.id.next).setVisibility(isForce ? VISIBLE : GONE);
    }

    private void bindId() {
        if (name.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (num.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入身份证");
            return;
        }
        PostUtil.Builder(getContext())
                .url("/?ct=azmember&ac=bindId")
                .add("realname", name.getText().toString())
                .add("idNumber", num.getText().toString())
                .post(data -> {
                    // Success stores 1 under Constants.FCM and hides the view, but does not call
                    // cancelClickCallBack.
                    ToastUtils.showShort("认证成功");
                    SPUtils.getInstance().put(Constants.FCM, 1);
                    setVisible(false);
                });
    }


    /**
     * Implemented by the host to react when the user skips verification.
     */
    public interface CancelClickCallBack {
        void onCancelClicked();
    }
}
