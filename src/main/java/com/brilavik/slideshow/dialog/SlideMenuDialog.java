/*
 * Shows a list menu of actions for one tapped entry of a slide list, then carries out whichever
 * action the user picks. create stores the activity, fragment manager, list and tapped position in
 * fields and registers this object as the dialog's listener, so it must run before doItemClick,
 * which reads those fields. The caller type decides both how many menu rows appear and which add
 * and setting fragments the actions move to. Playback and edit pass the tapped entry on to the
 * main activity, delete opens a confirmation dialog, and the sort actions swap the entry with a
 * neighbour in place and reload the setting screen.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.fragment.AddSlideFragment;
import com.brilavik.slideshow.fragment.AddSlideshowFragment;
import com.brilavik.slideshow.fragment.SlideSettingFragment;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

/**
 * スライドのメニューダイヤログ
 */
public class SlideMenuDialog implements DialogListener {

    // メニューの種類
    private final int MENU_SLIDE_PLAYBACK = 0;
    /**
     * The dialog reports the row index, so these values must follow the order in which create adds
     * the labels; indexes 3 and 4 can only arrive when the two sort labels were added.
     */
    private final int MENU_SLIDE_EDIT     = 1;
    private final int MENU_SLIDE_DELETE   = 2;
    private final int MENU_SORT_UP        = 3;
    private final int MENU_SORT_DOWN      = 4;
    // フラグメントマネージャーキー
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";
    // トランジションの種類
    public static final int TRANSITION_TYPE_SLIDE = 0;
    /**
     * The caller's type sets the menu length (three rows or five) and picks the fragment names
     * that doItemClick navigates to.
     */
    public static final int TRANSITION_TYPE_SLIDESHOW = 1;

    private Context mContext;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private AppInfo mAppInfo;
    private int mTransitionType =  TRANSITION_TYPE_SLIDE;
    private int mListPosition = 0;
    /**
     * The same list object the caller passed in, so the sort actions change the caller's data
     * directly through set.
     */
    private ArrayList<SlideInfo> mList = null;       // スライドリスト

    /**
     * ダイヤログ生成
     */
    public void create(Context context, Activity activity, FragmentManager fragMgr,
                       int transitionType, ArrayList<SlideInfo> list, int position) {

        // 親(アクティビティ）と自分(Context）のセット
        mActivity = activity;
        mContext = context;
        mFragmentManager = fragMgr;
        // The cast expects the application object to be AppInfo; playback later goes through its
        // process manager.
        mAppInfo = (AppInfo) mActivity.getApplication();
        mTransitionType = transitionType;           // 呼び出し元のフラグメント種別
        mList = list;                               // 現在のリスト状態
        mListPosition = position;                   // タッチされたリスト位置

        // メニュー項目追加
        ArrayList<String> items = new ArrayList<>();
        items.add(mContext.getString(R.string.slide_menu_playback));
        items.add(mContext.getString(R.string.slide_menu_edit));
        items.add(mContext.getString(R.string.slide_menu_delete));
        // Only the slideshow caller gets the up and down rows, so in slide mode the menu has three
        // rows.
        if (transitionType == TRANSITION_TYPE_SLIDESHOW) {
            items.add(mContext.getString(R.string.slide_menu_sort_up));
            items.add(mContext.getString(R.string.slide_menu_sort_down));
        }

        // ダイヤログ生成
        DialogManager dialog = DialogManager.newInstance(context.getString(R.string.slide_menu_title), items,
                DialogManager.DIALOG_TYPE_LIST);
        dialog.setDialogListener(this);
        // The selection does not come back from this call; it arrives later through doItemClick on
        // this object, registered just above.
        dialog.show(fragMgr, FRAGMENT_MANAGER_KEY);
    }

    /**
     * メニュー選択イベント
     */
    @Override
    public void doItemClick(int index) {

        // 遷移先のクラス名と、設定用フラグメントのクラス名を取得
        String addClassName = "";
        String settingClassName = "";
        // Both fragment names are resolved before the menu action runs; an unknown type leaves
        // both as empty strings, and those are what get passed on.
        switch (mTransitionType) {
            case TRANSITION_TYPE_SLIDE:
                addClassName = AddSlideFragment.getClassName();
                settingClassName = SlideSettingFragment.getClassName();
                break;
            case TRANSITION_TYPE_SLIDESHOW:
                addClassName = AddSlideshowFragment.getClassName();
                settingClassName = SlideshowSettingFragment.getClassName();
                break;
            default:
                break;
        }

        // メニューに応じた処理
        switch (index) {
            case MENU_SLIDE_PLAYBACK:
                // 再生
                mAppInfo.mProcessManager.executeSlidePlayback(mActivity, mContext, ((MainActivity) mActivity).getHandler(), mList.get(mListPosition).getId());
                break;
            case MENU_SLIDE_EDIT:
                // 編集
                ((MainActivity) mActivity).mSlideId = mList.get(mListPosition).getId();
                ((MainActivity) mActivity).mSlideLabelName = mList.get(mListPosition).getLabelName();

                // 引数：編集するリスト位置、編集ステータス、編集するID、編集時のラベル名、編集時の時間
                Bundle bundle = new Bundle();
                bundle.putInt("EDIT_POSITION", mListPosition);
                // The edit screen receives the list position, status 1, the id, the label and the
                // time together in one bundle.
                bundle.putInt("EDIT_STATUS", 1);
                bundle.putInt("ID", mList.get(mListPosition).getId());
                bundle.putString("LABEL", mList.get(mListPosition).getLabelName());
                // Divides the stored time by 10 and sends it as text; for example 25 becomes "2.5"
                // and 30 becomes "3.0".
                bundle.putString("TIME", String.valueOf(String.valueOf(Double.valueOf(mList.get(mListPosition).getTime()) / 10.0)));
                ((MainActivity) mActivity).replaceAndCommitFragment(addClassName, bundle, true); // スライドリスト選択時引数付き
                break;
            case MENU_SLIDE_DELETE:
                // 削除
                DeleteConfirmationDialog deleteDialog = new DeleteConfirmationDialog();
                // Deletion itself happens in the confirmation dialog, which gets the setting
                // fragment name and the position it needs to act on.
                deleteDialog.create(mActivity, mContext, mFragmentManager, settingClassName, mListPosition);
                break;
            case MENU_SORT_UP:
                // 先頭ではない場合のみ上へ
                if (mListPosition != 0) {

                    // 上へ（リストのポジションを変える）
                    SlideInfo currentSlideinfo = new SlideInfo(mList.get(mListPosition).getId(),
                            mList.get(mListPosition).getLabelName(),mList.get(mListPosition).getTime());
                    // Both entries are rebuilt from their id, label and time and then written back
                    // crossed; at position 2, entry 2 moves to index 1 and entry 1 moves to index
                    // 2.
                    SlideInfo beforeSlideinfo = new SlideInfo(mList.get(mListPosition - 1).getId(),
                            mList.get(mListPosition - 1).getLabelName(),mList.get(mListPosition - 1).getTime());
                    mList.set(mListPosition - 1, currentSlideinfo);
                    mList.set(mListPosition, beforeSlideinfo);

                    // 画面遷移（データが変わったのでもう一度設定画面を呼ぶ）
                    ((MainActivity) mActivity).replaceAndCommitFragment(settingClassName, null, false); // スライドリスト選択時引数なし
                }
                // At position 0 nothing changes and the screen is not reloaded.
                break;
            case MENU_SORT_DOWN:
                // 最終ではない場合のみ下へ
                if (mListPosition != mList.size() - 1) {

                    // 下へ（リストのポジションを変える）
                    SlideInfo currentSlideinfo = new SlideInfo(mList.get(mListPosition).getId(),
                            mList.get(mListPosition).getLabelName(),mList.get(mListPosition).getTime());
                    // The guard stops the last entry moving down; with a size of 4, position 3 is
                    // skipped. Otherwise position p and p+1 swap, as in the up case.
                    SlideInfo afterSlideinfo = new SlideInfo(mList.get(mListPosition + 1).getId(),
                            mList.get(mListPosition + 1).getLabelName(),mList.get(mListPosition + 1).getTime());
                    mList.set(mListPosition + 1, currentSlideinfo);
                    mList.set(mListPosition, afterSlideinfo);

                    // 画面遷移（データが変わったのでもう一度設定画面を呼ぶ）
                    ((MainActivity) mActivity).replaceAndCommitFragment(settingClassName, null, false); // スライドリスト選択時引数なし
                }
                // Only a real swap reloads the setting screen, so the list is shown again with its
                // new order.
                break;
            default:
                break;
        }
    }

    /**
     * ダイヤログイベント（マルチチョイス）（未使用）
     */
    @Override
    public void doItemClick(ArrayList<Integer> selectedItems) {
    }

    /**
     * ダイヤログ押下イベント（未使用）
     */
    @Override
    public void doPositiveClick(String inPutText) {
    }

    /**
     * ダイヤログ押下イベント（中間）（未使用）
     */
    @Override
    public void doNeutralClick() {
    }

    /**
     * ダイヤログ取り消しイベント（未使用）
     */
    @Override
    public void doNegativeClick() {
    }
}
