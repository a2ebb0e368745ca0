/*
 * Opens a connection to a printer or customer display and confirms it by asking the device for its
 * model ID. connect picks the probe command and the expected first response byte from the device
 * type for the product ID. It then tries open up to twice and sends the probe through
 * writeAndWaitResponse. If the probe gets no answer, it disconnects, reopens once, calls reset and
 * probes again, and on a second silence it disconnects and reports failure. The constructor
 * creates the SDK printer manager and sets its send and receive timeouts before any connect call.
 */
package com.brilavik.sii_device_assistant;

import android.content.Context;

import com.brilavik.java_assistant.ByteManager;

/*
 ***********************************************************************
 *        プリンターに関する情報を管理する
 ***********************************************************************
 */
public class PrinterManager extends DeviceManager {

    /**
     * プリンターの接続
     *
     * @param	productId			商品ＩＤ
     * @param	address			IPアドレス、Bluetoothアドレス、デバイス名
     * @return 接続の状態、true: 接続している、false: 接続していない
     */
    @Override
    public boolean connect(int productId, String address) {

        // retry counts only the attempts of the first open loop; the later reopen is not counted.
        int					retry = 0;
        ByteManager			byteManager     = new ByteManager();
        byte[]				getModelCommand	= null;
        boolean				result			= false;
        byte[]				getModel		= null;
        byte				identifier		= 0;

        // デバイスの種類
        DeviceType deviceType = DeviceIdentification(productId);

        // Both the display case and the printer case set a command and a start byte. The default
        // case repeats the printer values, so any other device type is probed as a printer.
        switch (deviceType) {
            case DEVICE_TYPE_PRINTER:
                // プリンターモデルID要求コマンド
                getModelCommand = PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand();
                // 応答先頭文字（16進）
                identifier = CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0];
                break;
            // The display probe joins three pieces in order: the display header identifier, four
            // literal bytes, and the display model-ID command.
            case DEVICE_TYPE_DISPLAY:
                // ディスプレイモデルID要求コマンド
                getModelCommand = byteManager.byteArrayAppend(
                    new byte[][] {
                        DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
                        new byte[] { 0x04, 0x00, 0x00, 0x00 },
                        DisplayCommand.COMMAND_DISPLAY_ID_MODEL_ID.getDisplayCommand()
                    }
                );
                // 応答先頭文字（16進）
                identifier = CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0];
                break;
            default:
                // プリンターモデルID要求コマンド
                getModelCommand = PrinterCommand.COMMAND_PRINTER_ID_MODEL_ID.getPrinterCommand();
                // 応答先頭文字（16進）
                identifier = CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0];
                break;
        }

        // 接続試行
        for(retry = 0;retry < 2; retry++) {
            if (open(productId, address)) {
                // 接続成功
                result = true;
                break;
            }
        }

        // プリンターと接続した場合（接続IOのテスト）
        if (result == true) {
            // The probe is sent with the expected first byte and the common end byte; a null
            // return is treated as no answer from the device.
            getModel = writeAndWaitResponse(
                getModelCommand,
                identifier,
                CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]
            );
        }

        // レスポンス無し
        if (result == true && getModel == null) {

            // もう一度、接続を試行する
            disconnect();

            // 接続試行
            if (open(productId, address)) {

                // 通信OFFの場合は初期化してみる
                reset();

                getModel = writeAndWaitResponse(
                    getModelCommand,
                    identifier,
                    CommandIdentifier.IDENTIFIER_END.getIdentifier()[0]
                );
            }

            // レスポンス無し
            if (getModel == null) {

                // 切断
                disconnect();

                // 接続失敗
                result = false;
            }
        }

        // true only when an open succeeded and one of the probes returned a response.
        return result;
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public PrinterManager(Context context)
    {
        // The timeouts are set here, so every connect probe waits under these limits.
        mPrinterManager = new com.brilavik.sdk.thermalprinter.PrinterManager(context);

        // コマンド待ちをする場合のタイムアウト時間の設定
        mPrinterManager.setSendTimeout(5000);
        mPrinterManager.setReceiveTimeout(5000);
    }
}
