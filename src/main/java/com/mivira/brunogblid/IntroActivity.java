/*
 * Shows the intro layout and attaches a ViewPagerAdapter to its pager, built with this activity as
 * both its first and third argument and the number 3 in between.
 */
package com.mivira.brunogblid;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivira.brunogblid.adapters.ViewPagerAdapter;

public class IntroActivity extends BaseActivity {

    ViewPager viewPager;
    PagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(this, 3, this);
        viewPager.setAdapter(adapter);
    }
}
