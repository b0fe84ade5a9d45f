/*
 * Gift pack list for the current game. It posts MyApplication.GID to the gift list endpoint,
 * parses the reply as a list of GitfData and shows the first entry's gifts and icon in a vertical
 * RecyclerView.
 */
package com.telrotia.hsdk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.google.gson.Gson;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.adapter.GiftAdapter;
import com.telrotia.hsdk.model.GitfData;
import com.telrotia.hsdk.util.PostUtil;

import java.util.List;

public class GiftBagActivity extends BaseActivity {
    TextView title;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the fragment_list layout, which supplies the recycler view, the title and the back
        // button.
        setContentView(R.layout.fragment_list);

        recyclerView = findViewById(R.id.gift_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        title = findViewById(R.id.title);
        title.setText("礼包");
        findViewById(R.id.iv_back).setOnClickListener(v ->GiftBagActivity.this.finish());

        getData();
    }

    /**
     * 获取礼包数据
     */
    public void getData() {
        PostUtil post = PostUtil.Builder(mContext).url("/?ct=azlb&ac=getLbList");
        post.add("game_id", MyApplication.GID);
        post.post(s -> {
            // The reply must be a JSON array; only element 0 is used, and an empty one shows no list.
            final List<GitfData> list = new Gson().fromJson(s, new GiftDataListType(GiftBagActivity.this).getType());
            if (recyclerView != null && list != null && !list.isEmpty()) {
                recyclerView.setAdapter(new GiftAdapter(mContext, list.get(0).getList(),list.get(0).getIcon()));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
