package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import app.util2.CrashReporter;

public class NetworkUtils {

    /**
     * Checks if the device is connected to a network.
     * This method checks if there is an active and connected network.
     * If there is a connected network, it returns true, otherwise false.
     * @param context the context of the calling component
     * @return true if the device is connected to a network, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is treated as offline.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network.
            return networkInfo != null
                    && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Checks if the server is reachable.
     * This method tries to connect to a specific server and returns true if successful,
     * indicating that the server is reachable.
     * If an error occurs while trying to connect, it returns false.
     * @return true if the server is reachable, false otherwise
     */
    public static boolean isServerReachable() {
        try {
            // Blocking I/O: on the main thread Android throws NetworkOnMainThreadException, which
            // this IOException catch doesn't handle.
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress("connectivity-check.example", 443);
            // This is only a TCP connect to port 443 with a 1500 ms timeout; no request is sent.
            socket.connect(socketAddress, 1500);
            socket.close();
            return true;
        } catch (IOException e) {
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Checks if the device is connected to the public network.
     * This method checks if the device is connected to a network and then tries to connect to a specific server.
     * If both checks are successful, it returns true indicating that the device is connected to the public network.
     * If either of the checks fails, it returns false.
     * @param context the context of the calling component
     * @return true if the device is connected to the public network, false otherwise
     */
    public static boolean isOnline(Context context) {
        // Short-circuit: the socket is tried only when a network is connected, so the worst case
        // adds about 1.5 s.
        return isNetworkConnected(context) && isServerReachable();
    }
}
