/*
 * Builds the fixed 13-byte request packet sent to the printer over TCP for one request command.
 * The constructor stores the command byte and picks a two-byte response-length field for it from
 * four known commands. getPacketData then copies the fields into a new array in a fixed order:
 * three identification bytes, two reserved bytes, one fixed byte, the command byte, two more
 * reserved pairs, and the length field. The field sizes add up to 3+2+1+1+2+2+2 = 13, which must
 * match PACKET_SIZE or the copies overrun or leave a gap.
 */
package com.brilavik.sdk.thermalprinter.data;

/*
 ***********************************************************************
 *        ＴＣＰリクエストデータを作成
 ***********************************************************************
 */
public class TcpRequestPacket {

	// リクエストコマンド「プリンターステータス」
	public static final byte COMMAND_PRINTER_STATUS = 0x00;
	
	// リクエストコマンド「リセット」
	public static final byte COMMAND_PRINTER_RESET = (byte) 0x40;
	
	// リクエストコマンド「受信バッファーデータ」
	public static final byte COMMAND_RECEIVE_BUFFER_DATA = (byte) 0x80;
	
	// リクエストコマンド「プリンターベース情報」
	public static final byte COMMAND_BASE_INFO = (byte) 0x88;
	

	// 各コマンドでのレスポンスデータ数
	private static final byte[] LENGTH_PRINTER_STATUS = {		// プリンターステータス
		0x08,0x00
	};
	/**
	 * Status and reset requests share the same length bytes, but each has its own array.
	 */
	private static final byte[] LENGTH_PRINTER_RESET = {		// プリンターリセット
		0x08,0x00
	};
	/**
	 * The output for this command matches an unknown command: both end the packet with two zero
	 * bytes.
	 */
	private static final byte[] LENGTH_RECEIVE_BUFFER_DATA = {	// 受信バッファーデータ
		0x00,0x00
	};
	/**
	 * These static arrays are assigned by reference in the constructor and are only read by
	 * getPacketData, so every instance shares them.
	 */
	private static final byte[] LENGTH_BASE_INFO = {			// プリンターベース
		(byte)0x80,0x00
	};

	// リクエストデータのデータサイズ
	private static final int PACKET_SIZE = 13;
	
	// リクエストコマンドのサイズ
	private static final int REQUEST_COMMAND_SIZE = 1;
	
	
	
	
	/**
	 * These per-instance fields are never changed after initialization, so every packet differs
	 * only in its command byte and length field.
	 */
	private byte[] mIdentificationCode = new byte[] {'S','I','I'};		// 識別コード
	private byte[] mReserve1           = new byte[] {0x00,0x00};	// 予約
	private byte[] mFixed              = new byte[] {(byte)0xC0};	// ＣＨ０
	private byte[] mReserve2           = new byte[] {0x00,0x00};	// 予約
	private byte[] mReserve3           = new byte[] {0x00,0x00};	// 予約

	private byte[] mRequestCommand;
	private byte[] mResponseDataLength;
	
	
	/*
	 *******************************************************************
	 * コンストラクタ
	 *******************************************************************
	 */
	public TcpRequestPacket(byte requestcommand) {
		// The single command byte is kept as a one-element array so getPacketData can copy it with
		// System.arraycopy like the other fields.
		mRequestCommand = new byte[REQUEST_COMMAND_SIZE];
		mRequestCommand[0] = requestcommand;
		// The parameter is a byte, so callers must pass the byte constants; for example,
		// (byte)0x80 is -128 and matches COMMAND_RECEIVE_BUFFER_DATA.
		if (requestcommand == COMMAND_PRINTER_STATUS) {				// プリンターステータス
			mResponseDataLength = LENGTH_PRINTER_STATUS;
		}
		else if (requestcommand == TcpRequestPacket.COMMAND_PRINTER_RESET) {		// プリンターリセット
			mResponseDataLength = LENGTH_PRINTER_RESET;
		}
		else if (requestcommand == TcpRequestPacket.COMMAND_RECEIVE_BUFFER_DATA) {	// 受信バッファーデータ
			mResponseDataLength = LENGTH_RECEIVE_BUFFER_DATA;
		}
		else if (requestcommand == TcpRequestPacket.COMMAND_BASE_INFO) {			// プリンターベース
			mResponseDataLength = LENGTH_BASE_INFO;
		}
		else {
			// For an unrecognised command the length field is empty, so the final copy writes
			// nothing and the last two bytes keep Java's zero default; the packet is still 13
			// bytes.
			mResponseDataLength = new byte[0];
		}
	}
	
	
	/*
	 *******************************************************************
	 * ＴＣＰリクエストデータの作成
	 *******************************************************************
	 */
	public byte[] getPacketData() {
		
		// A fresh zero-filled array is built on each call, so the caller may keep or change the
		// result without affecting this object.
		byte[] out = new byte[PACKET_SIZE];
		
		// start is the write offset and advances 0, 3, 5, 6, 7, 9, 11, then 13 after the length
		// field.
		int start = 0;
		System.arraycopy(mIdentificationCode, 0, out, start, mIdentificationCode.length);
		start += mIdentificationCode.length;

		System.arraycopy(mReserve1, 0, out, start, mReserve1.length);
		start += mReserve1.length;
		
		System.arraycopy(mFixed, 0, out, start, mFixed.length);
		start += mFixed.length;
		
		System.arraycopy(mRequestCommand, 0, out, start, mRequestCommand.length);
		start += mRequestCommand.length;

		System.arraycopy(mReserve2, 0, out, start, mReserve2.length);
		start += mReserve2.length;
		
		System.arraycopy(mReserve3, 0, out, start, mReserve3.length);
		start += mReserve3.length;
		
		System.arraycopy(mResponseDataLength, 0, out, start, mResponseDataLength.length);
		// The offset is not used after this point; it ends at 13, or at 11 for an unknown command.
		start += mResponseDataLength.length;
		
		return out;
	}
	
}
