package com.brilavik.sii_device_assistant;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;

/*
 ***********************************************************************
 *        プリンタのステータスをコールバックを通して受け取る
 ***********************************************************************
 */
class StatusCallback implements CallbackFunctionListener {

	private CallbackListener mListener = null;

	public StatusCallback(CallbackListener list) {
		mListener = list;
	}

	@Override
	public void onStatusChanged(int status) {

	    switch(status) {
            //
            // ステータス 0x80000000 の場合のみ通知する
            //
            case 0x80000000:
                mListener.onStatusChanged(status);
                break;
        }

	}
}
