/*
 * Obtains the default Bluetooth adapter on the main thread for a caller on another thread.
 * getAdapter posts message 0 to this handler and blocks on mSynchronizeFlag. The main looper later
 * runs handleMessage, which stores the adapter (null if the lookup throws), clears mDoLoop and
 * notifies the waiting caller.
 */
package com.epson.epsonio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.epsonio.EpsonIoException;

public class AdapterHandler extends Handler {

    private BluetoothAdapter mAdapter = null;

    private boolean mDoLoop = true;

    private Object mSynchronizeFlag = new Object();

    public AdapterHandler() {
        super(Looper.getMainLooper());
    }

    // Fetches the default adapter on the main looper and waits until handleMessage has run.
    public BluetoothAdapter getAdapter() throws EpsonIoException {
        synchronized(mSynchronizeFlag) {
            // sendMessage returns false when the main looper cannot queue the message; nothing
            // would then wake the wait, so the call fails at once with status 255.
            if (!sendMessage(obtainMessage(0))) {
                throw new EpsonIoException(255);
            }
            // The loop re-checks mDoLoop after spurious wakeups and swallowed interrupts. Called
            // on the main thread itself, this would block forever, because handleMessage could
            // never run.
            while (mDoLoop) {
                try {
                    mSynchronizeFlag.wait();
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    EpsonIoException ioException = new EpsonIoException(null, e);
                    ioException.setStatus(255);
                    throw ioException;
                }
            }
        }
        return mAdapter;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            try {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            catch (Exception e) {
                mAdapter = null;
            }
            synchronized (mSynchronizeFlag) {
                mDoLoop = false;
                mSynchronizeFlag.notify();
            }
        }
    }

}
