/*
 * Lets the user pick a JPEG or PNG image, places it on a white 480 by 272 slide according to three
 * radio-button settings, and saves the result as a JPEG working file before asking for
 * registration. The picker's result is kept as a URI in MainActivity.mUriImage. onResume turns
 * that URI into the preview bitmap through ImageProcessing, and each radio change updates one
 * setting and calls onResume again to redraw. The add button validates the ID, label and image,
 * then either writes the file and opens RegistrationConfirmationDialog or lists every failed check
 * in one MessageDialog. onDetach clears the stored URI.
 */
package com.brilavik.slideshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.constant.LeftAndRightPosition;
import com.brilavik.slideshow.constant.SpecifySize;
import com.brilavik.slideshow.constant.UpAndDownPosition;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.dialog.RegistrationConfirmationDialog;
import com.brilavik.slideshow.dialog.SlideIdDialog;
import com.brilavik.slideshow.format.item.printer.SlideInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Operation processing of add slide screen.
 *
 */
public class AddSlideFragment extends Fragment {

    /** The request code. */
    private static final int REQUEST_CODE_OPEN_FILE = 1;

    /** slide image width */
    private static final int SLIDE_WIDTH = 480;

    /** slide image height */
    private static final int SLIDE_HEIGHT = 272;

    /** bitmap */
    private Bitmap mBitmap = null;

    /** image size adapting setting */
    private SpecifySize mSpecifySize = SpecifySize.SLIDE_EDIT_NO_RESIZE;

    /** right and left position setting */
    private LeftAndRightPosition mLeftAndRightPosition =
            LeftAndRightPosition.SLIDE_EDIT_LEFT_ALIGNMENT;

    /** up and down position setting */
    private UpAndDownPosition mUpAndDownPosition =
            UpAndDownPosition.SLIDE_EDIT_TOP_UP;

    /** slide image */
    private ImageView mImageSlide = null;

    /** edit number */
    private EditText mEditNumber = null;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view. LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // inflate layout
        View view = inflater.inflate(R.layout.fragment_add_slide, container,
                false);

        // disable menu
        ((ActivityManager) getActivity()).setMenuVisible(false);

        // The host must be MainActivity, because its mUriImage field carries the chosen image
        // between onActivityResult, onResume, the radio handlers and onDetach, and its isEdit flag
        // is set below.
        final MainActivity activity = (MainActivity) getActivity();

        // get screen transition information
        Bundle bundle = getArguments();

        // Bundle.getInt returns 0 for an absent key, so arguments without "ID" show 0 in the
        // field.
        mEditNumber = (EditText) view.findViewById(R.id.editText_number);
        mEditNumber.setText(String.valueOf(bundle.getInt("ID")));

        // id selection button
        Button buttonIdSelect =
                (Button) view.findViewById(R.id.button_id_select);
        buttonIdSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SlideIdDialog is built on each click and receives the number field itself,
                // the same field the add button later reads the ID from.
                SlideIdDialog slideIdDialog = new SlideIdDialog();
                slideIdDialog.create(getContext(), activity,
                        activity.getSupportFragmentManager(), mEditNumber);
            }
        });
        // With EDIT_STATUS equal to 1 the button is set to GONE, which also removes the space it
        // took in the layout.
        if (bundle.getInt("EDIT_STATUS") == 1) {
            buttonIdSelect.setVisibility(View.GONE);
        }

        final EditText editLabelName =
                (EditText) view.findViewById(R.id.editText_label_name);
        // The label field starts from the "LABEL" argument; the add button validates whatever text
        // it holds at click time.
        editLabelName.setText(bundle.getString("LABEL"));

        // set slide image
        mImageSlide = (ImageView) view.findViewById(R.id.imageView_slide_image);
        // The frame border is a background, so it stays visible while the image content is swapped
        // between the slide and blank_paper.
        mImageSlide.setBackgroundResource(R.drawable.frame_border);

        // get display size
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Fills size with the display's width and height in pixels; only the width is used for the
        // preview size.
        display.getSize(size);

        // calculate the size to set on the screen
        int imageWidth = size.x - ((size.x / 10) * 3);
        int imageHeight = size.y;

        // The preview height follows a 30:17 ratio, the same shape as 480 by 272 (both divided by
        // 16). For example, a display 1080 wide gives a width of 1080 - 324 = 756 and a height of
        // 756 / 30 = 25 (integer division), then 25 * 17 = 425.
        imageHeight = (imageWidth / 30) * 17;
        // ImageView setting
        ViewGroup.LayoutParams params = mImageSlide.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        // The layout params are reassigned so the view picks up the new width and height.
        mImageSlide.setLayoutParams(params);

        // slide image selection button
        Button buttonSlideSelect =
                (Button) view.findViewById(R.id.button_slide_select);
        buttonSlideSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT lets the user pick from any document provider; the result
                // arrives in onActivityResult with REQUEST_CODE_OPEN_FILE.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // limit file types
                intent.putExtra(Intent.EXTRA_MIME_TYPES,
                        new String[] { "image/jpeg", "image/png" });
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult, before it resumes and processes the URI.
                startActivityForResult(intent, REQUEST_CODE_OPEN_FILE);
            }
        });

        final RadioGroup radioGroup1 =
                (RadioGroup) view.findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // This guards that the event belongs to this group; checkedId is then one of its
                // three buttons.
                if (radioGroup1 == rg) {
                    switch (checkedId) {
                    // no adjust button
                    case R.id.radioGroup1_leftBtn:
                        // SLIDE_EDIT_NO_RESIZE keeps the image at its own pixel size, cropping
                        // whatever extends past the slide.
                        mSpecifySize = SpecifySize.SLIDE_EDIT_NO_RESIZE;
                        break;
                    // left and right fit button
                    case R.id.radioGroup1_centerBtn:
                        mSpecifySize = SpecifySize.SLIDE_EDIT_FIT_LEFT_AND_RIGHT;
                        break;
                    // up and down fit button
                    case R.id.radioGroup1_rightBtn:
                        mSpecifySize = SpecifySize.SLIDE_EDIT_FIT_UP_AND_DOWN;
                        break;
                    // error
                    default:
                        break;
                    }
                    // Reprocessing happens only when an image was chosen; without one, mBitmap
                    // keeps its value and the add button still reports the missing slide.
                    if (activity.mUriImage != null) {
                        mBitmap = ImageProcessing(activity.mUriImage,
                                mSpecifySize, mLeftAndRightPosition,
                                mUpAndDownPosition);
                    }
                    // onResume is called directly to redraw the preview with the new setting; it
                    // runs ImageProcessing again and also handles an image that fails to decode.
                    onResume();
                }
            }
        });

        final RadioGroup radioGroup2 =
                (RadioGroup) view.findViewById(R.id.radioGroup2);
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Same pattern as the size group: store the horizontal alignment, reprocess and
                // redraw.
                if (radioGroup2 == rg) {
                    switch (checkedId) {
                    // left button
                    case R.id.radioGroup2_leftBtn:
                        mLeftAndRightPosition =
                                LeftAndRightPosition.SLIDE_EDIT_LEFT_ALIGNMENT;
                        break;
                    // center button
                    case R.id.radioGroup2_centerBtn:
                        mLeftAndRightPosition =
                                LeftAndRightPosition.SLIDE_EDIT_CENTER;
                        break;
                    // right button
                    case R.id.radioGroup2_rightBtn:
                        mLeftAndRightPosition =
                                LeftAndRightPosition.SLIDE_EDIT_RIGHT_ALIGNMENT;
                        break;
                    // error
                    default:
                        break;
                    }
                    // The horizontal alignment only takes effect when the placed image is narrower
                    // than 480 and the size mode is not fit-left-and-right.
                    if (activity.mUriImage != null) {
                        mBitmap = ImageProcessing(activity.mUriImage,
                                mSpecifySize, mLeftAndRightPosition,
                                mUpAndDownPosition);
                    }
                    onResume();
                }
            }
        });

        final RadioGroup radioGroup3 =
                (RadioGroup) view.findViewById(R.id.radioGroup3);
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Same pattern for the vertical alignment, which only applies when the placed
                // image is shorter than 272 and the mode is not fit-up-and-down.
                if (radioGroup3 == rg) {
                    switch (checkedId) {
                    // up button
                    case R.id.radioGroup3_leftBtn:
                        mUpAndDownPosition = UpAndDownPosition.SLIDE_EDIT_TOP_UP;
                        break;
                    // center button
                    case R.id.radioGroup3_centerBtn:
                        mUpAndDownPosition = UpAndDownPosition.SLIDE_EDIT_CENTER;
                        break;
                    // down button
                    case R.id.radioGroup3_rightBtn:
                        mUpAndDownPosition =
                                UpAndDownPosition.SLIDE_EDIT_BOTTOM_TOP;
                        break;
                    // error
                    default:
                        break;
                    }
                    if (activity.mUriImage != null) {
                        mBitmap = ImageProcessing(activity.mUriImage,
                                mSpecifySize, mLeftAndRightPosition,
                                mUpAndDownPosition);
                    }
                    onResume();
                }
            }
        });

        // add slide button
        Button buttonAddSlide =
                (Button) view.findViewById(R.id.button_add_slide);
        buttonAddSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flag records one check; the slide is written only if all four are true.
                // Otherwise every failing check adds its own line to a single message.
                boolean slideIdCheck = false;
                boolean labelSizeCheck = false;
                boolean labelNameCheck = false;
                boolean slideCheck = false;

                // input check

                // slide ID check
                int id = 92;
                // Integer.valueOf also throws for non-numeric text, so such input is rejected the
                // same way.
                try {
                    id = Integer.valueOf(mEditNumber.getText().toString());
                } catch (NumberFormatException e) {
                    // An empty or too long field keeps 92, which fails the check below.
                }

                // Only IDs below 92 pass.
                if (id < 92) {
                    // Only an upper bound is tested, so any value that parses and is below 92 is
                    // accepted, negative values included.
                    slideIdCheck = true;
                }
                // label name check
                if (editLabelName.getText().toString().length() > 0) {
                    // An empty label fails here. It passes the ASCII check below, because the
                    // pattern allows zero characters.
                    labelSizeCheck = true;
                }
                // ASCII check
                if (editLabelName.getText().toString().matches("\\p{ASCII}*")
                        && !editLabelName.getText().toString().contains("/")) {
                    // String.matches must match the whole string, so every character has to be
                    // ASCII. The slash is refused because the label becomes part of the output
                    // file name.
                    labelNameCheck = true;
                }

                // slide check
                if (mBitmap != null) {
                    // mBitmap is null when no image was picked or the last one failed to decode,
                    // since onResume stores ImageProcessing's null result.
                    slideCheck = true;
                }

                if (slideIdCheck && labelSizeCheck && labelNameCheck
                        && slideCheck) {
                    // output jpeg file
                    try {
                        // The parsed number, not the raw text, names the file, so "07" becomes
                        // "7".
                        String number = String.valueOf(id);
                        String name = editLabelName.getText().toString();

                        // The work file sits in the app's private files directory; for ID 5 and
                        // label "abc" the name is "5_abc_work".
                        String writeFile = getContext().getFilesDir() + "/"
                                + number + "_" + name + "_work";

                        FileOutputStream fos = new FileOutputStream(writeFile);
                        // Writes the composed 480 by 272 slide at the highest JPEG quality.
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing was written, so the slide is not offered for registration.
                        MessageDialog messageDialog = new MessageDialog();
                        messageDialog.create(getActivity(), getContext(),
                                getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE,
                                getContext().getString(
                                        R.string.failure_message_write_failed_for_slide));
                        // Returning here skips the confirmation dialog, because nothing was
                        // written.
                        return;
                    }

                    // create registration confirmation message
                    SlideInfo slideInfo =
                            new SlideInfo(
                                    Integer.valueOf(mEditNumber.getText()
                                            .toString()), editLabelName
                                            .getText().toString());
                    // The field is parsed again here. It succeeds with the same id, because
                    // reaching this branch needs a successful parse above. The two-argument
                    // SlideInfo leaves the display time at -1.
                    RegistrationConfirmationDialog registrationConfirmationDialog =
                            new RegistrationConfirmationDialog();
                    registrationConfirmationDialog.create(getActivity(),
                            getContext(), getActivity()
                                    .getSupportFragmentManager(), slideInfo);

                } else {
                    // message heading
                    String message =
                            getContext()
                                    .getString(
                                            R.string.dialog_message_confirmation_message_heading);
                    // slide ID check
                    if (!slideIdCheck) {
                        // Reasons are appended to the heading in a fixed order: ID, label length,
                        // label characters, then the missing slide.
                        message +=
                                getContext()
                                        .getString(
                                                R.string.failure_message_slide_id_illegal);
                    }
                    // label name check
                    if (!labelSizeCheck) {
                        message +=
                                getContext()
                                        .getString(
                                                R.string.failure_message_label_name_size_illegal);
                    }
                    // label name check
                    if (!labelNameCheck) {
                        message +=
                                getContext()
                                        .getString(
                                                R.string.failure_message_label_name_illegal);
                    }
                    // slide check
                    if (!slideCheck) {
                        message +=
                                getContext()
                                        .getString(
                                                R.string.failure_message_not_slide_selection);
                    }
                    // display message
                    MessageDialog messageDialog = new MessageDialog();
                    // One dialog shows all failed checks at once.
                    messageDialog.create(getActivity(), getContext(),
                            getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE,
                            message);
                }
            }
        });

        // isEdit is set each time this view is created.
        activity.isEdit = true;
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Runs both on the lifecycle resume after the picker returns and on the direct calls from
        // the radio handlers.
        super.onResume();

        Bitmap image = null;
        MainActivity activity = (MainActivity) getActivity();

        // The URI persists in the activity, so the image is rebuilt from the source on every
        // resume with the current settings.
        if (activity.mUriImage != null) {
            image =
                    ImageProcessing(activity.mUriImage, mSpecifySize,
                            mLeftAndRightPosition, mUpAndDownPosition);

            // mBitmap always takes the latest result, including null, so a failed decode also
            // blocks the add button.
            mBitmap = image;
            if (image != null) {
                // slide setting
                mImageSlide.setImageBitmap(image);
            } else {
                // default image
                mImageSlide.setImageResource(R.drawable.blank_paper);
                // Clearing the URI stops later resumes and radio changes from retrying the same
                // file and showing the error again.
                activity.mUriImage = null;
                // display message
                MessageDialog messageDialog = new MessageDialog();
                // Shown when the URI could not be opened or decoded as a bitmap.
                messageDialog.create(getActivity(), getContext(),
                        getActivity().getSupportFragmentManager(), MessageDialog.DIALOG_ACTION_NONE,
                        getContext().getString(
                                R.string.failure_message_open_invalid_file));
            }
        } else {
            // default image
            mImageSlide.setImageResource(R.drawable.blank_paper);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        // Clearing the URI here means the next time this screen is opened it starts without an
        // image.
        super.onDetach();

        // if return to previous screen, reset setting
        MainActivity activity = (MainActivity) getActivity();
        activity.mUriImage = null;
    }

    /**
     * get bitmap from uri
     *
     * @param uri
     *            uri
     * @return bitmap
     * @throws IOException
     *             IO Exception
     */
    private Bitmap getBitmap(Uri uri) throws IOException {
        // image
        Bitmap bitmap = null;
        // get uri to FileDescriptor
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver()
                        .openFileDescriptor(uri, "r");

        // get BitMap
        bitmap =
                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor
                        .getFileDescriptor());
        // close
        parcelFileDescriptor.close();
        // return value
        return bitmap;
    }

    /**
     * get bitmap from path
     *
     * @param path
     *            path
     * @return bitmap
     */
    private Bitmap getBitmap(String path) {
        // image
        Bitmap bitmap = null;
        // get BitMap
        bitmap = BitmapFactory.decodeFile(path);
        // return value
        return bitmap;
    }

    /**
     * Image processing.
     *
     * @param uri
     *            image data uri
     * @param adapt
     *            image size adapting setting
     * @param position
     *            right and left position setting
     * @param upDown
     *            up and down position setting
     * @return image data bitmap
     */
    private Bitmap ImageProcessing(Uri uri, SpecifySize adapt,
            LeftAndRightPosition position, UpAndDownPosition upDown) {
        // display return value
        Bitmap image = null;
        // processing image copy
        Bitmap bitmap = null;
        // return value
        Bitmap ret = null;

        // width
        int width = 0;
        // width and height track the current source bitmap's size as it is scaled; the alignment
        // below uses them.
        int height = 0;

        // start position
        int startWidth = 0;
        // startWidth and startHeight first hold how much of the slide the image will cover. The
        // alignment blocks then turn them into draw offsets.
        int startHeight = 0;

        // getBitmap can throw IOException when the URI cannot be opened; the catch turns that into
        // a null result.
        try {
            // get uri to bitmap
            bitmap = getBitmap(uri);

            // BitmapFactory returns null for data it cannot decode, which leaves ret null.
            if (bitmap != null) {
                // save of image width and height
                width = bitmap.getWidth();
                height = bitmap.getHeight();

                // create image
                image =
                        Bitmap.createBitmap(
                                SLIDE_WIDTH,
                                SLIDE_HEIGHT,
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The slide is filled white first, so any area the image does not cover stays
                // white in the saved JPEG.
                Paint pnt = new Paint();
                // set color white
                pnt.setColor(Color.WHITE);
                // create rectangle
                canvas.drawRect(0, 0, SLIDE_WIDTH,
                        SLIDE_HEIGHT, pnt);

                // Each case sets the covered size and may replace bitmap with a scaled or cropped
                // copy.
                switch (adapt) {
                case SLIDE_EDIT_NO_RESIZE:
                    // image fits as it is
                    if (width <= SLIDE_WIDTH && height <= SLIDE_HEIGHT) {
                        // A fitting image leaves both starts at 0, so both alignment blocks below
                        // position it.
                        break;
                    }
                    // cut the part that sticks out of the slide
                    startWidth = width < SLIDE_WIDTH ? width : SLIDE_WIDTH;
                    // The covered size is the smaller of image and slide on each axis; for 1000 by
                    // 200 it is 480 by 200.
                    startHeight = height < SLIDE_HEIGHT ? height : SLIDE_HEIGHT;
                    // Crops from the top-left corner. width and height are not updated after this
                    // crop, but alignment only uses a dimension whose start value is below the
                    // slide size, which is one that was not cropped.
                    bitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, startWidth,
                                    startHeight, null, true);

                    break;

                // Scales to the slide width while keeping the aspect ratio. For 800 by 600,
                // wantHeight = 600 * 480 / 800 = 360; for 1600 by 400 it is 120.
                case SLIDE_EDIT_FIT_LEFT_AND_RIGHT:
                    // Calculate the magnification. Enlarge the image to match
                    // the left and right
                    int wantHeight =
                            height * SLIDE_WIDTH
                                    / width;
                    // This records the scaled height before any crop, so a cropped image gives at
                    // least 272 and gets a top offset of 0.
                    startHeight = wantHeight;
                    // image transform
                    bitmap =
                            Bitmap.createScaledBitmap(
                                    bitmap,
                                    SLIDE_WIDTH,
                                    wantHeight, false);
                    // update slide-up image width and height
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();

                    // Taller than the slide, as in the 480 by 360 case: only the top 272 rows are
                    // kept.
                    if (height > SLIDE_HEIGHT) {
                        // cut the image from the top left
                        bitmap =
                                Bitmap.createBitmap(bitmap, 0, 0,
                                        SLIDE_WIDTH,
                                        SLIDE_HEIGHT,
                                        null, true);
                        // update image width and height
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                    // The image spans the full width, so no horizontal offset is needed.
                    startWidth = SLIDE_WIDTH;

                    break;

                // Scales to the slide height while keeping the aspect ratio. For 600 by 800,
                // wantWidth = 600 * 272 / 800 = 204.
                case SLIDE_EDIT_FIT_UP_AND_DOWN:
                    // Calculate the magnification. Enlarge the image to match
                    // the up and down
                    int wantWidth =
                            width * SLIDE_HEIGHT
                                    / height;
                    startWidth = wantWidth;
                    // Image resizing by image processing
                    bitmap =
                            Bitmap.createScaledBitmap(bitmap, wantWidth,
                                    SLIDE_HEIGHT,
                                    false);
                    // update slide-up image width and height
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();

                    // Wider than 480 after scaling: only the leftmost 480 columns are kept.
                    if (width > SLIDE_WIDTH) {
                        // cut the image from the top left
                        bitmap =
                                Bitmap.createBitmap(bitmap, 0, 0,
                                        SLIDE_WIDTH,
                                        SLIDE_HEIGHT,
                                        null, true);
                        // update slide-up image width and height
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                    // The image spans the full height, so no vertical offset is needed.
                    startHeight = SLIDE_HEIGHT;

                    break;

                // image processing
                default:
                    // it is not done anything
                    break;
                }

                // Horizontal alignment applies only when the image is narrower than the slide and
                // the mode is not fit-left-and-right; otherwise the image starts at x = 0.
                if (adapt != SpecifySize.SLIDE_EDIT_FIT_LEFT_AND_RIGHT
                        && startWidth < SLIDE_WIDTH) {
                    switch (position) {
                    case SLIDE_EDIT_LEFT_ALIGNMENT:
                    // Any value not listed falls through to left alignment.
                    default:
                        // left alignment
                        startWidth = 0;
                        break;
                    case SLIDE_EDIT_CENTER:
                        // center alignment
                        startWidth =
                                (SLIDE_WIDTH / 2)
                                        - (width / 2);
                        // Centers the image; for width 204 the offset is 240 - 102 = 138.
                        break;
                    case SLIDE_EDIT_RIGHT_ALIGNMENT:
                        // right alignment
                        startWidth =
                                SLIDE_WIDTH - width;
                        // Places the image against the right edge; for width 204 the offset is 480
                        // - 204 = 276.
                        break;

                    }
                } else {
                    startWidth = 0;
                }
                // Vertical alignment applies only when the image is shorter than the slide and the
                // mode is not fit-up-and-down; otherwise the image starts at y = 0.
                if (adapt != SpecifySize.SLIDE_EDIT_FIT_UP_AND_DOWN
                        && startHeight < SLIDE_HEIGHT) {
                    switch (upDown) {
                    case SLIDE_EDIT_TOP_UP:
                    default:
                        // up alignment
                        startHeight = 0;
                        break;
                    case SLIDE_EDIT_CENTER:
                        // center alignment
                        startHeight =
                                (SLIDE_HEIGHT / 2)
                                        - (height / 2);
                        // Centers the image; for height 120 the offset is 136 - 60 = 76.
                        break;
                    case SLIDE_EDIT_BOTTOM_TOP:
                        // down alignment
                        startHeight =
                                (SLIDE_HEIGHT - height);
                        // Places the image against the bottom edge; for height 120 the offset is
                        // 272 - 120 = 152.
                        break;

                    }
                } else {
                    startHeight = 0;
                }

                // image
                canvas.drawBitmap(bitmap, startWidth, startHeight, null);
                // return value
                ret = image;
            }
        } catch (IOException e) {
            // After the stack trace, ret stays null, which onResume reports as an invalid file.
            e.printStackTrace();
        }
        // Returns the composed 480 by 272 slide, or null if the source could not be opened or
        // decoded.
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent resultData) {
        // A cancelled picker leaves the previously stored URI, and so the current preview,
        // unchanged.
        if (requestCode == REQUEST_CODE_OPEN_FILE
                && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            // uri get
            if (resultData != null) {
                // Without result data the URI stays null, so storing it clears any earlier image.
                uri = resultData.getData();
            }
            // save uri
            MainActivity activity = (MainActivity) getActivity();
            // Only the URI is stored here; decoding waits for onResume, which runs after this
            // result is delivered.
            activity.mUriImage = uri;
        }
    }

    /**
     * Gets the screen ID (Class name).
     *
     * @return Screen ID (Class name).
     */
    public static String getClassName() {
        // A fixed literal is returned, so renaming the class does not change this screen ID.
        return "AddSlideFragment";
    }
}
