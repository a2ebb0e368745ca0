/*
 * File helpers on top of FileManager: saving a file and registering it with the media scanner,
 * listing a directory under external storage for a browser view, and reading bytes either from a
 * path or from a content Uri. Directory listing works with paths relative to the storage root. It
 * puts a "return to previous directory" entry first, which holds the parent path, or null when the
 * parent is the root. The Uri read sizes its buffer with getFileSize, which asks the content
 * resolver or the file system depending on the scheme. Listing and both reads are synchronized on
 * the instance.
 */
package com.brilavik.slideshow.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.brilavik.java_assistant.ByteManager;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.file.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * ファイル
 */
public class BaseFile extends FileManager {

    /**
     * ファイルの保存
     */
    public boolean save(Context context, String directory, String fileName, byte[] data){

        // ファイル作成存在していない場合のみ
        createFile(directory, fileName);

        // ファイル書き込み
        boolean isSave = write(directory, fileName, data, true);
        // The media scan runs only after a successful write, and it always declares the MIME type
        // as text/plain whatever the file name.
        if (isSave) {

            // ファイル保存時
            // 保存したファイルがすぐに参照できるようにメディアスキャンする
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{directory + "/" + fileName},
                    new String[]{"text/plain"},
                    null);
        }

        // Returns the write result straight away; the scan carries on in the background.
        return isSave;
    }

    /**
     * ディレクトリやファイルを探索
     */
    synchronized public ArrayList<FileItem> getDirectoryAndFile(Context context, String SearchDirectory, String... mimeType){

        String rootPath = Environment.getExternalStorageDirectory().getPath(); // ルートパス

        // ルートパス部分を取り除く
        if (SearchDirectory != null && SearchDirectory.startsWith(rootPath + "/")) {
            // Makes the path relative; with a root of "/sd", the path "/sd/DCIM/Camera" becomes
            // "DCIM/Camera". A path outside the root is left as it is and still gets the root put
            // in front of it later.
            SearchDirectory = SearchDirectory.substring((rootPath + "/").length(), SearchDirectory.length());
        }

        ArrayList<FileItem> directoryAndFileList = new ArrayList<>(); //ディレクトリとファイルを格納したリスト

        int lastIndex = 0;

        // ディレクトリ選択時
        if (SearchDirectory != null) {

            // 前のディレクトリへ戻るを追加
            lastIndex = SearchDirectory.lastIndexOf("/");
            // For "DCIM/Camera", lastIndex is 4, so the back entry points to "/sd/DCIM". For
            // "DCIM" there is no slash (-1), and a leading slash gives 0; both produce the null
            // back path, which means the root.
            if (lastIndex > 0) {
                directoryAndFileList.add(new FileItem(FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY, rootPath + "/" + SearchDirectory.substring(0, lastIndex), context.getString(R.string.file_info_word_Return_previous_directory_name)));
            }
            // ルートパス直下の階層にいるとき
            else {
                directoryAndFileList.add(new FileItem(FileItem.FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY, null, context.getString(R.string.file_info_word_Return_previous_directory_name)));
            }
        }

        // ルートパスで起動させる場合
        if (SearchDirectory == null) {
            // A null directory means listing the root itself, and in that case no back entry was
            // added.
            SearchDirectory = rootPath;
        }
        // ディレクトリ選択時
        else {
            SearchDirectory = rootPath + "/" + SearchDirectory;
        }

        File file = new File(SearchDirectory);
        // File.list gives null when the path is not a readable directory, and then the result
        // holds only the back entry, if there is one.
        String[] childDirectoryAndFile = file.list(); //ファイルの中の子ディレクトリとファイルをリストアップ

        // 子ディレクトリやファイルが取得できたとき
        if (childDirectoryAndFile != null) {
            for (String name : childDirectoryAndFile) {
                File childFile = new File(file.getPath() + "/" + name);
                // Directories are always listed; the type filter applies only to files.
                if(childFile.isDirectory()){
                    // ディレクトリ
                    directoryAndFileList.add(new FileItem(FileItem.FILE_TYPE_FOLDER, childFile.getPath(), childFile.getName()));
                } else {
                    // ファイル
                    if (mimeType != null) {
                        // Types are matched as name suffixes, so "jpg" matches "a.jpg". The break
                        // stops a file from being added twice when several suffixes match. Calling
                        // with no types gives an empty array, not null, so no files are listed;
                        // only an explicit null lists every file.
                        for (String type : mimeType) {
                            if (childFile.getName().endsWith(type)) {
                                directoryAndFileList.add(new FileItem(FileItem.FILE_TYPE_FILE, childFile.getPath(), childFile.getName()));
                                break;
                            }
                        }
                    } else {
                        directoryAndFileList.add(new FileItem(FileItem.FILE_TYPE_FILE, childFile.getPath(), childFile.getName()));
                    }
                }
            }
        }
        // Entries follow the order of File.list, which is not sorted.
        return directoryAndFileList;
    }

    /**
     * ファイル読み込み
     */
    final synchronized protected byte[] read(String filePath, int bufferSize) {

        // 読み取ったデータを一時的に保存しておくbyte型の可変長配列
        byte[] retByteManager = new byte[0]; //返り値格納用のバイト配列

        try (FileInputStream in = new FileInputStream(filePath)) {

            // Reads at most bufferSize bytes, and the result is always bufferSize long with unread
            // bytes zero-filled; a file that cannot be read gives an empty array.
            byte[] readByteManager = new byte[bufferSize]; //読み取ったデータを格納するbyteManager

            int size = 0;
            while(true){
                byte[] tmpByteManager = new byte[bufferSize];
                // Each read takes only what readByteManager still has room for.
                int readSize = in.read(tmpByteManager, 0, bufferSize - size); //バッファに読み込んだデータ数
                if(readSize == -1){
                    break;
                }
                // Copies only the bytes actually read, at the current fill point; with bufferSize
                // 8, a first read of 5 leaves room for at most 3 more.
                System.arraycopy(tmpByteManager, 0, readByteManager, size, readSize);
                size += readSize;
                // Stops as soon as the buffer is full, without reading past it. With bufferSize 0
                // the first read returns 0, and this check ends the loop at once.
                if(size >= bufferSize){
                    break;
                }
            }
            // Assigned only when the loop ends normally, so an IOException in the middle of
            // reading returns the empty array instead of partial data.
            retByteManager = readByteManager;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retByteManager;
    }

    /**
     * ファイル読み込み
     */
    final public synchronized byte[] read(Context context, Uri uri) {

        // 読み取ったデータを一時的に保存しておくbyte型の可変長配列
        byte[] retByteManager = new byte[0]; //返り値格納用のバイト配列
        // Collects the chunks; each pass appends the new bytes to the result built so far.
        ByteManager byteArray = new ByteManager();

        try (ParcelFileDescriptor mInputPFD = context.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(mInputPFD.getFileDescriptor())) {

            // ファイルサイズ分確保
            // At least 4096 bytes: a size of 0 (an empty file, or a size not known) would make
            // every read return 0 and the loop never end.
            byte[] buf = new byte[(int) Math.max(getFileSize(context, uri), 4096)];

            while (true) {
                int readSize = in.read(buf); //バッファに読み込んだデータ数
                if (readSize == -1) {
                    break;
                }
                // Only readSize bytes are valid in buf, because a shorter read leaves old bytes
                // after them.
                byte[] readBuf = new byte[readSize];
                System.arraycopy(buf, 0, readBuf, 0, readSize);
                retByteManager = byteArray.byteArrayAppend(new byte[][]{retByteManager, readBuf});
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unlike the path read, a failure in the middle of the stream returns the bytes appended
        // before it.
        return retByteManager;
    }

    /**
     * ファイルサイズの取得
     */
    public long getFileSize(Context context, Uri uri) {

        long size = 0;

        // The size comes from the MediaStore size column for content Uris and from the file's
        // length for file Uris.
        switch (uri.getScheme()) {
            case "content":

                String[] projection = {MediaStore.Images.Media.SIZE};
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, projection, null, null, null);

                // A null cursor or an empty result leaves the size at 0.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                        size = cursor.getLong(index);
                    }
                    cursor.close();
                }
                break;

            case "file":

                File file = new File(uri.getPath());
                // File.length gives 0 for a file that does not exist.
                size = file.length();
                break;

            default:
                // Other schemes report 0, which the Uri read raises to its minimum buffer size.
                break;
        }
        return size;
    }

}
