/*
 * Lists the application's slides, opens a slide menu dialog for a tapped row, and opens
 * AddSlideFragment to create a new slide. The add button works only while fewer than 92 slides
 * exist; at 92 it shows a snackbar instead. A new slide gets the lowest ID not yet taken and the
 * default label. onResume refreshes the adapter so the list shows changes made on other screens.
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
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.SlideMenuDialog;
import com.brilavik.slideshow.format.adapter.SlideAdapter;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SlideSettingFragment extends Fragment {

    SlideAdapter mSlideAdapter = null;

    public static String getClassName() {
        return "SlideSettingFragment";
    }

    public SlideSettingFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_list_view, container, false);
        ((ActivityManager)(getActivity())).setMenuVisible(false);
        // Final so the add button's listener can use it; the list is read at click time, so the
        // size check sees slides added in between.
        final AppInfo appInfo = (AppInfo)getActivity().getApplication();

        ListView listView = (ListView) view.findViewById(R.id.list_slide);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo appInfo = (AppInfo)getActivity().getApplication();
                // The dialog gets the whole list and the tapped position, with the slide
                // transition type.
                new SlideMenuDialog().create(getContext(), getActivity(), getActivity().getSupportFragmentManager(), SlideMenuDialog.TRANSITION_TYPE_SLIDE,appInfo.mSlideInfo, position);
            }
        });

        // FloatingActionButton
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 91 slides still allow one more; 92 or more show the list-full message.
                if(appInfo.mSlideInfo.size() < 92){
                    Bundle bundle = new Bundle();
                    // Edit status 0 together with a fresh ID opens the add screen for a new slide.
                    bundle.putInt("EDIT_STATUS", 0);
                    bundle.putInt("ID", getNewSlideId());
                    bundle.putString("LABEL", getContext().getString(R.string.default_label_name));
                    ((ActivityManager) getActivity()).replaceAndCommitFragment(AddSlideFragment.getClassName(), bundle, true);
                }else{
                    String message = getContext().getString(R.string.failure_message_list_max_for_slide);
                    ((ActivityManager)getActivity()).onSnackBarListener(message);
                }
            }
        });

        mSlideAdapter = new SlideAdapter(getContext(), 0, appInfo.mSlideInfo);
        listView.setAdapter(mSlideAdapter);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rebuilds the rows when the screen returns, for example after the add screen or the slide
        // menu changed the list.
        mSlideAdapter.notifyDataSetChanged();
    }
    /**
     * Returns the lowest ID that no slide in the list has, whatever the list's order. For example,
     * IDs 0,1,2 and IDs 0,2,1 give 3, and IDs 0,2 give 1.
     */
    private int getNewSlideId() {
        // Holds the last ID found to be taken plus one, or 0 if 0 is free.
        int newSlideId = 0;
        ArrayList<SlideInfo> infoList = ((AppInfo)getActivity().getApplication()).mSlideInfo;
        if(infoList.size() == 0){
            return newSlideId;
        }else{
            // Trace with IDs 2,0,1: 0 matches the second slide, so id becomes 1; 1 matches the
            // third, so id becomes 2; 2 matches the first, so id becomes 3; nothing matches 3 and
            // 3 is returned.
            int id = 0;
            for(int i = 0;i < infoList.size();i++){
                if(id == infoList.get(i).getId()){
                    id++;
                    newSlideId = id;
                    // An earlier slide may hold the next ID, so the search starts again.
                    i = -1;
                }
            }
            return newSlideId;
        }
    }
}
