/*
 * Shows a list of slide IDs that no slide in the app uses yet and writes the chosen one into the
 * given EditText. create builds the list and must run before the item callback.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

public class SlideIdDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    private EditText mEditText = null;
    private ArrayList<String> mListData = null;
    private Activity mActivity;

    @Override
    public void doPositiveClick(String str) {

    }

    public void create(Context context, Activity activity, FragmentManager fragmentManager, EditText editText) {

        mActivity = activity;

        AppInfo appInfo = (AppInfo) mActivity.getApplication();

        // 選択したIDを表示するエディットテキスト
        mEditText = editText;

        // ダイアログで使用するリストデータ
        mListData = new ArrayList<>();
        // IDの使用可否フラグ false:すでにスライド情報に存在 true:使用可能
        boolean isGoodId = true;

        // スライド情報で未使用のIDのみをリストに追加
        for (int i = 0; i < 92; i++) {
            // Candidate IDs run from 0 to 91, and each is dropped if any slide already has it; for
            // example, slides using 0 and 2 leave the 90 IDs 1 and 3 to 91.
            isGoodId = true;
            for (int j = 0; j < appInfo.mSlideInfo.size(); j ++) {
                if (i == appInfo.mSlideInfo.get(j).getId()) {
                    isGoodId = false;
                }
                // Stops scanning the slides at the first match, since one match is enough to drop
                // the ID.
                if (!isGoodId) {
                    break;
                }
            }
            if (isGoodId) {
                mListData.add(String.valueOf(i));
            }
        }
        String title = context.getString(R.string.button_name_id_selection);

        // The list is shown in mListData order, so the index given to doItemClick maps straight
        // back to the ID string; for example, index 0 in the case above writes "1".
        DialogManager dialogManager = DialogManager.newInstance(title, mListData, DialogManager.DIALOG_TYPE_LIST);
        dialogManager.setDialogListener(this);
        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
    }

    @Override
    public void doItemClick(int which) {
        // 選択されたアイテムをエディットテキストに表示
        mEditText.setText(mListData.get(which));
    }

    @Override
    public void doItemClick(ArrayList<Integer> which) {

    }

    @Override
    public void doNegativeClick() {

    }

    // 中間ボタンがクリックされた場合の処理
    @Override
    public void doNeutralClick() {

    }

}
