/*
 * Lists FileItem entries as rows with a type label and a file name, and keeps at most one
 * highlighted row. getView builds or reuses a row through a FileViewHolder tag and picks the type
 * text from the item's file type. It paints the row cyan when its position equals
 * mClickedViewPosition and white otherwise. setHighlightViewItem colours a visible row at once and
 * records its position, so later getView calls keep that colour when rows are recycled.
 * deleteHighlightViewItem sets the position back to -1 and whitens the view it remembered.
 */
package com.brilavik.slideshow.format.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.file.FileItem;

import java.util.List;

/**
 * このアプリで使用する独自データクラス{@link FileItem}を{@link View}として使用可能にするアダプタークラス
 *
 */
public class FileAdapter extends ArrayAdapter<FileItem> {

    /**
     * Fetched from the system inflater service each time a new row has to be inflated.
     */
    private LayoutInflater mInflater;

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
     * away without rebinding the list.
     */
    private View mClickedView = null;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param textViewId {@link View}
     * @param objects    {@link FileItem}
     */
    public FileAdapter(Context context, int textViewId, List<FileItem> objects) {
        super(context, textViewId, objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItem information = getItem(position);
        FileViewHolder holder;

        if (convertView == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_file_item,
                    null);

            holder = new FileViewHolder();
            holder.type = (TextView) convertView
                    .findViewById(R.id.textView_file_type);
            holder.name = (TextView) convertView
                    .findViewById(R.id.textView_file_name);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        // Starting from the unknown-type text means any file type outside the three cases below
        // shows that text. The return-to-previous-directory entry gets an empty type, so only its
        // name is shown.
        String title = getContext().getString(R.string.word_unknown);

        // 0: 未定義, 1: ディレクトリ, 2: ファイル
        switch (information.getFileType()) {
            case FileItem.FILE_TYPE_FOLDER:
                title = getContext().getString(R.string.file_info_word_directory_type);
                break;
            case FileItem.FILE_TYPE_FILE:
                title = getContext().getString(R.string.file_info_word_file_type);
                break;
            case FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY:
                title = "";
                break;
            default:
                break;
        }

        holder.type.setText(title);
        holder.name.setText(information.getFileName());

        // The background is set on every bind because rows are recycled: a view that moves from
        // the highlighted position to another position must turn white again.
        if (mClickedViewPosition != position) {
            convertView.setBackgroundColor(Color.WHITE);
        } else if (mClickedViewPosition == position) {
            convertView.setBackgroundColor(Color.CYAN);
        }

        return convertView;
    }

    /**
     * リストの特定アイテムをハイライトする
     *
     * @param clickedView 各List番号のアイテムのView
     * @param position    各List番号
     */
    public void setHighlightViewItem(View clickedView, int position) {
        // Clearing first whitens the view highlighted before, so only one row is cyan. For
        // example, highlighting position 3 and then 5 whitens the first view and records 5.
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
        // After this reset, getView paints every row white. The null check covers the case where
        // nothing was highlighted or the highlight was already cleared.
        mClickedViewPosition = INITIAL_LIST_HIGH_LIGHT_POSITION;

        if (mClickedView != null) {
            mClickedView.setBackgroundColor(Color.WHITE);
            mClickedView = null;
        }
    }

    /**
     * 画面で使用するViewたちを保持するクラス
     */
    private static class FileViewHolder {
        /**
         * 種別ラベル
         */
        TextView type;

        /**
         * ファイル名ラベル
         */
        TextView name;
    }
}
