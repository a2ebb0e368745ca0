/*
 * Shows the app information screen: it hides the host's drawing menu through ActivityManager and
 * writes a fixed version string into the version field of the layout.
 */
package com.brilavik.slideshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.R;

/*
* アプリ情報画面を操作するフラグメントクラスです。<br>
*
* */
public class AppInfoFragment extends Fragment {

    /**
     * {@inheritDoc}<br>
     * AppInfoFragmentの生成時に呼び出されます。<br>
     * 画面のレイアウト(XML)を読み込み、各Viewを設定します。<br>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);    // 自分自身のレイアウトを張り込みます。

        // メニュー(絵や図形の描き込みボタン)を非表示にします。
        ActivityManager mActivityManager = (ActivityManager) getActivity();
        mActivityManager.setMenuVisible(false);

        // アプリのバージョンを表示します。
        TextView appVerValue = (TextView) view.findViewById(R.id.value_appver);
        // The version shown is this literal string, so it must be updated by hand to match the
        // build.
        appVerValue.setText("1.1.1");

        return view;
    }

    /**
     * このクラスのクラス名を取得するメソッドです。<br>
     * FragmentTransaction#replace(int containerViewId, Fragment fragment, String tag)の
     * 第3引数に必要なので定義しました。<br>
     *
     * @return このクラス名
     */
    public static String getClassName() {
        // The returned string serves as this fragment's tag in FragmentTransaction#replace.
        return "AppInfoFragment";
    }
}
