package dis.ccsi.hopi.cz.manager.rabbitmq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Publishes text messages to and receives them from a RabbitMQ fanout exchange. Publishing and
 * subscribing each run on their own thread, which reconnects after a short pause when the broker
 * connection fails, until it is interrupted.
 */
public class RabbitMQManager {

	private static final String CLASS_TAG = RabbitMQManager.class.getSimpleName();

	/** The broker's built-in fanout exchange, so nothing has to be declared. */
	private static final String EXCHANGE = "amq.fanout";
	/** Pause before reconnecting after a failure, in milliseconds. */
	private static final long RECONNECT_DELAY = 5000;

	private final ConnectionFactory factory = new ConnectionFactory();
	private final BlockingDeque<String> queue = new LinkedBlockingDeque<String>();
	private Thread publishThread;
	private Thread subscribeThread;

	/**
	 * Reads the broker address from the system properties "rabbitmq.host" and "rabbitmq.port"
	 * (default localhost:5672) and logs in as guest/guest.
	 */
	public void setupConnectionFactory() {
		factory.setHost(System.getProperty("rabbitmq.host", "localhost"));
		factory.setPort(Integer.parseInt(System.getProperty("rabbitmq.port", "5672")));
		factory.setUsername("guest");
		factory.setPassword("guest");
		// The threads below reconnect themselves.
		factory.setAutomaticRecoveryEnabled(false);
	}

	/**
	 * Queues a message; the publish thread sends it once connected.
	 */
	public void publishMessage(String message) {
		Log.d(CLASS_TAG, "[q] " + message);
		queue.offerLast(message);
	}

	/**
	 * Starts the thread that publishes queued messages in order. A message whose publish fails
	 * goes back to the head of the queue and is sent again after reconnecting.
	 */
	public void publishToAMQP() {
		publishThread = startConnectionThread("RabbitMQ publish", connection -> {
			Channel channel = connection.createChannel();
			channel.confirmSelect();
			while (true) {
				String message = queue.takeFirst();
				try {
					channel.basicPublish(EXCHANGE, "", null, message.getBytes(StandardCharsets.UTF_8));
					Log.d(CLASS_TAG, "[s] " + message);
					channel.waitForConfirmsOrDie();
				} catch (Exception e) {
					Log.d(CLASS_TAG, "[f] " + message);
					queue.putFirst(message);
					throw e;
				}
			}
		});
	}

	/**
	 * Starts the thread that receives the exchange's messages through a server-named exclusive
	 * queue. Each message goes to the handler with its text in the data bundle under "msg".
	 */
	public void subscribe(final Handler handler) {
		subscribeThread = startConnectionThread("RabbitMQ subscribe", connection -> {
			Channel channel = connection.createChannel();
			final CountDownLatch closed = new CountDownLatch(1);
			channel.addShutdownListener(cause -> closed.countDown());
			String queueName = channel.queueDeclare().getQueue();
			channel.queueBind(queueName, EXCHANGE, "");
			channel.basicConsume(queueName, true, (consumerTag, delivery) -> {
				String message = new String(delivery.getBody(), StandardCharsets.UTF_8);
				Log.d(CLASS_TAG, "[r] " + message);
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("msg", message);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}, consumerTag -> closed.countDown());
			// Deliveries arrive on the client's threads; this one waits until the
			// channel closes or it is interrupted.
			closed.await();
		});
	}

	/** What a thread does with one broker connection; it returns or throws when that connection ends. */
	private interface ConnectionWork {
		void run(Connection connection) throws Exception;
	}

	/**
	 * Starts a thread that runs the work on a new connection, and again after RECONNECT_DELAY
	 * whenever the connection fails, until the thread is interrupted.
	 */
	private Thread startConnectionThread(final String name, final ConnectionWork work) {
		Thread thread = new Thread(() -> {
			while (true) {
				try (Connection connection = factory.newConnection()) {
					work.run(connection);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					Log.d(CLASS_TAG, name + " connection broken: " + e.getClass().getName());
				}
				try {
					Thread.sleep(RECONNECT_DELAY);
				} catch (InterruptedException e) {
					break;
				}
			}
		}, name);
		thread.start();
		return thread;
	}

	/** Stops the publish thread; messages still queued are not sent. */
	public void interruptPublish() {
		if (publishThread != null) {
			publishThread.interrupt();
		}
	}

	/** Stops the subscribe thread and closes its connection. */
	public void interruptSubscribe() {
		if (subscribeThread != null) {
			subscribeThread.interrupt();
		}
	}
}
