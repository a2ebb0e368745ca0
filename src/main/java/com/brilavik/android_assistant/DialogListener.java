/*
 * Callbacks DialogManager invokes when the user presses a button or picks list items; the checkbox
 * variant receives every checked index.
 */
package com.brilavik.android_assistant;

import java.util.ArrayList;
import java.util.EventListener;

/** ダイアログボタンに対して発生するイベントのリスナー */
public interface DialogListener extends EventListener {
    /** OKボタンを押したときに走る処理 */
    void doPositiveClick(String inputString);

    void doNeutralClick();

    /** リストの項目をクリックしたときに走る処理 */
    void doItemClick(int which);

    /** チェックボックス付きリストでOKボタンを押したときに走る処理 */
    void doItemClick(ArrayList<Integer> which);

    /** Cancelボタンを押したときに走る処理 */
    void doNegativeClick();
}
