/*
 * Shows a three-tab news screen (公告, 资讯, 活动) over one RecyclerView whose adapter is swapped for
 * each tab. Each tab posts to the same getNewsPageList endpoint with a different type and installs
 * a NoticeAdapter or ActivityAdapter from the reply. The header title follows the selected tab. A
 * reply is dropped if another tab was selected before it arrived, so a late reply cannot overwrite
 * the list now shown.
 */
package com.telrotia.hsdk.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.adapter.ActivityAdapter;
import com.telrotia.hsdk.adapter.NoticeAdapter;
import com.telrotia.hsdk.model.ActivityEntry;
import com.telrotia.hsdk.model.NoticeEntry;
import com.telrotia.hsdk.util.PostUtil;

public class TabMessageActivity extends BaseActivity {

    private RecyclerView recyclerview;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        title = findViewById(R.id.title);
        title.setText("公告");
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        recyclerview = findViewById(R.id.tab_recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The first tab added is selected automatically, and the listener is attached only later,
        // so that selection fires no callback; this is why the type-5 request below is made up
        // front.
        tabLayout.addTab(tabLayout.newTab().setText("公告"));
        tabLayout.addTab(tabLayout.newTab().setText("资讯"));
        tabLayout.addTab(tabLayout.newTab().setText("活动"));


        PostUtil.Builder(this).url("/?ct=aznews&ac=getNewsPageList")
                .setShowLoading(false)
                .add("type", "5").add("shouyou_id", MyApplication.GID).post(response -> {
            // Drops the reply if the user left tab 0 while it loaded, e.g. switching to 活动 first
            // keeps the activity list.
            if (tabLayout.getSelectedTabPosition() != 0) return;
            NoticeEntry entry = new Gson().fromJson(response, NoticeEntry.class);
            recyclerview.setAdapter(new NoticeAdapter(this, entry.getList()));
        });
        // Only new selections load data; onTabReselected is empty, so tapping the current tab does
        // not refresh it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                LogUtils.e("tab:" + tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        title.setText("公告");
                        PostUtil.Builder(TabMessageActivity.this).url("/?ct=aznews&ac=getNewsPageList")
                                .setShowLoading(false)
                                .add("type", "5").add("shouyou_id", MyApplication.GID).post(response -> {
                            if (tabLayout.getSelectedTabPosition() != 0) return;
                            NoticeEntry entry = new Gson().fromJson(response, NoticeEntry.class);
                            recyclerview.setAdapter(new NoticeAdapter(TabMessageActivity.this, entry.getList()));

                        });

                        break;
                    case 1:
                        title.setText( "资讯");
                        // Type 1 also sends is_all=1, and its adapter is put into news mode with
                        // setNews(true) before being attached.
                        PostUtil.Builder(TabMessageActivity.this).url("/?ct=aznews&ac=getNewsPageList")
                                .setShowLoading(false)
                                .add("type", "1").add("is_all", "1")
                                .add("shouyou_id", MyApplication.GID).post(response -> {
                            if (tabLayout.getSelectedTabPosition() != 1) return;
                            NoticeEntry entry = new Gson().fromJson(response, NoticeEntry.class);
                            NoticeAdapter noticeAdapter = new NoticeAdapter(TabMessageActivity.this, entry.getList());
                            noticeAdapter.setNews(true);
                            recyclerview.setAdapter(noticeAdapter);
                        });
                        break;
                    case 2:
                          title.setText("活动");

                        // Type 3 is parsed as ActivityEntry and shown with ActivityAdapter instead
                        // of NoticeAdapter.
                        PostUtil.Builder(TabMessageActivity.this).url("/?ct=aznews&ac=getNewsPageList")
                                .setShowLoading(false)
                                .add("type", "3").add("shouyou_id", MyApplication.GID).post(response -> {
                            if (tabLayout.getSelectedTabPosition() != 2) return;
                            ActivityEntry entry = new Gson().fromJson(response, ActivityEntry.class);
                            if (recyclerview != null)
                                recyclerview.setAdapter(new ActivityAdapter(TabMessageActivity.this, entry.getList()));
                        });
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
