/*
 * Shows a dialog with the signed-in user's avatar, UID and nickname read from SPUtils preferences,
 * a horizontal list of customer-service entries, and buttons that open the wallet, gift bag,
 * notices, news, a registration dialog, or that reload, exit or log out. onCreateView inflates the
 * layout and wires the views through findById. onViewCreated then fills them and calls serverList,
 * which fetches the service list only while the static servers cache is null. setKefu binds that
 * cached list to the RecyclerView and dispatches item clicks by entry type. The exit button clears
 * the cache so the next dialog fetches again.
 */
package com.telrotia.hsdk.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hsdk.activity.FrameActivity;
import com.telrotia.hsdk.activity.GiftBagActivity;
import com.telrotia.hsdk.activity.MainActivity;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.activity.TabMessageActivity;
import com.telrotia.hsdk.activity.WalletAct;
import com.telrotia.hsdk.activity.WebViewActivity;
import com.telrotia.hsdk.adapter.KefuAdapter;
import com.telrotia.hsdk.model.Server;
import com.telrotia.hsdk.util.APPUtils;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

import java.util.List;

public class GameDialogFragment extends DialogFragment implements View.OnClickListener {
    ImageView ivAvatar;
    TextView name;
    TextView uid;
    RecyclerView recyclerView;
    View service_status;
    /**
     * Static, so the fetched list outlives this dialog and is shared by every instance; null means
     * not fetched yet.
     */
    public static List<Server> servers;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the window background transparent so only what the inflated layout draws is
        // visible, without the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_game_dialog, container, false);
        findById(view);
        return view;
    }

    /**
     * Caches the views that onViewCreated and setKefu fill later, and routes all nine clickable
     * views to onClick.
     */
    private void findById(View view) {
        ivAvatar = view.findViewById(R.id.iv_avatar);
        name = view.findViewById(R.id.name);
        uid = view.findViewById(R.id.uid);
        recyclerView = view.findViewById(R.id.recycler_view);
        service_status = view.findViewById(R.id.service_status);
        view.findViewById(R.id.wallet).setOnClickListener(this);
        view.findViewById(R.id.refresh).setOnClickListener(this);
        view.findViewById(R.id.exist).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.ll_activity).setOnClickListener(this);
        view.findViewById(R.id.ll_notice).setOnClickListener(this);
        view.findViewById(R.id.ll_news).setOnClickListener(this);
        view.findViewById(R.id.iv_avatar).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String avatar = SPUtils.getInstance().getString(Constants.AVATAR);
        APPUtils.loadOvalImage(getContext(), avatar, ivAvatar);
        uid.setText("UID: " + SPUtils.getInstance().getString(Constants.UID));
        name.setText("昵称: " + SPUtils.getInstance().getString(Constants.SHOW_NAME));
        // Horizontal, so service entries sit side by side in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        serverList();
    }

    /**
     * Fetches only when the static cache is null and binds the list in the response callback;
     * otherwise it binds the cached list at once, with no request.
     */
    private void serverList() {
        if (servers == null) {
            PostUtil.Builder(getContext()).setShowLoading(false).url("/?ct=azgame&ac=getCustomerService").post(result -> {
                // The TypeToken keeps the generic List<Server> type, which a plain class literal
                // would lose to erasure.
                servers = new Gson().fromJson(result, new TypeToken<List<Server>>() {
                }.getType());
                setKefu();
            });
        } else {
            setKefu();
        }


    }

    /**
     * Builds a fresh adapter on each call; item clicks act on type 2, 1 or 3, and any other type
     * does nothing.
     */
    private void setKefu() {
        KefuAdapter adapter = new KefuAdapter(getContext(), servers);
        adapter.setOnItemClickListener((view, position) -> {
            // Indexes into the static list, so that list must not be replaced between binding and
            // a click.
            final Server server = servers.get(position);
            if (server.getType() == 2) {
                // ACTION_DIAL only opens the dialer with the number filled in; for text "123" the
                // data is "tel:123".
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + server.getText());
                intent.setData(data);
                startActivity(intent);
            }
            if (server.getType() == 1) {
                WebViewActivity.load(getContext(), server.getUrl(), true, "");
            }
            if (server.getType() == 3) {
                // The type-3 page URL is not stored in the entry, so it is requested here and the
                // response body is used directly as the URL.
                PostUtil.Builder(getContext()).url("/?ct=azgame&ac=getGoSVipUrl")
                        .post(result -> WebViewActivity.load(getContext(), result, true, ""));

            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        // The click is ignored whenever APPUtils.isFastClick returns false.
        if (!APPUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ll_activity:
                startActivity(new Intent(getContext(), GiftBagActivity.class));
                break;
            case R.id.ll_news:
                FrameActivity.start(getContext(), MyListFragment.TYPE_NEW_LIST, "资讯");
                break;
            case R.id.ll_notice:
                startActivity(new Intent(getContext(), TabMessageActivity.class));
                break;
            case R.id.wallet:
                startActivity(new Intent(getContext(), WalletAct.class));
                break;
            case R.id.refresh:
                // The web view is reloaded only when the host is a MainActivity, but the dialog is
                // dismissed in every case.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).getWebView().reload();
                dismiss();
                break;
            case R.id.exist:
                // Clears the shared cache before finishing, so a later dialog fetches the service
                // list again.
                servers = null;
                getActivity().finish();
                break;
            case R.id.cancle:
                dismiss();
                break;
            case R.id.logout:
                // Asks for confirmation first; on confirm it clears stored login data, closes this
                // dialog and the activity, then starts the splash screen.
                MessageDialogFragment.show(getActivity().getSupportFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {

                    @Override
                    public void onConfirm() {
                        APPUtils.logoutClearSp();
                        dismiss();
                        getActivity().finish();
                        startActivity(new Intent(getContext(), SplashActivity.class));
                    }
                }, "您确定要退出登录吗？");
                break;
            case R.id.iv_avatar:
                // Built without a title and not cancelable, so the user cannot close it with back
                // or by tapping outside.
                ShowDialogReg showDialogReg = new ShowDialogReg();
                showDialogReg.setCancelable(false);
                showDialogReg.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                showDialogReg.shows(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
