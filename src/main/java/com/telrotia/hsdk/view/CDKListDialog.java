/*
 * A dialog that lists CDK entries handed in by showDia and lets the user claim one. Tapping a row
 * only remembers the entry; the confirm button posts that entry's id together with the dialog's
 * id. On success it parses the reply, copies the returned code to the clipboard, refreshes the
 * wallet list if one is open, and closes. showDia has to set the list, title and id before the
 * view is created, because onCreateView reads them directly.
 */
package com.telrotia.hsdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.hsdk.activity.WalletAct;
import com.telrotia.hsdk.adapter.CDKAdapter;
import com.telrotia.hsdk.model.CDK;
import com.telrotia.hsdk.model.CDKEntry;
import com.telrotia.hsdk.util.PostUtil;

import java.util.List;

public class CDKListDialog extends MyDiagFragment {


    private TextView cdkTitle;
    private ListView cdkListView;
    private Button chooseCdk;
    private Button chooseCancel;
    /**
     * Set by showDia and read by the adapter and the row click handler. If onCreateView runs
     * before showDia, this is still null.
     */
    private List<CDKEntry> list;
    private CDKAdapter cdkAdapter;
    /**
     * The selected entry. It is null until a row is tapped and is reset to null on cancel.
     */
    private CDKEntry chooseCDK;
    private String msgTitle;
    /**
     * Sent as the id parameter of the claim request, next to the chosen entry's id.
     */
    private String id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cdk_dialog_layout, container, false);
        cdkTitle = view.findViewById(R.id.cdk_title);
        cdkListView = view.findViewById(R.id.cdk_list_view);
        chooseCdk = view.findViewById(R.id.choose_cdk);
        chooseCancel = view.findViewById(R.id.choose_cancel);
        cdkTitle.setText(msgTitle);
        // The same list reaches the adapter twice, through the constructor and through setData.
        // Positions in it match the row positions used below.
        cdkAdapter = new CDKAdapter(list, getContext());
        cdkAdapter.setData(list);
        cdkListView.setAdapter(cdkAdapter);
        cdkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("----",list.get(position).getName());
                // Only the selection is stored here; nothing is posted until the confirm button is
                // pressed.
                chooseCDK = list.get(position);
            }
        });

        chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                chooseCDK = null;
            }
        });
        chooseCdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection, the confirm button only shows a toast and the dialog stays
                // open.
                if (chooseCDK==null){
                    Toast.makeText(getContext(),"\u8bf7\u5148\u9009\u62e9\u8981\u5151\u6362\u7684CDK",Toast.LENGTH_SHORT).show();
                }else {
                    Log.e("----",chooseCDK.getName());
                    claimCdk(chooseCDK);
                }
            }
        });


        return view;
    }

    /**
     * The fields are stored before the add transaction is committed, because the view is created
     * later and reads them. commitAllowingStateLoss lets the dialog be shown even after the host
     * has saved its state.
     */
    public void showDia(FragmentManager fragmentManager, String tag, List<CDKEntry> list, String msgTitle,String id) {
        this.list = list;
        this.msgTitle = msgTitle;
        this.id = id;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 领取CDK
     */
    private void claimCdk(CDKEntry cdk) {
        // The entry's numeric id is turned into a string by concatenation. On failure, the
        // server's message is shown and the dialog stays open so the user can try again.
        PostUtil.Builder(getContext()).url("/?ct=azmember&ac=receiveCDKCards")
                .add("cdk", cdk.getId()+"")
                .add("id", id)
                .setFailedCallBack(new PostUtil.FailedCallBack() {
                    @Override
                    public void onFailed(String code, String message, String data) {
                        ToastUtils.showShort(message);
                    }
                })
                .post(data -> {
                    ToastUtils.showShort("CDK\u7801\u5df2\u590d\u5236\uff0c\u9886\u53d6\u6210\u529f");
                    // The reply data is parsed as a CDK, and its code is what goes to the
                    // clipboard.
                    CDK cdk1 = new Gson().fromJson(data, CDK.class);
                    copy(cdk1.getCdkCode());
                    // Refreshes the wallet list through a static field, while WalletAct has one set.
                    if (WalletAct.detailListFragment != null) {
                        WalletAct.detailListFragment.initData();
                    }
                    dismiss();
                });
    }


    private void copy(String text) {
        // The application's clipboard, as the reply can come after this dialog is detached.
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
    }


}
