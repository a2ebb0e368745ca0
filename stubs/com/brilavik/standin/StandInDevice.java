package com.brilavik.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in for the customer display / receipt printer, not the device. It holds slides, macros
 * (the slideshow), a free capacity and a status word, answers from them what the app and the SDK
 * ask on the command stream, and records every command byte it receives.
 * <p>
 * {@link #process(byte[])} takes raw command bytes and gives the raw reply bytes, with no port
 * framing; {@link #start()} serves it on 127.0.0.1 (TCP 9100 commands, TCP 26100 status and
 * polling, UDP 26100 discovery; see {@link LoopbackPorts}). The display command codes below are
 * its own copy of the table that the app's DisplayCommand holds.
 */
public class StandInDevice {

	/** Models it can stand in for: model ID (GS I 1 and the display ID query) and model name. */
	public enum Model {
		RP_F10(0x25, "RP-F10"),
		DSP_A01(0x26, "DSP-A01"),
		/** ESC/P: answers DC1 @ ... DAR, DC2 e n, DC2 j n and DC2 * 2 instead (no model ID). */
		DPU_S445(0, "DPU-S445");

		final int mId;
		final String mName;

		Model(int id, String name) {
			mId = id;
			mName = name;
		}

		/** @return model name, e.g. "RP-F10" */
		public String getModelName() {
			return mName;
		}
	}

	/** A slide it holds. */
	public static final class Slide {
		public final String label;
		public final byte[] image;

		public Slide(String label, byte[] image) {
			this.label = label;
			this.image = image;
		}

		int size() {
			return label.length() + 1 + image.length;
		}
	}

	/** Type ID answered for either model (appinfo.json TYPR_ID "01"). */
	public static final int TYPE_ID = 0x01;
	/** Status word while ready: not zero, no bit of any model's error mask. */
	public static final int STATUS_READY = 0x00000020;
	/** Bytes of the user area that slides and macros share. */
	public static final int USER_AREA = 4 * 1024 * 1024;
	/** Macro ID under which the app keeps its slideshow. */
	public static final int SLIDESHOW_MACRO = 0x7F;
	/** MAC address given in the discovery reply. */
	public static final String MAC = "001122334455";

	// Display frame: HEAD, length (4 bytes LE), then one of these commands and its parameters.
	static final byte[] HEAD = {0x1F, 0x4C, 0x44, 0x31};
	private static final String ID_QUERY = "IDT";				// 01 model ID, 02 type ID, 43 model name
	private static final String EXECUTION_RESPONSE = "EXR";		// n: answered 10 (40|n) 00
	private static final String SLIDE_IDS = "SLI";
	private static final String SLIDE_NAME = "SLN";				// id
	private static final String SLIDE_REGISTRATION = "SLD";		// id, label, 00, image
	private static final String SLIDE_SELECTION = "SLR";		// id
	private static final String DISPLAY_UPDATE = "DPU";			// 00
	private static final String SLIDE_DELETE = "SLX";			// id
	private static final String MACRO_REGISTRATION = "MCW";		// id, data (00 = delete)
	private static final String MACRO_PLAYBACK = "MCP";			// id, repeat
	private static final String MACRO_RESPONSE = "MCQ";			// id
	private static final String MACRO_CONTROL = "MCC";			// id, 00 start / 01 end of recording
	private static final String MACRO_MODE = "MCS";				// answered 01 while recording
	private static final String CAPACITY_RESPONSE = "UAC";		// 00
	private static final String ARRANGEMENT = "UAA";			// 00

	private final Model mModel;
	private final TreeMap<Integer, Slide> mSlides = new TreeMap<>();
	private final TreeMap<Integer, byte[]> mMacros = new TreeMap<>();
	private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
	private byte[] mPending = new byte[0];
	private int mStatus = STATUS_READY;
	private boolean mTooLittleRoom;
	private int mSelectedSlide = -1;
	private int mDisplayedSlide = -1;
	private int mRunningMacro = -1;
	private int mRecordingMacro = -1;
	private final ByteArrayOutputStream mRecording = new ByteArrayOutputStream();
	private boolean mAutoStatus;
	private boolean mScannerStatus;
	private int mResets;
	private LoopbackPorts mPorts;

	/**
	 * @param model model it answers as
	 */
	public StandInDevice(Model model) {
		mModel = model;
	}

	/**
	 * Serves the device on 127.0.0.1: TCP 9100, TCP 26100, UDP 26100.
	 * @throws IOException a port could not be bound
	 */
	public synchronized void start() throws IOException {
		if (mPorts == null) {
			mPorts = new LoopbackPorts(this);
		}
	}

	/** Closes the ports and every open connection. State is kept. */
	public synchronized void stop() {
		if (mPorts != null) {
			mPorts.close();
			mPorts = null;
		}
	}

	//**************************************** Command stream *********************************//

	/**
	 * Takes command bytes as they arrive (an item may span calls) and gives the reply bytes.
	 * @param data bytes received
	 * @return reply bytes, empty if none
	 */
	public synchronized byte[] process(byte[] data) {
		mReceived.write(data, 0, data.length);
		byte[] in = new byte[mPending.length + data.length];
		System.arraycopy(mPending, 0, in, 0, mPending.length);
		System.arraycopy(data, 0, in, mPending.length, data.length);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int index = 0;
		int used;
		while (index < in.length && (used = item(in, index, out)) > 0) {
			index += used;
		}
		mPending = Arrays.copyOfRange(in, index, in.length);
		return out.toByteArray();
	}

	/**
	 * Handles the item at index.
	 * @return bytes used; 0 while the item is incomplete
	 */
	private int item(byte[] in, int index, ByteArrayOutputStream out) {
		int left = in.length - index;
		int b0 = in[index] & 0xFF;
		boolean escP = mModel == Model.DPU_S445;
		if (b0 == 0x11 && escP) {
			// DC1 @ (AA 55 00 FF) x4 D A R: the function settings, one nibble a byte, low nibble first
			if (left < 2) return 0;
			if (in[index + 1] != 0x40) return 1;
			if (left < 21) return 0;
			for (byte b : escPSettings()) {
				out.write(b & 0x0F);
				out.write((b >> 4) & 0x0F);
			}
			return 21;
		}
		if (b0 == HEAD[0]) {
			for (int i = 1; i < HEAD.length; i++) {
				if (i >= left) return 0;
				if (in[index + i] != HEAD[i]) return 1;
			}
			if (left < 8) return 0;
			long length = (in[index + 4] & 0xFFL) | (in[index + 5] & 0xFFL) << 8
					| (in[index + 6] & 0xFFL) << 16 | (in[index + 7] & 0xFFL) << 24;
			if (left < 8 + length) return 0;
			display(Arrays.copyOfRange(in, index + 8, index + 8 + (int) length), out);
			return 8 + (int) length;
		}
		if (b0 == 0x1D || b0 == 0x12) {
			if (left < 2) return 0;
			int b1 = in[index + 1] & 0xFF;
			if (b0 == 0x1D ? b1 != 0x49 && b1 != 0x61 : b1 != 0x69 && b1 != 0x6C && b1 != 0x71 && b1 != 0x2A && b1 != 0x53
					&& (!escP || b1 != 0x65 && b1 != 0x6A)) {
				return 1;
			}
			if (left < 3) return 0;
			printer(b0 << 8 | b1, in[index + 2] & 0xFF, out);
			return 3;
		}
		// Anything else (print data, settings, a command file's content) is taken and not answered.
		return 1;
	}

	/** ESC/POS queries and settings: GS I n, GS a n, DC2 i 4, DC2 l 0, DC2 q n, DC2 * n, DC2 S n; ESC/P DC2 e n, DC2 j n. */
	private void printer(int command, int n, ByteArrayOutputStream out) {
		switch (command) {
			case 0x1D49:
				if (n == 1 || n == 2) {
					hexReply(out, 0x0E, new byte[]{(byte) (n == 1 ? mModel.mId : TYPE_ID)});
				} else if (n == 0x43) {
					text(out, 0x02, "Standin " + mModel.mName + " Series.");
				}
				break;
			case 0x1269:
				if (n == 0x34) text(out, 0x02, mModel.mName);
				break;
			case 0x126C:
				// 40 function setting bytes: real-time commands on, scanner auto status off, so the
				// SDK's initialisation has nothing to change.
				byte[] settings = new byte[40];
				settings[12] = 0x04;
				hexReply(out, 0x0E, settings);
				break;
			case 0x1271:
				out.write(0x80 | (n & 0x0F));
				break;
			case 0x122A:
				// Remaining capacity of the user area (DC2 * 2) or after arranging it (DC2 * 6)
				int free = getFreeCapacity();
				if (mModel == Model.DPU_S445) {
					// ESC/P: six hexadecimal characters
					byte[] digits = String.format("%06X", free).getBytes(StandardCharsets.ISO_8859_1);
					out.write(digits, 0, digits.length);
					break;
				}
				hexReply(out, 0x0E, new byte[]{(byte) free, (byte) (free >> 8), (byte) (free >> 16), (byte) (free >> 24)});
				break;
			case 0x1D61:
				mAutoStatus = n != 0;
				break;
			case 0x1265:
				// ESC/P automatic status: on, the status byte (bit 7 set) is sent at once
				mAutoStatus = n != 0;
				if (mAutoStatus) out.write(0x80 | (mStatus & 0x7F));
				break;
			case 0x126A:
				out.write(0x50 | (n & 0x0F));
				break;
			case 0x1253:
				mScannerStatus = n != 0;
				break;
			default:
				break;
		}
	}

	/** Display frame body: command (3 bytes) and parameters. */
	private void display(byte[] body, ByteArrayOutputStream out) {
		if (body.length < 3) return;
		String command = new String(body, 0, 3, StandardCharsets.ISO_8859_1);
		int n = body.length > 3 ? body[3] & 0xFF : -1;
		if (n < 0 && !command.equals(SLIDE_IDS) && !command.equals(MACRO_MODE)) return;
		if (mRecordingMacro >= 0 && !command.equals(MACRO_CONTROL) && !command.equals(MACRO_MODE)) {
			// Recorded as a macro entry: length (2 bytes LE), then the frame's command and parameters
			mRecording.write(body.length);
			mRecording.write(body.length >> 8);
			mRecording.write(body, 0, body.length);
			return;
		}
		switch (command) {
			case ID_QUERY:
				out.write(0x10);
				if (n == 0x43) {
					text(out, 0x32, "Standin " + mModel.mName + " Series.");
				} else {
					hexReply(out, 0x3E, new byte[]{(byte) (n == 1 ? mModel.mId : TYPE_ID)});
				}
				break;
			case EXECUTION_RESPONSE:
				out.write(0x10);
				out.write(0x40 | (n & 0x0F));
				out.write(0);
				break;
			case SLIDE_IDS:
				byte[] ids = new byte[mSlides.size()];
				int i = 0;
				for (int id : mSlides.keySet()) {
					ids[i++] = (byte) id;
				}
				flagged(out, ids);
				break;
			case SLIDE_NAME:
				Slide named = mSlides.get(n);
				out.write(0x10);
				text(out, 0x32, named == null ? "" : named.label);
				break;
			case SLIDE_REGISTRATION:
				int end = 4;
				while (end < body.length && body[end] != 0) end++;
				Slide slide = new Slide(new String(body, 4, end - 4, StandardCharsets.ISO_8859_1),
						Arrays.copyOfRange(body, Math.min(end + 1, body.length), body.length));
				Slide old = mSlides.get(n);
				if (fits(slide.size() - (old == null ? 0 : old.size()))) mSlides.put(n, slide);
				break;
			case SLIDE_SELECTION:
				mSelectedSlide = n;
				break;
			case DISPLAY_UPDATE:
				mDisplayedSlide = mSelectedSlide;
				mRunningMacro = -1;
				break;
			case SLIDE_DELETE:
				mSlides.remove(n);
				if (mDisplayedSlide == n) mDisplayedSlide = -1;
				break;
			case MACRO_REGISTRATION:
				byte[] data = Arrays.copyOfRange(body, 4, body.length);
				if (data.length == 0 || (data.length == 1 && data[0] == 0)) {
					mMacros.remove(n);
				} else {
					storeMacro(n, data);
				}
				break;
			case MACRO_CONTROL:
				if (body.length > 4 && body[4] == 0) {
					mRecordingMacro = n;
					mRecording.reset();
				} else if (n == mRecordingMacro) {
					mRecordingMacro = -1;
					storeMacro(n, mRecording.toByteArray());
				}
				break;
			case MACRO_MODE:
				out.write(0x10);
				hexReply(out, 0x3E, new byte[]{(byte) (mRecordingMacro >= 0 ? 1 : 0)});
				break;
			case MACRO_PLAYBACK:
				mRunningMacro = n;
				mDisplayedSlide = -1;
				break;
			case MACRO_RESPONSE:
				byte[] macro = mMacros.get(n);
				flagged(out, macro == null ? new byte[0] : macro);
				break;
			case CAPACITY_RESPONSE:
				int free = mTooLittleRoom ? 0 : getFreeCapacity();
				out.write(0x10);
				hexReply(out, 0x3E, new byte[]{(byte) free, (byte) (free >> 8), (byte) (free >> 16), (byte) (free >> 24)});
				break;
			case ARRANGEMENT:
				mTooLittleRoom = false;
				break;
			default:
				break;
		}
	}

	private void storeMacro(int id, byte[] data) {
		byte[] before = mMacros.get(id);
		if (fits(data.length - (before == null ? 0 : before.length))) mMacros.put(id, data);
	}

	private boolean fits(int extra) {
		return !mTooLittleRoom && extra <= getFreeCapacity();
	}

	/** ESC/P function settings: byte i holds i, but ROM ID 8 (code page fonts) at 248 and CPU ID 1 at 253. */
	public static byte[] escPSettings() {
		byte[] settings = new byte[254];
		for (int i = 0; i < settings.length; i++) {
			settings[i] = (byte) i;
		}
		settings[248] = 8;
		settings[253] = 1;
		return settings;
	}

	/** Data bytes as 0xE0|low nibble, 0xF0|high nibble. */
	private static void hex(ByteArrayOutputStream out, byte[] data) {
		for (byte b : data) {
			out.write(0xE0 | (b & 0x0F));
			out.write(0xF0 | ((b >> 4) & 0x0F));
		}
	}

	/** Hexadecimal reply: identifier, hex data, 00. */
	private static void hexReply(ByteArrayOutputStream out, int identifier, byte[] data) {
		out.write(identifier);
		hex(out, data);
		out.write(0);
	}

	/** Display list reply: 10 3E EF FF, hex data, 00. */
	private static void flagged(ByteArrayOutputStream out, byte[] data) {
		out.write(0x10);
		out.write(0x3E);
		out.write(0xEF);
		out.write(0xFF);
		hex(out, data);
		out.write(0);
	}

	private static void text(ByteArrayOutputStream out, int identifier, String text) {
		out.write(identifier);
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
		out.write(0);
	}

	/** A reset: forgets what is on screen and any incomplete item; slides and macros stay. */
	synchronized void reset() {
		mResets++;
		mPending = new byte[0];
		mSelectedSlide = -1;
		mDisplayedSlide = -1;
		mRunningMacro = -1;
	}

	//**************************************** State *********************************//

	public Model getModel() {
		return mModel;
	}

	/** @return slides held, by ID */
	public synchronized Map<Integer, Slide> getSlides() {
		return Collections.unmodifiableMap(new TreeMap<>(mSlides));
	}

	/** Adds a slide as if it had been registered. */
	public synchronized void putSlide(int id, String label, byte[] image) {
		mSlides.put(id, new Slide(label, image));
	}

	/** @return data of a macro as registered ([length LE 2][entry]...), or null */
	public synchronized byte[] getMacro(int id) {
		byte[] macro = mMacros.get(id);
		return macro == null ? null : macro.clone();
	}

	/** Adds a macro as if it had been registered. */
	public synchronized void putMacro(int id, byte[] data) {
		mMacros.put(id, data.clone());
	}

	/** @return the app's slideshow (macro 0x7F), or null */
	public byte[] getSlideshow() {
		return getMacro(SLIDESHOW_MACRO);
	}

	/** @return every command byte received so far */
	public synchronized byte[] getReceived() {
		return mReceived.toByteArray();
	}

	public synchronized void clearReceived() {
		mReceived.reset();
	}

	/** @return slide on screen, -1 if none */
	public synchronized int getDisplayedSlide() {
		return mDisplayedSlide;
	}

	/** @return macro playing, -1 if none */
	public synchronized int getRunningMacro() {
		return mRunningMacro;
	}

	public synchronized int getFreeCapacity() {
		int used = 0;
		for (Slide slide : mSlides.values()) {
			used += slide.size();
		}
		for (byte[] macro : mMacros.values()) {
			used += macro.length;
		}
		return USER_AREA - used;
	}

	/**
	 * While set, nothing new is stored and the free capacity reads 0, until the user area is
	 * arranged (defragmented).
	 */
	public synchronized void setTooLittleRoom(boolean tooLittleRoom) {
		mTooLittleRoom = tooLittleRoom;
	}

	public synchronized boolean isTooLittleRoom() {
		return mTooLittleRoom;
	}

	public synchronized int getStatus() {
		return mStatus;
	}

	/** Sets the status word; after GS a n (n not 0) it is also sent as an automatic status. */
	public void setStatus(int status) {
		LoopbackPorts ports;
		synchronized (this) {
			mStatus = status;
			ports = mAutoStatus ? mPorts : null;
		}
		if (ports != null) ports.push(LoopbackPorts.status(status));
	}

	/**
	 * A barcode scanner reads data: sent as DC2 3E EF FF, hex data, 00 after DC2 S n (n not 0); a
	 * skipped packet has EE for EF, and its data is not delivered.
	 */
	public void scan(byte[] data, boolean skipped) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		flagged(out, data);
		byte[] packet = out.toByteArray();
		packet[0] = 0x12;
		if (skipped) packet[2] = (byte) 0xEE;
		LoopbackPorts ports;
		synchronized (this) {
			ports = mScannerStatus ? mPorts : null;
		}
		if (ports != null) ports.push(packet);
	}

	/** While busy, the command port takes nothing, so a long send stalls. */
	public void setBusy(boolean busy) {
		LoopbackPorts ports;
		synchronized (this) {
			ports = mPorts;
		}
		if (ports != null) ports.setBusy(busy);
	}

	/** @return resets received on the status port */
	public synchronized int getResets() {
		return mResets;
	}
}
