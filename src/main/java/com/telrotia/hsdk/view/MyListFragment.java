/*
 * Shows a list whose content depends on an integer type passed in through newInstance. onCreate
 * reads the type, onCreateView inflates the RecyclerView, and onViewCreated sets a vertical layout
 * manager before calling initData. initData picks one fetch method per type constant. Each fetch
 * posts to a server endpoint, parses the reply with Gson into a model and installs a matching
 * adapter. A type with no case, including the default 0, leaves the list empty.
 */
package com.telrotia.hsdk.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.adapter.ActivityAdapter;
import com.telrotia.hsdk.adapter.BagAdpter;
import com.telrotia.hsdk.adapter.BagScoreAdp;
import com.telrotia.hsdk.adapter.NoticeAdapter;
import com.telrotia.hsdk.adapter.SXMXAdapter;
import com.telrotia.hsdk.adapter.SZMXAdapter;
import com.telrotia.hsdk.model.ActivityEntry;
import com.telrotia.hsdk.model.Bag;
import com.telrotia.hsdk.model.BagScore;
import com.telrotia.hsdk.model.NoticeEntry;
import com.telrotia.hsdk.model.SZMX;
import com.telrotia.hsdk.model.TXJL;
import com.telrotia.hsdk.util.Constants;
import com.telrotia.hsdk.util.PostUtil;

public class MyListFragment extends Fragment {
    /**
     * Captured in onCreate and used by most of the requests and adapters.
     */
    protected Context mContext;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_SCORE_GOOD = 8;//积分商城购买列表
    public static final int TYPE_ACT_GOOD = 9;
    public static final int TYPE_SZMX = 10;//交易明细
    public static final int TYPE_TKJL = 11;//提现记录
    public static final int TYPE_NEW_LIST = 17;
    /**
     * Stays 0 until onCreate; no type constant equals 0.
     */
    private int LIST_TYPE = 0;

    private RecyclerView recyclerview;

    /**
     * The type goes in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static MyListFragment newInstance(int type) {
        MyListFragment itemFragment = new MyListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fra_list, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        initData();
    }

    /**
     * Public, so it can be called again to refetch; each fetch installs a new adapter in place of
     * the old one.
     */
    public void initData() {
        switch (LIST_TYPE) {
            case TYPE_NOTICE:
                getNoticeData();
                break;
            case TYPE_ACTIVITY:
                getActivityData();
                break;
            case TYPE_SCORE_GOOD:
                getScoreGoodsData();
                break;
            case TYPE_ACT_GOOD:
                getActivityTicketData();
                break;
            case TYPE_SZMX:
                szmx(getActivity());
                break;
            case TYPE_TKJL:
                tkjl();
                break;
            case TYPE_NEW_LIST:
                getNewsData();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; otherwise getArguments() returns null here.
        LIST_TYPE = getArguments().getInt("type");
        mContext = getContext();


    }

    /**
     * News, notices and activities share one endpoint and differ by the type parameter ("1", "5",
     * "3"); only news also sends is_all and flags its adapter as news.
     */
    private void getNewsData() {
        PostUtil.Builder(mContext).url("/?ct=aznews&ac=getNewsPageList").add("type", "1").add("is_all", "1").add("shouyou_id", MyApplication.GID)
                .post(result -> {
                    final NoticeEntry entry = new Gson().fromJson(result, NoticeEntry.class);
                    final NoticeAdapter adapter = new NoticeAdapter(mContext, entry.getList());
                    adapter.setNews(true);
                    recyclerview.setAdapter(adapter);
                });
    }

    private void getNoticeData() {
        PostUtil.Builder(mContext).url("/?ct=aznews&ac=getNewsPageList").add("type", "5").add("shouyou_id", MyApplication.GID)
                .post(result -> {
                    final NoticeEntry entry = new Gson().fromJson(result, NoticeEntry.class);
                    recyclerview.setAdapter(new NoticeAdapter(mContext, entry.getList()));
                });
    }

    private void getActivityData() {
        PostUtil.Builder(mContext).url("/?ct=aznews&ac=getNewsPageList").add("type", "3").add("shouyou_id", MyApplication.GID)
                .post(result -> {
                    final ActivityEntry entry = new Gson().fromJson(result, ActivityEntry.class);
                    // Only this callback guards against a null recyclerview before setting the
                    // adapter.
                    if (recyclerview != null)
                        recyclerview.setAdapter(new ActivityAdapter(mContext, entry.getList()));
                });
    }

    private void tkjl() {
        PostUtil.Builder(getContext()).url("/?ct=azmember&ac=getWalletList").setShowLoading(false).post(result -> {
            final TXJL txjl = new Gson().fromJson(result, TXJL.class);
            recyclerview.setAdapter(new SXMXAdapter(txjl.getList()));
            // Saves the response's info value in preferences under INFO_MONEY, so other screens
            // can read it.
            SPUtils.getInstance().put(Constants.INFO_MONEY, txjl.getInfo());
        });
    }


    /**
     * Receives the activity up front, and the callback passes both it and this fragment to the
     * adapter.
     */
    private void szmx(FragmentActivity act) {
        PostUtil.Builder(getContext()).setShowLoading(false).url("/?ct=azmember&ac=getWalletDetailList").post(result -> {
            final SZMX szmx = new Gson().fromJson(result, SZMX.class);
            // Passes this fragment and its activity so the adapter can act on both.
            recyclerview.setAdapter(new SZMXAdapter(szmx.getList(), MyListFragment.this, act));
        });
    }

    private void getActivityTicketData() {
        PostUtil.Builder(mContext).url("/?ct=azmember&ac=myActivityTicketList").post(result -> {
            final Bag bag = new Gson().fromJson(result, Bag.class);
            recyclerview.setAdapter(new BagAdpter(bag.getList()));
        });
    }

    private void getScoreGoodsData() {
        PostUtil.Builder(mContext).url("/?ct=azmember&ac=myIntegralGoodsList").post(result -> {
            final BagScore bag = new Gson().fromJson(result, BagScore.class);
            // Passes this fragment to the adapter as well as the list.
            recyclerview.setAdapter(new BagScoreAdp(bag.getList(), MyListFragment.this));
        });
    }
}
