/*
 * Lets the user pick one slide from the application's slide list and hands the choice back to
 * MainActivity. A tap records the slide's ID and label and moves the highlight to that row. OK
 * copies both values to the activity and pops the back stack, but only once a slide was tapped;
 * otherwise it shows an error dialog. Cancel pops the back stack and leaves the activity's values
 * unchanged.
 */
package com.brilavik.slideshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.format.adapter.SlideAdapter;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.info.AppInfo;

public class SlideSelectFragment extends Fragment {

    /**
     * -1 means no slide has been tapped yet; OK refuses to close while it holds this value.
     */
    public int mSlideId = -1;
    public String mSlideLabelName = "";
    SlideAdapter mSlideAdapter = null;

    public static String getClassName() {
        return "SlideSelectFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_select_view, container, false);
        ((ActivityManager)(getActivity())).setMenuVisible(false);
        ListView listView = (ListView) view.findViewById(R.id.list_slide);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SlideInfo slideInfo = (SlideInfo) parent.getAdapter().getItem(position);
                mSlideId = Integer.valueOf(slideInfo.getId());
                mSlideLabelName = slideInfo.getLabelName();
                // The old highlight is removed before the new row is marked, so at most one row
                // shows as selected.
                mSlideAdapter.deleteHighlightViewItem();
                mSlideAdapter.setHighlightViewItem(view, position);
            }
        });

        Button ok_button = (Button)view.findViewById(R.id.button_ok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSlideId != -1) {
                    MainActivity activity = (MainActivity)getActivity();
                    // The choice goes back through MainActivity's fields, not through a result,
                    // before this screen is popped.
                    activity.mSlideId = mSlideId;
                    activity.mSlideLabelName = mSlideLabelName;
                    getActivity().getSupportFragmentManager().popBackStack();
                }else{
                    new MessageDialog().create(getActivity(), getContext(), getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE, getContext().getString(R.string.failure_message_no_slide));
                }
            }
        });

        Button cancel_button = (Button)view.findViewById(R.id.button_cancel);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        AppInfo appInfo = (AppInfo)getActivity().getApplication();
        mSlideAdapter = new SlideAdapter(getContext(), 0, appInfo.mSlideInfo);
        // Uses the same adapter setting that SlideshowSettingFragment uses when editing is off.
        mSlideAdapter.setVisibility(true);
        listView.setAdapter(mSlideAdapter);
        return view;
    }
}
