package com.brilavik.slideshow;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.brilavik.android_assistant.sample_dialog.ProgressBarDialog;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.dialog.TwoButtonMessageDialog;
import com.brilavik.slideshow.handler.ConcreteHandler;
import com.brilavik.slideshow.listener.OnDialogDisplayListener;
import com.brilavik.slideshow.listener.OnProgressListener;
import com.brilavik.slideshow.listener.OnSnackBarListener;

/**
 * Base of the app's activities. It owns the ConcreteHandler, shows one fragment at a time in
 * R.id.fragment_container, and shows the snackbar, the progress dialog and the message dialogs.
 * ProcessManager calls the handler on its worker thread, so the listener methods post their UI
 * work to the UI thread.
 */
public abstract class ActivityManager extends AppCompatActivity
        implements OnSnackBarListener, OnProgressListener, OnDialogDisplayListener {

    /**
     * Whether the slideshow list is being edited.
     */
    public boolean isEditVisible = false;

    /**
     * Whether the current screen shows the option menu.
     */
    protected boolean mIsMenuVisible = false;

    /**
     * Handler that the jobs report to.
     */
    private ConcreteHandler mHandler;

    /**
     * Progress dialog of the running job.
     */
    private ProgressBarDialog mProgressBarDialog = new ProgressBarDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity instance gets its own handler bound to it.
        mHandler = new ConcreteHandler();
        mHandler.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed after super and paused before super in onPause, so the handler runs only while
        // the activity is resumed.
        mHandler.resume();
    }

    @Override
    protected void onPause() {
        mHandler.pause();
        super.onPause();
    }

    /**
     * @return the handler of this activity
     */
    public ConcreteHandler getHandler() {
        return mHandler;
    }

    /**
     * Shows or hides the option menu; each screen sets it when its view is created.
     * @param isVisible true to show the menu
     */
    public void setMenuVisible(boolean isVisible) {
        mIsMenuVisible = isVisible;
        // Makes onPrepareOptionsMenu run again with the new flag.
        invalidateOptionsMenu();
    }

    /**
     * Shows the fragment named by its getClassName() in the container; the name is also its tag.
     * With addToBackStack false the current fragment of that name is redrawn in place, since a
     * plain replace would leave the back stack's screen under it after the next Back; any other
     * fragment is shown without a back stack entry, as the first screen is.
     * @param className class name of a fragment in com.brilavik.slideshow.fragment
     * @param args arguments of the fragment, or null
     * @param addToBackStack true to open it so that Back returns; false to redraw
     */
    public void replaceAndCommitFragment(final String className, final Bundle args, final boolean addToBackStack) {
        // On the UI thread runOnUiThread runs at once, so the first screen set in onCreate is
        // committed before onCreate returns. Worker-thread calls are posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Only a fragment with the same tag is redrawn. Detach and attach rebuild its view
                // but keep the instance, so args is ignored on this path.
                if (!addToBackStack && current != null && className.equals(current.getTag())) {
                    transaction.detach(current).attach(current);
                } else {
                    transaction.replace(R.id.fragment_container, Fragment.instantiate(ActivityManager.this,
                            "com.brilavik.slideshow.fragment." + className, args), className);
                    if (addToBackStack) {
                        // The back stack entry is named by the class name too.
                        transaction.addToBackStack(className);
                    }
                }
                // A commit after onSaveInstanceState throws IllegalStateException, so this must
                // not run while the activity is stopped.
                transaction.commit();
            }
        });
    }

    @Override
    public void onSnackBarListener(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(R.id.coordinator_layout), message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSetProgress(final String message) {
        // A new dialog for each job. The field is set before posting, so later progress calls on
        // this thread reach this dialog. Their posts run after create.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        mProgressBarDialog = progressBarDialog;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarDialog.create(getSupportFragmentManager(), getString(R.string.app_name), message, 0);
            }
        });
    }

    @Override
    public void onSetMaximumValue(final int value) {
        // Captured now, so this call goes to the same dialog even if a newer job replaces the
        // field before the post runs.
        final ProgressBarDialog progressBarDialog = mProgressBarDialog;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarDialog.setMaximumValue(value);
            }
        });
    }

    @Override
    public void onProgressUpdate(ConcreteHandler concreteHandler) {
        final ProgressBarDialog progressBarDialog = mProgressBarDialog;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarDialog.progressUpdate();
            }
        });
    }

    /**
     * true fills the bar before closing it (the job succeeded), false just closes it. The jobs call
     * this on their worker thread, which finishUpToMaximum holds for its 0.5 s wait, so the dialog
     * is gone before the job's result is shown.
     */
    @Override
    public void onDeleteProgress(final boolean result) {
        final ProgressBarDialog progressBarDialog = mProgressBarDialog;
        if (result) {
            // Not posted, because finishUpToMaximum waits on this thread before the job goes on.
            progressBarDialog.finishUpToMaximum();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarDialog.dismiss();
            }
        });
    }

    @Override
    public void onTwoButtonMessageDisplayListener(final int response, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TwoButtonMessageDialog().create(ActivityManager.this, ActivityManager.this,
                        getSupportFragmentManager(), response, message);
            }
        });
    }

    @Override
    public void onOneButtonMessageDisplayListener(final int response, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MessageDialog().create(ActivityManager.this, ActivityManager.this,
                        getSupportFragmentManager(), response, message);
            }
        });
    }
}
