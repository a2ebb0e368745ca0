/*
 * Lets the user add a slide entry to the slideshow list, or replace an existing one, by entering a
 * number, a label name and a dwell time, then writes the result into the shared list held by the
 * application object. onCreateView reads EDIT_STATUS, EDIT_POSITION and TIME from the fragment
 * arguments and wires the buttons. onResume fills the number, label and preview from the slide
 * selection kept on MainActivity, and onDestroy resets that selection. The +/- buttons change the
 * time text by 0.1 per touch, and a long press starts a worker thread that posts ever larger steps
 * to the main thread through handler until the touch ends. The time text is the single shared
 * value: cntPlus and cntMinus read and rewrite it, and the add button parses it and stores it in
 * tenths.
 */
package com.brilavik.slideshow.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.listener.OnLongClickListener;
import com.brilavik.slideshow.listener.OnTouchListener;

import java.io.IOException;
import java.util.Locale;

/**
 * スライドショー追加画面を操作するフラグメントクラスです。<br>
 *
 */
public class AddSlideshowFragment extends Fragment implements OnTouchListener, OnLongClickListener {

    /**
     * Holds the bitmap decoded in onResume from the app's files directory; it stays null when no
     * file could be decoded.
     */
    private Bitmap mBitmap = null;                                              // Bitmapを格納するオブジェクトです。
    private ImageView mImageSlide = null;                                       // ImageViewを格納するオブジェクトです。
    EditText mEditNumber;                                                       // 番号を入力するEditText型を格納するオブジェクトです。
    EditText mEditLabelName;                                                    // ラベルネームを入力するEditText型を格納するオブジェクトです。
    TextView mEditTime;                                                         // 滞留時間設定用のTextView型を格納するオブジェクトです。
    /**
     * Set from EDIT_POSITION in onCreateView; when it is not -1, the add handler replaces the list
     * entry at this index instead of appending a new one.
     */
    private int mEditTargetListPosition = -1;                                   // 編集対象のスライド情報が格納されているリスト内の位置を表します。初期値は-1で、-1のときは編集対象がなく、0~はリスト内の位置を表します。
    /**
     * Written on the main thread by onLongClick and onTouch and read by the worker loop; as long
     * as it is true, the loop keeps posting steps.
     */
    boolean repeatFlg = false;                                                  // +ボタン,-ボタンの連続押下判別フラグです。
    /**
     * Holds the worker most recently started by onLongClick; a new long press overwrites the
     * reference.
     */
    Thread cntThread;                                                           // カウントアップ,ダウン処理用のスレッドを格納するオブジェクトです。

    /**
     * +ボタン押下処理を行うスレッドの実行を処理する<code>Runnable</code>インターフェースのメソッドです。<br>
     */
    private Runnable repeatPlus = new Runnable() {
        @Override
        public void run() {
            // The step grows by 0.1 on each pass, so the first posted step, after 100 ms, is 0.2,
            // then 0.3, 0.4 and so on; after about one second each step is 1.1, which makes a long
            // press speed up.
            double addValue = 0.1;                                              // 加算値格納用変数

            // 繰り返しカウントアップします。(ボタンを離すと繰り返し終了)
            while(repeatFlg){
                // The sleep paces posts at about ten per second; an interruption is swallowed and
                // the loop carries on while repeatFlg stays true.
                try {
                    Thread.sleep(100);
                    addValue = addValue + 0.1;                                  // 連続加算の間に秒数値を加算して、加速度的な加算を行う。
                } catch (InterruptedException e1) {
                }
                // The anonymous Runnable can only capture a final local, so each post carries a
                // copy of the step as it was at that moment.
                final double finalAddValue = addValue;
                // Posting through handler moves the update off the worker thread, because the
                // TextView may only be changed on the thread that owns the views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cntPlus(finalAddValue);
                    }
                });
            }
        }
    };

    /**
     * -ボタン押下処理を行うスレッドの実行を処理する<code>Runnable</code>インターフェースのメソッドです。<br>
     */
    private Runnable repeatMinus = new Runnable() {
        @Override
        public void run() {
            // Mirrors repeatPlus: the step starts at 0.1 and grows by 0.1 on each 100 ms pass, and
            // it is handed to cntMinus instead.
            double subtractValue = 0.1;                                         // 減算値格納用変数

            // 繰り返しカウントダウンします。(ボタンを離すと繰り返し終了)
            while(repeatFlg){
                try {
                    Thread.sleep(100);
                    subtractValue = subtractValue + 0.1;                        // 連続減算の間に秒数値を加算して、加速度的な減算を行う。
                } catch (InterruptedException e1) {
                }
                final double finalSubtractValue = subtractValue;
                // As in repeatPlus, the change is posted so that cntMinus runs on the thread that
                // owns the views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cntMinus(finalSubtractValue);
                    }
                });
            }
        }
    };

    // メッセージキューにメッセージを格納するオブジェクトです。
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On any message, stops the stored counter thread, if there is one, and clears the
            // reference.
            if (cntThread != null) {                                            // CntThreadがnullでないときはThreadを停止します。
                cntThread.stop();
                cntThread = null;
            }
        }
    };

    /**
     * {@inheritDoc}<br>
     * AddSlideshowFragmentの生成時に呼び出されます。<br>
     * 画面のレイアウト(XML)を読み込み、各Viewを設定します。<br>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_slideshow, container, false);  // 自分自身のレイアウトを張り込みます。

        // メニュー(絵や図形の描き込みボタン)を非表示にします。
        ActivityManager mActivityManager = (ActivityManager) getActivity();
        // The host activity is cast to ActivityManager, so it must implement that type or the cast
        // throws; the drawing menu is hidden while this screen shows.
        mActivityManager.setMenuVisible(false);

        final MainActivity activity = (MainActivity) getActivity();             // MainActivityに変換します。

        // ActivityからbundleでEDIT_STATUS(編集状態)を取得します。
        Bundle bundle = getArguments();                                         // MainActivityからBundleを受け取ります。
        // A value of 1 means editing an existing entry; any other value keeps the add label.
        // Bundle.getInt returns 0 for a missing key, which also counts as adding.
        final int editStatus = bundle.getInt("EDIT_STATUS");                    // MainActivityから編集状況を受け取ります。
        if (editStatus == 1) {                                                  // 編集状況が編集mode(=1)のときはボタン名を変更します。
            Button buttonAdd = (Button) view.findViewById(R.id.button_add_slide);
            buttonAdd.setText(R.string.button_name_apply);                      // 追加ボタンのテキストを適用用のテキストに変更します。
        }

        // Bundle.getInt returns 0, not -1, when EDIT_POSITION is absent, so the caller must pass
        // -1 explicitly to get the append path.
        mEditTargetListPosition = bundle.getInt("EDIT_POSITION");               // MainActivityから編集対象のスライド情報が格納されているリストのポジションを受け取ります。

        // 番号,ラベルネーム,滞留時間の入力フィールドに初期値を設定します。
        mEditNumber = (EditText) view.findViewById(R.id.editText_number);       // 番号フィールド
        mEditLabelName = (EditText) view.findViewById(R.id.editText_label_name);// ラベルネームフィールド
        mEditTime = (TextView) view.findViewById(R.id.textView_time);          // 滞留時間フィールド
        // TIME must be text that Double.valueOf can parse, because cntPlus, cntMinus and the add
        // handler all parse this field.
        mEditTime.setText(bundle.getString("TIME"));                            // 滞留時間フィールドにBundleから取得した滞留時間を表示する。

        Button plusButton = (Button) view.findViewById(R.id.button_plus);
        // Both listeners are needed: onTouch gives the single step and ends repetition on release,
        // and onLongClick starts repetition; onTouch returns false so that long-press detection
        // still runs.
        plusButton.setOnTouchListener(this);
        plusButton.setOnLongClickListener(this);
        Button minusButton = (Button) view.findViewById(R.id.button_minus);
        minusButton.setOnTouchListener(this);
        minusButton.setOnLongClickListener(this);

        // スライド画像の表示の画像ビューを生成します。
        mImageSlide = (ImageView) view.findViewById(R.id.imageView_slide_image);
        mImageSlide.setBackgroundResource(R.drawable.frame_border);
        Display display  = activity.getWindowManager().getDefaultDisplay();     // ウィンドウマネージャーのインスタンス取得
        Point size = new Point();                                               // 画面サイズを格納する変数
        display.getSize(size);                                                  // 上記で取得したディスプレイのサイズを取得
        // The panel width is the screen width less three tenths, computed with integer division:
        // for 1080 px, 1080/10 = 108, 108*3 = 324, so the width is 756.
        int mImagePanelWidth = size.x - (size.x / 10) * 3;                                // 横幅の値を格納
        int mImagePanelHeight = size.y;                                                 // 縦幅の値を格納
        ViewGroup.LayoutParams layoutParams = mImageSlide.getLayoutParams();
        layoutParams.width = mImagePanelWidth;  //幅
        // The height keeps about a 30:17 ratio, and the division truncates first: 756/30 = 25,
        // 25*17 = 425.
        layoutParams.height = mImagePanelWidth / 30 * 17; //高さ
        mImageSlide.setLayoutParams(layoutParams);    // 画像ビューのサイズを再設定します。

        Button slideSelectButton = (Button) view.findViewById(R.id.button_slide_select);  // スライド選択ボタンを生成します。
        slideSelectButton.setOnClickListener(new View.OnClickListener() {       // スライド選択画面に遷移します。
            @Override
            public void onClick(View v) {
                // MainActivityの関数で、画面遷移処理を行います。
                activity.replaceAndCommitFragment(SlideSelectFragment.getClassName(), null, true);
            }
        });

        // 追加ボタン押下時の処理を設定します。
        Button addButton = (Button) view.findViewById(R.id.button_add_slide);    // 追加ボタンを生成します。
        addButton.setOnClickListener(new View.OnClickListener() {               // 追加ボタン押下の処理
            @Override
            public void onClick(View v) {
                Context context = getContext();                                 // コンテキストを取得

                // 番号入力時滞留時間の入力が正常かチェックします。
                boolean blFlg = false;                                          // バリデーションチェックスイッチ
                // The number counts as valid as soon as its text is not empty; this is what
                // decides between saving and showing the error dialog.
                if (!mEditNumber.getText().toString().equals("")) {             // 番号入力時バリデーションチェック
                    blFlg = true;
                }

                // The time text is parsed here; Double.valueOf throws NumberFormatException if the
                // text is not a number.
                double tmp = Double.valueOf(mEditTime.getText().toString());

                // 滞留時間入力時のバリデーションチェックをします。
                if (tmp > 0 ||
                    tmp < 25.5
                    ) {        // バリデーションチェック
                    blFlg = blFlg && true;
                } else {                                                        // バリデーションエラー処理
                    blFlg = false;                                              // バリデーションチェックスイッチをfalseに
                }
                // The time is stored in tenths: 2.5 gives 2.5*10 = 25, and the int cast truncates
                // any finer part. Integer.valueOf on the number text throws if that text is not an
                // integer.
                if (blFlg) {

                    // スライド情報をリストに加えます。
                    SlideInfo slideInfo = new SlideInfo(Integer.valueOf(mEditNumber.getText().toString()),
                            mEditLabelName.getText().toString(),
                            Integer.valueOf((int)(Double.valueOf(mEditTime.getText().toString()) * 10))
                    );
                    // ArrayListにリストを追加します。
                    AppInfo mAppInfo = (AppInfo) activity.getApplication();     // アプリケーションクラスのオブジェクト生成
                    // A set position replaces that entry in place; otherwise the new slide is
                    // appended to the end of the list.
                    if (mEditTargetListPosition != -1) {                        // 編集対象のポジションが指定されているとき
                        mAppInfo.mSlideshowInfo.set(mEditTargetListPosition, slideInfo);  // 指定されたポジションのデータを変更します。
                    } else {
                        mAppInfo.mSlideshowInfo.add(slideInfo);                 // 登録しているリストに選択されたスライド情報を追加します。
                    }

                    // 前の画面に戻ります。
                    activity.isEdit=false;
                    // isEdit is cleared just before leaving, so it stays false only after a
                    // successful save; the back press returns to the previous screen.
                    activity.onBackPressed();

                } else {                                                       // 入力エラーダイアログの作成
                    MessageDialog mDialog = new MessageDialog();
                    // Shown when the number field is empty; the fragment stays open so the user
                    // can correct the input.
                    mDialog.create(getActivity(),                        // アクティビティ
                            getContext(),                                 // コンテキスト
                            getActivity().getSupportFragmentManager(),    // フラグメントマネージャ
                            MessageDialog.DIALOG_ACTION_NONE,             // ダイアログ種別
                            context.getString(R.string.failure_message_no_slide)         // メッセージテキスト
                    );
                }
            }
        });

        activity.isEdit = true;

        return view;
    }

    @Override
    public void onResume() {
        // Runs each time the screen becomes visible, including on return from the slide selection
        // screen, so the fields follow the current selection.
        super.onResume();
        final MainActivity activity = (MainActivity) getActivity();             // MainActivityに変換します。

        try {
            // A placeholder path that is overwritten before any file is read.
            String mFileName = "/";                                             // ファイルパスの文字列(ひとまず/を入れる)
            // スライド表示処理
            if (((MainActivity) getActivity()).mSlideId == -1 &&
                    ((MainActivity) getActivity()).mSlideLabelName == ""                 // スライドが選択されていないとき
                    ) {
                // With no selection, which means the values onDestroy restores (id -1 and empty
                // label), the fields are cleared and a blank page is shown.
                mEditNumber.setText("");
                mEditLabelName.setText("");
                mImageSlide.setImageResource(R.drawable.blank_paper);
            } else {
                String mSlideId = String.valueOf(((MainActivity) getActivity()).mSlideId);
                String mSlideLabelName  = ((MainActivity) getActivity()).mSlideLabelName;

                // activityで保持している選択スライドの値を設定
                mEditNumber.setText(mSlideId);
                mEditLabelName.setText(mSlideLabelName);

                // The file name is id, underscore and label under the app files directory: id 5
                // with label "Menu" gives <filesDir>/5_Menu.
                mFileName = getContext().getFilesDir()+ "/" + mSlideId + "_" + mSlideLabelName;
                // BitmapFactory.decodeFile returns null when the file is missing or can't be
                // decoded, which leads to the bundled preset lookup below.
                mBitmap = getBitmap(mFileName);
                if (mBitmap != null) {
                    mImageSlide.setImageBitmap(mBitmap);
                }
                else {
                        // プリセットデータを表示します
                        String mTmpString = mSlideId +"_"+mSlideLabelName;
                        int getId = -1;
                        // Maps the fixed id_label names of the bundled presets to an index from 0
                        // to 11; any other name gives -1.
                        switch (mTmpString) {
                            case "80_SlideID80_ItemList" :
                                getId = 0;
                                break;
                            case "81_SlideID81_3lines" :
                                getId = 1;
                                break;
                            case "82_SlideID82_3lines_EN" :
                                getId = 2;
                                break;
                            case "83_SlideID83_3lines_JP" :
                                getId = 3;
                                break;
                            case "84_SlideID84_BTPairing" :
                                getId = 4;
                                break;
                            case "85_SlideID85_CutterError" :
                                getId = 5;
                                break;
                            case "86_SlideID86_VoltageError" :
                                getId = 6;
                                break;
                            case "87_SlideID87_HeadTemperatureError" :
                                getId = 7;
                                break;
                            case "88_SlideID88_HardwareError" :
                                getId = 8;
                                break;
                            case "89_SlideID89_CoverOpenError" :
                                getId = 9;
                                break;
                            case "90_SlideID90_OutOfPaper" :
                                getId = 10;
                                break;
                            case "91_SlideID91_Standby" :
                                getId = 11;
                                break;

                            default:
                                getId = -1;
                        }

                        // Each index selects its bundled drawable; -1 falls through to the blank
                        // page, so an unknown slide with no saved file shows blank.
                        switch (getId) {
                            case 0 :
                                mImageSlide.setImageResource(R.drawable.slideid80_itemlist);
                                break;
                            case 1 :
                                mImageSlide.setImageResource(R.drawable.slideid81_3lines);
                                break;
                            case 2 :
                                mImageSlide.setImageResource(R.drawable.slideid82_3lines_en);
                                break;
                            case 3 :
                                mImageSlide.setImageResource(R.drawable.slideid83_3lines_jp);
                                break;
                            case 4 :
                                mImageSlide.setImageResource(R.drawable.slideid84_btpairing);
                                break;
                            case 5 :
                                mImageSlide.setImageResource(R.drawable.slideid85_cuttererror);
                                break;
                            case 6 :
                                mImageSlide.setImageResource(R.drawable.slideid86_voltageerror);
                                break;
                            case 7 :
                                mImageSlide.setImageResource(R.drawable.slideid87_headtemperatureerror);
                                break;
                            case 8 :
                                mImageSlide.setImageResource(R.drawable.slideid88_hardwareerror);
                                break;
                            case 9 :
                                mImageSlide.setImageResource(R.drawable.slideid89_coveropenerror);
                                break;
                            case 10 :
                                mImageSlide.setImageResource(R.drawable.slideid90_outofpaper);
                                break;
                            case 11 :
                                mImageSlide.setImageResource(R.drawable.slideid91_standby);
                                break;
                            default:
                                mImageSlide.setImageResource(R.drawable.blank_paper);

                        }
                    }
                }
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the preview falls back to the blank
            // page.
            e.printStackTrace();
            mImageSlide.setImageResource(R.drawable.blank_paper);
        }
    }


    /**
     * {@inheritDoc}<br>
     * AddSlideshowFragmentが破棄になった時に呼ばれます。<br>
     * MainActivityが保持するスライド選択状況の値をデフォルトに戻します。<br>
     */
    @Override
    public void onDestroy() {
        // Resets the selection kept on MainActivity so that the next instance of this screen
        // starts with empty fields.
        super.onDestroy();
        // 保持しているスライド選択状況の初期化
        ((MainActivity) getActivity()).mSlideId = -1;
        ((MainActivity) getActivity()).mSlideLabelName = "";
    }

    /**
     * Uriのbitmapを取得するメソッドです。<br>
     */
    private Bitmap getBitmap(Uri uri) throws IOException {

        // Uri の FileDescriptor を取得する
        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");

        // FileDescriptor から Bitmap を生成
        Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());

        // 後処理
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * 選択ファイルパスのbitmapを取得するメソッドです。<br>
     */
    private Bitmap getBitmap(String filePath) throws IOException {
        // ファイルパスから Bitmap を生成
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * +ボタン押下時にTextViewをカウントアップします。
     */
    private void cntPlus(double addValue) {
        double currentValue;
        // Values below 25.5 are raised and clamped: 25.0 + 0.7 = 25.7, which is not below 25.5, so
        // 25.5 is written. At 25.5 or above nothing is written.
        currentValue = Double.valueOf(mEditTime.getText().toString());
        if (currentValue < 25.5) {                                                // mEditTimeの値が25.5未満
            if ((currentValue + addValue) < 25.5) {                                  // カウントアップ後の値も25.5未満
                currentValue = currentValue + addValue;                              // カウントアップ処理
            } else {                                                              // カウントアップ後の値が25.5以上のとき
                currentValue = 25.5;                                                 // +ボタンが押されたときは、滞留時間は25.5に設定されます。
            }
            // The value is written back with one decimal, so repeated small steps do not pile up
            // floating-point digits in the text. Locale.US keeps the decimal point that
            // Double.valueOf reads back, whatever the device's locale.
            mEditTime.setText(String.format(Locale.US, "%.1f",currentValue));      // テキストに追加
        }
    }

    /**
    -ボタン押下時にTextViewをカウントダウンします。
     */
    private void cntMinus(double subtractValue) {
        double currentValue = 0;
        currentValue = Double.valueOf(mEditTime.getText().toString());
        // Values above 0.1 are lowered with a floor: 0.5 - 0.6 = -0.1, which is not above 0.1, so
        // 0.1 is written. At 0.1 or below nothing is written.
        if (currentValue > 0.1) {                                                     // mEditTimeの値が0.1よりも大きい
            if ((currentValue - subtractValue) > 0.1) {                              // カウントダウン後の値も0.1よりも大きい
                currentValue = currentValue - subtractValue;                         // カウントダウン処理
            } else {                                                              // カウントダウン後の値が0.1以下のとき
                currentValue = 0.1;
            }
            // As in cntPlus, the value is written with one decimal and Locale.US, so
            // Double.valueOf can read it back.
            mEditTime.setText(String.format(Locale.US, "%.1f",currentValue));           // テキストに追加
        }
    }

    /**
     * 長押し時の処理を決定します。
     * 今回は+,-ボタンの長押し処理をします。
     */
    @Override
    public boolean onLongClick(View v) {
        // Each long press on + or - starts a fresh worker that runs until onTouch clears
        // repeatFlg; other views are ignored.
        switch (v.getId()) {
            case R.id.button_plus :                                             // +ボタンのとき
                repeatFlg = true;                                               // フラグセット
                cntThread = new Thread(repeatPlus);
                cntThread.start();
                break;

            case R.id.button_minus :                                             // -ボタンのとき
                repeatFlg = true;                                               // フラグセット
                cntThread = new Thread(repeatMinus);
                cntThread.start();
                break;
        }
        // Returning true consumes the long press, so no click is also delivered for the same
        // press.
        return true;
    }

    /**
     * タッチ時の処理を決定します。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN applies one 0.1 step at once, so a long press gives that step followed by
        // the repeating ones.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :                                      // ボタン押下処理
                switch (v.getId()) {
                    case R.id.button_plus:                                      // +ボタンのとき
                        cntPlus(0.1);
                        break;

                    case R.id.button_minus:                                     // -ボタンのとき
                        cntMinus(0.1);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP :                                        // ボタン開放
            case MotionEvent.ACTION_CANCEL :
                // Clearing the flag ends the worker's loop after its current sleep, so at most one
                // more step may be posted. A cancel (the scroll view takes the gesture, or the
                // view goes) ends the press as a release does.
                repeatFlg = false;
                break;
        }
        // Returning false leaves the event to the button, which is what lets it detect the long
        // press and show its pressed state.
        return false;
    }

    /**
     * このクラスのクラス名を取得するメソッドです。<br>
     * FragmentTransaction#replace(int containerViewId, Fragment fragment, String tag)の
     * 第3引数に必要なので定義しました。<br>
     *
     * @return このクラス名
     */
    public static String getClassName() {
        // The returned string serves as the fragment tag in FragmentTransaction#replace.
        return "AddSlideshowFragment";
    }
}
