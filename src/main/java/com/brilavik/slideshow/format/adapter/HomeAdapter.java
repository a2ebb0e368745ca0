/*
 * Builds the home list from HomeItem entries, each choosing one of four row layouts by its layout
 * type: a category heading, a printer-not-selected prompt, the selected printer's details with a
 * deselect button, or a screen button. Each layout has its own view holder subclass, which stores
 * a VIEW_HOLDER_ID from 1 to 4 in BaseViewHolder.mID. getView reuses convertView only when that ID
 * matches the layout the current item needs, and otherwise inflates a new row. Clickable children
 * pass taps to the parent ListView through performItemClick, giving the current position and the
 * child's resource ID as the id. One item-click listener can then tell both the row and the part
 * of the row that was tapped.
 */
package com.brilavik.slideshow.format.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.ui.HomeItem;

import java.util.List;

/**
 * このアプリで使用する独自データクラス{@link com.brilavik.slideshow.format.item.ui.HomeItem}を{@link View}として使用可能にするアダプタークラス
 *
 */
public class HomeAdapter extends ArrayAdapter<HomeItem> {
    /**
     * Fetched again from the system inflater service in each case that has to inflate a new row.
     */
    private LayoutInflater mInflater;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param textViewId {@link View}
     * @param objects    {@link com.brilavik.slideshow.format.item.ui.HomeItem}
     */
    public HomeAdapter(Context context, int textViewId, List<HomeItem> objects) {
        super(context, textViewId, objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HomeItem information = getItem(position);
        // -1 matches no holder ID, so without a convertView every case inflates a new row.
        int id = -1;

        if (convertView != null) {
            // Every convertView is expected to come from this adapter and to carry a
            // BaseViewHolder tag; the tag is only read for its ID here and cast to a concrete
            // holder after the ID check.
            id = ((BaseViewHolder) convertView.getTag()).getID();
        }

        // A layout type other than these four cases leaves convertView as it was passed in, which
        // is null when the list had no row to recycle.
        switch (information.getLayoutType()) {
            // タイトル
            case HomeItem.LAYOUT_TYPE_CATEGORY: {
                CategoryViewHolder holder;
                // The ID check is needed because this adapter declares a single view type, so the
                // ListView may hand back a row built for another layout. For example, a
                // LAYOUT_TYPE_PRINTER item given a category row (ID 1) gets a newly inflated
                // printer layout instead of a cast to the wrong holder.
                if (convertView != null &&
                        id == CategoryViewHolder.VIEW_HOLDER_ID) {
                    holder = (CategoryViewHolder) convertView.getTag();
                } else {
                    mInflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater
                            .inflate(R.layout.layout_home_category, null);

                    holder = new CategoryViewHolder();
                    holder.categoryName = (TextView) convertView
                            .findViewById(R.id.textView_category_name);
                    convertView.setTag(holder);
                }

                String text = information.getItemName();
                holder.categoryName.setText(text);
                break;
            }
            // 未接続状態
            case HomeItem.LAYOUT_TYPE_PRINTER_SELECT: {
                UnselectedViewHolder holder;
                if (convertView != null &&
                        id == UnselectedViewHolder.VIEW_HOLDER_ID) {
                    holder = (UnselectedViewHolder) convertView.getTag();
                } else {
                    mInflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater
                            .inflate(R.layout.layout_printer_select_button, null);

                    holder = new UnselectedViewHolder();
                    holder.unselectedMessage = (TextView) convertView
                            .findViewById(R.id.textView_not_selected);
                    holder.selectionMethodMessage = (TextView) convertView
                            .findViewById(R.id.textView_selection_method);
                    convertView.setTag(holder);
                }

                // The listeners are set again on every bind, so the position captured by each
                // anonymous class is the current one and not the one from when the row was first
                // built.
                holder.unselectedMessage.setText(information.getUnSelected());
                // parent must be a ListView, because each click handler casts it. The third
                // argument of performItemClick reaches the listener as its id, here the tapped
                // child's view ID rather than a row ID.
                holder.unselectedMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_not_selected);
                    }
                });

                holder.selectionMethodMessage
                        .setText(information.getSelectionMethod());
                holder.selectionMethodMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_selection_method);
                    }
                });
                break;
            }
            // 接続状態
            case HomeItem.LAYOUT_TYPE_PRINTER: {
                PrinterViewHolder holder;
                if (convertView != null &&
                        id == PrinterViewHolder.VIEW_HOLDER_ID) {
                    holder = (PrinterViewHolder) convertView.getTag();
                } else {
                    mInflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater
                            .inflate(R.layout.layout_printer_info_button, null);

                    holder = new PrinterViewHolder();
                    holder.printerName = (TextView) convertView
                            .findViewById(R.id.textView_printer_name);
                    holder.printerinterface = (TextView) convertView
                            .findViewById(R.id.textView_printer_interface);
                    holder.printerAddress = (TextView) convertView
                            .findViewById(R.id.textView_printer_address);
                    holder.printerMacAddress = (TextView) convertView
                            .findViewById(R.id.textView_printer_mac_address);
                    holder.deselection = (Button) convertView
                            .findViewById(R.id.button_printer_delete);
                    convertView.setTag(holder);
                }

                // Each text field and the delete button pass on clicks with their own resource
                // IDs, so taps on the name, interface, address, MAC address and deselect button of
                // the same position can be told apart.
                holder.printerName.setText(information.getPrinterName());
                holder.printerName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_printer_name);
                    }
                });
                holder.printerinterface
                        .setText(information.getPrinterInterface());
                holder.printerinterface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_printer_interface);
                    }
                });
                holder.printerAddress.setText(information.getPrinterAddress());
                holder.printerAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_printer_address);
                    }
                });
                holder.printerMacAddress.setText(information.getPrinterMacAddress());
                holder.printerMacAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_printer_mac_address);
                    }
                });
                // Deselection is only reported, with button_printer_delete as the id; acting on it
                // is left to the list's item-click listener.
                holder.deselection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.button_printer_delete);
                    }
                });
                break;
            }
            // スクリーン項目
            case HomeItem.LAYOUT_TYPE_SCREEN: {
                ScreenViewHolder holder;
                if (convertView != null &&
                        id == ScreenViewHolder.VIEW_HOLDER_ID) {
                    holder = (ScreenViewHolder) convertView.getTag();
                } else {
                    mInflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(
                            R.layout.layout_home_button, null);

                    holder = new ScreenViewHolder();
                    holder.title = (TextView) convertView
                            .findViewById(R.id.textView_screen_name);
                    convertView.setTag(holder);
                }

                String text = information.getItemName();
                holder.title.setText(text);
                // The title is the only child of a screen row that passes on clicks, so every tap
                // on the button reaches the listener with textView_screen_name as its id.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position, R.id.textView_screen_name);
                    }
                });
                break;
            }
        }

        return convertView;
    }

    /**
     * Category rows set no child listeners; only the heading text is bound to them.
     */
    private static class CategoryViewHolder extends BaseViewHolder {
        public CategoryViewHolder() {
            super();
            mID = VIEW_HOLDER_ID;
        }

        protected static final int VIEW_HOLDER_ID = 1;
        /**
         * 選択のタイトル
         */
        TextView categoryName;
    }

    /**
     * Holds the two prompt texts of the not-selected row; each forwards clicks with its own ID.
     */
    private static class UnselectedViewHolder extends BaseViewHolder {
        public UnselectedViewHolder() {
            super();
            mID = VIEW_HOLDER_ID;
        }

        protected static final int VIEW_HOLDER_ID = 2;

        /**
         * 未選択のタイトル
         */
        TextView unselectedMessage;
        /**
         * 選択方法のメッセージ
         */
        TextView selectionMethodMessage;
    }

    /**
     * Holds the four detail labels and the deselect button of the selected-printer row.
     */
    private static class PrinterViewHolder extends BaseViewHolder {
        public PrinterViewHolder() {
            super();
            mID = VIEW_HOLDER_ID;
        }

        protected static final int VIEW_HOLDER_ID = 3;

        /**
         * プリンタータイトル
         */
        TextView printerName;

        /**
         * アドレスラベル
         */
        TextView printerAddress;

        /**
         * MACアドレスラベル
         */
        TextView printerMacAddress;

        /**
         * インターフェースラベル
         */
        TextView printerinterface;

        /**
         * 選択解除ボタン
         */
        Button deselection;
    }

    /**
     * Holds the single title of a screen button row.
     */
    private static class ScreenViewHolder extends BaseViewHolder {
        public ScreenViewHolder() {
            super();
            mID = VIEW_HOLDER_ID;
        }

        protected static final int VIEW_HOLDER_ID = 4;

        /**
         * ボタンタイトル
         */
        TextView title;
    }

    /**
     * Base for all four holders, so getView can read a recycled row's layout kind through one type
     * before casting the tag to a concrete holder.
     */
    private static class BaseViewHolder {
        public int getID() {
            return mID;
        }

        /**
         * Each subclass constructor overwrites this with its own VIEW_HOLDER_ID. The default 0
         * remains only on a bare BaseViewHolder, which getView never creates, and it matches none
         * of the case checks.
         */
        int mID = 0;
    }
}
