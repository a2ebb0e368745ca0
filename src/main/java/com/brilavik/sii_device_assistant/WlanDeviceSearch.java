/*
 * Finds devices on the Wi-Fi network by broadcasting a base-info request over UDP and decoding the
 * replies. The outer run loop waits until Wi-Fi is enabled, starts a BroadcastSendThread, lets it
 * listen for mSearchTime milliseconds, then cancels it and, while isActive() holds, starts a new
 * round. The inner thread sends the request once, then feeds every received byte through a
 * header-and-payload parser and passes each decoded device to mListener as a DeviceItemInfo. When
 * the outer loop ends it drops the listener and sets the lock-guarded completion flag.
 */
package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sdk.thermalprinter.data.TcpRequestPacket;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Date;

/**
 * run() repeats search rounds while isActive() reports true, so the same device can be reported
 * once per round.
 */
class WlanDeviceSearch extends ThreadManager {
	//----------------------------------------------------------------------
	// メンバ変数
	//----------------------------------------------------------------------
	private Context mContext = null;																								// コンテキスト

	/**
	 * Called on the broadcast thread, not this one, once per complete matching reply; set to null
	 * when run() finishes.
	 */
	private OnReturnDetectionDeviceListener mListener = null;													// 検出された装置を通知するリスナー

	/**
	 * Replaced at the start of each round; the timer loop cancels only the most recent thread.
	 */
	private BroadcastSendThread mBroadcastSendThread = null;														// ブロードキャスト送信スレッド

	private TimeManager mTimeManager = new TimeManager();															// 時間処理タイマー

	// 設定内容
	private int mSearchTime = 10000;																								// 検索時間[ms]

	// ステータス
	private boolean mIsComplete = false;																											// 処理が完了したか？
	private Object mLockObject = new Object();																							// 排他制御用オブジェクト

	//----------------------------------------------------------------------
	// 非公開インターフェース
	//----------------------------------------------------------------------
	/**
	 * ブロードキャスト送信するためのスレッドです
	 * 装置からの応答を解析し、このクラス内でリスナーに通知します
	 */
	public class BroadcastSendThread extends Thread {
		//----------------------------------------------------------------------
		// 定数
		//----------------------------------------------------------------------
		private static final String BROADCAST_ADDRESS = System.getProperty("com.brilavik.discovery.address", "255.255.255.255");								// ブロードキャストアドレス
		/**
		 * Requests go to this UDP port on the broadcast address, which the
		 * com.brilavik.discovery.address system property can override.
		 */
		private static final int STATUS_PORT_NO = 26100;																// ステータスポート番号

		//----------------------------------------------------------------------
		// メンバ変数
		//----------------------------------------------------------------------
		// ステータス
		private volatile boolean mCancel = false;																										// キャンセルしたか？
		/**
		 * Created on the first pass of run() and closed by cancel() from the search thread;
		 * closing it is what wakes a blocked receive().
		 */
		DatagramSocket mSocket = null;																											// DatagramSocket
		/**
		 * The receive loop in run() leaves only by returning, so the request is sent once per
		 * thread whatever this count is.
		 */
		private int mRetry = 1;																															// リトライ回数

		@Override
		public void run() {
			// -1 means the parser is waiting for the start byte 0x53, and 1 to 12 count the header
			// bytes stored so far. These parser variables live outside the receive loop, so a
			// header or payload can continue into the next datagram.
			int symbolIndex = -1;					// 記号の読み込み位置(-1は未読み込み)
			// Counts down the payload bytes still due after the 13-byte header; while it is above
			// zero, every byte takes the payload branch.
			int requestSymbolCounter = 0;			// 残りペイロードバイト数
			int payloadLength = 0;					// ペイロードバイト数
			int payloadCount = 0;					// ペイロードカウンタ
			String macAddress = "";							// MACアドレス
			// Holds the IP address text read from offset 0x1C of the payload.
			String ipAddress = "";							// 型式
			String deviceName = "";								// ホスト名

			byte[] buffer = new byte[256];															// バッファ
			byte[] requestSymbolBuffer = new byte[256];									// 記号バッファ
			// A payload longer than 128 bytes raises ArrayIndexOutOfBoundsException when stored,
			// and the handler below turns that into a parser reset.
			byte[] payloadBuffer = new byte[128];												// ペイロードバッファ

			// 規定回数の送信が終わるまでループする
			DatagramPacket sendPacket = null;														// 送信パケット
			DatagramPacket receivePacket = null;												// 受信パケット
			for (int dp = 0; dp < mRetry; dp++) {
				try {
					// 処理を抜ける
					if (mCancel) {
						return;
					}

					// パケットデータを設定する
					if (sendPacket == null) {
						// 装置からの情報転送リクエストパケット生成
						TcpRequestPacket requestPacket = new TcpRequestPacket(TcpRequestPacket.COMMAND_BASE_INFO);

						// 送信パケット生成
						byte[] packetData = requestPacket.getPacketData();
						sendPacket = new DatagramPacket(packetData, packetData.length, new InetSocketAddress(BROADCAST_ADDRESS, STATUS_PORT_NO));
					}

					// 受信パケットを設定する
					if (receivePacket == null) {
						receivePacket = new DatagramPacket(buffer, buffer.length);
					}

					// ソケットを設定する
					if (mSocket == null) {
						// The receive below uses this same socket, so only replies sent to the
						// port the broadcast left from are seen.
						mSocket = new DatagramSocket();
					}

					// パケットを送信する
					mSocket.send(sendPacket);

					// キャンセルされるまで受信を繰り返す
					while (true) {
						// 処理を抜ける
						if (mCancel) {
							return;
						}

						try {
							// 受信を待つ
							mSocket.receive(receivePacket);

							// バイトデータ数を取得する
							int length = receivePacket.getLength();
							// Set by the sixth header byte and kept only if the seventh matches
							// COMMAND_BASE_INFO; it is local to one datagram, so bytes from a
							// later datagram see it as false.
							boolean isRequestResponse = false;	// リクエスト応答コードか？
							for (int dp2 = 0; dp2 < length; dp2++) {
								// ペイロードを記憶する
								if (requestSymbolCounter > 0) {
									requestSymbolCounter --;
									if (isRequestResponse) {
										// Without a matching response header the payload is only
										// counted down and then discarded.
										payloadBuffer[payloadCount] = buffer[dp2];
										payloadCount ++;

										// ペイロードバイト数を全て読み切った
										if (requestSymbolCounter == 0) {
											// MACアドレスを生成する
											StringBuffer address = new StringBuffer(17);
											// Takes six two-character pairs from offsets 0x10 to
											// 0x1B and joins them with colons, so the characters
											// 001122AABBCC become 00:11:22:AA:BB:CC.
											for (int dp3 = 0; dp3 < 12; dp3 += 2) {
												if (dp3 != 0) {
													address.append(":");
												}
												try {
													address.append(new String(payloadBuffer, 0x10 + dp3, 2, "UTF-8"));
												} catch (UnsupportedEncodingException e) {
													address.append(new String(payloadBuffer, 0x10 + dp3, 2));
												}
											}
											macAddress = address.toString();

											// 型式を生成する
											int strLen = 16;
											// The IP address is at most 16 bytes from offset 0x1C and
											// ends at the first zero byte.
											for (int dp3 = 0; dp3 < strLen; dp3 ++) {
												if (payloadBuffer[0x1C + dp3] == 0) {
													strLen = dp3;

													break;
												}
											}
											try {
												ipAddress = new String(payloadBuffer, 0x1C, strLen, "UTF-8");
											} catch (UnsupportedEncodingException e) {
												ipAddress = new String(payloadBuffer, 0x1C, strLen);
											}

											// ホスト名を生成する
											strLen = 32;
											// The device name is at most 32 bytes from offset 0x2C,
											// ending by 0x4C, within the 128-byte buffer.
											for (int dp3 = 0; dp3 < strLen; dp3 ++) {
												if (payloadBuffer[0x2C + dp3] == 0) {
													strLen = dp3;

													break;
												}
											}
											try {
												deviceName = new String(payloadBuffer, 0x2C, strLen, "UTF-8");
											} catch (UnsupportedEncodingException e) {
												deviceName = new String(payloadBuffer, 0x2C, strLen);
											}

											// リスナーに返信
											DeviceItemInfo infoData = new DeviceItemInfo(Interface.TCP, deviceName, ipAddress, macAddress);
											// Checked on every report because the outer run() sets
											// the listener to null at shutdown, on another thread.
											if (mListener != null) {
												mListener.onReturnDetectionDeviceListener(infoData);
											}
										}
									}
								} else {
									// 記号を読み込んでいない
									if (symbolIndex == -1) {
										// Bytes before the start byte are skipped, which brings
										// the parser back in step after noise or a partial packet.
										if (buffer[dp2] == (byte)0x53) {
											requestSymbolBuffer[0] = buffer[dp2];

											// 読み込んだ
											symbolIndex = 1;
										} else {
											continue;
										}
									} else {
										requestSymbolBuffer[symbolIndex] = buffer[dp2];
										symbolIndex ++;

										// symbolIndex is incremented after the byte is stored, so
										// 6 means the sixth header byte, at index 5, has just been
										// read.
										if (symbolIndex == 6) {
											// リクエスト応答かどうか
											isRequestResponse = (buffer[dp2] == (byte)0xC1);
											continue;
										} else if (symbolIndex == 7) {
											// コマンドコードを確認する
											if (buffer[dp2] == TcpRequestPacket.COMMAND_BASE_INFO) {
												// Any other command byte falls through and clears
												// isRequestResponse, so that reply's payload is
												// skipped; symbolIndex is not reset and header
												// reading carries on.
												continue;
											}
										} else {
											// 記号を読み込み終わった
											if (symbolIndex == 13) {
												// ペイロードバイト数を生成する
												payloadLength = (((int)requestSymbolBuffer[11]) & 0xFF) + (((int)requestSymbolBuffer[12]) & 0xFF) * 0x100;
												// The little-endian length in header bytes 11 and 12
												// counts the 13 header bytes too; 0x59 and 0x00 give
												// 89, leaving 76 payload bytes, enough to reach the
												// end of the name at 0x4C.
												requestSymbolCounter = payloadLength - symbolIndex;

												// 記号読み込み終わり
												symbolIndex = -1;
												payloadCount = 0;
											}
											continue;
										}
									}

									isRequestResponse = false;
								}
							}
						} catch (SocketException socketE) {
							// 受信を続ける
						} catch (ArrayIndexOutOfBoundsException arrayE) {
							if (mCancel) {
								return;
							}

							// 読み込み状態を初期化する
							symbolIndex = -1;
							// Drops a partly read header or payload so that parsing restarts at
							// the next start byte.
							requestSymbolCounter = 0;
							payloadCount = 0;
						} finally {
							// cancel() closes the socket, so a blocked receive() ends with a
							// SocketException that is swallowed above; this check is what ends the
							// thread.
							if (mCancel) {
								return;
							}
						}
					} // while (true)

				} catch (IOException ioE) {
					// Any other I/O or runtime failure ends the thread silently; the timer loop
					// still calls cancel() when the round ends.
					return;
				} catch (RuntimeException runE) {
					return;
				}
			} // for (int dp = 0; dp < mRetry; dp++)
		}

		//----------------------------------------------------------------------
		// 公開インターフェース
		//----------------------------------------------------------------------
		/**
		 * ソケットを閉じる
		 */
		public void close() {
			// 存在する場合のみ
			if (mSocket != null) {
				mSocket.close();
				// Cleared so that a later close(), as cancel() makes, does not close the socket a
				// second time.
				mSocket = null;
			}
		}

		/**
		 * 処理停止状態にする
		 */
		public void cancel() {
			// 処理中断ステータスに変更する
			mCancel = true;

			// ソケットを解放する
			close();
		}
	}

	//----------------------------------------------------------------------
	// コンストラクタ
	//----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param detectionDeviceListener 発見された装置リスナー
	 */
	public WlanDeviceSearch(Context context, OnReturnDetectionDeviceListener detectionDeviceListener) {
		// リスナーを関連付ける
		mListener = detectionDeviceListener;

		// コンテキスト
		mContext = context;
	}

	//----------------------------------------------------------------------
	// 非公開メソッド
	//----------------------------------------------------------------------
	/**
	 * 処理が完了したか？を設定します
	 *
	 * @param isComplete 処理が完了したか？
	 */
	private void setIsComplete(boolean isComplete) {
		// 排他制御
		synchronized(mLockObject) {
			// Written only at the end of run(), under the same lock that isComplete() reads with.
			mIsComplete = isComplete;
		}
	}

	//----------------------------------------------------------------------
	// 公開メソッド
	//----------------------------------------------------------------------
	/**
	 * 処理が完了したか？を取得します
	 *
	 * @return 処理が完了したか？
	 */
	public boolean isComplete() {
		boolean isComplete = false;

		// 排他制御
		synchronized(mLockObject) {
			// 代入
			isComplete = mIsComplete;
		}

		return isComplete;
	}

	@Override
	public void run() {
		// スレッドが起動中
		while (isActive()) {
			// WIFIが有効か確認する
			WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				try {
					// Polls every 50 ms until Wi-Fi is on, fetching WifiManager again on each
					// pass.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				continue;
			}

			// 処理実行スレッドを開始する
			mBroadcastSendThread = new BroadcastSendThread();
			mBroadcastSendThread.start();

			// タイマーのスタート時間を設定する
			Date startTime = mTimeManager.getDate();

			// 検索時間になるまでループ
			while (true) {
				// 両時間の差を求める
				long differenceTime = mTimeManager.acquireDifferenceTime(startTime, mTimeManager.getDate());

				// 規定時間内
				if (differenceTime < mSearchTime) {
					// ディレイ
					try {
						Thread.sleep(50);

						// スレッドが起動中なら検索を続ける
						if (isActive()) {
							// isActive() is checked only after each 50 ms sleep, so a stop can
							// take about that long to reach the cancel below; an interrupted sleep
							// skips that check and just re-tests the time.
							continue;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						continue;
					}
				}

				// 送信スレッドを抜ける
				mBroadcastSendThread.cancel();
				break;
			}
		}

		// リークしそうな変数をここで開放します
		mListener = null;
		// isComplete() turns true only after these fields are cleared, so a caller that sees it
		// can expect no more reports.
		mBroadcastSendThread = null;

		// 処理完了を設定する
		setIsComplete(true);
	}
}
