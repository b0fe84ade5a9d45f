/*
 * Runs an image captcha. When the view is created it requests a captcha, decodes its base64 image
 * into the ImageView and focuses the input. Refresh requests a new captcha and replaces the one
 * held. Confirm sends the typed code with the captcha's imgKey for checking. On success it stores
 * the code on that same Captcha object, dismisses, and passes the object to ImgCodeCallBack. The
 * callback must be set before a check succeeds, because it is called without a null test.
 */
package com.telrotia.hsdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.hsdk.model.Captcha;
import com.telrotia.hsdk.util.PostUtil;

public class ImgCodeDiaFra extends DialogFragment {
    private EditText _etCode;
    /**
     * Latest captcha from the server; it stays null until the first response, and checkCode
     * refuses to proceed until then.
     */
    private Captcha captcha;
    private ImageView _ivCode;
    private ImgCodeCallBack imgCodeCallBack;

    public void setImgCodeCallBack(ImgCodeCallBack imgCodeCallBack) {
        this.imgCodeCallBack = imgCodeCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dia_code_img, container, false);
        findViewById(view);
        return view;
    }

    private void findViewById(View view) {
        _etCode = view.findViewById(R.id.et_code);
        _ivCode = view.findViewById(R.id.iv_code);
        view.findViewById(R.id.guanbi).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.refresh).setOnClickListener(v -> getIvCode());
        view.findViewById(R.id.confirm).setOnClickListener(v -> checkCode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIvCode();
        _etCode.requestFocus();

    }

    /**
     * Checks first that a captcha has loaded and then that the input is not empty. The emptiness
     * test uses the untrimmed text, while the code that is sent is trimmed.
     */
    private void checkCode() {
        if (captcha == null) {
            ToastUtils.showShort("请重新获取图形验证码");
            return;
        }
        if (_etCode.getText().toString().isEmpty()) {
            ToastUtils.showShort("请输入图形验证码");
            return;
        }
        PostUtil.Builder(getContext()).url("/mobile/?ct=captcha&ac=checkCode")
                .add("format", "0")
                .add("type", "androidMini")
                .add("code", _etCode.getText().toString().trim())
                .add("imgKey", captcha.getImgkey())
                .setShowLoading(false)
                .post(result -> {
                    dismiss();
                    // Attaches the accepted code to the captcha, so the caller receives both
                    // imgKey and code in one object.
                    captcha.setCode(_etCode.getText().toString().trim());
                    imgCodeCallBack.sendSuccess(captcha);
                });

    }

    private void getIvCode() {
        PostUtil.Builder(getContext()).url("/mobile/?ct=captcha")
                .add("format", "0")
                .add("type", "androidMini")
                .setShowLoading(false)
                .post(result -> {
                    captcha = new Gson().fromJson(result, Captcha.class);
                    // Only the exact "data:image/jpg;base64," prefix is stripped; any other prefix
                    // would stay in the string handed to the decoder.
                    _ivCode.setImageBitmap(base64ToBitmap(captcha.getBase64img().trim().replace("data:image/jpg;base64,", "")));

                });
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and
     * BitmapFactory.decodeByteArray returns null when the bytes are not an image.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public interface ImgCodeCallBack {
        void sendSuccess(Captcha captcha);
    }

}
