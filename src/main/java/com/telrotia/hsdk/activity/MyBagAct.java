/*
 * Shows the "我的背包" screen: a TabLayout bound to a ViewPager with two pages, each a MyListFragment.
 * The back icon finishes the activity.
 */
package com.telrotia.hsdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ctkj.jtzm.vivo.R;
import com.telrotia.hsdk.view.MyListFragment;

public class MyBagAct extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mybag);
        title = findViewById(R.id.title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        title.setText("我的背包");
        // This array fixes the page count at two, and its order matches the positions passed to
        // getItem.
        String[] titles = {"商品换领","活动奖品"};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Position 0 gives newInstance(8) and position 1 gives newInstance(9);
                // FragmentPagerAdapter calls getItem only when that page's fragment does not exist
                // yet.
                return MyListFragment.newInstance(i+8);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so the tab labels come from the
        // titles array.
        tabLayout.setupWithViewPager(viewPager);
    }
}
