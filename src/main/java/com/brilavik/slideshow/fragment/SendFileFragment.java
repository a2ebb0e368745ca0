/*
 * Lets the user pick a file with the system document picker, accept it only if its display name
 * contains ".siicmd", and then send it through a confirmation dialog. The chosen URI lives in
 * MainActivity.mUriFile, which is shared state: onActivityResult sets it, onResume reads it to
 * show the file name, the send button passes it on, and onDetach clears it. A file of another kind
 * leaves the earlier choice in place and shows an error dialog.
 */
package com.brilavik.slideshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.dialog.RegistrationConfirmationDialog;
import com.brilavik.slideshow.info.AppInfo;

import java.io.File;

public class SendFileFragment extends Fragment {
    /**
     * Request code that onActivityResult uses to recognise the picker's answer.
     */
    private static final int REQUEST_CODE_SEND_FILE = 1;

    public static String getClassName() {
        return "SendFileFragment";
    }

    public SendFileFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_file, container, false);
        ((ActivityManager)(getActivity())).setMenuVisible(false);
        // Taken once when the view is created and used later by the send button's listener.
        MainActivity activity = (MainActivity) getActivity();

        Button fileSelectButton = (Button) view.findViewById(R.id.button_file_select);
        fileSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Asks for read access to the returned URI, so its display name can be queried and
                // the file read.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Lists generic binary data as an accepted type next to the image type.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/octet-stream"});
                startActivityForResult(intent, REQUEST_CODE_SEND_FILE);
            }
        });

        Button sendButton = (Button) view.findViewById(R.id.button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo appInfo = ((AppInfo)getActivity().getApplication());
                // A URI is stored only after it passed the name check, so a non-null value means a
                // valid file was chosen.
                if(activity.mUriFile != null){
                    new RegistrationConfirmationDialog().create(getActivity(), getContext(), getActivity().getSupportFragmentManager(), activity.mUriFile);
                }else{
                    new MessageDialog().create(getActivity(), getContext(), getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE, getContext().getString(R.string.message_file_not_selected));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays empty when the URI's name cannot be read, and the field then shows nothing.
        String name = "";
        MainActivity activity = (MainActivity) getActivity();

        if (activity.mUriFile != null) {
            EditText editText = (EditText) getView().findViewById(R.id.editText_sendFileName);

            // mUriFile is set only when a name containing ".siicmd" was found, which happens only
            // for the "file" and "content" schemes, so one of these two cases always applies.
            switch (activity.mUriFile.getScheme()) {
                case "file":
                    File file = new File(activity.mUriFile.getPath());
                    name = file.getName();
                    break;
                case "content":
                    String columnName = OpenableColumns.DISPLAY_NAME;
                    String[] projection = {columnName};
                    // Asks the content resolver for just the display name column of the document.
                    Cursor cursor = getContext().getContentResolver().query(activity.mUriFile, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException if the
                            // provider returns no display name column.
                            name = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                        }
                        cursor.close();
                    }
                    break;
            }
            editText.setText(name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers to other request codes, and cancelled picks, leave mUriFile as it was.
        if (requestCode == REQUEST_CODE_SEND_FILE) {
            Uri uri = null;
            String name = "";
            String columnName = OpenableColumns.DISPLAY_NAME;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                }
                // A result without a URI (or its scheme) leaves the name empty, so it is refused
                // below like a file of another kind.
                switch (uri == null || uri.getScheme() == null ? "" : uri.getScheme()){
                    case "file":

                        File file = new File(uri.getPath());
                        name = file.getName();
                        break;
                    case "content":
                        String[] projection = {columnName};
                        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                name = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
                            }
                            cursor.close();
                        }
                        break;
                }
                // A substring check, not a suffix check: "run.siicmd" and "run.siicmd.bak" are
                // both accepted, "run.txt" is refused and the earlier choice is kept.
                if(name.contains(".siicmd")) {
                    ((MainActivity) getActivity()).mUriFile = uri;
                } else {
                    new MessageDialog().create(getActivity(), getContext(), getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE, getContext().getString(R.string.failure_message_open_invalid_file));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Clears the choice, so the screen starts with no file the next time it is opened.
        super.onDetach();
        ((MainActivity) getActivity()).mUriFile = null;
    }
}
