/*
 * Shows SlideInfo entries as rows with a thumbnail, an ID, a label name, a display time and a drag
 * handle, and keeps at most one highlighted row. getView builds or reuses a row through a
 * SlideViewHolder and loads the thumbnail from an app-private file named from the slide's ID and
 * label. When that file is missing, it uses a bundled drawable picked by the file name, or a
 * no-image drawable. setVisibility stores a flag that getView reads to hide or show the handle.
 * setHighlightViewItem and deleteHighlightViewItem keep a position and a view pair, so the cyan
 * highlight survives row recycling and can be removed directly.
 */
package com.brilavik.slideshow.format.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.printer.SlideInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * このアプリで使用する独自データクラス{@link com.brilavik.slideshow.format.item.printer.SlideInfo}を{@link View}として使用可能にするアダプタークラス
 *
 */
public class SlideAdapter extends ArrayAdapter<SlideInfo> {
    /**
     * Fetched from the system inflater service each time a new row has to be inflated.
     */
    private LayoutInflater mInflater;

    /**
     * 非表示設定の flag
     */
    private boolean mHide = false;

    /**
     * リストでハイライトができない値
     */
    private int INITIAL_LIST_HIGH_LIGHT_POSITION = -1;

    /**
     * クリックされたビューの位置
     */
    int mClickedViewPosition = INITIAL_LIST_HIGH_LIGHT_POSITION;
    /**
     * The row view highlighted last, kept so deleteHighlightViewItem can repaint it white straight
     * away.
     */
    private View mClickedView = null;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param textViewId {@link View}
     * @param objects    {@link com.brilavik.slideshow.format.item.printer.SlideInfo}
     */
    public SlideAdapter(Context context, int textViewId, List<SlideInfo> objects) {
        super(context, textViewId, objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideInfo information = getItem(position);
        SlideViewHolder holder;

        // A recycled row is assumed to come from this adapter, so its tag is cast straight to
        // SlideViewHolder.
        if (convertView != null) {
            holder = (SlideViewHolder) convertView.getTag();
        } else {
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_slide_item,
                    null);

            holder = new SlideViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.slide_image);
            holder.number = (TextView) convertView
                    .findViewById(R.id.textView_number);
            holder.labelName = (TextView) convertView
                    .findViewById(R.id.textView_ravel_name);
            holder.displayTime = (TextView) convertView
                    .findViewById(R.id.textView_display_time);
            convertView.setTag(holder);
        }

        InputStream in = null;
        // For example, ID 7 with label "Logo" gives "7_Logo"; openFileInput looks this name up in
        // the app's private files directory.
        final String fileName = String.valueOf(information.getId()) + "_" + information.getLabelName();

        try {
            in = getContext().openFileInput(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the file exists but cannot be decoded as an image,
            // and the no-image drawable is shown in that case.
            if (bitmap != null) {
                holder.imageView.setImageBitmap(bitmap);
            } else {
                holder.imageView.setImageResource(R.drawable.noimage_image);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // 保存済みの画像がない場合は組み込み画像を表示
            if (fileName != null) {
                // Each listed name maps to a drawable packaged with the app, so those slides show
                // a picture even when no image file has been saved; any other missing file shows
                // the no-image drawable.
                switch (fileName) {
                    case "80_SlideID80_ItemList":
                        holder.imageView.setImageResource(R.drawable.slideid80_itemlist);
                        break;
                    case "81_SlideID81_3lines":
                        holder.imageView.setImageResource(R.drawable.slideid81_3lines);
                        break;
                    case "82_SlideID82_3lines_EN":
                        holder.imageView.setImageResource(R.drawable.slideid82_3lines_en);
                        break;
                    case "83_SlideID83_3lines_JP":
                        holder.imageView.setImageResource(R.drawable.slideid83_3lines_jp);
                        break;
                    case "84_SlideID84_BTPairing":
                        holder.imageView.setImageResource(R.drawable.slideid84_btpairing);
                        break;
                    case "85_SlideID85_CutterError":
                        holder.imageView.setImageResource(R.drawable.slideid85_cuttererror);
                        break;
                    case "86_SlideID86_VoltageError":
                        holder.imageView.setImageResource(R.drawable.slideid86_voltageerror);
                        break;
                    case "87_SlideID87_HeadTemperatureError":
                        holder.imageView.setImageResource(R.drawable.slideid87_headtemperatureerror);
                        break;
                    case "88_SlideID88_HardwareError":
                        holder.imageView.setImageResource(R.drawable.slideid88_hardwareerror);
                        break;
                    case "89_SlideID89_CoverOpenError":
                        holder.imageView.setImageResource(R.drawable.slideid89_coveropenerror);
                        break;
                    case "90_SlideID90_OutOfPaper":
                        holder.imageView.setImageResource(R.drawable.slideid90_outofpaper);
                        break;
                    case "91_SlideID91_Standby":
                        holder.imageView.setImageResource(R.drawable.slideid91_standby);
                        break;
                    default:
                        holder.imageView.setImageResource(R.drawable.noimage_image);
                        break;
                }
            } else {
                holder.imageView.setImageResource(R.drawable.noimage_image);
            }

        } finally {
            // The stream is closed whether decoding succeeded or the file was missing, and a
            // failure to close is only logged, so binding carries on.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The ID and label texts are the resource prefixes joined directly with the values, with
        // nothing added between them.
        holder.number.setText(getContext().getString(
                R.string.slide_title_id)
                + String.valueOf(information.getId()));
        holder.labelName.setText(getContext().getString(
                R.string.slide_title_label_name) + information.getLabelName());
        // -1 means no time is set, and a recycled row's time is cleared. Otherwise the time is in
        // tenths of a second, so 25 is shown as "2.5" followed by the unit text.
        if (information.getTime() != -1) {
            holder.displayTime
                    .setText(getContext().getString(R.string.slide_title_time)
                            + String.valueOf(Double.valueOf(information
                            .getTime()) / 10.0)
                            + getContext().getString(R.string.text_unit));
        } else {
            holder.displayTime.setText("");
        }

        // With GONE the handle takes no layout space, rather than just being invisible. A row
        // bound while hiding was on shows its handle again once it is off.
        if (mHide) {
            ImageView moveHandleArea = (ImageView) convertView.findViewById(R.id.handle);
            moveHandleArea.setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.handle).setVisibility(View.VISIBLE);
        }

        // The background is set on every bind because rows are recycled: a view that moves away
        // from the highlighted position must turn white again.
        if (mClickedViewPosition != position) {
            convertView.setBackgroundColor(Color.WHITE);
        } else if (mClickedViewPosition == position) {
            convertView.setBackgroundColor(Color.CYAN);
        }

        return convertView;
    }

    /**
     * 移動ハンドルの非表示設定
     *
     * @param flag 非表示にする場合 true
     */
    public void setVisibility(boolean flag) {
        // Only the flag is stored; rows already on screen keep their handle state until getView
        // binds them again.
        mHide = flag;
    }

    /**
     * リストの特定アイテムをハイライトする
     *
     * @param clickedView 各List番号のアイテムのView
     * @param position    各List番号
     */
    public void setHighlightViewItem(View clickedView, int position) {
        // Clearing first whitens the view highlighted before, so only one row is cyan at a time.
        if (mClickedViewPosition != INITIAL_LIST_HIGH_LIGHT_POSITION) {
            deleteHighlightViewItem();
        }

        mClickedViewPosition = position;
        clickedView.setBackgroundColor(Color.CYAN);
        mClickedView = clickedView;
    }

    /**
     * リストのハイライトしているアイテムを解除
     */
    public void deleteHighlightViewItem() {
        // After this reset, getView paints every row white; the null check covers the case where
        // nothing is highlighted.
        mClickedViewPosition = INITIAL_LIST_HIGH_LIGHT_POSITION;

        if (mClickedView != null) {
            mClickedView.setBackgroundColor(Color.WHITE);
            mClickedView = null;
        }
    }

    /**
     * スライド画面で使用するViewたちを保持するクラス
     */
    private static class SlideViewHolder {
        /**
         * Found once when a row is inflated. The drag handle is not held here, so getView looks it
         * up with findViewById on each bind.
         */
        public ImageView imageView;

        public TextView number;

        public TextView labelName;

        public TextView displayTime;
    }
}
