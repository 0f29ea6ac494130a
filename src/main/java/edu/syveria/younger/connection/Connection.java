/*
 * Speaks a length-prefixed text protocol over one TCP socket: each frame is a 4-byte big-endian
 * length followed by that many bytes. connect must run first because it opens the streams.
 * startReceiveLoop then performs the scene and init handshake and pushes every received message to
 * listeners. The loop runs until a read or write fails or close is called, and shutDown is the
 * flag that ends it.
 */
package edu.syveria.younger.connection;

import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.util.IListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.log.Logs;

@IocBean(args = { "refer:networkConfig" })
public class Connection implements IConnection {
	private NetworkConfig config;
	private Socket socket;
	private DataInputStream dataIn;
	private DataOutputStream dataOut;
	private boolean shutDown = false;

	public Connection(NetworkConfig conf) {
		config = conf;
	}

	@Override
	public void connect() {
		// Failures are printed and not rethrown, so the caller gets no signal that the streams are
		// unset.
		try {
			socket = new Socket(config.getHost(), config.getPort());
			socket.setTcpNoDelay(true);
			dataIn = new DataInputStream(socket.getInputStream());
			dataOut = new DataOutputStream(socket.getOutputStream());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			System.out.println(config.getHost() + ":" + config.getPort());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void sendMessage(String msg) {
		Logs.get().debugf("Sending %s", msg);

		// Every outgoing message gets "(syn)" appended before framing; the header counts encoded
		// bytes, not characters.
		msg = msg + "(syn)";
		byte[] body = msg.getBytes();
		int len = body.length;
		// Add Message length header (int)
		try {
			dataOut.writeInt(len);
			dataOut.write(body);
			dataOut.flush();
		} catch (IOException e) {
			// A write failure only sets shutDown; the receive loop sees it after its current read
			// returns.
			shutDown = true;
			System.out.println("Error writing to socket, shuting down...");
		}
	}

	private String currentMessage;

	@Override
	public String receiveMessage() {
		String message;
		try {
			int length = dataIn.readInt();
			// A negative length ends the session; zero yields an empty string.
			if (length < 0) {
				shutDown = true;
				return null;
			}
			byte[] result = readBody(dataIn, length);
			message = new String(result, 0, length, "UTF-8");

		} catch (IOException e) {
			System.out.println("Reading error.");
			shutDown = true;
			return null;
		}
		Logs.get().debugf("Recv Msg %s", message);
		return message;
	}

	private static byte[] readBody(DataInputStream in, int length) throws IOException {
		// read may return fewer bytes than asked, so this loops in chunks of at most 8192 until
		// exactly length bytes arrive, e.g. 20000 as 8192, 8192, 3616. An early end of stream
		// becomes EOFException, which receiveMessage handles like any read failure.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int recvLen = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (recvLen < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, recvLen);
			remaining -= recvLen;
		}
		return out.toByteArray();
	}

	@Override
	public void startReceiveLoop() {
		// The reply to the scene message is read and discarded before init is sent.
		sendMessage("(scene rsg/agent/nao/nao.rsg)");
		receiveMessage();

		sendMessage(String.format("(init (unum %d)(teamname %s))", config.getNumber(), config.getTeamName()));
		// After a failed read currentMessage is null, and listeners still receive that null once
		// before the loop exits.
		while (!shutDown) {
			currentMessage = receiveMessage();
			for (IListener<String> l : mListeners) {
				l.onUpdate(currentMessage);
			}
		}
	}

	@Override
	public void addListener(IListener<String> listener) {
		mListeners.add(listener);
	}

	private List<IListener<String>> mListeners = new ArrayList<IListener<String>>();

	@Override
	public void close() {
		try {
			dataIn.close();
			dataOut.close();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// shutDown is set even if closing a stream throws.
		this.shutDown = true;
	}

}
