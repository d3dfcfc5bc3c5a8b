package app.ui.helpers;

import app.util.NetworkUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Scans a class C IP range for hosts with an open TCP port.
 */
public class LanScanner extends NetworkUtils {

	/**
	 * Scans the hosts .2 to .254 of a class C network for the given TCP port.
	 *
	 * @param machineName The first three parts of an IP address; the host part is appended.
	 *
	 * @param port TCP port to probe on every host.
	 * @return Addresses of the hosts that accepted a connection.
	 */
	public static List<String> scanHosts(final String machineName, int port) {

		final int PORT_RANGE = 255;
		final int TIMEOUT = 2000;

		List<String> hosts = new ArrayList<String>();
		List<Future<String>> futures = new ArrayList<>();

		// This gives 127 threads for 253 probes, so in the worst case about two rounds of the 2000
		// ms timeout.
		ExecutorService executor = Executors.newFixedThreadPool(PORT_RANGE/2);

		// Skips .0, .1 and the broadcast address .255.
		for (int i=2; i < PORT_RANGE; i++) {
			// Hosts run from machineName + ".2" to machineName + ".254".
			final String host = machineName + "." + i;

			futures.add(executor.submit(new Callable<String>() {
				@Override
				public String call() {
					try {
						Socket socket = new Socket();
						socket.connect(new InetSocketAddress(host, port), TIMEOUT);
						// Only a completed connect counts; nothing is sent.
						socket.close();
						return host;
					} catch (IOException e) {
						// Nothing is listening on this address and port, or the connect timed out.
						return null;
					}
				}
			}));

		}

		// Futures are read in submit order. Results therefore come back ordered by host number,
		// and this loop blocks until every probe ends.
		for (Future<String> future : futures) {
			try {
				// get() is called twice, but both calls return the same completed value.
				if (future.get() != null) hosts.add(future.get());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		// Every task has finished by this point, since each future was waited on.
		executor.shutdown();

		return hosts;
	}

}
