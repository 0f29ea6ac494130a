/*
 * A second length-prefixed TCP client, to port 3200 on the configured host. It receives frames in
 * a loop and passes each one to listeners. Unlike Connection, it does no handshake and appends
 * nothing to outgoing messages. networkConfig is field-injected and must be set before connect.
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
import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class MonitorConnection implements IConnection {
	@Inject
	private NetworkConfig networkConfig;
	private Socket socket;
	private DataInputStream dataIn;
	private DataOutputStream dataOut;
	private boolean shutDown = false;

	@Override
	public void connect() {
		try {
			socket = new Socket(networkConfig.getHost(), 3200);
			socket.setTcpNoDelay(true);
			dataIn = new DataInputStream(socket.getInputStream());
			dataOut = new DataOutputStream(socket.getOutputStream());
			// Reset so that after a failed session a reconnect lets startReceiveLoop run again.
			shutDown = false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendMessage(String msg) {
		try {
			int len = msg.length();
			dataOut.writeInt(len);
			dataOut.write(msg.getBytes());
			dataOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String receiveMessage() {
		try {
			int len = dataIn.readInt();
			if (len < 0) {
				shutDown = true;
				return null;
			}
			// Same chunked read as Connection.readBody: up to 8192 bytes per read until len bytes
			// arrive, and an early end of stream throws EOFException.
			byte[] chunk = new byte[Math.min(len, 8192)];
			ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
			int count = 0;
			while (count < len) {
				int recvLen = dataIn.read(chunk, 0, Math.min(chunk.length, len - count));
				if (recvLen < 0) {
					throw new EOFException();
				}
				out.write(chunk, 0, recvLen);
				count += recvLen;
			}
			byte[] result = out.toByteArray();
			// Decoded with the platform default charset, unlike Connection, which uses UTF-8.
			return new String(result, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			shutDown = true;
		}
		return null;
	}

	@Override
	public void startReceiveLoop() {
		String msg;
		// Returns once a read fails or the server closes the connection; listeners receive null
		// once then.
		while (!shutDown) {
			msg = receiveMessage();
			for (IListener<String> l : listeners) {
				l.onUpdate(msg);
			}
		}
	}

	@Override
	public void addListener(IListener<String> listener) {
		listeners.add(listener);
	}

	List<IListener<String>> listeners = new ArrayList<IListener<String>>();

	@Override
	public void close() {
		
	}

}
