/*
 * Maps each named printer operation to a fixed byte sequence that is created once, when the enum
 * class is initialized. Each constant passes its array literal to the private constructor, which
 * keeps the reference in a final field, and getPrinterCommand hands that same array to callers.
 * PrinterManager in this document sends COMMAND_PRINTER_ID_MODEL_ID as its connection probe. The
 * enum holds no other state and has no methods that change the arrays, so the bytes for a constant
 * are whatever its literal lists.
 */
package com.brilavik.sii_device_assistant;

/*
 ***********************************************************************
 *        プリンタコマンド定義
 ***********************************************************************
 */
public enum PrinterCommand {

    // プリンタID - モデルID
    COMMAND_PRINTER_ID_MODEL_ID(
        new byte[] {0x1D, 0x49, 0x01}
    ),

    // プリンタID - タイプID
    COMMAND_PRINTER_ID_TYPE_ID(
        new byte[] {0x1D, 0x49, 0x02}
    ),

    // プリンタID - ROM ID
    COMMAND_PRINTER_ID_ROM_ID(
        new byte[] {}
    ),

    // プリンタID - MAIンF/W Revision
    COMMAND_PRINTER_ID_FW_VER_MAIN(
        new byte[] {}
    ),

    // プリンタID - Maker name
    COMMAND_PRINTER_ID_MAKER_NAME(
        new byte[] {}
    ),

    // プリンタID - Model name
    COMMAND_PRINTER_ID_MODEL_NAME(
        new byte[] {0x1D, 0x49, 0x43}
    ),

    // ディスプレイID - モデルID
    COMMAND_DISPLAY_ID_MODEL_ID(
        new byte[] {}
    ),

    // ディスプレイID - ROM ID
    COMMAND_DISPLAY_ID_ROM_ID(
        new byte[] {}
    ),

    // ディスプレイID - MAIンF/W Revision
    COMMAND_DISPLAY_ID_FW_VER_MAIN(
        new byte[] {}
    ),

    // シリアル番号取得コマンド
    COMMAND_GET_SERIAL_NUMBER(
        new byte[]{	}
    ),

    // プリンタ応答要求
    COMMAND_PRINTER_RESPONSE_REQUEST(
        new byte[]{}
    ),

    // すべての機能設定状態変更コマンド
    COMMAND_ALL_FUNCTION_SETTINGS_CHANGE(
        new byte[]{	}
    ),

    // プリンタ機能設定状態変更コマンド
    COMMAND_PART_FUNCTION_SETTINGS_CHANGE(
        new byte[]{
                0x12,
                'w'
        }
    ),

    // プリンタパラメータ設定コマンド
    COMMAND_SET_MS39(
        new byte[]{-89}
    ),

    // null
    COMMAND_NULL(
        new byte[]{0x00}
    ),

    // ファンクションスイッチの設定状態の読み込み(パラメータ設定コマンド)
    COMMAND_LOAD_FUNCTION_SETTING(
        new byte[]{	}
    ),

    // 機能設定の設定値を工場出荷時の設定値にする(パラメータ設定コマンド)
    COMMAND_LOAD_FACTORY_SETTING(
        new byte[]{	}
    ),

    // Bluetooth設定情報変更コマンド
    COMMAND_BLUETOOTH_SETTINGS_CHANGE(
        new byte[]{	}
    ),

    // iOSデバイス自動接続設定変更
    COMMAND_SET_IOS_AUTO_CONNECTION(
        new byte[]{
                0x01,
                ' '
        }
    ),

    // Bluetooth管理設定 / セキュリティモード
    COMMAND_SET_SECURITY_MODE(
        new byte[]{
                0x01,
                '!'
        }
    ),

    // Bluetooth管理設定 / インクワイアレスポンス
    COMMAND_SET_INQUIRY_RESPONSE(
        new byte[]{
                0x01,
                '"'
        }
    ),

    // Bluetooth管理設定 / 不揮発性領域Bluetooth Device name
    COMMAND_SET_BT_DEVICE_NAME(
        new byte[]{
                0x01,
                '#'
        }
    ),

    // Bluetooth管理設定 / 不揮発性領域PROFILE設定部
    COMMAND_SET_PROFILE(
        new byte[]{
                0x01,
                '$'
        }
    ),

    // Bluetooth管理設定 / 不揮発性領域ASSOC MODEL設定部
    COMMAND_SET_ASSOC_MODEL(
        new byte[]{
                0x01,
                '%'
        }
    ),

    // Bluetooth管理設定 / PIN CODE設定
    COMMAND_SET_PIN_CODE(
        new byte[]{}
    ),

    // Bluetooth設定状態参照 / 不揮発性領域Bluetooth Device name
    COMMAND_BLUETOOTH_SETTING_SET_BT_DEVICE_NAME(
        new byte[]{}
    ),

    // Bluetooth設定状態参照 / 不揮発領域PIN CODE
    COMMAND_BLUETOOTH_SETTING_SET_PIN_CODE(
        new byte[]{}
    ),

    // Bluetooth設定情報参照コマンド
    COMMAND_GET_BLUETOOTH_ADDRESS(
        new byte[]{	}
    ),

    // iOSデバイス自動接続設定情報要求
    COMMAND_GET_IOS_AUTO_CONNECTION(
        new byte[]{	}
    ),

    // Bluetooth管理設定状態要求　セキュリティモード
    COMMAND_GET_SECURITY_MODE(
        new byte[]{	}
    ),

    // Bluetooth管理設定状態要求　インクワイアレスポンス
    COMMAND_GET_INQUIRY_RESPONSE(
        new byte[]{	}
    ),

    // Bluetooth管理設定状態要求　不揮発性領域Bluetooth Device name
    COMMAND_GET_BT_DEVICE_NAME(
        new byte[]{0x12, 0x69, 0x34}
    ),

    // Bluetooth管理設定状態要求　不揮発性領域PROFILE設定部
    COMMAND_GET_PROFILE(
        new byte[]{	}
    ),

    // Bluetooth管理設定状態要求　不揮発性領域ASSOC MODEL設定部
    COMMAND_GET_ASSOC_MODEL(
        new byte[]{	}
    ),

    // Bluetooth設定状態参照　不揮発性領域Bluetooth Device name
    COMMAND_BLUETOOTH_SETTING_GET_BT_DEVICE_NAME(
        new byte[]{	}
    ),

    // 工場出荷状態 iOSデバイス自動接続設定情報要求
    COMMAND_GET_FACTORY_IOS_AUTO_CONNECTION(
        new byte[]{	}
    ),

    // 工場出荷状態 Bluetooth管理設定状態要求 インクワイアレスポンス
    COMMAND_GET_FACTORY_INQUIRY_RESPONSE(
        new byte[]{	}
    ),

    // 工場出荷状態 Bluetooth管理設定状態要求 不揮発性領域Bluetooth Device name
    COMMAND_GET_FACTORY_BT_DEVICE_NAME(
        new byte[]{	}
    ),

    // 工場出荷状態 Bluetooth管理設定状態要求  PIN CODE
    COMMAND_GET_FACTORY_PIN_CODE(
        new byte[]{	}
    ),

    // WLAN管理設定変更
    COMMAND_WLAN_SETTINGS_CHANGE(
        new byte[]{	}
    ),

    // WLAN管理設定　不揮発性領域DHCPタイムアウト
    COMMAND_SET_WLAN_DHCP_TIMEOUT(
        new byte[]{
                0x01,
                'D'
        }
    ),

    // WLAN管理設定　IPアドレス・サブネットマスク・ゲートウェイアドレスをメモリカードに保存
    COMMAND_SET_WLAN_SAVE_DHCP_INFO(
        new byte[]{
                0x01,
                'E'
        }
    ),

    // WLAN管理設定　不揮発性領域応答タイムアウト(ソケット持続使用設定なしの場合)
    COMMAND_SET_WLAN_RECEIVE_TIMEOUT(
        new byte[]{
                0x01,
                'F'
        }
    ),

    // WLAN設定状態読み込み　IPアドレス
    COMMAND_GET_IP_ADDRESS(
        new byte[]{	}
    ),

    // WLAN設定状態読み込み　MACアドレス
    COMMAND_GET_MAC_ADDRESS(
        new byte[]{	}
    ),

    // WLAN設定状態読み込み　不揮発性領域DHCPタイムアウト
    COMMAND_GET_WLAN_DHCP_TIMEOUT(
        new byte[]{	}
    ),

    // WLAN設定状態読み込み　不揮発性領域IPアドレス・サブネットマスク・ゲートウェイアドレス
    COMMAND_GET_WLAN_SAVE_DHCP_INFO(
        new byte[]{	}
    ),

    // WLAN設定状態読み込み　不揮発性領域応答タイムアウト(ソケット持続使用設定なしの場合)
    COMMAND_GET_WLAN_RECEIVE_TIMEOUT(
        new byte[]{	}
    ),

    // 工場出荷設定　不揮発性領域DHCPタイムアウト
    COMMAND_GET_FACTORY_WLAN_DHCP_TIMEOUT(
        new byte[]{	}
    ),

    // 工場出荷設定　不揮発性領域応答タイムアウト(ソケット持続使用設定なしの場合)
    COMMAND_GET_FACTORY_WLAN_RECEIVE_TIMEOUT(
        new byte[]{	}
    ),

    // テスト印字開始コマンド
    COMMAND_TEST_PRINT(
        new byte[]{
                0x12,'t'
        }
    ),

    // データ連続罫線開始コマンド
    COMMAND_RULED_LINE_CONTINUOUS_START(
        new byte[]{
                0x13,
                '('
        }
    ),

    // データ連続罫線終了コマンド
    COMMAND_RULED_LINE_CONTINUOUS_END(
        new byte[]{
                ')'
        }
    ),

    // プリンタパワーオフコマンド
    COMMAND_PRINTER_POWER_OFF(
        new byte[]{
                0x1D,
                'O'
        }
    ),

    // '(' 単体のコマンド
    COMMAND_0x28(
            new byte[]{ '(' }
    ),
    /**
     * This semicolon ends the constant list. It is required because constructor and field
     * declarations follow. To add a command, add a constant with its byte array above this line.
     */
    ;

    /**
     * An enum constructor runs once per constant during class initialization and cannot be called
     * from elsewhere. It stores the given array without copying it, so the literal written at the
     * constant becomes the one shared instance.
     */
    private PrinterCommand(byte[] command) {
        // The field is assigned here even though it is declared further down; Java allows this
        // because field declaration order does not limit assignment inside a constructor.
        this.mCommand = command;
    }

    /**
     * Returns the stored array itself, not a copy, so every caller asking for the same constant
     * gets the same array object. Writing into the result would change the bytes that every later
     * caller sends. A caller that needs extra bytes must build a new array, as the display branch
     * of PrinterManager.connect does by combining several pieces.
     */
    public byte[] getPrinterCommand() {
        return this.mCommand;
    }

    /**
     * final fixes only the reference; the elements of the array can still be written, which is why
     * callers must treat the returned array as read-only.
     */
    private final byte[] mCommand;
}
