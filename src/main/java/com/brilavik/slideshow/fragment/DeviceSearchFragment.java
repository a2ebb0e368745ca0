/*
 * Hosts a tab bar over a pager whose only page, built in setupViewPager, is
 * AutomaticSearchFragment. The pager gets its adapter first, and then the tab bar is bound to it
 * and takes its tab titles from that adapter.
 */
package com.brilavik.slideshow.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.adapter.ViewPagerAdapter;

public class DeviceSearchFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View UiView = inflater.inflate(R.layout.fragment_device_search_view, container, false);

        viewPager = (ViewPager) UiView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) UiView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        return UiView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // View references are dropped when the view is destroyed; onCreateView sets them again.
        tabLayout = null;
        viewPager = null;
    }

    /**
     * 各タブ（リスト）の追加
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        /* [自動探索] */
        adapter.addFragment(new AutomaticSearchFragment(),
                getContext().getString(R.string.search_activity_text_tab_name_automatic_search));

        viewPager.setAdapter(adapter);
    }

    /**
     * クラス名取得
     * @return 自クラスの名称
     */
    public static String getClassName() {
        return "DeviceSearchFragment";
    }
}
