/*
 * Lets a subclass request Android runtime permissions, optionally showing an explanation dialog
 * first, and receive per-permission results through overridable hooks. requestPermissions drops
 * granted permissions and stores the rest in mRequestPermissions. It then either asks the system
 * directly or shows the nested RationaleDialogFragment, whose positive button sends the stored
 * list to the system and whose negative button or cancel skips it. The static mIsDisplay flag is
 * shared by every instance and blocks new requests while a dialog or system request is open; it is
 * cleared by the result callback, the dialog's negative and cancel paths, and onDestroyView.
 * onRequestPermissionsResult calls onAllowPermission or onDenyPermission for each permission, then
 * onRequestPermissionsFinally.
 */
package com.brilavik.android_assistant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles Permissions request implemented by Fragment.
 */
public class RequestPermissionFragment extends Fragment {

    private static final String TAG = "RequestPermissionF";




    /**
     * Tags both the direct request and the one sent from the dialog, so onRequestPermissionsResult
     * reacts only to results carrying this code.
     */
    private static final int REQUEST_CODE_ASK_FOR_PERMISSION = 200;
    /**
     * Bundle key under which the pending list is kept across recreation and read back in
     * onViewStateRestored.
     */
    private static final String SAVED_KEY_REQUEST_PERMISSIONS = "saved_key_request_permissions";

    // Whether a rationale dialog or request is currently in progress; reset in onDestroyView.
    private static boolean mIsDisplay = false;

    /**
     * Read once by the rationale dialog in its onCreate, so it must be set before the dialog is
     * created; when false, back press and outside touches do not close the dialog.
     */
    private boolean mRationaleCancelable = false;
    /**
     * Permissions not granted when requestPermissions last stored them; the dialog buttons pass
     * this list on, and onRequestPermissionsFinally sets it back to null.
     */
    private String[] mRequestPermissions;

    private void setRequestPermissions(String[] permissions) {
        mRequestPermissions = permissions;
    }

    private String[] getRequestPermissions() {
        return mRequestPermissions;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArray(SAVED_KEY_REQUEST_PERMISSIONS, mRequestPermissions);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key yields null, which means the same as no pending request.
            setRequestPermissions(savedInstanceState.getStringArray(SAVED_KEY_REQUEST_PERMISSIONS));
        }
    }

    /**
     * The four rationale text hooks all return null here; subclasses override them to supply the
     * dialog's title, message and button labels.
     */
    @Nullable
    protected String createRationaleTitle() {
        return null;
    }

    @Nullable
    protected String createRationaleMessage() {
        return null;
    }

    @Nullable
    protected String createRationalePositive() {
        return null;
    }

    @Nullable
    protected String createRationaleNegative() {
        return null;
    }

    /**
     * Also true when the fragment has no context, because getDenyPermissions returns null in that
     * case too.
     */
    protected boolean isAllowedAllPermissions(String ... permissions) {
        return getDenyPermissions(permissions) == null;
    }

    /**
     * Example: called with CAMERA and RECORD_AUDIO while CAMERA is granted, the deny list is just
     * RECORD_AUDIO; if it needs a rationale the dialog opens, otherwise the system request goes
     * out with code 200. When all are granted, both lists are null, nothing is requested and no
     * hook runs.
     */
    protected final void requestPermissions(String ... permissions) {
        // Permissions that are not granted yet.
        String[] requestPermissions = getDenyPermissions(permissions);
        // Permissions that need an explanation before requesting.
        String[] shouldShowRequestPermissionRationalePermissions = getShouldShowRationalePermissions(requestPermissions);
        if (shouldShowRequestPermissionRationalePermissions == null) {
            // While a dialog or request is open the call is dropped without touching the stored
            // list.
            if (!mIsDisplay) {
                setRequestPermissions(requestPermissions);
                // Permission request.
                if (getRequestPermissions() != null) {
                    // Set before the request so repeat calls are ignored until the result clears
                    // it.
                    mIsDisplay = true;
                    requestPermissions(getRequestPermissions(), REQUEST_CODE_ASK_FOR_PERMISSION);
                }
            }
        } else {
            // Show explanation; its positive button requests every permission not granted.
            setRequestPermissions(requestPermissions);
            showRationaleFragment();
        }
    }

    @Nullable
    @SuppressLint("NewApi") // PermissionChecker use Support Library.
    protected final String[] getDenyPermissions(String ... permissions) {
        List<String> requestPermissions = new ArrayList<>();
        // Without an attached context nothing can be checked, and null is returned as if
        // everything were granted.
        if (getContext() == null) {
            return null;
        }
        for (String permission : permissions) {
            if (permission == null) {
                continue;
            }
            // Permission request is required but not allowed.
            if (PermissionChecker.checkSelfPermission(getContext(), permission) != PermissionChecker.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        // An empty list is reported as null, never as an empty array, so callers test for null.
        if (requestPermissions.size() == 0) {
            // All permissions are allowed.
            Log.i(TAG, "All permissions are allowed.");
            return null;
        }
        // Permissions are not allowed.
        return toStringArray(requestPermissions);
    }

    @Nullable
    protected final String[] getShouldShowRationalePermissions(String ... permissions) {
        List<String> requestPermissions = new ArrayList<>();
        // When mIsDisplay is already set the loop is skipped and null comes back, which sends
        // requestPermissions into its blocked branch.
        if (!mIsDisplay && permissions != null) {
            for (String permission : permissions) {
                if (permission != null && shouldShowRequestPermissionRationale(permission)) {
                    requestPermissions.add(permission);
                }
            }
        }
        // Side effect: finding any permission that needs a rationale marks the display as open
        // before the dialog is even shown.
        if (requestPermissions.size() != 0)
            mIsDisplay = true;

        if (requestPermissions.size() == 0) {
            Log.i(TAG, "All permissions haven't request explanation.");
            return null;
        }
        return toStringArray(requestPermissions);
    }

    private void showRationaleFragment() {
        // The hook may return a subclass that already carries arguments; the four text keys are
        // added to that bundle rather than replacing it.
        RationaleDialogFragment dialogFragment = onCreateRationaleDialogFragment();

        Bundle bundle = dialogFragment.getArguments();              // null if no arguments have been set.
        if (bundle == null)
            bundle = new Bundle();

        bundle.putString(RationaleDialogFragment.ARGUMENT_KEY_TITLE, createRationaleTitle());
        bundle.putString(RationaleDialogFragment.ARGUMENT_KEY_MESSAGE, createRationaleMessage());
        bundle.putString(RationaleDialogFragment.ARGUMENT_KEY_POSITIVE, createRationalePositive());
        bundle.putString(RationaleDialogFragment.ARGUMENT_KEY_NEGATIVE, createRationaleNegative());

        dialogFragment.setArguments(bundle);
        // Shown through the child fragment manager so the dialog's getParentFragment returns this
        // fragment, which its button handlers rely on.
        dialogFragment.show(getChildFragmentManager(), "RationaleDialogFragment");
    }

    @NonNull
    protected RationaleDialogFragment onCreateRationaleDialogFragment() {
        // Override to supply a RationaleDialogFragment subclass, for example one with different
        // button handling.
        return new RationaleDialogFragment();
    }

    /**
     * Called when the rationale's positive button is pressed. It requests the permissions that
     * were set when the rationale was shown: every one not granted, not only those explained.
     */
    protected void onNextRequestPermissions(String[] permissions) {
        // mIsDisplay is still set from the rationale check and is cleared only when the result for
        // this code arrives.
        requestPermissions(permissions, REQUEST_CODE_ASK_FOR_PERMISSION);
    }

    /**
     * The default ignores the list and only clears it; no allow or deny hook runs for skipped
     * permissions.
     */
    protected void onSkipRequestPermissions(String[] permissions) {
        onRequestPermissionsFinally();
    }



    /**
     * Called once for each permission granted in a result; empty by default.
     */
    protected void onAllowPermission(String permission) {

    }

    /**
     * Called once for each permission denied in a result; empty by default.
     */
    protected void onDenyPermission(String permission) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with any other request code fall through and leave mIsDisplay unchanged.
        switch (requestCode) {
            case REQUEST_CODE_ASK_FOR_PERMISSION:
                // permissions は permission と必ず同じ順番。
                // grantResults は requestPermissions と必ず同じ順番。
                for (int i = 0; i < permissions.length; i++) {
                    // An empty result, which the platform sends when the request is interrupted,
                    // skips this loop but still reaches the finally step.
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onAllowPermission(permission);
                    } else {
                        onDenyPermission(permission);
                    }
                }
                // Runs before mIsDisplay is cleared, so a new request started from that hook is
                // still blocked.
                onRequestPermissionsFinally();
                mIsDisplay = false;
                return;
        }
    }

    /**
     * Overrides that skip super leave the stored list in place; the skip path also ends here.
     */
    protected void onRequestPermissionsFinally() {
        setRequestPermissions(null);
    }


    protected final boolean isRationaleCancelable() {
        return mRationaleCancelable;
    }

    protected final void setRationaleCancelable(boolean rationaleCancelable) {
        mRationaleCancelable = rationaleCancelable;
    }

    private String[] toStringArray(@NonNull List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /**
     * The casts to RequestPermissionFragment below throw ClassCastException if the dialog is
     * hosted by any other fragment type.
     */
    public static class RationaleDialogFragment extends DialogFragment {

        public static final String ARGUMENT_KEY_TITLE = "argument_key_title";
        public static final String ARGUMENT_KEY_MESSAGE = "argument_key_message";
        public static final String ARGUMENT_KEY_POSITIVE = "argument_key_positive";
        public static final String ARGUMENT_KEY_NEGATIVE = "argument_key_negative";

        private static final String TAG = "RationaleDialogFragment";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Null when the dialog is not hosted by a fragment; the dialog then keeps the default
            // cancelable setting.
            RequestPermissionFragment parentFragment = (RequestPermissionFragment) getParentFragment();
            if (parentFragment != null) {
                setCancelable(parentFragment.isRationaleCancelable());
            }
        }

        /**
         * Converts 24 dp and 16 dp to pixels for the title padding; at density 2.0 that gives 48
         * and 32 px, with the int cast truncating any fraction.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //The size of the ditent from the edge of the screen
            int titlePaddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics());
            int titlePaddingTopnBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);

            // Customize title.
            TextView tv = new TextView(getContext());
            // Set color of title
            tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(titlePaddingSide, titlePaddingTopnBottom, titlePaddingSide, titlePaddingTopnBottom);
            tv.setText(FragmentUtil.getStringFromArguments(this, ARGUMENT_KEY_TITLE));
            // Sized in sp, so the title follows the user's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            // Set title.
            builder.setCustomTitle(tv);

            // Set message.
            builder.setMessage(FragmentUtil.getStringFromArguments(this, ARGUMENT_KEY_MESSAGE))

                    // Set event of the positive button.
                    .setPositiveButton(FragmentUtil.getStringFromArguments(this, ARGUMENT_KEY_POSITIVE, "OK"), new DialogInterface.OnClickListener() {
                        // Button clicks dismiss the dialog rather than cancel it, so onCancel does
                        // not run after them.
                        public void onClick(DialogInterface dialog, int id) {
                            onClickPositive();
                        }
                    })

                    // Set event of the negative button.
                    .setNegativeButton(FragmentUtil.getStringFromArguments(this, ARGUMENT_KEY_NEGATIVE, "CANCEL"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onClickNegative();
                        }
                    });

            return builder.create();
        }

        protected void onClickPositive() {
            RequestPermissionFragment parentFragment = (RequestPermissionFragment) getParentFragment();
            if (parentFragment != null) {
                // Passes the whole stored list, including permissions that needed no explanation.
                parentFragment.onNextRequestPermissions(parentFragment.getRequestPermissions());
            }
        }

        protected void onClickNegative() {
            RequestPermissionFragment parentFragment = (RequestPermissionFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.onSkipRequestPermissions(parentFragment.getRequestPermissions());
            }
            // Cleared here because no system request follows a skip and no result will reset the
            // flag.
            mIsDisplay = false;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Reached only while the dialog is cancelable, by back press or outside touch, and
            // handled the same as the negative button.
            RequestPermissionFragment parentFragment = (RequestPermissionFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.onSkipRequestPermissions(parentFragment.getRequestPermissions());
            }
            mIsDisplay = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared flag so a fragment whose view is gone cannot block later requests from
        // any instance.
        mIsDisplay = false;
    }
}
