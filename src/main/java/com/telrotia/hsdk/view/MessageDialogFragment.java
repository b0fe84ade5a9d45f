/*
 * Shows a message with cancel and confirm buttons. The static show creates an instance, stores the
 * callback on it and puts the text in its arguments. onCreateView reads that text back and renders
 * it as HTML. Cancel only dismisses, while confirm dismisses and then calls the callback if one is
 * set.
 */
package com.telrotia.hsdk.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ctkj.jtzm.vivo.R;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Kept in a field, not in the arguments, so a system-recreated instance has a null callback
     * and confirm then only dismisses.
     */
    private MessageDialogCallBack callBack;
    CenterTextView message;

    public static void show(FragmentManager fragmentManager, MessageDialogCallBack messageDialogCallBack, String text) {
        final MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setCallBack(messageDialogCallBack);
        final Bundle bundle = new Bundle();
        bundle.putString("text", text);
        messageDialogFragment.setArguments(bundle);
        // Shown with an empty tag.
        messageDialogFragment.show(fragmentManager, "");
    }

    public void setCallBack(MessageDialogCallBack messageDialogCallBack) {
        callBack = messageDialogCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_dialog_fra, container, false);
        message = view.findViewById(R.id.message);
        // Requires arguments carrying "text", as show provides; the text may contain HTML markup.
        message.setText(Html.fromHtml(getArguments().getString("text")));
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.conform).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.conform:
                dismiss();
                if (callBack != null) callBack.onConfirm();
                break;
        }

    }

    public interface MessageDialogCallBack {
        void onConfirm();
    }
}
