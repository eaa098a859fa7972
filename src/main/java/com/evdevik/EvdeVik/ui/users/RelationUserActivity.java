/*
 * Hosts pages of UsersFragment in a ViewPager with tabs, chosen by the "flag" extra: one page of
 * fans, two pages of recent visitors and visits, or two pages of follows. Each page gets a Bundle
 * whose "flag" selects the UserManager list type, and then the shared "userid" extra. The
 * page-change listener moves the first-fragment marker from the old page to the new one, and
 * currentPager keeps track of which page holds it.
 */
package com.evdevik.EvdeVik.ui.users;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.ViewPagerAdapter;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RelationUserActivity extends ActionBarActivity {

    /**
     * Values of the "flag" extra that pick which pages the activity builds.
     */
    public static final int FLAG_MY_FOLLOW = 0;
    public static final int FLAG_FANS = 1;
    public static final int FLAG_BROWSE = 2;
    private ViewPager viewPager;
    private String userid;
    private TabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    private int flag;

    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    /**
     * Index of the page currently marked as first fragment; starts at the first page.
     */
    private int currentPager = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_user);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        // -1 is the default when no flag is passed and matches none of the cases below.
        flag = intent.getIntExtra("flag", -1);
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side alive, which covers every page here since no case
        // adds more than two.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Marks the new page before unmarking the old one, then records the new index for
                // the next change.
                fragmentList.get(position).setFirstFragment(true);
                fragmentList.get(currentPager).setFirstFragment(false);
                currentPager = position;
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        List<String> titles = new ArrayList<String>();
        switch (flag) {
            case FLAG_FANS:
                setActionBarTitle("粉丝");
                // Only one page here, so the tabs are hidden and no titles are added.
                tabLayout.setVisibility(View.GONE);
                Bundle bundleMe = new Bundle();
                bundleMe.putInt("flag", UserManager.USER_FANS);
                UsersFragment visitMe = new UsersFragment();
                visitMe.setArguments(bundleMe);
                fragmentList.add(visitMe);
                break;
            case FLAG_BROWSE:
                setActionBarTitle("最近来访");
                titles.add("最近来访");
                titles.add("最近访问");
                Bundle bundleMine = new Bundle();
                bundleMine.putInt("flag", UserManager.USER_VISIT_ME);
                Bundle bundleRecent = new Bundle();
                bundleRecent.putInt("flag", UserManager.USER_VISIT_OTHER);
                UsersFragment visitMine = new UsersFragment();
                visitMine.setArguments(bundleMine);
                UsersFragment visitRecent = new UsersFragment();
                visitRecent.setArguments(bundleRecent);
                fragmentList.add(visitMine);
                fragmentList.add(visitRecent);
                break;
            case FLAG_MY_FOLLOW:
                setActionBarTitle("关注");
                titles.add("星友");
                titles.add("手艺人");
                Bundle bundleFriend = new Bundle();
                bundleFriend.putInt("flag", UserManager.USER_FOLLOW_NORMAL);
                Bundle bundleArtist = new Bundle();
                bundleArtist.putInt("flag", UserManager.USER_FOLLOW_ARTS);
                UsersFragment visitFriend = new UsersFragment();
                visitFriend.setArguments(bundleFriend);
                UsersFragment visitArtist = new UsersFragment();
                visitArtist.setArguments(bundleArtist);
                fragmentList.add(visitFriend);
                fragmentList.add(visitArtist);
                break;
        }
        // Each fragment got a Bundle in the switch above, so getArguments returns one to add the
        // user id to.
        for (BaseFragment fagment : fragmentList) {
            Bundle bundle = fagment.getArguments();
            bundle.putSerializable("userid", userid);
        }
        // Titles go to the adapter before the tabs are built from the pager.
        pagerAdapter.setTitles(titles);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // Marks the starting page, since onPageSelected does not fire for the page shown first.
        fragmentList.get(currentPager).setFirstFragment(true);
    }

}
