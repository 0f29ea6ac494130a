package edu.syveria.younger.connection;

import edu.syveria.younger.util.IListener;
import edu.syveria.younger.util.IPublisher;

/**
 * Message transport that publishes: listeners added through addListener receive each message that
 * startReceiveLoop reads.
 */
public interface IConnection extends IPublisher<String> {

	void connect();

	void sendMessage(String msg);

	/**
	 * Receive single message.
	 */
	String receiveMessage();

	void startReceiveLoop();

	@Override
	void addListener(IListener<String> listener);

	void close();

}
