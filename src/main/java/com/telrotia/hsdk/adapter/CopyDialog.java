/*
 * A dialog that shows a gift code with copy and cancel buttons. It reads the code from the "text"
 * argument and a remark from the "remark" argument. onCreateView inflates the layout and wires the
 * buttons, and onViewCreated fills in the texts, so arguments must be set before the dialog is
 * shown.
 */
package com.telrotia.hsdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.view.FreeText;

public class CopyDialog extends DialogFragment {
    ImageView cancel;
    FreeText copy;
    TextView lb_remark;
    TextView mark;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own drawing show around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_copy, null);
        mark = view.findViewById(R.id.mark);
        cancel = view.findViewById(R.id.cancle);
        copy = view.findViewById(R.id.copy);
        lb_remark = view.findViewById(R.id.lb_remark);
        copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The code is read from the arguments at click time, copied as plain text,
                        // and the dialog then closes.
                        cmb.setPrimaryClip(ClipData.newPlainText("text", getArguments().getString("text")));
                        ToastUtils.showShort("复制成功");
                        dismiss();
                    }
                }
        );
        cancel.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          dismiss();
                                      }
                                  }
        );
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view fields were assigned in onCreateView, which runs before this method, so they
        // are set here.
        mark.setText("礼包码："+getArguments().getString("text"));
        lb_remark.setText(getArguments().getString("remark"));
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
