/*
 * Runs a worker thread that takes menu requests from a FIFO queue one at a time and carries them
 * out over a PrinterManager connection to a printer or display device. Each public execute method
 * wraps its arguments in a ContainerForMenuInfo, appends it to mMenuObjectBox under
 * executeLockObject and calls startRunning. run() then pops requests, creates the PrinterManager
 * on first use, and calls private helpers that build command frames, report progress through
 * ConcreteHandler.handleMessage and return an ErrorCode. run() turns that code into dialog or
 * snack-bar messages, and flushes them in a finally block. AppInfo is the shared state that
 * helpers read and update: the selection fields, mSlideInfo and mSlideshowInfo.
 */
package com.brilavik.slideshow.inside;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sii_device_assistant.CommandIdentifier;
import com.brilavik.sii_device_assistant.DisplayCommand;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.sii_device_assistant.PrinterCommand;
import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.sii_device_assistant.ProductId;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.ContainerForDialog;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.dialog.TwoButtonMessageDialog;
import com.brilavik.slideshow.file.BaseFile;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.handler.ConcreteHandler;
import com.brilavik.slideshow.info.AppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Class to manage processing.</br>
 *
 */
public class ProcessManager extends ThreadManager {
    /**
     * 処理を実行する際に使うオブジェクト.</br>
     */
    private final Object executeLockObject = new Object();
    
    //=========================================================================================
    
    /**
     * Printer Manager.
     */
    private PrinterManager mPrinterManager = null;
    
    //=========================================================================================
    
    /**
     * 処理（メニュー）情報を格納するコンテナ.</br>
     */
    private Vector<ContainerForMenuInfo> mMenuObjectBox = null;
    
    /**
     * Constructor.<br>
     */
    public ProcessManager() {
    }
    
    /**
     * The body of a com.brilavik.java_assistant.ThreadManager.</br>
     */
    @Override
    public void run() {
        
        // 処理情報コンテナ生成
        mMenuObjectBox = new Vector<ContainerForMenuInfo>();
        
        // Each pass handles at most one queued request. It then checks the queue again and calls
        // stopRunning once the queue is empty. When the loop ends, the connection is closed and
        // the manager is dropped.
        while (isActive()) {
            ContainerForMenuInfo menuInfo = null;
            
            // 処理待ちデータの有無をチェック
            synchronized (executeLockObject) {
                // The head is read and removed inside the same lock that the execute methods use
                // to append, so a request is never taken twice or lost. The request itself is
                // processed outside the lock, so callers can queue more work during a long
                // transfer.
                if (mMenuObjectBox.size() > 0) {
                    menuInfo = mMenuObjectBox.elementAt(0);
                    mMenuObjectBox.removeElementAt(0);
                }
            }
            
            // 処理待ちデータから処理を取り出して処理開始
            if (menuInfo != null) {
                // Every field is unpacked up front. Which fields are meaningful depends on the
                // ContainerForMenuInfo factory that built the request; for example, the port data
                // is used only by the connect calls below.
                OptionMenu menu = menuInfo.getMenu();
                AppInfo appInfo = menuInfo.getAppInfo();
                Activity activity = menuInfo.getActivity();
                Context context = menuInfo.getContext();
                ConcreteHandler handler = menuInfo.getHandler();
                // The code starts as NO_ERROR. Two branches depend on this:
                // MENU_DISCONNECT_COMMUNICATION never changes it, so its message always uses the
                // success text, and MENU_WRITE_SLIDESHOW tests it before the optional defrag.
                ErrorCode errorCode = ErrorCode.NO_ERROR;
                
                // プリンタ未選択のため、プリンタ管理クラス生成
                if (mPrinterManager == null) {
                    // The manager is built once, with the context of the first request, and is
                    // then reused by every later request so that an open connection survives
                    // between them. connect() swaps in each request's context through setContext.
                    mPrinterManager = new PrinterManager(context);
                }
                
                // Timeout
                mPrinterManager.setSendTimeout(5000);
                // Both timeouts are reset to 5000 for every request because sendFile raises them
                // to 50000 and 10000 during its binary transfer. Without this reset, those larger
                // values would carry over into later commands.
                mPrinterManager.setReceiveTimeout(5000);
                
                // The finally block sends the messages queued during this request even if a helper
                // throws. Without it, dialogs already accumulated would be lost.
                try {

                    switch (menu) {
                        // Printer selection is a chain of four steps. Each step runs only while
                        // the code is still NO_ERROR, so the first failing step's code is the one
                        // reported. For example, if connect fails, the result is CONNECTION_FAILED
                        // and the three later steps are skipped.
                        case MENU_SELECT_PRINTER:
                            /*-- This is printer select. --*/
                            {
                                // Connect.
                                errorCode = connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                            menuInfo.getAddress());
                                
                                // Printer Check.
                                if (errorCode == ErrorCode.NO_ERROR) {
                                    // Passing true makes checkPrinter store the verified
                                    // interface, address, ids and device name into appInfo, but
                                    // only when the printer is supported.
                                    errorCode = checkPrinter(true, context, appInfo, menuInfo.getPortType(),
                                                                                 menuInfo.getDeviceName(),
                                                                                 menuInfo.getAddress(),
                                                                                 menuInfo.getMacAddress());
                                }
                                
                                // Slide Information Acquisition.
                                if (errorCode == ErrorCode.NO_ERROR) {
                                    // The slide list must be loaded before the slideshow, because
                                    // getSlideshowInfo looks up each slide's label in
                                    // appInfo.mSlideInfo. Reversing the order would leave every
                                    // slideshow label empty.
                                    errorCode = getSlideInfo(appInfo, context, handler);
                                }
                                
                                // Slideshow Information Acquisition.
                                if (errorCode == ErrorCode.NO_ERROR) {
                                    // The slideshow entries go straight into
                                    // appInfo.mSlideshowInfo. An analysis failure part-way through
                                    // leaves any entries already added in that list.
                                    errorCode = getSlideshowInfo(context, appInfo, appInfo.mSlideshowInfo);
                                }
                                
                                // Disconnect.
                                if (errorCode == ErrorCode.CONNECTION_FAILED 
                                   || errorCode == ErrorCode.NOT_SUPPORT_PRINTER
                                   || errorCode == ErrorCode.LOAD_FAILED) {
                                    // Passing true to disconnect also clears the selection in
                                    // appInfo. SLIDESHOW_ANALYSIS_FAILURE is deliberately absent,
                                    // so that case keeps the connection and selection while still
                                    // showing the failure dialog below.
                                    disconnect(appInfo, true);
                                }
                                
                                // Message.
                                if (errorCode == ErrorCode.CONNECTION_FAILED || errorCode == ErrorCode.NOT_SUPPORT_PRINTER
                                                                             || errorCode == ErrorCode.LOAD_FAILED
                                                                             || errorCode == ErrorCode.SLIDESHOW_ANALYSIS_FAILURE) {
                                    // A failure shows a one-button dialog whose action finishes
                                    // the activity.
                                    handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                            new ContainerForDialog(MessageDialog.DIALOG_ACTION_ACTIVITY_FINISH, createMessage(context, errorCode, menu)));
                                } else {
                                    // Only NO_ERROR reaches this branch, because the four steps
                                    // can return no other codes. The activity is asked to finish
                                    // directly, with the error code as payload.
                                    handler.accumulateMessageData(ConcreteHandler.MESSAGE_ACTIVITY_FINISH, errorCode);
                                }
                            }
                            
                            break;
                        
                        // Disconnect passes false, so the stored printer selection in appInfo
                        // survives. The ErrorCode returned by disconnect is discarded.
                        case MENU_DISCONNECT_COMMUNICATION:
                            /*-- This is disconnect communication. --*/
                            
                            // Disconnect.
                            disconnect(appInfo, false);
                            
                            // Message.
                            if (menuInfo.isShouldMessage()) {
                                // The snack bar appears only when the caller asked for it. It
                                // always carries the disconnection success text, because errorCode
                                // is still NO_ERROR here.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_SNACK_BAR_NO_ACTION,
                                        createMessage(context, errorCode, menu));
                            }
                            
                            break;
                        
                        // This and the following write and playback branches reconnect only when
                        // no link is open. connect's own result is not kept, so the reported code
                        // comes from the operation that follows.
                        case MENU_WRITE_FILE:
                            /*-- This is file write. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                // The send-file request does not need to carry port data. When its
                                // port type is null, connect falls back to the interface and
                                // address saved in appInfo by an earlier selection.
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                                  menuInfo.getAddress());
                            }
                            
                            // Send file.
                            errorCode = sendFile(context, handler, menuInfo.getUri());
                            
                            // Message.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                // After a successful write, the dialog's action closes the calling
                                // dialog. After a failure, the action is DIALOG_ACTION_NONE, so
                                // the user stays where they were.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                        new ContainerForDialog(MessageDialog.DIALOG_ACTION_DIALOG_FINISH, createMessage(context, errorCode, menu)));
                            } else {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                        new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                        
                        // Slide writing sends a local work file named after the slide id and
                        // label, then checks the result by reading the slide name back from the
                        // device.
                        case MENU_WRITE_SLIDE:
                            /*-- This is slide data write. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                                  menuInfo.getAddress());
                            }
                            
                            // Send slide file.
                            errorCode = sendSlideData(activity, context, appInfo, handler, menuInfo.getId(),
                                                                                           menuInfo.getLabelName());
                            
                            // Message.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                // Success and failure differ only in the dialog action
                                // (DIALOG_ACTION_DIALOG_FINISH versus DIALOG_ACTION_NONE) and in
                                // the text that createMessage picks.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_DIALOG_FINISH, createMessage(context, errorCode, menu)));
                            } else {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                        new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                        
                        // The playback result is shown with the same dialog action either way.
                        // Only the text from createMessage differs between success and
                        // SLIDE_PLAYBACK_FAILURE.
                        case MENU_PLAYBACK_SLIDE:
                            /*-- This is slide playback. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                                  menuInfo.getAddress());
                            }
                            
                            // Slide playback.
                            errorCode = slidePlayback(context, handler, menuInfo.getId());
                            
                            // Message.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE,  createMessage(context, errorCode, menu)));
                            } else {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE,  createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                        
                        // When a delete succeeds, the redraw message carrying the fragment class
                        // name is queued before the result dialog. Both are delivered together by
                        // sendAccumulatedData.
                        case MENU_DELETE_SLIDE:
                            /*-- This is delete slide file. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                                  menuInfo.getAddress());
                            }
                            
                            // Delete slide file.
                            errorCode = slideDelete(appInfo, context, handler, menuInfo.getId());
                            
                            // Fragmentタグを送る.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_ACTIVITY_REDRAW, menuInfo.getFragmentClassName());
                            }
                            
                            // Message.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                        new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                            } else {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                        
                        // menuInfo.isFlag() comes from the isDefrag argument of
                        // executeSendSlideshowData. When it is set, the device's user area is
                        // rearranged before the slideshow is sent, and a defrag failure skips the
                        // send.
                        case MENU_WRITE_SLIDESHOW:
                            /*-- This is slideshow data write. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                        menuInfo.getAddress());
                            }
                            
                            // Defrag.
                            if (errorCode == ErrorCode.NO_ERROR && menuInfo.isFlag()) {
                                errorCode = defragExecution(context, handler);
                            }
                            
                            // Send slideshow file.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                // This runs only when the optional defrag succeeded or was not
                                // requested.
                                errorCode = sendSlideshowData(activity, handler, context, appInfo);
                            }
                            
                            // Fragmentタグを送る.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                // On success, the dialog is queued before the redraw message.
                                // DEFRAG_EXECUTION gets a two-button confirmation dialog instead,
                                // because createMessage has no text for that code and would return
                                // an empty string.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE,
                                        new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_ACTIVITY_REDRAW, menuInfo.getFragmentClassName());
                            } else if (errorCode == ErrorCode.DEFRAG_EXECUTION) {
                                // Defrag Execute.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_TWO_BUTTON_MESSAGE,
                                        new ContainerForDialog(TwoButtonMessageDialog.DIALOG_ACTION_DEFRAG_EXECUTION, context.getString(R.string.dialog_message_defrag_confirmation)));
                            } else {
                                // Message.
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE, createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                        
                        // Slideshow playback always plays the macro id held in appInfo.mMacroId.
                        // The request built by executeSlideshowPlayBack carries no slideshow id of
                        // its own.
                        case MENU_PLAYBACK_SLIDESHOW:
                            /*-- This is slideshow playback. --*/
                            
                            // Connect.
                            if (!mPrinterManager.isConnect()) {
                                connect(context, appInfo, menuInfo.getPortType(), menuInfo.getDeviceName(),
                                                                                  menuInfo.getAddress());
                            }
                            
                            // Slideshow playback.
                            errorCode = slideshowPlayback(context, handler, appInfo.mMacroId);
                            
                            // Message.
                            if (errorCode == ErrorCode.NO_ERROR) {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE,  createMessage(context, errorCode, menu)));
                            } else {
                                handler.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, new ContainerForDialog(MessageDialog.DIALOG_ACTION_NONE,  createMessage(context, errorCode, menu)));
                            }
                            
                            break;
                            
                        // OptionMenu values not listed above do nothing, but the finally block
                        // still flushes the handler.
                        default:
                            
                            break;
                        
                    }
                } finally {
                    // Messages from every branch, including those queued before an exception, are
                    // delivered here in one batch.
                    handler.sendAccumulatedData();
                }
            }
            
            // 処理待ちデータの有無をチェック
            boolean isEmpty = false;
            // The queue is checked again under the lock, so a request appended while this one was
            // processing keeps the loop running.
            synchronized (executeLockObject) {
                if (mMenuObjectBox.size() == 0) {
                    isEmpty = true;
                }
            }
            
            if (isEmpty) {
                // Stopping happens only when nothing is queued. A later execute call will call
                // startRunning again.
                stopRunning();
            }
            
        }
        
        // プリンタ管理クラス開放
        if (mPrinterManager != null) {
            // Runs once the loop has ended: an open connection is closed and the manager is
            // released, so the next request builds a new one.
            if (mPrinterManager.isConnect()) mPrinterManager.disconnect();
            mPrinterManager = null;
        }
    }
    
    /**
     * エラーコードからメッセージ（文字列）を生成（取得）.</br>
     * @param context コンテキスト
     * @param errorCode エラーコード
     * @param menu メニュー（問い合わせ）
     * @return メッセージ（文字列）
     */
    private String createMessage(Context context, ErrorCode errorCode, OptionMenu menu) {
        // The text starts empty. Any code without a case, such as DEFRAG_EXECUTION, returns an
        // empty string, and so does NO_ERROR with an unlisted menu.
        String string = new String("");
        
        // Error codes are checked first. The menu is only consulted for NO_ERROR, because each
        // failure code already names its own text.
        switch (errorCode) {
            case NO_ERROR:
                // For NO_ERROR, the success text is chosen by the menu that produced it. For
                // example, NO_ERROR with MENU_DELETE_SLIDE gives success_message_delete_slide.
                switch (menu) {
                    case MENU_SELECT_PRINTER:
                        string = context.getString(R.string.success_message_connection);
                        break;
                    
                    case MENU_DISCONNECT_COMMUNICATION:
                        string = context.getString(R.string.success_message_disconnection);
                        break;
                    
                    case MENU_WRITE_FILE:
                        string = context.getString(R.string.success_message_write_file);
                        break;
                    
                    case MENU_WRITE_SLIDE:
                        string = context.getString(R.string.success_message_write_slide);
                        break;
                    
                    case MENU_PLAYBACK_SLIDE:
                        string = context.getString(R.string.success_message_playback_slide);
                        break;
                    
                    case MENU_DELETE_SLIDE:
                        string = context.getString(R.string.success_message_delete_slide);
                        break;
                    
                    case MENU_WRITE_SLIDESHOW:
                        string = context.getString(R.string.success_message_write_slideshow);
                        break;
                    
                    case MENU_PLAYBACK_SLIDESHOW:
                        string = context.getString(R.string.success_message_playback_slideshow);
                        break;
                    
                    default:
                        break;
                    
                }
                
                break;
            
            case CONNECTION_FAILED:
                string = context.getString(R.string.failure_message_connection_failed);
                
                break;
            
            case NOT_SUPPORT_PRINTER:
                string = context.getString(R.string.failure_message_unsupported_printer);
                
                break;
            
            case DISCONNECTION_FAILED:
                string = context.getString(R.string.failure_message_disconnection_failed);
                
                break;
            
            case LOAD_FAILED:
                string = context.getString(R.string.failure_message_read_failed);
                
                break;
            
            case WRITE_FAILURE_FOR_SLIDE:
                string = context.getString(R.string.failure_message_write_failed_for_slide);
                
                break;
                
            case WRITE_FAILURE_FOR_SLIDESHOW:
                string = context.getString(R.string.failure_message_write_failed_for_slideshow);
                
                break;
            
            case WRITE_FAILURE_FOR_FILE:
                string = context.getString(R.string.failure_message_write_failed_for_file);
                
                break;
            
            // Slide and slideshow playback failures share one text,
            // failure_message_playback_failed.
            case SLIDE_PLAYBACK_FAILURE:
                string = context.getString(R.string.failure_message_playback_failed);
                
                break;
            
            case SLIDESHOW_PLAYBACK_FAILURE:
                string = context.getString(R.string.failure_message_playback_failed);
                
                break;
            
            case SLIDESHOW_ANALYSIS_FAILURE:
                string = context.getString(R.string.failure_message_analysis_slideshow);
                
                break;
                
            case DELETE_FAILED:
                string = context.getString(R.string.failure_message_delete_slide);
                
                break;
            
            case DEFRAG_FAILURE:
                string = context.getString(R.string.failure_message_defrag);
                
                break;
                
            default:
                break;
        }
        
        return string;
    }
    
    /**
     * 処理を実行（プリンタを選択）（Bluetooth）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param portType 接続するポートのタイプ
     * @param name デバイス名
     * @param address アドレス
     */
    public void executePrinterSelect_Bluetooth(Activity activity, Context context, ConcreteHandler handler,
            Interface portType, String name, String address) {
        // Building and appending happen under the lock that run() uses to pop, so the queue is
        // never modified from two threads at once. startRunning is called after the lock is
        // released.
        synchronized (executeLockObject) {
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createPrinterSelectObject_Bluetooth(activity, context,
                                                                        handler, OptionMenu.MENU_SELECT_PRINTER,
                                                                        portType, name, address);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（プリンタを選択）（USB）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param portType 接続するポートのタイプ
     * @param name デバイス名
     */
    public void executePrinterSelect_USB(Activity activity, Context context, ConcreteHandler handler,
            Interface portType, String name, String address, String macAddress) {
        // Unlike the Bluetooth variant, the USB and TCP variants also carry a MAC address into the
        // request.
        synchronized (executeLockObject) {
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createPrinterSelectObject_USB(activity, context,
                    handler, OptionMenu.MENU_SELECT_PRINTER, portType, name, address, macAddress);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（プリンタを選択）（TCP）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param portType 接続するポートのタイプ
     * @param name デバイス名
     * @param macAddress Macアドレス
     */
    public void executePrinterSelect_TCP(Activity activity, Context context, ConcreteHandler handler, 
            Interface portType, String name, String address, String macAddress) {
        synchronized (executeLockObject) {
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createPrinterSelectObject_TCP(activity, context,
                    handler, OptionMenu.MENU_SELECT_PRINTER, portType, name, address, macAddress);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（通信切断）.</br>
     * @param appInfo アプリケーション内部情報
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param shouldMessage メッセージ出力の有無
     */
    public void executeDisconnectCommunication(AppInfo appInfo, Context context, ConcreteHandler handler,
                                                                                    boolean shouldMessage) {
        synchronized (executeLockObject) {
            // shouldMessage controls whether run() shows the snack bar after disconnecting.
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createDisconnectCommunicationObject(appInfo, context,
                    handler, OptionMenu.MENU_DISCONNECT_COMMUNICATION, shouldMessage);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（ファイル送信）.</br>
     * @param appInfo アプリケーション内部情報
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param menu メニュー（問い合わせ）
     * @param uri ファイルのURI
     */
    public void executeSendFile(AppInfo appInfo, Context context, ConcreteHandler handler, OptionMenu menu, Uri uri) {
        synchronized (executeLockObject) {
            // The menu comes from the caller rather than being fixed. run() only treats
            // MENU_WRITE_FILE as a file send, so another value would be handled by that menu's own
            // branch.
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSendFileObject(appInfo, context, handler, menu,
                                                                                                                uri);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（スライドデータを送信）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param id スライドID
     * @param labelName スライドラベル名
     */
    public void executeSendSlideData(Activity activity, Context context, ConcreteHandler handler, int id, String labelName) {
        // The id and label name must match the local work file "<id>_<label>_work" that
        // sendSlideData reads.
        synchronized (executeLockObject) {
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSendSlideDataObject(activity, context, handler,
                                                                                OptionMenu.MENU_WRITE_SLIDE, id,
                                                                                labelName);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（スライドを再生）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param id スライドID
     */
    public void executeSlidePlayback(Activity activity, Context context, ConcreteHandler handler, int id) {
        synchronized (executeLockObject) {
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSlidePlaybackObject(activity, context, handler,
                                                                               OptionMenu.MENU_PLAYBACK_SLIDE, id);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（スライドを削除）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param className フラグメントクラス名
     * @param id 削除するスライド ID
     */
    public void executeSlideDelete(Activity activity, Context context, ConcreteHandler handler, String className, int id) {
        synchronized (executeLockObject) {
            // className is returned to the UI in the redraw message after a successful delete.
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSlideDeleteObject(activity,
                                                            context, handler, OptionMenu.MENU_DELETE_SLIDE,
                                                            className, id);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（スライドショーを送信）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param tag フラグメントクラス名
     * @param isDefrag デフラグ強制実行可無
     */
    public void executeSendSlideshowData(Activity activity, Context context, ConcreteHandler handler, String tag, boolean isDefrag) {
        synchronized (executeLockObject) {
            // isDefrag becomes the request flag that makes run() call defragExecution before
            // sending.
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSendSlideshowDataObject(activity, context,
                    handler, OptionMenu.MENU_WRITE_SLIDESHOW, tag, isDefrag);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    /**
     * 処理を実行（スライドショーを再生）.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     */
    public void executeSlideshowPlayBack(Activity activity, Context context, ConcreteHandler handler) {
        synchronized (executeLockObject) {
            // Playback reuses the slideshow-data factory with an empty tag and no defrag. Only the
            // menu value routes it to the playback branch.
            ContainerForMenuInfo menuInfo = ContainerForMenuInfo.createSendSlideshowDataObject(activity, context,
                    handler, OptionMenu.MENU_PLAYBACK_SLIDESHOW, "", false);
            mMenuObjectBox.add(menuInfo);
        }
        
        startRunning();
    }
    
    //=========================================================================================
    
    /**
     * プリンタの確認を行う.</br>
     *     対応機種リスト内に接続した機種があるかを確認する.</br>
     * @param isSelect プリンタ選択処理で呼び出されたかどうか
     * @param context コンテキスト
     * @param appInfo アプリケーション内部情報
     * @param portType 接続するポートのタイプ
     * @param name デバイス名
     * @param address アドレス
     * @param macAddress Macアドレス
     * @return エラーコード
     */
    private ErrorCode checkPrinter(boolean isSelect, Context context, AppInfo appInfo,
                                                     Interface portType, String name,
                                                     String address, String macAddress) {
        // The result starts as NOT_SUPPORT_PRINTER. It becomes CONNECTION_FAILED when either id
        // could not be read, and NO_ERROR only when both ids match a supported entry.
        ErrorCode errorCodeTmp = ErrorCode.NOT_SUPPORT_PRINTER;
        ByteManager manager = new ByteManager();
        byte[] packet = null;
        byte[] analysis = null;
        // A zero model or type id means that id was not obtained. The support check below relies
        // on this and treats zero as a failed read.
        byte modelId = 0;
        byte typeId = 0;
        int dataIndex = -1;
        
        String deviceName = name;
        
        // The device class reported for the connected model chooses the command set. Printers take
        // plain printer commands, displays take commands wrapped in a display frame, and any other
        // class leaves both ids at zero.
        switch (mPrinterManager.DeviceIdentification(mPrinterManager.getDeviceModel())) {
            case DEVICE_TYPE_PRINTER:
                
                // Model-id.
                if ((packet = mPrinterManager.writeAndWaitResponse(
                                                    PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand(),
                                                    CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0],
                                                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) != null) {
                    // Only the first byte of the parsed response is used as the id. A null packet
                    // skips this block, so the id stays zero.
                    analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_HEX, packet);
                    modelId = analysis[0];
                }
                
                // Type-id.
                if ((packet = mPrinterManager.writeAndWaitResponse(
                                                    PrinterCommand.COMMAND_PRINTER_ID_TYPE_ID.getPrinterCommand(),
                                                    CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0],
                                                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) != null) {
                    analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_HEX, packet);
                    typeId = analysis[0];
                }
                
                break;
                
            // A display command frame is the head identifier, a four-byte little-endian length
            // (here 4), and the command bytes. slideDelete builds the same layout from a
            // ByteBuffer.
            case DEVICE_TYPE_DISPLAY:
            
                // Model-id.
                if ((packet = mPrinterManager.writeAndWaitResponse(
                                                manager.byteArrayAppend(
                                                    DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                                                    new byte[]{4, 0, 0, 0},
                                                    DisplayCommand.COMMAND_DISPLAY_ID_MODEL_ID.getDisplayCommand()),
                                                    CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0],
                                                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) != null) {
                    analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, packet);
                    modelId = analysis[0];
                }
                
                // Type-id.
                if ((packet = mPrinterManager.writeAndWaitResponse(
                                                manager.byteArrayAppend(
                                                    DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                                                    new byte[]{4, 0, 0, 0},
                                                    DisplayCommand.COMMAND_DISPLAY_ID_TYPE_ID.getDisplayCommand()),
                                                    CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0],
                                                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])) != null) {
                    analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, packet);
                    typeId = analysis[0];
                }
            
                break;
            
            // Unknown device classes read no ids, so checkPrinter returns CONNECTION_FAILED.
            default:
            
                break;
            
        }
        
        // 対応機種リスト内に接続した機種があるかを確認する.
        if (modelId != 0 && typeId != 0) {
            // Every supported entry and every model id in it are scanned without breaking. If two
            // entries list the model id, dataIndex ends on the later one, and a NO_ERROR set by an
            // earlier type-id match is never reset.
            for (int i = 0; i < appInfo.mSupportPrinter.size(); i++) {
                for (int j = 0; j < appInfo.mSupportPrinter.get(i).getModelId().length; j++) {
                    if (modelId == appInfo.mSupportPrinter.get(i).getModelId()[j]) {
                        dataIndex = i;
                        // The device name is queried again only when the one passed in is the
                        // "unknown" word or just repeats the catalog model name.
                        String modelName = appInfo.mSupportPrinter.get(dataIndex).getPrinterModelName();
                        
                        // プリンタ名称が取れなかった場合
                        if (context.getString(R.string.word_unknown).equals(deviceName) ||
                        							modelName.equals(deviceName)) {

                            try {
                                // Bluetoothはデバイス名取得コマンドで取得
                                if(portType == Interface.BLUETOOTH) {
                                    // Over Bluetooth, the device name is fetched with a dedicated
                                    // command, and the character response is decoded as UTF-8.
                                    byte[] byteModelName = PrinterCommand.COMMAND_GET_BT_DEVICE_NAME
                                            .getPrinterCommand();
                                    packet = mPrinterManager.writeAndWaitResponse(byteModelName,
                                            CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0],
                                            CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
                                    analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, packet);
                                    deviceName = new String(analysis, "UTF-8");
                                }
                                // USB/TCPは、CommandからBasic Specificationの機種名を取得.
                                if (portType == Interface.USB || portType == Interface.TCP){
                                    // Over USB or TCP, the model name comes from a model-name
                                    // query, using the printer or display frame to match the
                                    // device class.
                                    switch (mPrinterManager.DeviceIdentification(mPrinterManager.getDeviceModel())) {
                                        case DEVICE_TYPE_PRINTER:
                                            packet = mPrinterManager.writeAndWaitResponse(
                                                    PrinterCommand.COMMAND_PRINTER_ID_MODEL_NAME.getPrinterCommand(),
                                                    CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0],
                                                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
                                            analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_CHAR, packet);
                                            deviceName = new String(analysis, "UTF-8");
                                            break;
                                        case DEVICE_TYPE_DISPLAY:
                                            packet = mPrinterManager.writeAndWaitResponse(
                                                    manager.byteArrayAppend(
                                                            DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                                                            new byte[]{4, 0, 0, 0},
                                                            DisplayCommand.COMMAND_DISPLAY_ID_MODEL_NAME.getDisplayCommand()),
                                                            CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0],
                                                            CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
                                            analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_CHAR, packet);
                                            deviceName = new String(analysis, "UTF-8");
                                            break;
                                        default:
                                            break;
                                    }
                                    // 機種名(Basic Specification)から型番を抽出する.
                                    int startStr = deviceName.indexOf(" ");
                                    // The model number is cut out of the reported name: it starts
                                    // after the first space, or at 0 when there is no space, and
                                    // ends before the last " Series.", or at the end of the
                                    // string. For example, "Maker X-100 Series." gives "X-100".
                                    startStr = startStr != -1 ? startStr + 1 : 0;
                                    int endStr = deviceName.lastIndexOf(" Series.");
                                    endStr = endStr != -1 ? endStr : deviceName.length();
                                    deviceName = deviceName.substring(startStr, endStr);
                                }
                            } catch (UnsupportedEncodingException e) {
                                // UTF-8 is always supported on the platform. If decoding did fail,
                                // deviceName would keep its previous value.
                                e.printStackTrace();
                            }
                        }
                        
                        // The type id is checked only against the entry whose model id matched.
                        for (int k = 0; k < appInfo.mSupportPrinter.get(dataIndex).getTypeId().length; k++) {
                            if (typeId == appInfo.mSupportPrinter.get(dataIndex).getTypeId()[k]) {
                                errorCodeTmp = ErrorCode.NO_ERROR;
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when either id is zero.
            errorCodeTmp = ErrorCode.CONNECTION_FAILED;
        }
        
        // 選択処理から呼び出された場合、選択したプリンタの設定
        if (errorCodeTmp == ErrorCode.NO_ERROR && isSelect) {
            // A previous selection is cleared before the new one is recorded, so fields that this
            // branch does not set (such as the MAC address for Bluetooth and USB) are left in
            // whatever state that clearing produces.
            appInfo.selectedPrinterCancellation();
            switch (portType) {
                case BLUETOOTH:
                case USB:
                    appInfo.mAddress = address;
                    break;
                case TCP:
                    appInfo.mAddress = address;
                    appInfo.mMacAddress = macAddress;
                    break;
                default:
                    break;
            }
            appInfo.mIsPrinterSelected = true;
            appInfo.mInterface = portType;
            // mPrinterListNumber is an index into appInfo.mSupportPrinter, and the model-name
            // fallback below reads it straight back.
            appInfo.mPrinterListNumber = dataIndex;
            appInfo.mModelId = modelId;
            appInfo.mTypeId = typeId;
            // If no name could be obtained, the catalog model name of the matched entry is stored
            // instead of the "unknown" word.
            if (context.getString(R.string.word_unknown).equals(deviceName)) {
                appInfo.mDeviceName = appInfo.mSupportPrinter.get(appInfo.mPrinterListNumber).getPrinterModelName();
            } else {
                appInfo.mDeviceName = deviceName; 
            }
        }
        
        return errorCodeTmp;
    }
    
    /**
     * 指定したアドレスに接続.</br>
     * @param context コンテキスト
     * @param appInfo アプリケーション内部情報
     * @param portType 接続するポートのタイプ
     * @param deviceName デバイス名
     * @param address アドレス
     * @return エラーコード
     */
    private ErrorCode connect(Context context, AppInfo appInfo, Interface portType,
                                                                String deviceName, String address) {
        // The result stays CONNECTION_FAILED unless the manager reports a live connection after
        // connecting.
        ErrorCode errorCode = ErrorCode.CONNECTION_FAILED;
        
        // An existing link is dropped first without clearing the selection, so the stored settings
        // can be reused by the fallback below.
        if (mPrinterManager.isConnect()) {
            disconnect(appInfo, false);
        }
        mPrinterManager.setContext(context);
        
        // A null port type means the caller has none of its own. The saved interface and address
        // are used instead, while deviceName is only filled from appInfo in the USB branch.
        if (portType == null) {
            portType = appInfo.mInterface;
            address = appInfo.mAddress;
        }
        
        // The default product id is overridden only for USB, where the first product id of the
        // entry whose model name equals deviceName is used. Bluetooth and TCP always pass the
        // default.
        int productId = ProductId.PRODUCT_ID_RP_F10.getProductId();
        
        if (portType == Interface.BLUETOOTH) {
            CommunicationManager manager = new CommunicationManager();
            // Bonding with the address is attempted before connecting over Bluetooth, with 10000
            // passed as the time limit. Its outcome is not checked, so a failed bond shows up only
            // as a failed connect.
            manager.bonding(10000, address);
        }
        
        if (portType == Interface.USB) {
            if (deviceName == null) deviceName = appInfo.mDeviceName;
            for (int i = 0; i < appInfo.mSupportPrinter.size(); i++) {
                if (appInfo.mSupportPrinter.get(i).getPrinterModelName().equals(deviceName)) {
                    productId = appInfo.mSupportPrinter.get(i).getProductId()[0];
                    break;
                }
            }
        }
        
        // Success is judged from isConnect() after the attempt, not from a return value of
        // connect.
        mPrinterManager.connect(productId, address);
        if (mPrinterManager.isConnect()) {
            errorCode = ErrorCode.NO_ERROR;
        }
        
        return errorCode;
    }
    
    /**
     * 切断.</br>
     * @param appInfo アプリケーション内部情報
     * @param cancellationSelection 選択情報を初期化するかどうか
     * @return エラーコード
     */
    private ErrorCode disconnect(AppInfo appInfo, boolean cancellationSelection) {
        // The result is DISCONNECTION_FAILED only when the manager reports that the disconnect
        // failed. Clearing the selection happens before that and is not undone on failure.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        
        if (cancellationSelection) appInfo.selectedPrinterCancellation();
        if (!mPrinterManager.disconnect()) {
            errorCode = ErrorCode.DISCONNECTION_FAILED;
        }
        
        return errorCode;
    }
    
    /**
     * ファイル送信.</br>
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param uri ファイルのURI
     * @return エラーコード
     */
    private ErrorCode sendFile(Context context, ConcreteHandler handler, Uri uri) {
        // The file is sent in two phases: a write-request command that must be granted, then the
        // raw file bytes in 1460-byte chunks. Progress is driven through direct handleMessage
        // calls on the worker thread.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        
        // Process dialog.
        Message msg = null;
        int progressPoint = 0;
        
        // Each Message comes from Message.obtain(). It is passed straight to handler.handleMessage
        // rather than posted, so it is handled synchronously on this thread.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        BaseFile baseFile = new BaseFile();
        // The whole file is read into memory before anything is sent.
        byte data[] = baseFile.read(context, uri);
        
        // Progress bar max point.
        if (data.length % 1460 == 0) {
            // The progress maximum is the chunk count, rounded up. For example, 3000 bytes gives
            // 3000 / 1460 = 2 with 80 left over, so the maximum is 3; an empty file gives 0.
            progressPoint = data.length / 1460;
        } else {
            progressPoint = (data.length / 1460) + 1;
        }
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        msg.obj = progressPoint;
        handler.handleMessage(msg);
        
        /*-- 書き込み要求コマンド --*/
        
        // 書き込み要求コマンド生成
        byte[] request = manager.byteArrayAppend(
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0},
                DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                new byte[]{0x0F});
        
        // 書き込み要求コマンド送信
        byte[] packet = mPrinterManager.writeAndWaitResponse(request,
                CommandIdentifier.IDENTIFIER_DISPLAY_HEADER.getIdentifier()[0],
                CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
        
        // 書き込み要求コマンド結果取得
        boolean result = false;
        // The write request is the display frame plus the execution-response command and parameter
        // 0x0F. The transfer is allowed only when the first parsed response byte equals 0x4F; any
        // other byte or no packet means failure.
        if (packet != null) {
            byte[] analysis = mPrinterManager.responseAnalysis(
                    CommandIdentifier.IDENTIFIER_DISPLAY_RESPONSE,
                    packet);
            if (analysis[0] == 0x4F) result = true;
        }
        
        // sendBinary starts true so that only a refused request or a failed chunk marks the send
        // as failed.
        boolean sendBinary = true;
        if (result == true) {
            // バイナリデータ送信
            int startPoint = 0;
            int endPoint = 0;
            // Longer timeouts are used for the bulk transfer. run() restores 5000 for the next
            // request.
            mPrinterManager.setSendTimeout(50000);
            mPrinterManager.setReceiveTimeout(10000);
            // startPoint and endPoint move together by each chunk's length. For a 3000-byte file,
            // the chunks are 0–1459, 1460–2919 and 2920–2999, after which endPoint equals the
            // length and the loop ends.
            while (data.length > endPoint) {
                byte[] binaryData;
                if (data.length - endPoint >= 1460) {
                    binaryData = new byte[1460];
                } else {
                    binaryData = new byte[data.length - endPoint];
                }
                System.arraycopy(data, startPoint, binaryData, 0, binaryData.length);
                endPoint += binaryData.length;
                sendBinary = mPrinterManager.sendBinary(binaryData);
                startPoint = endPoint;
                // A failed chunk stops the transfer before its progress step. The remaining bytes
                // are not sent.
                if (sendBinary == false) {
                    break;
                }
                
                msg = Message.obtain();
                msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
                msg.obj = handler;
                handler.handleMessage(msg);
            }
        }
        
        // Process dialog.
        if (result == false || sendBinary == false) {
            // A refusal or a failed chunk removes the progress dialog at once. Success uses the
            // pull-up variant, which the name suggests fills the bar before removal.
            errorCode = ErrorCode.WRITE_FAILURE_FOR_FILE;
            
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
    
    /**
     * スライドの情報（スライドID、スライドラベル名）を取得.</br>
     * @param id スライドID
     * @return スライド情報
     */
    private SlideInfo getSlide(byte id) {
        // Asks the device for one slide's name and pairs it with the id. It returns null when no
        // response packet arrives.
        ByteManager manager = new ByteManager();
        byte[] packet = null;
        byte[] analysis = null;
        SlideInfo info = null;
        
        // スライド名
        if ((packet = mPrinterManager.writeAndWaitResponse(
                    manager.byteArrayAppend(
                            DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                            new byte[]{4, 0, 0, 0},
                            DisplayCommand.COMMAND_SLIDE_NAME_RESPONSE.getDisplayCommand(),
                            new byte[]{id}),
                            CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0],
                            CommandIdentifier.IDENTIFIER_END.getIdentifier()[0],
                            false)) != null) {
            analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_CHAR, packet);
            // The id byte is widened without a sign by placing it in the lowest of four bytes. For
            // example, 0xC8 becomes 200 rather than -56, which matches the int ids kept in
            // appInfo.
            info = new SlideInfo(ByteBuffer.wrap(new byte[]{0, 0, 0, id}).getInt(), new String(analysis));
        }
        
        return info;
    }
    
    /**
     * スライドの情報（スライドID、スライドラベル名）を取得.</br>
     * スライドIDをまとめて指定する.
     * @param idList スライドIDリスト
     * @return スライド情報リスト
     */
    private ArrayList<SlideInfo> getSlide(byte[] idList) {
        // Builds one batch request (a start command, one name query per id, and a closing command)
        // and sends it in a single exchange. The combined response is then split back into one
        // SlideInfo per id.
        ByteManager manager = new ByteManager();
        ArrayList<SlideInfo> infoList = new ArrayList<SlideInfo>();
        
        byte[] request = new byte[0];
        byte[] packet = null;
        int index = 0;
        
        byte[] boot = new byte[0];
        boot = manager.byteArrayAppend(
                boot, DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                        new byte[]{4, 0, 0, 0},
                        DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                        new byte[]{0x01});
        
        // The batch opens with the execution-response command with parameter 0x01.
        request = manager.byteArrayAppend(request, boot);
        
        //スライドの数だけ、コマンドを送信する。
        for (int i = 0; i < idList.length; i++) {
            // Name queries are appended in idList order. The parser below relies on the answers
            // arriving in that same order.
            request = manager.byteArrayAppend(
                    request, DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                    new byte[]{4, 0, 0, 0},
                    DisplayCommand.COMMAND_SLIDE_NAME_RESPONSE.getDisplayCommand(),
                    new byte[]{idList[i]});
        }
        
        byte[] shutdown = new byte[0];
        shutdown = manager.byteArrayAppend(
                shutdown, DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                        new byte[]{4, 0, 0, 0},
                        DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                        new byte[]{0x09});
        
        // The batch closes with the execution-response command with parameter 0x09.
        request = manager.byteArrayAppend(request, shutdown);
        
        // Here the response delimiters are passed as explicit byte sequences, not the single
        // identifier bytes used elsewhere, so the whole batch answer is returned as one packet.
        if ((packet = mPrinterManager.writeAndWaitResponse(
                request, new byte[]{0x10, 0x41, 0x00}, new byte[]{0x10, 0x49, 0x00})) != null) {
            
            int i = 0;
            // Each outer pass extracts one name. A 0x10 byte opens a parameter, the display-char
            // identifier starts the name, bytes whose high nibble is 0xA are skipped as error
            // codes, and the remaining bytes up to the end identifier form the name.
            while (i < packet.length) {
                byte[] name = new byte[0];
                boolean isParameter = false;
                boolean isSlideName = false;
                
                for (; i < packet.length; i++) {
                    
                    // ヘッダーのチェック
                    if (isParameter == false && packet[i] == 0x10) {
                        isParameter = true;
                        continue;
                    }
                    
                    // ID(キャラクタ型)のチェック
                    if (isParameter == true && isSlideName == false
                                                && packet[i] == CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0]) {
                        isSlideName = true;
                        continue;
                    }
                    
                    // エラーのチェック
                    if (isParameter == true && isSlideName == true 
                            && manager.bit_AND(packet[i], (byte) 0xF0) == (byte) 0xA0) {
                        continue;
                    }
                    
                    //スライド名取得
                    if (isParameter == true && isSlideName == true) {
                        if (packet[i] != CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]) {
                            name = manager.byteArrayAppend(name, new byte[]{packet[i]});
                            continue;
                        } else {
                            // Names are paired with ids purely by position: the first completed
                            // name gets idList[0], the second gets idList[1], and so on. The label
                            // is decoded with the platform default charset.
                            infoList.add(new SlideInfo(ByteBuffer.wrap(new byte[]{0, 0, 0, idList[index]}).getInt(), new String(name)));
                            // The end identifier is skipped so that the next pass starts scanning
                            // after it.
                            i++;
                            index++;
                            break;
                        }
                    }
                }
            }
        }
        
        // If fewer names than ids were parsed, the whole result is null and the caller reports
        // LOAD_FAILED. An empty idList gives an empty list, not null, because zero names match
        // zero ids.
        if (index != idList.length) {
            infoList = null;
        }
        
        return infoList;
    }
    
    
    /**
     * スライドの情報（スライドID、スライドラベル名）を取得.</br>
     * @param appInfo アプリケーション内部情報
     * @param context コンテキスト
     * @param handler ハンドラ
     * @return エラーコード
     */
    private ErrorCode getSlideInfo(AppInfo appInfo, Context context, ConcreteHandler handler) {
        // Reads the list of slide ids from the device, then fetches all their names in one batch
        // and appends the results to appInfo.mSlideInfo.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        
        // Process dialog.
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_loading);
        handler.handleMessage(msg);
        
        // Progress bar max point.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        // The maximum is fixed at 10, while this method advances the bar only twice. The final
        // dialog message closes it either way.
        msg.obj = 10;
        handler.handleMessage(msg);
        
        ByteManager manager = new ByteManager();
        byte[] packet = null;
        byte[] analysis = null;
        byte[] id = null;
        
        // スライドID
        packet = mPrinterManager.writeAndWaitResponse(
                    manager.byteArrayAppend(
                            DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                            new byte[]{3, 0, 0, 0},
                            DisplayCommand.COMMAND_SLIDE_ID_RESPONSE.getDisplayCommand()),
                            CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0],
                            CommandIdentifier.IDENTIFIER_END.getIdentifier()[0],
                            true);
        // The id query frame carries length 3 because it has no parameter byte. The parsed
        // response is the raw id list, one byte per slide.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
        msg.obj = handler;
        handler.handleMessage(msg);
        analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, packet);
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
        msg.obj = handler;
        handler.handleMessage(msg);
        
        if (analysis != null) {
            id = analysis;
            ArrayList<SlideInfo> slideInfo = getSlide(id);
            if (slideInfo != null) {
                // The results are appended, not substituted, so entries already in mSlideInfo
                // remain.
                appInfo.mSlideInfo.addAll(slideInfo);
            } else {
                errorCode = ErrorCode.LOAD_FAILED;
            }
        } else {
            errorCode = ErrorCode.LOAD_FAILED;
        }
        
        // Progress dialog.
        if (errorCode == ErrorCode.NO_ERROR) {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
    
    /**
     * スライドショーの情報（各スライドID、各スライドラベル名等）を取得.</br>
     * @param context コンテキスト
     * @param appInfo アプリケーション内部情報
     * @param list 取得したスライドショー情報の格納先
     * @return エラーコード
     */
    private ErrorCode getSlideshowInfo(Context context, AppInfo appInfo, ArrayList<SlideInfo> list) {
        // Reads the slideshow stored under appInfo.mMacroId and rebuilds it as (id, label, time)
        // entries appended to the given list. Labels come from appInfo.mSlideInfo.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        
        ByteManager manager = new ByteManager();
        byte[] packet = null;
        byte[] analysis = null;
        
        /*-- マクロの数、各マクロID 取得 --*/
        
        // マクロの数、各マクロID
        packet = mPrinterManager.writeAndWaitResponse(
                    manager.byteArrayAppend(
                            DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                            new byte[]{4, 0, 0, 0},
                            DisplayCommand.COMMAND_SLIDESHOW_RESPONSE.getDisplayCommand(),
                            new byte[]{appInfo.mMacroId}),
                            CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0],
                            CommandIdentifier.IDENTIFIER_END.getIdentifier()[0],
                            true);
        // A null analysis, for example when there is no response, gives LOAD_FAILED. Nothing is
        // added to the list in that case.
        analysis = mPrinterManager.responseAnalysis(CommandIdentifier.IDENTIFIER_DISPLAY_HEX, packet);
        
        if (analysis != null) {
            // 各スライドID、スライドへの表示時間
            ArrayList<byte[]> slideshow = new ArrayList<byte[]>();
            byte[] len = new byte[2];
            
            boolean isLen = true;
            
            // The data is a sequence of records, each a two-byte length followed by that many
            // bytes. The loop alternates between reading a length pair and copying one record.
            for (int x = 0; x < analysis.length; x++) {
                // 長さを判定
                if (isLen == true) {
                    len[0] = analysis[x];
                    // The second length byte is read by advancing x inside the loop body. The
                    // loop's own increment then moves to the first data byte.
                    len[1] = analysis[++x];
                    isLen = false;
                    continue;
                }
                isLen = true;
                
                // 各スライドID、スライドへの表示時間
                int length = ByteBuffer.wrap(new byte[]{0, 0, len[1], len[0]}).getInt();
                // The length is little-endian: len[0] is the low byte. For example, 0x04 0x00
                // gives 4, so four bytes are copied.
                byte[] snippet = new byte[length];
                System.arraycopy(analysis, x, snippet, 0, snippet.length);
                slideshow.add(snippet);
                
                // x is left on the record's last byte so that the loop's increment lands on the
                // next length pair. With length 4 starting at x=2, x becomes 5 and the next pair
                // starts at 6.
                x = x + length - 1; // 加算したまま次のforループに行くため -1する。
            }
            
            boolean pairId = false;
            boolean pairTime = false;
            SlideInfo info = null;
            int id = 0;
            String labelName = "";
            int time = 0;
            
            // An id record and a time record together make one entry, in either order. When both
            // flags are set, an entry is added and the flags reset, so an unpaired trailing record
            // is dropped.
            for (int i = 0; i < slideshow.size(); i++) {
                byte[] snippet = slideshow.get(i);
                
                // The three-byte tag checked here marks an id record, and its fourth byte is the
                // slide id. The label is taken from the matching mSlideInfo entry, or left empty
                // when none matches.
                if (snippet[0] == 0x53 && snippet[1] == 0x4C && snippet[2] == 0x52) {
                    id = ByteBuffer.wrap(new byte[]{0, 0, 0, snippet[3]}).getInt();
                    
                    labelName = "";
                    for (int j = 0; j < appInfo.mSlideInfo.size(); j++) {
                        SlideInfo stored = appInfo.mSlideInfo.get(j);
                        if (id == stored.getId()) {
                            labelName = stored.getLabelName();
                            break;
                        }
                    }
                    
                    pairId = true;
                    
                } else if (snippet[0] == 0x44 && snippet[1] == 0x50 && snippet[2] == 0x55) {
                    // The fourth byte of a time record is widened without a sign, so 0xFF reads as
                    // 255.
                    time = ByteBuffer.wrap(new byte[]{0, 0, 0, snippet[3]}).getInt();
                    
                    pairTime = true;
                    
                } else {
                    // Any other tag aborts at once with SLIDESHOW_ANALYSIS_FAILURE. Entries
                    // already added to the list stay there.
                    errorCode = ErrorCode.SLIDESHOW_ANALYSIS_FAILURE;
                    return errorCode;
                }
                
                if (pairId == true && pairTime == true) {
                    // データペア生成
                    info = new SlideInfo(id, labelName, time);
                    
                    // リストに保存
                    list.add(info);
                    
                    pairId = false;
                    pairTime = false;
                }
            }
        } else {
            errorCode = ErrorCode.LOAD_FAILED;
        }
        
        return errorCode;
    }
    
    /**
     * スライドのデータを送信.</br>
     * @param activity アクティビティ
     * @param context コンテキスト
     * @param appInfo アプリケーション内部情報
     * @param handler ハンドラ
     * @param id スライドID
     * @param labelName スライドラベル名
     * @return エラーコード
     */
    private ErrorCode sendSlideData(Activity activity, Context context, AppInfo appInfo, ConcreteHandler handler,
            int id, String labelName) {
        
        // Reads the local work file, wraps it in one slide-registration frame, sends it in
        // 1460-byte chunks, and checks the result by reading the slide name back. The work file is
        // then renamed on success or deleted on failure.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        byte data[] = new byte[0];
        // The label bytes use the platform default charset, and the same bytes are later compared
        // as a String after reading back.
        byte labelNameStr[] = labelName.getBytes();
        // The work file name joins id and label. For example, id 5 and label "Menu" give
        // "5_Menu_work" in the app's private files directory.
        String fileName =  String.valueOf(id) + "_" + labelName + "_work";
        
        // File read.
        int read;
        InputStream stream = null;
        final int bufferLen = 4096;
        byte[] buffer   = new byte[bufferLen];
        try {
            // A missing file is only logged. data stays empty and a frame with no slide data is
            // still sent.
            stream = context.openFileInput(fileName);
            while (true) {
                // The file is read in 4096-byte blocks, and each block is copied to its exact size
                // before being appended, so the final partial block adds no padding.
                read = stream.read(buffer, 0, buffer.length);
                if (-1 == read) break;
                byte[] tmp = new byte[read];
                System.arraycopy(buffer, 0, tmp, 0, tmp.length);
                data = manager.byteArrayAppend(data, tmp);
            }
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        finally{
            try {
                if(stream!=null) stream.close();
            }catch(IOException e) {
                e.printStackTrace();
            }
        }
        
        // スライド登録コマンド
        byte master[] = new byte[0];
        
        // Length.
        byte length[] = ByteBuffer.allocate(4).putInt(
                DisplayCommand.COMMAND_SLIDE_REGISTRATION.getDisplayCommand().length
                + 1 + labelNameStr.length + 1 + data.length).array(); // コマンド部分＋スライドID＋ラベル＋NULL＋データ
        
        // The frame is the head identifier, the length in little-endian order (the bytes of a
        // big-endian ByteBuffer reversed), the command, the id's low byte, the label, a zero
        // terminator, and the data. A length of 300 is written as 0x2C 0x01 0x00 0x00.
        master = manager.byteArrayAppend(master,
                // Slideへの接続
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(), new byte[]{length[3], length[2], length[1], length[0]}, 
                // スライド登録コマンド
                DisplayCommand.COMMAND_SLIDE_REGISTRATION.getDisplayCommand(),
                // スライド番号
                new byte[]{ByteBuffer.allocate(4).putInt(id).array()[3]},
                // ラベル
                labelNameStr, new byte[]{0},
                // データ部
                data);
        
        int maxProgressPoint;
        boolean result = true;
        // The chunk count is rounded up as in sendFile. It is used both as the progress maximum
        // and as the loop bound.
        if (master.length % 1460 == 0) {
            maxProgressPoint = master.length / 1460;
        } else {
            maxProgressPoint = (master.length / 1460) + 1;
        }
        
        // Process dialog.
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        // Progress bar max point.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        msg.obj = maxProgressPoint;
        handler.handleMessage(msg);
        
        int startPoint = 0;
        int endPoint = 0;
        
        // スライド送信
        for (int i = 0; i < maxProgressPoint; i++) {
            byte[] sendData;
            // Each chunk is 1460 bytes except the last, which holds the remainder. A 3000-byte
            // frame goes out as 1460, 1460 and 80 bytes.
            if (master.length - endPoint >= 1460) {
                sendData = new byte[1460];
            } else {
                sendData = new byte[master.length - endPoint];
            }
            
            System.arraycopy(master, startPoint, sendData, 0, sendData.length);
            
            result = mPrinterManager.sendBinary(sendData);
            
            startPoint += sendData.length;
            endPoint += sendData.length;
            
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
            msg.obj = handler;
            handler.handleMessage(msg);
            
            // The progress step is taken even for the chunk that failed, and then the loop stops.
            // Later chunks are not sent.
            if (result == false) {
                break;
            }
        } 
        
        if (result) {
            
            // Verification queries the name stored under the id's low byte and requires both the
            // id and the label to match what was sent.
            SlideInfo slideInfo = getSlide(ByteBuffer.allocate(4).putInt(id).array()[3]);
            if (slideInfo != null && id == slideInfo.getId() && labelName.equals(slideInfo.getLabelName())) {
                
                // All of the internal information slideInfoUpdate.
                int number = -1;
                // A verified slide replaces the entry with the same id in mSlideInfo, or is
                // appended when the id is new.
                for (int i = 0; i < appInfo.mSlideInfo.size(); i++) {
                    if (appInfo.mSlideInfo.get(i).getId() == slideInfo.getId()) {
                        number = i;
                        break;
                    }
                }
                if (number != -1) {
                    appInfo.mSlideInfo.set(number, slideInfo);
                } else {
                    appInfo.mSlideInfo.add(slideInfo);
                }
                
                // View slideInfoUpdate.
                MainActivity mainActivity = (MainActivity) activity;
                // The activity is cast to MainActivity, so this path needs a MainActivity
                // instance. Its edit flag is cleared after a verified write.
                mainActivity.isEdit = false;
            } else {
                result = false;
            }
            
        }
        
        // Process dialog.
        msg = Message.obtain();
        // This method always uses the plain delete message, even after a successful write.
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
        handler.handleMessage(msg);
        
        
        FileManager fileManager = new FileManager();
        
        if (result != true) {
            // On failure, the work file is deleted. On success, it is renamed to "<id>_<label>"
            // below, which is the name slideDelete removes later.
            errorCode = ErrorCode.WRITE_FAILURE_FOR_SLIDE;
            String workFileName = context.getFilesDir() + "/" + id + "_" + labelName + "_work";
            fileManager.delete(new File(workFileName));
        } else {
            // 作業ファイルを正式なファイル名に変更
            fileManager.rename(new File(context.getFilesDir() + "/" + id + "_" + labelName + "_work"),
                    new File(context.getFilesDir() + "/" + id + "_" + labelName));
            // Slideshow entries that use this id take the new label, and sortSlideInfo then
            // reorders the stored slide data.
            for (int i = 0; i < appInfo.mSlideshowInfo.size(); i++) {
                if (id == appInfo.mSlideshowInfo.get(i).getId()) {
                    appInfo.mSlideshowInfo.get(i).setLabelName(labelName);
                }
            }
            appInfo.sortSlideInfo();
        }
        
        return errorCode;
    }
    
    /**
     * スライドショーのデータを送信.</br>
     * @param activity アクティビティ
     * @param handler ハンドラ
     * @param context コンテキスト
     * @param appInfo アプリケーション内部情報
     * @return エラーコード
     */
    private ErrorCode sendSlideshowData(Activity activity, ConcreteHandler handler, Context context, AppInfo appInfo) {
        // Encodes appInfo.mSlideshowInfo as id and time records under appInfo.mMacroId and sends
        // it in one frame. It then reads the slideshow back to confirm it, and chooses between
        // DEFRAG_EXECUTION and a plain failure by free user-area capacity.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        byte slideshowData[] = new byte[0];
        
        boolean result = false;
        
        // Process dialog.
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        // Progress bar max point.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        msg.obj = 10;
        handler.handleMessage(msg);
        
        // Each entry becomes two 6-byte records: length 4, then a three-byte tag plus the id's low
        // byte; and length 4, then a tag plus the time's low byte. This is the layout
        // getSlideshowInfo parses, so three entries take 36 bytes.
        if (appInfo.mSlideshowInfo.size() > 0) {
            for (int i = 0; i < appInfo.mSlideshowInfo.size(); i++) {
                SlideInfo info = appInfo.mSlideshowInfo.get(i);
                
                slideshowData = manager.byteArrayAppend(slideshowData,
                        new byte[]{4, 0},
                        new byte[]{0x53, 0x4C, 0x52, ByteBuffer.allocate(4).putInt(info.getId()).array()[3]},
                        new byte[]{4, 0},
                        new byte[]{0x44, 0x50, 0x55, ByteBuffer.allocate(4).putInt(info.getTime()).array()[3]}
                        );
            }
        } else {
            // An empty slideshow is sent as a single zero byte of macro data.
            slideshowData = manager.byteArrayAppend(slideshowData, new byte[]{0});
        }
        
        // The frame length counts the command, one macro-id byte and the macro data. It is written
        // little-endian like the slide frame.
        byte[] length = ByteBuffer.allocate(4).putInt(
                DisplayCommand.COMMAND_SLIDESHOW_REGISTRATION.getDisplayCommand().length
                + 1 + slideshowData.length).array(); // コマンド部分 ＋ マクロID ＋ マクロデータ
        
        byte[] master = manager.byteArrayAppend(
                // ロングフレームヘッダー
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                // ロングフレームヘッダーのLength
                new byte[]{length[3], length[2], length[1], length[0]},
                // スライドショー登録／削除コマンド
                DisplayCommand.COMMAND_SLIDESHOW_REGISTRATION.getDisplayCommand(),
                // マクロID
                new byte[]{appInfo.mMacroId},
                // マクロの有効なデータ
                slideshowData);
        // Unlike slide data, the slideshow frame is sent in one sendBinary call without chunking.
        result = mPrinterManager.sendBinary(master);
        
        // Process dialog.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
        msg.obj = handler;
        handler.handleMessage(msg);
        
        if (result) {
            
            // 書き込みしたスライドショー情報を取得する
            ArrayList<SlideInfo> list = new ArrayList<SlideInfo>();
            // The slideshow is read back into a fresh list. Its return code is ignored, because a
            // failed read shows up as a size or content mismatch below.
            getSlideshowInfo(context, appInfo, list);
            
            // Process dialog.
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
            msg.obj = handler;
            handler.handleMessage(msg);
            
            //　詳細の確認をする
            boolean hangFire = false;
            // Differing sizes already mark a mismatch. Otherwise each position is compared by id
            // and label, so reordering the slides also counts as a mismatch.
            if (list.size() != appInfo.mSlideshowInfo.size()) hangFire = true;
            
            if (appInfo.mSlideshowInfo.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    SlideInfo info1 = appInfo.mSlideshowInfo.get(i);
                    SlideInfo info2 = list.get(i);
                    if (info1.getId() != info2.getId()
                                            || !info1.getLabelName().equals(info2.getLabelName())) {
                        hangFire = true;
                        break;
                    }
                }
            }
            
            if (hangFire == true || list.size() != appInfo.mSlideshowInfo.size()) {
                result = false;
            } else {
                MainActivity mainActivity = (MainActivity) activity;
                // Only a fully matching read-back clears the activity's isEditVisible flag. This
                // cast also needs a MainActivity.
                mainActivity.isEditVisible = false;
            }
        }
        
        if (result != true) {
            // A capacity of -1 is treated as unknown and gives plain WRITE_FAILURE_FOR_SLIDESHOW.
            // Otherwise, capacity below the data length plus 52 gives DEFRAG_EXECUTION: with
            // capacity 40 and 12 bytes of data, 40 < 64.
            int bytes = mPrinterManager.getUserAreaCapacity(ProductId.PRODUCT_ID_DSP_A01);
            
            if (bytes != -1 && bytes < slideshowData.length + 52) {
                errorCode = ErrorCode.DEFRAG_EXECUTION;
            } else {
                errorCode = ErrorCode.WRITE_FAILURE_FOR_SLIDESHOW;
            }
        }
        
        // Process dialog.
        if (errorCode == ErrorCode.NO_ERROR) {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
    
    /**
     * スライドの再生
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param id スライドID
     * @return エラーコード
     */
    private ErrorCode slidePlayback(Context context, ConcreteHandler handler, int id) {
        // Gets write permission with the same request as sendFile. Then, in one send, it selects
        // the slide and refreshes the screen.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        
        // Process dialog.
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        // Progress bar max point.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        msg.obj = 10;
        handler.handleMessage(msg);
        
        byte[] request    = null;
        byte[] packet     = null;
        byte[] analysis   = null;
        boolean result    = false;
        
        
        /*-- PR Set Permission --*/

        // 書き込み要求コマンド生成
        request = manager.byteArrayAppend(
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0},
                DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                new byte[]{0x0F});
        
        // 書き込み要求コマンド送信
        packet = mPrinterManager.writeAndWaitResponse(request,
                CommandIdentifier.IDENTIFIER_DISPLAY_HEADER.getIdentifier()[0],
                CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
        
        // 書き込み要求コマンド結果取得
        result = false;
        if (packet != null) {
            analysis = mPrinterManager.responseAnalysis(
                    CommandIdentifier.IDENTIFIER_DISPLAY_RESPONSE,
                    packet);
            // As in sendFile, only a first response byte of 0x4F grants permission. Without it,
            // nothing else is sent and SLIDE_PLAYBACK_FAILURE is returned.
            if (analysis[0] == 0x4F) result = true;
        }
        
        /*-- PR Transmission  --*/
        
        if (result == true) {
            
            // データ作成
            int commandLength = 4;
            // The length 4 is reversed into little-endian order, giving 0x04 0x00 0x00 0x00. Both
            // frames in the request reuse this same length field.
            byte[] cLen = ByteBuffer.allocate(4).putInt(commandLength).array();

            // コマンド作成
            request = manager.byteArrayAppend(
                    // Slide header
                    manager.byteArrayAppend(
                            DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                            new byte[]{cLen[3], cLen[2], cLen[1], cLen[0]},
                             // スライドファイル選択コマンド
                            DisplayCommand.COMMAND_SLIDE_SELECTION.getDisplayCommand(),
                             // スライドID
                            new byte[]{ByteBuffer.allocate(4).putInt(id).array()[3]}
                    ),
                    // Screen display update
                    DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(), new byte[]{cLen[3], cLen[2], cLen[1], cLen[0]}, 
                     // スライド表示更新コマンド
                    DisplayCommand.COMMAND_SCREEN_DISPLAY_UPDATE.getDisplayCommand()
            );
            
            // スライド再生
            result = mPrinterManager.sendBinary(request);
        } 
        
        // Process dialog.
        if (result == false) {
            // A refused permission and a failed send both end here. Neither is retried.
            errorCode = ErrorCode.SLIDE_PLAYBACK_FAILURE;
            
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
    
    /**
     * スライドショーの再生
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param macroId マクロID
     * @return エラーコード
     */
    private ErrorCode slideshowPlayback(Context context, ConcreteHandler handler, byte macroId) {
        // Uses the same permission exchange as slidePlayback, then sends one frame that starts the
        // macro.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        
        // Process dialog.
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        // Progress bar max point.
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        msg.obj = 10;
        handler.handleMessage(msg);
        
        byte[] request    = null;
        byte[] packet     = null;
        byte[] analysis   = null;
        boolean result    = false;
        
        
        /*-- PR Set Permission --*/

        // 書き込み要求コマンド生成
        request = manager.byteArrayAppend(
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0},
                DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                new byte[]{0x0F});
        
        // 書き込み要求コマンド送信
        packet = mPrinterManager.writeAndWaitResponse(request,
                CommandIdentifier.IDENTIFIER_DISPLAY_HEADER.getIdentifier()[0],
                CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
        
        // 書き込み要求コマンド結果取得
        result = false;
        if (packet != null) {
            analysis = mPrinterManager.responseAnalysis(
                    CommandIdentifier.IDENTIFIER_DISPLAY_RESPONSE,
                    packet);
            if (analysis[0] == 0x4F) result = true;
        }
        
        /*-- PR Transmission  --*/
        
        if (result == true) {
            
            // データ作成
            int commandLength = 5;
            // The length is 5 because this frame adds two parameter bytes after the command: the
            // macro id and a trailing 0x00, which the code labels "repeat".
            byte[] cLen = ByteBuffer.allocate(4).putInt(commandLength).array();

            // コマンド作成
            request = manager.byteArrayAppend(
                    // Slide header
                    DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                    // Data length
                    new byte[]{cLen[3], cLen[2], cLen[1], cLen[0]},
                    // スライドショー再生／停止コマンド
                    DisplayCommand.COMMAND_SLIDESHOW_PLAYBACK.getDisplayCommand(),
                    // マクロID
                    new byte[]{macroId},
                    // repeat
                    new byte[]{0x00}
            );

            // スライドショー再生
            result = mPrinterManager.sendBinary(request);
        }
        
        // Process dialog.
        if (result == false) {
            errorCode = ErrorCode.SLIDESHOW_PLAYBACK_FAILURE;
            
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
    
    /**
     * スライドを削除
     * @param appInfo AppInfo
     * @param context コンテキスト
     * @param handler ハンドラ
     * @param id スライドID
     * @return エラーコード
     */
    private ErrorCode slideDelete(AppInfo appInfo, Context context, ConcreteHandler handler, int id) {
        // Sends a delete command for the slide, then re-reads the device's id list to confirm the
        // id is gone. Only then are the in-memory entry and the local file removed.
        ErrorCode errorCode = ErrorCode.NO_ERROR;
        ByteManager manager = new ByteManager();
        FileManager fileManager = new FileManager();
        // The big-endian bytes of the id are kept, and only element 3, the low byte, is sent and
        // compared.
        byte sendId[] = ByteBuffer.allocate(4).putInt(id).array();
        String labelName ="";
        
        // ラベルを取得
        for (int i = 0; i < appInfo.mSlideInfo.size(); i++) {
            // The label is needed to build the local file name. If several entries share the id,
            // the last one's label is kept; if none does, the label is "".
            if (appInfo.mSlideInfo.get(i).getId() == id) {
                labelName = appInfo.mSlideInfo.get(i).getLabelName();
            }
        }
        
        // The length 4 covers the command plus the id byte and is reversed into little-endian
        // order.
        byte[] length = ByteBuffer.allocate(4).putInt(4).array();
        
        // スライド削除　コマンド作成
        byte delCommand[] = manager.byteArrayAppend(
                 // ロングフレームヘッダー
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                // ロングフレームヘッダーのLength
                new byte[]{length[3], length[2], length[1], length[0]}, 
                // スライド削除コマンド
                DisplayCommand.COMMAND_SLIDE_DELETE.getDisplayCommand(),
                // スライドID
                new byte[]{sendId[3]});
        
        // The delete command is sent without waiting for a reply. Success is judged only by the id
        // list fetched afterwards.
        boolean result = mPrinterManager.sendBinary(delCommand);
        Message msg = null;
        
        if (result) {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
            msg.obj = context.getString(R.string.progress_message_communication);
            handler.handleMessage(msg);

            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
            // The maximum is set to 93, while the bar advances once after the list query and then
            // once per id checked.
            msg.obj = 93;
            handler.handleMessage(msg);

            byte[] packet = null;
            byte[] analysis = null;

            // スライドID
            packet = mPrinterManager.writeAndWaitResponse(
                                        manager.byteArrayAppend(
                                                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER
                                                        .getDisplayCommand(), new byte[] { 3, 0, 0, 0 },
                                                DisplayCommand.COMMAND_SLIDE_ID_RESPONSE
                                                        .getDisplayCommand()),
                                        CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0],
                                        CommandIdentifier.IDENTIFIER_END.getIdentifier()[0],
                                        true);

            analysis = mPrinterManager.responseAnalysis(
                                    CommandIdentifier.IDENTIFIER_DISPLAY_HEX, packet);

            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
            msg.obj = handler;
            handler.handleMessage(msg);

            // スライドIDリストに削除したスライドのIDがあったかチェック
            if (analysis != null) {
                // Finding the sent id still in the list means the delete did not take effect. A
                // null list also counts as failure.
                for (int i = 0; i < analysis.length; i++) {
                    if (analysis[i] == sendId[3]) {
                        errorCode = ErrorCode.DELETE_FAILED;
                        break;
                    }
                    msg = Message.obtain();
                    msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
                    handler.handleMessage(msg);
                }
            } else {
                errorCode = ErrorCode.DELETE_FAILED;
            }

            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        }

        // A failed send skips the progress dialog entirely and reports DELETE_FAILED.
        if (result == false) {
            errorCode = ErrorCode.DELETE_FAILED;
        }
        
        // 成功したら、インナークラスも削除する。
        if (errorCode == ErrorCode.NO_ERROR) {
            // Only the first entry with the id is removed from mSlideInfo.
            ArrayList<SlideInfo> slideInfo = appInfo.mSlideInfo;
            for (int i = 0; i < slideInfo.size(); i++) {
                if (slideInfo.get(i).getId() == id) {
                    slideInfo.remove(i);
                    break;
                }
            }
        } else {
            // On failure, the method returns before touching the local file or the slideshow
            // labels.
            return errorCode;
        }

        // The removed file is "<id>_<label>", the name sendSlideData gives a verified slide. An
        // empty label gives "<id>_".
        String fileName = context.getFilesDir() + "/" + id + "_" + labelName;
        fileManager.delete(new File(fileName));
        
        // Slideshow entries that used this slide are kept but lose their label.
        for (int i = 0; i < appInfo.mSlideshowInfo.size(); i++) {
            if (id == appInfo.mSlideshowInfo.get(i).getId()) {
                appInfo.mSlideshowInfo.get(i).setLabelName("");
            }
        }
        
        return errorCode;
    }
    
    /**
     * デフラグ処理
     * @param context コンテキスト
     * @param handler ハンドラ
     * @return エラーコード
     */
    private ErrorCode defragExecution(Context context, ConcreteHandler handler) {
        // Starts the user-area rearrangement, then polls the ready response until it reports
        // completion or the time limit passes. The result stays DEFRAG_FAILURE unless completion
        // is seen.
        ErrorCode errorCode = ErrorCode.DEFRAG_FAILURE;
        ByteManager manager = new ByteManager();
        
        // アレンジ実行コマンド
        byte defragCmd[] = manager.byteArrayAppend(
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0},
                DisplayCommand.COMMAND_DISPLAY_USER_AREA_ARRANGEMENT.getDisplayCommand());
        
        //　レディ応答取得コマンド
        byte resReady[] = manager.byteArrayAppend(
                DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                new byte[]{4, 0, 0, 0},
                DisplayCommand.COMMAND_DISPLAY_EXECUYION_RESPONSE.getDisplayCommand(),
                new byte[]{0x01});
        
        // The rearrangement command is sent before the progress dialog is set up. A failed send
        // skips polling and returns DEFRAG_FAILURE.
        boolean result = mPrinterManager.sendBinary(defragCmd);
        Message msg = null;
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SETTING;
        msg.obj = context.getString(R.string.progress_message_communication);
        handler.handleMessage(msg);
        
        msg = Message.obtain();
        msg.what = ConcreteHandler.MESSAGE_PROGRESS_SET_MAXIMUM_VALUE;
        // The maximum of 100 does not depend on how many polls actually happen.
        msg.obj = 100;
        handler.handleMessage(msg);
        
        if (result) {
            TimeManager timeManager = new TimeManager();
            Date startTime = timeManager.getDate();
            // Polling continues while the difference reported by TimeManager stays below 150000.
            // Each poll sends the ready query and is followed by a 100 ms sleep and one progress
            // step.
            while (timeManager.acquireDifferenceTime(startTime, timeManager.getDate()) < 150000L) {
                byte packet[] = mPrinterManager.writeAndWaitResponse(resReady,
                        CommandIdentifier.IDENTIFIER_DISPLAY_HEADER.getIdentifier()[0],
                        CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]);
                byte analysis[] = mPrinterManager.responseAnalysis(
                        CommandIdentifier.IDENTIFIER_DISPLAY_RESPONSE, packet);
                
                // 実行結果「A」で完了とする
                if (analysis != null) {
                    // A first response byte of 0x41, the "A" named in the comment, ends polling
                    // with NO_ERROR. Other answers and missing answers keep polling.
                    if (analysis[0] == 0x41) {
                        errorCode = ErrorCode.NO_ERROR;
                        break;
                    }
                }
                
                try {
                    // An interrupt is only logged. The loop keeps polling until completion or the
                    // time limit.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                msg = Message.obtain();
                msg.what = ConcreteHandler.MESSAGE_PROGRESS_UPDATE;
                handler.handleMessage(msg);
            }
        }
        
        // Only a completed rearrangement uses the pull-up message; a send failure or a timeout
        // removes the dialog directly.
        if (errorCode == ErrorCode.NO_ERROR) {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_PULL_UP_AND_DELETE;
            handler.handleMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = ConcreteHandler.MESSAGE_PROGRESS_DELETE;
            handler.handleMessage(msg);
        }
        
        return errorCode;
    }
}
