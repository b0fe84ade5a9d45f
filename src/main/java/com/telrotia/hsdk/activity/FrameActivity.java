/*
 * Generic host screen: start() passes a list type and a title as extras, and onCreate shows the
 * title and adds a MyListFragment built for that type.
 */
package com.telrotia.hsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.view.MyListFragment;

public class FrameActivity extends BaseActivity {
    public static void start(Context context, int type, String title) {
        context.startActivity(new Intent(context, FrameActivity.class).putExtra("type", type).putExtra("title", title));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_frame);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        // A missing type extra falls back to 0.
        getSupportFragmentManager().beginTransaction().add(R.id.container, MyListFragment.newInstance(getIntent().getIntExtra("type", 0))).commit();
    }
}
