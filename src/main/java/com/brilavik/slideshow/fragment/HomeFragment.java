/*
 * Builds the home menu: category headers, the selected printer or a prompt to choose one, and
 * entries for the slide, slideshow and file-sending screens. onResume rebuilds the whole list from
 * AppInfo each time, so a change to the selected printer shows on return. A tap is routed by the
 * id of the clicked row view: text rows follow the item's transition destination, while the delete
 * button disconnects, clears the printer and calls onResume to rebuild.
 */
package com.brilavik.slideshow.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.DeviceSearchActivity;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.constant.TransitionDestinationList;
import com.brilavik.slideshow.format.adapter.HomeAdapter;
import com.brilavik.slideshow.format.item.ui.HomeItem;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    /**
     * Refilled by onResume and shown through mHomeAdapter, which is built on this same list.
     */
    ArrayList<HomeItem> mHomeItemList = new ArrayList<>();
    HomeAdapter mHomeAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View UiView = inflater.inflate(R.layout.fragment_list_view, container, false);

        ((ActivityManager) getActivity()).setMenuVisible(true);
        ListView listView = (ListView) UiView.findViewById(R.id.ui_list);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo  appInfo     = (AppInfo)(getActivity().getApplication());
                Context  appContext  = getContext();
                MainActivity mainActivity = (MainActivity) getActivity();

                // Branches on the id of the clicked row view, so the root id of each row layout
                // decides the action; any id not listed does nothing.
                switch (view.getId()) {
                    case R.id.textView_not_selected:
                    case R.id.textView_printer_name:
                    case R.id.textView_screen_name:
                    case R.id.textView_printer_interface:
                    case R.id.textView_printer_address:
                    case R.id.textView_printer_mac_address:
                    case R.id.textView_selection_method:
                        getActivity().getSupportFragmentManager().beginTransaction();
                        HomeItem homeItem = (HomeItem) parent.getAdapter().getItem(position);
                        // Each item's destination decides the screen; category headers carry NONE,
                        // so tapping them does nothing.
                        switch (homeItem.getTransitionDestination()) {
                            case DEVICE_SEARCH:
                                Intent intent = new Intent(getActivity(), DeviceSearchActivity.class);
                                // Opens the device search screen for a result, with request code
                                // 1.
                                startActivityForResult(intent, 1);
                                break;
                            case SLIDESHOW_SETTING_FRAGMENT:
                                // The three settings screens open only when a printer is selected;
                                // otherwise a snack bar message says that no printer is chosen.
                                if ( appInfo.mIsPrinterSelected ) {
                                    mainActivity.replaceAndCommitFragment(SlideshowSettingFragment.getClassName(), null, true);
                                } else {
                                    mainActivity.onSnackBarListener(appContext.getString(R.string.failure_message_no_printer));
                                }
                                break;
                            case SLIDE_SETTING_FRAGMENT:
                                if ( appInfo.mIsPrinterSelected ) {
                                    mainActivity.replaceAndCommitFragment(SlideSettingFragment.getClassName(), null, true);
                                } else {
                                    mainActivity.onSnackBarListener(appContext.getString(R.string.failure_message_no_printer));
                                }
                                break;
                            case SEND_FILE_FRAGMENT:
                                if ( appInfo.mIsPrinterSelected ) {
                                    mainActivity.replaceAndCommitFragment(SendFileFragment.getClassName(), null, true);
                                } else {
                                    mainActivity.onSnackBarListener(appContext.getString(R.string.failure_message_no_printer));
                                }                           break;
                            case NONE:
                            default:
                                break;
                        }
                        break;

                    case R.id.button_printer_delete:
                        // Disconnects before clearing the selection, then calls onResume so the
                        // printer row turns back into the select prompt.
                        appInfo.mProcessManager.executeDisconnectCommunication(appInfo, appContext, mainActivity.getHandler(), true);
                        appInfo.selectedPrinterCancellation();
                        onResume();
                        break;
                    default:
                        break;
                }
            }
        });

        mHomeAdapter = new HomeAdapter(getContext(), 0, mHomeItemList);
        listView.setAdapter(mHomeAdapter);

        return UiView;
    }

    @Override
    public void onResume(){
        super.onResume();
        AppInfo  appInfo     = (AppInfo)(getActivity().getApplication());
        // Cleared first, so repeated resumes do not append a second copy of the menu.
        mHomeItemList.clear();

        HomeItem homeItem1 = new HomeItem(HomeItem.LAYOUT_TYPE_CATEGORY, TransitionDestinationList.NONE,
                getContext().getString(R.string.main_activity_text_category_selected_printer));
        mHomeItemList.add(homeItem1);

        if ( appInfo.mIsPrinterSelected ) {
            // Stays at the unknown word for any interface other than the three handled below.
            String interfaceName = getContext().getString(R.string.word_unknown);
            switch (appInfo.mInterface) {
                case BLUETOOTH:
                    interfaceName = getContext().getString(R.string.interface_name_bt);
                    break;
                case USB:
                    interfaceName = getContext().getString(R.string.interface_name_usb);
                    break;
                case TCP:
                    interfaceName = getContext().getString(R.string.interface_name_tcpip);
                    break;
            }

            // Both printer row variants lead to device search, so tapping the printer row lets the
            // user choose again.
            HomeItem homeItem2 = new HomeItem(HomeItem.LAYOUT_TYPE_PRINTER, TransitionDestinationList.DEVICE_SEARCH,
                    appInfo.mDeviceName, interfaceName, appInfo.mAddress, appInfo.mMacAddress);
            mHomeItemList.add(homeItem2);
        } else {
            HomeItem homeItem2 = new HomeItem(HomeItem.LAYOUT_TYPE_PRINTER_SELECT, TransitionDestinationList.DEVICE_SEARCH,
                    getContext().getString(R.string.main_activity_text_printer_not_selected),
                    getContext().getString(R.string.main_activity_text_printer_selection_method));
            mHomeItemList.add(homeItem2);
        }

        HomeItem homeItem3 = new HomeItem(HomeItem.LAYOUT_TYPE_CATEGORY, TransitionDestinationList.NONE,
                getContext().getString(R.string.main_activity_text_name_category_setting));
        mHomeItemList.add(homeItem3);

        HomeItem homeItem5 = new HomeItem(HomeItem.LAYOUT_TYPE_SCREEN, TransitionDestinationList.SLIDE_SETTING_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_slide_setting));
        mHomeItemList.add(homeItem5);

        HomeItem homeItem6 = new HomeItem(HomeItem.LAYOUT_TYPE_SCREEN, TransitionDestinationList.SLIDESHOW_SETTING_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_slideshow_setting));
        mHomeItemList.add(homeItem6);

        HomeItem homeItem7 = new HomeItem(HomeItem.LAYOUT_TYPE_CATEGORY, TransitionDestinationList.NONE,
                getContext().getString(R.string.main_activity_text_name_category_avanced_features));
        mHomeItemList.add(homeItem7);

        HomeItem homeItem8 = new HomeItem(HomeItem.LAYOUT_TYPE_SCREEN, TransitionDestinationList.SEND_FILE_FRAGMENT,
                getContext().getString(R.string.main_activity_text_name_send_file));
        mHomeItemList.add(homeItem8);

        // The order of adds is the display order: printer category, printer row, settings
        // category, slide, slideshow, advanced category, send file.
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * クラス名取得
     * @return 自クラスの名称
     */
    public static String getClassName() {
        // Returned as a literal, so the name stays fixed even if the class is renamed.
        return "HomeFragment";
    }
}
