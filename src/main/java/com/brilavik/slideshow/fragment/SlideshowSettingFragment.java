/*
 * Lists the application's slideshow entries and opens AddSlideshowFragment to add one, and also
 * turns the activity's menu on. Whether the screen can edit is read from the activity's
 * isEditVisible. In edit mode a tapped row opens the slide menu dialog for slideshows and the add
 * button is shown. Otherwise taps do nothing and the add button is hidden. Adding works only while
 * fewer than 20 entries exist; at 20 a snackbar message is shown instead.
 */
package com.brilavik.slideshow.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.SlideMenuDialog;
import com.brilavik.slideshow.format.adapter.SlideAdapter;
import com.brilavik.slideshow.info.AppInfo;

/**
 * A simple {@link Fragment} subclass.
 */
public class SlideshowSettingFragment extends Fragment {
    SlideAdapter mSlideAdapter = null;

    public static String getClassName() {
        return "SlideshowSettingFragment";
    }

    public SlideshowSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_list_view, container, false);
        ((ActivityManager)(getActivity())).setMenuVisible(true);
        final AppInfo appInfo = (AppInfo)getActivity().getApplication();

        ListView listView = (ListView) view.findViewById(R.id.list_slide);
        listView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo appInfo = (AppInfo)getActivity().getApplication();
                // Read on each tap, so taps do nothing while edit mode is off.
                if( ((ActivityManager)getActivity()).isEditVisible ){
                    new SlideMenuDialog().create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), SlideMenuDialog.TRANSITION_TYPE_SLIDESHOW,appInfo.mSlideshowInfo, position);
                }
            }
        });

        // FloatingActionButton
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 19 entries still allow one more; 20 or more show the list-full message.
                if(appInfo.mSlideshowInfo.size() < 20){
                    // init bundle
                    ((MainActivity) getActivity()).mSlideId = -1;
                    ((MainActivity) getActivity()).mSlideLabelName = "";
                    // A new entry starts with position -1, an empty ID and label, and a time of
                    // "1.0"; the activity's slide choice is reset first so no earlier pick carries
                    // over.
                    Bundle bundle = new Bundle();
                    bundle.putInt("EDIT_STATUS", 0);
                    bundle.putInt("EDIT_POSITION", -1);
                    bundle.putString("ID", "");
                    bundle.putString("LABEL", "");
                    bundle.putString("TIME", "1.0");
                    ((ActivityManager)getActivity()).replaceAndCommitFragment(AddSlideshowFragment.getClassName(), bundle, true);
                }else{
                    String message = getContext().getString(R.string.failure_message_list_max_for_slideshow);
                    ((ActivityManager)getActivity()).onSnackBarListener(message);
                }
            }
        });
        mSlideAdapter = new SlideAdapter(getContext(), 0, appInfo.mSlideshowInfo);
        listView.setAdapter(mSlideAdapter);

        // The mode is read only when the view is created, so the add button and the adapter
        // setting do not follow later changes until the view is rebuilt.
        if(((ActivityManager)getActivity()).isEditVisible ){
            mSlideAdapter.setVisibility(false);
        }else{
            mSlideAdapter.setVisibility(true);
            fab.setVisibility(View.GONE);
        }
        return view;
    }

}
