/*
 * Adapts the SDK's status callback to the app's CallbackListener, forwarding the offline status
 * unchanged and dropping every other status value.
 */
package com.brilavik.sii_device_assistant;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;

/*
 ***********************************************************************
 *        プリンタのステータスをコールバックを通して受け取る
 ***********************************************************************
 */
class StatusCallback implements CallbackFunctionListener {

	private CallbackListener mListener = null;

	public StatusCallback(CallbackListener listener) {
		mListener = listener;
	}

	@Override
	public void onStatusChanged(int status) {

	    // The switch has only one case, so other values fall through silently. The listener is
	    // called without a null check and must be non-null when an offline status arrives.
	    switch(status) {
            //
            // ステータス 0x80000000 の場合のみ通知する
            //
            case com.brilavik.sdk.thermalprinter.PrinterManager.ESCPOS_PRINTER_STATUS_OFFLINE:
                mListener.onStatusChanged(status);
                break;
        }

	}
}
