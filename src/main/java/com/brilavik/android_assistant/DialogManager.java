/*
 * A DialogFragment that builds one of several AlertDialog layouts from the arguments bundle
 * written by the newInstance overloads, reporting clicks through the DialogListener set with
 * setDialogListener. The type code selects the content: a progress view, a plain list, a checkbox
 * list, or OK/Cancel buttons with an optional text, number or PIN field. For the progress type,
 * setMaximumValue, progressUpdate, raiseToMaximumValue and setMessage update the inflated views
 * from any thread by posting to the UI thread. Some settings live in static fields, so they are
 * shared by every instance.
 */
package com.brilavik.android_assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogManager extends DialogFragment {

    public static final String TITLE_KEY = "TITLE";
    public static final String MESSAGE_KEY = "MESSAGE";
    public static final String TYPE_KEY = "TYPE";
    public static final String MESSAGE_LIST_KEY = "MESSAGE_LIST";
    /**
     * Type codes are compared with >= further down, so their order matters: every code from 10 up
     * gets an OK button and every code from 20 up also gets Cancel.
     */
    public static final int DIALOG_TYPE_LIST = 1;
    public static final int DIALOG_TYPE_PROGRESSBAR = 0;
    public static final int DIALOG_TYPE_LIST_AND_CHECKBOX = 2;
    public static final int DIALOG_TYPE_ONE_BUTTON = 10;
    public static final int DIALOG_TYPE_TWO_BUTTONS = 20;
    public static final int DIALOG_TYPE_CHARACTER_INPUT = 21;
    public static final int DIALOG_TYPE_NUMERICAL_INPUT = 22;
    public static final int DIALOG_TYPE_PASSWORD_INPUT = 23;

    /**
     * Static, so each call to the items overload of newInstance replaces the items for all
     * instances; the checkbox list reads these rather than the bundle.
     */
    protected static String[] mItems = {"item_0", "item_1", "item_2"};
    protected DialogListener listener = null;
    protected AlertDialog mAlertDialog = null;
    protected EditText mInputEditView = null;
    /**
     * Static length limit for text and PIN input, overwritten by the five-argument newInstance and
     * shared by all instances.
     */
    protected static int mMaximumNumber = 30;
    protected static String mCurrentValue = "";
    private TextView messageView = null;
    private TextView mProgress = null;
    private int mProgressMax = 0;
    private int mProgressValue = 0;

    public static DialogManager newInstance(String title, String message, int type) {
        DialogManager dialog = new DialogManager();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putInt(TYPE_KEY, type);
        bundle.putStringArrayList(MESSAGE_LIST_KEY, new ArrayList<String>());
        dialog.setArguments(bundle);
        return dialog;

    }

    public static DialogManager newInstance(String title, String message, int type, int max_num, String currentValue) {
        mMaximumNumber = max_num;
        mCurrentValue = currentValue;
        // Line breaks are stripped, so "12\n34" is stored as "1234".
        mCurrentValue = mCurrentValue.replace("\n", "");
        DialogManager dialog = new DialogManager();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putInt(TYPE_KEY, type);
        bundle.putStringArrayList(MESSAGE_LIST_KEY, new ArrayList<String>());
        dialog.setArguments(bundle);
        return dialog;

    }

    /**
     * Only the checkbox type reads these items; the bundle gets an empty list, so using this
     * overload with the plain list type shows no rows.
     */
    public static DialogManager newInstance(String title, int type, String[] items) {
        mItems = items;
        DialogManager dialog = new DialogManager();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putInt(TYPE_KEY, type);
        bundle.putStringArrayList(MESSAGE_LIST_KEY, new ArrayList<String>());
        dialog.setArguments(bundle);
        return dialog;

    }

    /**
     * The plain list type reads its rows from this bundle entry.
     */
    public static DialogManager newInstance(String title, final ArrayList<String> items, int type) {
        DialogManager dialog = new DialogManager();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putStringArrayList(MESSAGE_LIST_KEY, items);
        bundle.putInt(TYPE_KEY, type);
        bundle.putString(MESSAGE_KEY, "");
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString(TITLE_KEY);
        String message = getArguments().getString(MESSAGE_KEY);
        ArrayList<String> items = getArguments().getStringArrayList(MESSAGE_LIST_KEY);
        int type = getArguments().getInt(TYPE_KEY);

        // Converts dp padding to pixels; at a density of 2.0, 24 dp becomes 48 px and 16 dp
        // becomes 32 px.
        int leftAndRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());
        int topAndBottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        TextView titleView = new TextView(getContext());
        titleView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        titleView.setTextColor(Color.WHITE);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        builder.setCustomTitle(titleView);

        // Created for every type, so the OK handler can always read it; when the type adds no
        // input field its text stays empty and doPositiveClick gets "".
        mInputEditView = new EditText(getContext());

        if (type == DIALOG_TYPE_PROGRESSBAR) {
            LayoutInflater li = getActivity().getLayoutInflater();
            // This layout holds the message and percentage views later updated by setMessage and
            // progressUpdate.
            View v = li.inflate(R.layout.layout_progress, null);
            builder.setView(v);
            messageView = (TextView)v.findViewById(R.id.textView_progressBar_message);
            messageView.setText(message);
            mProgress = (TextView)v.findViewById(R.id.textView_progress);
        }


        // Copies the bundle list into an array for setItems; picking a row reports its index to
        // doItemClick and closes the dialog.
        if (type == DIALOG_TYPE_LIST) {
            String[] its = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                its[i] = items.get(i);
            }
            builder.setItems(its, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int num) {
                    // num is zero-based
                    listener.doItemClick(num);
                    dismiss();
                }
            });
        }

        if (type == DIALOG_TYPE_LIST_AND_CHECKBOX) {
            // Collects checked indices in click order and is shared by the inner listeners;
            // checking 2 then 0 gives [2, 0].
            final ArrayList<Integer> itemList = new ArrayList<Integer>();
            builder.setMultiChoiceItems(mItems, null, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // which item was clicked
                    if (isChecked) {
                        itemList.add(which);
                    } else {
                        // if the item is unchecked
                        // then remove the item from list
                        itemList.remove(Integer.valueOf(which));
                    }
                }
            }).setPositiveButton(getContext().getString(R.string.button_name_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // When ok button clicked
                    listener.doItemClick(itemList);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // When cancel button clicked
                    listener.doNegativeClick();
                    dismiss();
                }
            });
        }

        if (type >= DIALOG_TYPE_ONE_BUTTON) {
            builder.setMessage(message).setPositiveButton(getContext().getString(R.string.button_name_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String inputString = mInputEditView.getText().toString();
                    listener.doPositiveClick(inputString);
                    dismiss();
                }
            });
        }
        if (type >= DIALOG_TYPE_TWO_BUTTONS) {
            builder.setNegativeButton(getContext().getString(R.string.button_name_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.doNegativeClick();
                    dismiss();
                }
            });
        }
        // Input is capped at mMaximumNumber characters and starts empty; the neutral button's
        // handler does nothing itself.
        if (type == DIALOG_TYPE_CHARACTER_INPUT) {
            InputFilter[] filters = {new InputFilter.LengthFilter(mMaximumNumber)};
            mInputEditView.setFilters(filters);
            mInputEditView.setText("");
            builder.setView(mInputEditView).setNeutralButton(getContext().getString(R.string.button_name_initialize), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ;
        }
        if (type == DIALOG_TYPE_NUMERICAL_INPUT) {
            // Accepts signed whole numbers, up to 18 characters including the sign.
            mInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            InputFilter[] filters = {new InputFilter.LengthFilter(18)};
            mInputEditView.setFilters(filters);
            builder.setView(mInputEditView);
        }
        if (type == DIALOG_TYPE_PASSWORD_INPUT) {
            // Digits only, shown masked, limited to mMaximumNumber characters.
            mInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            InputFilter[] filters = {new InputFilter.LengthFilter(mMaximumNumber)};
            mInputEditView.setFilters(filters);
            builder.setView(mInputEditView).setNeutralButton(getContext().getString(R.string.button_name_initialize), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    public void setMaximumValue(int maximumValue) {
        // Resets the count, so a new run starts at 0 %.
        this.mProgressMax = maximumValue;
        this.mProgressValue = 0;
    }

    public void progressUpdate(){
        mProgressValue++;
        // Percent is truncated: with a maximum of 3, the first call gives 1/3*100 = 33.3, shown as
        // "33 %". If the maximum is 0 the division yields Infinity and the int cast gives
        // 2147483647.
        final String progress = ((int)(((double)mProgressValue / (double)mProgressMax) * 100)) + " %";
        // Skipped when the fragment is not attached to an activity; the count still advances.
        if (getActivity() != null) {
            // Posting lets worker threads call this while the TextView is only touched on the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.setText(progress);
                    }
                }
            });
        }

    }

    public void raiseToMaximumValue(){
        // Steps the count one at a time with a 10 ms pause, blocking the caller; going from 0 to
        // 100 takes about a second. Exceptions are printed and the loop goes on.
        while (mProgressValue < mProgressMax) {
            try {
                progressUpdate();
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be set before the user clicks, since every button handler calls the listener directly.
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener; //リスナー登録
    }

    public void removeDialogListener() {
        this.listener = null; //リスナー解除
    }

    /**
     * messageView is set only for the progress type, so this applies to progress dialogs once
     * onCreateDialog has run.
     */
    public void setMessage(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageView.setText(message);
                }
            });
        }
    }
}
