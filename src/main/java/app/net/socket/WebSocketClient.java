package app.net.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import org.apache.http.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

/**
 * A small WebSocket client (RFC 6455) on a plain java.net.Socket, for the chat server's ws://
 * address. connect() opens the connection on a thread of its own, which then reads the server's
 * frames and reports them to the listener. Frames are written on handler's thread, one at a time
 * under writeLock (SocketSendTask), and the socket is closed there too (SocketCloseTask).
 */
public class WebSocketClient {

	/**
	 * Events of one connection. They arrive on the reading thread.
	 */
	public interface Listener {
		void onOpen();

		void onMessage(String message);

		void onBinary(byte[] data);

		void onClose(int code, String reason);

		void onError(Exception error);
	}

	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public final URI uri;
	public final Listener listener;
	public final List<BasicNameValuePair> extraHeaders;
	public final Object writeLock = new Object();
	public final Handler handler;
	public final Parser parser = new Parser();
	public final SecureRandom random = new SecureRandom();
	public volatile Socket socket;
	public volatile boolean connected = false;

	public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
		this.uri = uri;
		this.listener = listener;
		this.extraHeaders = extraHeaders;
		HandlerThread writer = new HandlerThread("WebSocketClient");
		writer.start();
		handler = new Handler(writer.getLooper());
	}

	public void connect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection();
			}
		}, "WebSocketClient-reader").start();
	}

	/**
	 * Sends one text message.
	 */
	public void send(String text) {
		handler.post(new SocketSendTask(this, parser.frame(text.getBytes(UTF_8), 1, -1)));
	}

	/**
	 * Opens the socket, does the opening handshake and reads frames until the connection ends. A
	 * failure closes the socket and is reported to the listener, unless the socket was closed
	 * from this side (SocketCloseTask drops it first). The writing thread ends with it.
	 */
	public void runConnection() {
		Socket opened = null;
		try {
			opened = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
			socket = opened;
			byte[] nonce = new byte[16];
			random.nextBytes(nonce);
			String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
			String path = uri.getRawPath() == null || uri.getRawPath().equals("") ? "/" : uri.getRawPath();
			if (uri.getRawQuery() != null) path += "?" + uri.getRawQuery();
			StringBuilder request = new StringBuilder();
			request.append("GET ").append(path).append(" HTTP/1.1\r\n");
			request.append("Host: ").append(uri.getHost());
			if (uri.getPort() != -1) request.append(':').append(uri.getPort());
			request.append("\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n");
			request.append("Sec-WebSocket-Key: ").append(key).append("\r\n");
			request.append("Sec-WebSocket-Version: 13\r\n");
			if (extraHeaders != null) {
				for (BasicNameValuePair header : extraHeaders) {
					request.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
				}
			}
			request.append("\r\n");
			synchronized (writeLock) {
				OutputStream out = opened.getOutputStream();
				out.write(request.toString().getBytes(UTF_8));
				out.flush();
			}

			DataInputStream in = new DataInputStream(new BufferedInputStream(opened.getInputStream()));
			String status = readLine(in);
			if (status == null || !status.matches("HTTP/1\\.1 101.*")) {
				throw new IOException("WebSocket handshake refused: " + status);
			}
			String accept = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
					accept = line.substring(colon + 1).trim();
				}
			}
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			String expected = Base64.encodeToString(
					sha1.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(UTF_8)), Base64.NO_WRAP);
			if (!expected.equals(accept)) {
				throw new IOException("WebSocket handshake: bad Sec-WebSocket-Accept");
			}

			connected = true;
			listener.onOpen();
			parser.read(in);
		} catch (Exception e) {
			if (socket == opened) {
				connected = false;
				listener.onError(e);
			}
			if (opened != null) {
				try {
					opened.close();
				} catch (IOException ignore) {
				}
			}
		}
		handler.getLooper().quitSafely();
	}

	/**
	 * Reads one header line of the handshake, without its CRLF; null at end of stream.
	 */
	public static String readLine(DataInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				byte[] bytes = line.toByteArray();
				int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
				return new String(bytes, 0, length, UTF_8);
			}
			line.write(b);
		}
		return null;
	}

	/**
	 * Builds the frames this client sends and reads the ones the server sends.
	 */
	public class Parser {

		/**
		 * One final frame, masked as a client must: opcode 1 text, 2 binary, 8 close, 10 pong.
		 * closeCode, unless -1, is put before the payload of a close frame.
		 */
		public byte[] frame(byte[] payload, int opcode, int closeCode) {
			if (closeCode != -1) {
				byte[] withCode = new byte[payload.length + 2];
				withCode[0] = (byte) (closeCode >> 8);
				withCode[1] = (byte) closeCode;
				System.arraycopy(payload, 0, withCode, 2, payload.length);
				payload = withCode;
			}
			int length = payload.length;
			int header = length < 126 ? 2 : length <= 0xFFFF ? 4 : 10;
			byte[] frame = new byte[header + 4 + length];
			frame[0] = (byte) (0x80 | opcode);
			if (length < 126) {
				frame[1] = (byte) (0x80 | length);
			} else if (length <= 0xFFFF) {
				frame[1] = (byte) (0x80 | 126);
				frame[2] = (byte) (length >> 8);
				frame[3] = (byte) length;
			} else {
				frame[1] = (byte) (0x80 | 127);
				for (int i = 0; i < 8; i++) {
					frame[2 + i] = (byte) ((long) length >> (8 * (7 - i)));
				}
			}
			byte[] mask = new byte[4];
			random.nextBytes(mask);
			System.arraycopy(mask, 0, frame, header, 4);
			for (int i = 0; i < length; i++) {
				frame[header + 4 + i] = (byte) (payload[i] ^ mask[i % 4]);
			}
			return frame;
		}

		/**
		 * Reads frames until the server closes the connection: whole text and binary messages go
		 * to the listener, pings are answered, and a close is answered before the socket is
		 * closed and onClose is reported.
		 */
		public void read(DataInputStream in) throws IOException {
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			int messageOpcode = 1;
			while (true) {
				int first = in.readUnsignedByte();
				int second = in.readUnsignedByte();
				int opcode = first & 0x0F;
				long length = second & 0x7F;
				if (length == 126) {
					length = in.readUnsignedShort();
				} else if (length == 127) {
					length = in.readLong();
				}
				byte[] mask = null;
				if ((second & 0x80) != 0) {
					mask = new byte[4];
					in.readFully(mask);
				}
				byte[] payload = new byte[(int) length];
				in.readFully(payload);
				if (mask != null) {
					for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
				}

				if (opcode == 8) {
					int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
					String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, UTF_8) : "";
					handler.post(new SocketSendTask(WebSocketClient.this, frame(new byte[0], 8, code == 1005 ? 1000 : code)));
					handler.post(new SocketCloseTask(WebSocketClient.this));
					listener.onClose(code, reason);
					return;
				} else if (opcode == 9) {
					handler.post(new SocketSendTask(WebSocketClient.this, frame(payload, 10, -1)));
				} else if (opcode == 0 || opcode == 1 || opcode == 2) {
					if (opcode != 0) messageOpcode = opcode;
					message.write(payload);
					if ((first & 0x80) != 0) {
						byte[] data = message.toByteArray();
						message.reset();
						if (messageOpcode == 1) {
							listener.onMessage(new String(data, UTF_8));
						} else {
							listener.onBinary(data);
						}
					}
				}
			}
		}
	}
}
