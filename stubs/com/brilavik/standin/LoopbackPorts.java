package com.brilavik.standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in device's network side, on 127.0.0.1 only (part of the stand-in, not the device).
 * <ul>
 * <li>TCP 9100: the command stream, handed to {@link StandInDevice#process(byte[])}; nothing is
 * written back here, the replies wait in a queue.</li>
 * <li>TCP 26100: 13-byte requests ("SII" 00 00 C0 command 00 00 00 00 length), each answered by one
 * packet "SII" 00 00 C1 command 00 00 pointer(2) length(2 LE) data: 00 status (the status word as
 * C? D? x7), 40 reset (same reply), 80 polling (queued replies, at most the length asked).</li>
 * <li>UDP 26100: the discovery request (command 88) is answered with 141 bytes: the header with
 * length 0x8D, then 128 bytes holding the MAC (12 hex characters) at 0x10, the IPv4 text at 0x1C
 * and the device name at 0x2C.</li>
 * </ul>
 */
final class LoopbackPorts {

	static final int PRINT_PORT = 9100;
	static final int STATUS_PORT = 26100;
	/** Most data in one polling reply, so that a reply fits one 1460-byte segment. */
	private static final int POLL_LIMIT = 1447;

	private final StandInDevice mDevice;
	private final ServerSocket mPrintServer;
	private final ServerSocket mStatusServer;
	private final DatagramSocket mDiscovery;
	private final List<Closeable> mOpen = new CopyOnWriteArrayList<>();
	private Thread[] mServing;
	private byte[] mQueue = new byte[0];
	private int mPointer;
	private boolean mBusy;

	LoopbackPorts(StandInDevice device) throws IOException {
		mDevice = device;
		InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
		mPrintServer = server(loopback, PRINT_PORT);
		mStatusServer = server(loopback, STATUS_PORT);
		mDiscovery = new DatagramSocket(null);
		mOpen.add(mDiscovery);
		mDiscovery.setReuseAddress(true);
		mDiscovery.bind(new InetSocketAddress(loopback, STATUS_PORT));
		mServing = new Thread[]{spawn(() -> accept(mPrintServer, false)), spawn(() -> accept(mStatusServer, true)),
				spawn(this::discovery)};
	}

	private ServerSocket server(InetAddress address, int port) throws IOException {
		ServerSocket server = new ServerSocket();
		mOpen.add(server);
		server.setReuseAddress(true);
		try {
			server.bind(new InetSocketAddress(address, port));
		} catch (IOException e) {
			close();
			throw e;
		}
		return server;
	}

	private static Thread spawn(Runnable runnable) {
		Thread thread = new Thread(runnable, "stand-in device");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	void close() {
		for (Closeable closeable : mOpen) {
			try {
				closeable.close();
			} catch (IOException ignore) {
			}
		}
		mOpen.clear();
		// A listening socket is released only when the thread blocked on it has left.
		for (int i = 0; mServing != null && i < mServing.length; i++) {
			try {
				mServing[i].join(2000);
			} catch (InterruptedException ignore) {
			}
		}
	}

	private void accept(ServerSocket server, boolean status) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				mOpen.add(socket);
				if (server.isClosed()) socket.close();
				spawn(() -> serve(socket, status));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads one connection to its end. */
	private void serve(Socket socket, boolean status) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buffer = new byte[status ? 13 : 4096];
			int read;
			if (status) {
				while (readFully(in, buffer)) {
					byte[] reply = answer(buffer);
					if (reply != null) {
						out.write(reply);
						out.flush();
					}
				}
			} else {
				while (notBusy() && (read = in.read(buffer)) > 0) {
					queue(mDevice.process(Arrays.copyOf(buffer, read)));
				}
			}
		} catch (IOException ignore) {
			// closed
		} finally {
			try {
				socket.close();
			} catch (IOException ignore) {
			}
			mOpen.remove(socket);
		}
	}

	private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
		int filled = 0;
		while (filled < buffer.length) {
			int read = in.read(buffer, filled, buffer.length - filled);
			if (read < 0) return false;
			filled += read;
		}
		return true;
	}

	/** While busy, nothing more is read on TCP 9100, so the host's writes stall. */
	synchronized void setBusy(boolean busy) {
		mBusy = busy;
		notifyAll();
	}

	private synchronized boolean notBusy() throws IOException {
		try {
			while (mBusy) wait();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return true;
	}

	/** Puts bytes the device sends of itself (automatic status, scanner data) into the queue. */
	void push(byte[] data) {
		queue(data);
	}

	private synchronized void queue(byte[] reply) {
		byte[] queue = Arrays.copyOf(mQueue, mQueue.length + reply.length);
		System.arraycopy(reply, 0, queue, mQueue.length, reply.length);
		mQueue = queue;
	}

	/** Answers a status port request: "SII" 00 00 C0 command 00 00 00 00 length(2 LE). */
	private synchronized byte[] answer(byte[] request) {
		if (request[0] != 'S' || request[1] != 'I' || request[2] != 'I' || request[5] != (byte) 0xC0) return null;
		switch (request[6]) {
			case 0x40:
				mDevice.reset();
				mQueue = new byte[0];
				return packet(0x00, 0, status(mDevice.getStatus()));
			case 0x00:
				return packet(0x00, 0, status(mDevice.getStatus()));
			case (byte) 0x80:
				int limit = (request[11] & 0xFF) | (request[12] & 0xFF) << 8;
				int count = Math.min(Math.min(limit, POLL_LIMIT), mQueue.length);
				byte[] data = Arrays.copyOf(mQueue, count);
				mQueue = Arrays.copyOfRange(mQueue, count, mQueue.length);
				mPointer = (mPointer + count) & 0xFFFF;
				return packet(0x80, mPointer, data);
			default:
				return null;
		}
	}

	/** Status word as C(nibble 0) D(nibble 1) ... D(nibble 7). */
	static byte[] status(int word) {
		byte[] status = new byte[8];
		for (int i = 0; i < 8; i++) {
			status[i] = (byte) ((i == 0 ? 0xC0 : 0xD0) | ((word >>> (4 * i)) & 0x0F));
		}
		return status;
	}

	private static byte[] packet(int command, int pointer, byte[] data) {
		byte[] packet = new byte[13 + data.length];
		packet[0] = 'S';
		packet[1] = 'I';
		packet[2] = 'I';
		packet[5] = (byte) 0xC1;
		packet[6] = (byte) command;
		packet[9] = (byte) pointer;
		packet[10] = (byte) (pointer >> 8);
		packet[11] = (byte) data.length;
		packet[12] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, packet, 13, data.length);
		return packet;
	}

	/** Answers discovery requests with the base information. */
	private void discovery() {
		byte[] buffer = new byte[64];
		while (!mDiscovery.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				mDiscovery.receive(request);
				boolean asked = false;
				for (int i = 0; i + 1 < request.getLength(); i++) {
					asked |= buffer[i] == (byte) 0xC0 && buffer[i + 1] == (byte) 0x88;
				}
				if (!asked) continue;
				byte[] info = new byte[128];
				put(info, 0x10, StandInDevice.MAC);
				put(info, 0x1C, "127.0.0.1");
				put(info, 0x2C, mDevice.getModel().getModelName());
				byte[] reply = packet(0x88, 0, info);
				reply[11] = (byte) reply.length;
				mDiscovery.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			} catch (IOException e) {
				if (mDiscovery.isClosed()) return;
			}
		}
	}

	private static void put(byte[] info, int offset, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(bytes, 0, info, offset, bytes.length);
	}
}
