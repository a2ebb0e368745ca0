/*
 * Holds process-wide state shared by the app's screens: supported printers loaded from
 * appinfo.json, the selected printer's connection details, slide lists and a ProcessManager
 * thread. onCreate loads and starts these once, guarded by shouldInitialize. onTerminate resets
 * the selection and stops the thread unless mInitializeAppInfo was cleared, in which case it only
 * restores that flag. selectedPrinterCancellation resets the selection fields and gives each slide
 * list a fresh empty list, and sortSlideInfo orders mSlideInfo by id.
 */
package com.brilavik.slideshow.info;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.slideshow.file.JsonFile;
import com.brilavik.slideshow.format.item.printer.PrinterInfo;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.inside.ProcessManager;

import java.util.ArrayList;

/**
 *
 * アプリケーションに格納する共通パラメータクラス
 *
 */
public class AppInfo extends Application {
    /**
     * ProcessManagerクラスのインスタンス
     */
    public ProcessManager mProcessManager;

    /**
     * Interface構造体
     */
    public Interface mInterface;

    /**
     * デバイス名
     */
    public String mDeviceName;

    /**
     * アドレス
     */
    public String mAddress;

    /**
     * MACアドレス
     */
    public String mMacAddress;

    /**
     * シリアル番号
     */
    public String mSerialNumber;

    /**
     * モデルID
     */
    public byte mModelId;

    /**
     * タイプID
     */
    public byte mTypeId;

    /**
     * プリンター情報のリスト
     */
    public ArrayList<PrinterInfo> mSupportPrinter = new ArrayList<>();

    /**
     * リスト番号
     */
    public int mPrinterListNumber = -1;

    /**
     * プリンター選択されているか
     */
    public boolean mIsPrinterSelected = false;

    /**
     * スライド情報のリスト
     */
    public ArrayList<SlideInfo> mSlideInfo = null;

    /**
     *  スライドショー情報のリスト
     */
    public ArrayList<SlideInfo> mSlideshowInfo = null;

    /**
     * スライド一時保管リスト
     */
    public ArrayList<SlideInfo> mTemporaryStorage = null;

    /**
     * スライドショー登録時に使用するマクロID
     */
    public byte mMacroId = (byte) 0x7F;

    /**
     * 初期化処理が必要か
     */
    private boolean shouldInitialize = true;

    /**
     * 終了時に共通パラメータを初期化するか
     */
    public boolean mInitializeAppInfo = true;

    /**
     * アプリケーションの作成
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (shouldInitialize) {
            JsonFile mFile = new JsonFile();
            // Each top-level JSON entry is turned into one PrinterInfo by index, so the list order
            // follows the file.
            JsonNode rootNode = mFile.load(getBaseContext(), "appinfo.json");
            for (int i = 0; i < rootNode.size(); i++) {
                mSupportPrinter.add(mFile.getPrinterInfo(rootNode, i));
            }

            mPrinterListNumber = -1;

            // 初期化
            selectedPrinterCancellation();

            // スレッド開始
            mProcessManager = new ProcessManager();
            mProcessManager.start();
            // Cleared so a repeated onCreate on this instance skips loading and starting a second
            // thread; onTerminate sets it back.
            shouldInitialize = false;
        }
    }

    /**
     * アプリケーションの終了(破棄)
     */
    @Override
    public void onTerminate() {
        if (mInitializeAppInfo) {
            mPrinterListNumber = -1;

            // プリンター選択解除
            selectedPrinterCancellation();

            // These two end up null rather than holding the empty lists just allocated, while
            // mTemporaryStorage keeps its empty list.
            mSlideInfo = null;
            mSlideshowInfo = null;
            mProcessManager.stopThread();
            shouldInitialize = true;
        } else {
            // Skipping the reset is one-shot: the flag is restored, so the next termination resets
            // as usual.
            mInitializeAppInfo = true;
        }

        super.onTerminate();
    }

    /**
     * プリンター選択の解除
     */
    public void selectedPrinterCancellation() {
        mPrinterListNumber = -1;
        mIsPrinterSelected = false;

        mInterface = null;
        mDeviceName = null;
        mAddress = null;
        mMacAddress = null;
        mSerialNumber = null;

        mModelId = (byte)0;
        mTypeId = (byte)0;

        // New list objects are created, so any code still holding the old lists keeps their
        // contents.
        mSlideInfo = new ArrayList<SlideInfo>();
        mSlideshowInfo = new ArrayList<SlideInfo>();
        mTemporaryStorage = new ArrayList<SlideInfo>();
    }

    /**
     * スライド一覧の並び替え
     */
    public void sortSlideInfo() {
        int mNum = 0;
        // A bubble sort: pass mNum moves the smallest remaining id down to index mNum. For ids
        // [3,1,2], pass 0 gives [1,3,2] and pass 1 gives [1,2,3]. An empty or one-item list makes
        // size -1 or 0, and the loop is skipped.
        int size = mSlideInfo.size() - 1;

        while (mNum < size) {
            swapIfGreaterThan(mSlideInfo, mNum, size);
            mNum++;
        }
    }

    /**
     * スライド番号順に並び替え
     * @param mList スライド一覧のリスト
     * @param mNum 要素の初め
     * @param size スライド要素の数の最大値
     */
    private void swapIfGreaterThan(ArrayList<SlideInfo> mList, int mNum, int size) {
        while (size > mNum) {
            // The strict less-than leaves equal ids in their existing order.
            if (mList.get(size).getId() < mList.get(size- 1).getId()) {
                objectSwap(mList, size);
            }
            size--;
        }
    }

    /**
     * 入れ替え
     * @param mList スライド一覧のリスト
     * @param nextNumber 要素の次の値
     */
    private void objectSwap(ArrayList<SlideInfo> mList, int nextNumber) {
        SlideInfo tmp = mList.get(nextNumber);
        mList.set(nextNumber, mList.get(nextNumber - 1));
        mList.set(nextNumber - 1, tmp);
    }
}
