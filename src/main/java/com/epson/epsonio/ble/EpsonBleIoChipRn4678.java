package com.epson.epsonio.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.epson.epsonio.usb.RingBuffer;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * BLE I/O chip control class for the RN4678 module.
 */
public class EpsonBleIoChipRn4678 extends AbstractEpsonBleIoChip {

    private final UUID RN4678_SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private final UUID RN4678_CHARACTERISTIC_NOTIFY = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private final UUID RN4678_CHARACTERISTIC_WRITE = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private final int DISCONNECTED = 0x00;   // Disconnected State.
    private final int CONNECTION_IN_PROGRESS = 0x01;     // Establishing Connection State.
    private final int CONNECTED = 0x02;      // Connected State.

    private int mRetryCount;
    private int mMtu;
    private Semaphore mOpenSemaphore;
    private Semaphore mWriteSemaphore;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothManager mBluetoothManager;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private int mConnectionStatus;
    private RingBuffer mRingBuffer;
    private byte[] mWriteBuffer;
    private byte[] mWriteData;
    private int mWriteResult;
    private int mTmpWrittenDataSize;
    private final Object mWriteLock = new Object();

    /**
     * Each startTimer call creates its own Timer. stopTimer must be called to end its thread, and
     * calling it again is harmless.
     */
    private static class TimeoutTask {
        private Timer timer;

        /**
         * Start the timer.
         * @param timeoutMillis   Wait time
         * @param task            Timeout process
         */
        public void startTimer(long timeoutMillis, final Runnable task) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, timeoutMillis);
        }

        /**
         * Stop the timer.
         */
        public void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    // To output Log, execute in try-catch.
    /* -- Access method and field for log -- */
    private static Class<?> mClassOutputLog = null;
    private static Method mOutputLogInfoMethod = null;

    static {
        // If the logging class cannot be linked, mOutputLogInfoMethod stays null and every log
        // call becomes a no-op.
        try {
            initializeOutputLogFunctions();
        } catch (NoClassDefFoundError e) {
            // Nothing to do
        }
    }

    /**
     * Initialize processing to output log.
     */
    private static void initializeOutputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod =
                    mClassOutputLog.getDeclaredMethod(
                            "outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        } catch (Exception e) {
            // Nothing to do
        }
    }
    private static void outputLogInfo(Object... args) {
        try {
            // When the method was not found, invoke throws on the null Method, and the exception
            // is swallowed here.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, args);
        } catch (Exception e) {
            // Nothing to do
        }
    }
    /* -- End of Access method and field for log -- */

    /**
     * BluetoothGattCallback.
     */
    private BluetoothGattCallback getBluetoothGattCallback() {
        return new BluetoothGattCallback() {
            /**
             * Handle connection state changes; retry the connection on a GATT error while connecting.
             */
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                outputLogInfo("onConnectionStateChange status: " + status + " newState: " + newState);
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // Connection process
                    boolean result = gatt.discoverServices();
                    if (!result) {
                        outputLogInfo();
                        mOpenSemaphore.release();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Disconnection process
                    if (mConnectionStatus == CONNECTION_IN_PROGRESS) {

                        // Check the status.
                        if ((status != BluetoothGatt.GATT_ERROR || mRetryCount >= 3)) {
                            mConnectionStatus = DISCONNECTED;
                            mOpenSemaphore.release();
                            return;
                        }

                        // Retry the connection.
                        outputLogInfo();
                        mRetryCount++;
                        boolean result = gatt.connect();
                        if (!result) {
                            outputLogInfo();
                            mConnectionStatus = DISCONNECTED;
                            mOpenSemaphore.release();
                            return;
                        }
                    } else {
                        // A disconnect outside of open() ends here. close() only calls
                        // disconnect(), so the GATT handle is closed in this callback.
                        gatt.close();
                        mConnectionStatus = DISCONNECTED;
                    }
                }
            }

            /**
             * Look up the RN4678 characteristics and request a larger MTU.
             */
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    outputLogInfo("status: " + status);
                    mOpenSemaphore.release();
                    return;
                }
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService service : serviceList) {
                    if (service.getUuid().equals(RN4678_SERVICE)) {
                        mNotifyCharacteristic = service.getCharacteristic(RN4678_CHARACTERISTIC_NOTIFY);
                        mWriteCharacteristic = service.getCharacteristic(RN4678_CHARACTERISTIC_WRITE);
                        // The open handshake continues in onMtuChanged, where the chunk size is
                        // derived.
                        boolean mtuChangeResult = gatt.requestMtu(512);
                        if (!mtuChangeResult) {
                            outputLogInfo();
                            mOpenSemaphore.release();
                        }
                        return;
                    }
                }
                // The RN4678 service was not found, so open() is woken without reaching CONNECTED.
                outputLogInfo();
                mOpenSemaphore.release();
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                if(status != BluetoothGatt.GATT_SUCCESS) {
                    outputLogInfo("status: " + status);
                    mOpenSemaphore.release();
                    return;
                }
                // The ATT write header takes 3 of the negotiated bytes, so each chunk carries mtu
                // - 3 bytes of payload. For example, a granted MTU of 512 gives mMtu = 509.
                mMtu = mtu -3;
                boolean characteristicNotification = gatt.setCharacteristicNotification(mNotifyCharacteristic, true);
                if (!characteristicNotification) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                    return;
                }
                BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(UuidDefinitions.DESCRIPTOR_UUID);

                // setCharacteristicNotification only enables local delivery of updates. The peer
                // starts sending indications only after this descriptor value is written to it.
                boolean descriptorSetValueResult = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                if(!descriptorSetValueResult) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                    return;
                }
                boolean descriptorWriteResult = gatt.writeDescriptor(descriptor);
                if (!descriptorWriteResult) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Only the descriptor of the notify characteristic completes the open handshake.
                if (descriptor.getCharacteristic() == mNotifyCharacteristic) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        outputLogInfo("status: " + status);
                        mOpenSemaphore.release();
                        return;
                    }
                    // This is the only place the state becomes CONNECTED, and it is the last step
                    // of the open handshake.
                    mConnectionStatus = CONNECTED;
                    mOpenSemaphore.release();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (characteristic == mNotifyCharacteristic) {
                    byte[] value = mNotifyCharacteristic.getValue();
                    try {
                        // Incoming data goes into the ring buffer that read() polls. If enqueue
                        // throws, the packet is logged and dropped.
                        mRingBuffer.enqueue(value, 0, value.length);
                    } catch (Exception e) {
                        outputLogInfo(e);
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (characteristic == mWriteCharacteristic) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        outputLogInfo("status: " + status);
                        // 255 is returned to the caller of write() as the "Other" error.
                        mWriteResult = 255;
                        mWriteSemaphore.release();
                        return;
                    }
                    // This counts only acknowledged chunks. After a failure or a timeout,
                    // bytesWritten reports the bytes actually confirmed.
                    mTmpWrittenDataSize += mWriteData.length;

                    // The timeout task empties mWriteBuffer and releases the waiter itself with
                    // mWriteResult 4. A write callback arriving afterwards finds the buffer empty
                    // and releases the semaphore again.
                    if (mWriteBuffer.length == 0) {
                        // When all data is written
                        mWriteSemaphore.release();
                        return;
                    }

                    // Write the remaining data.
                    writeCharacteristic();
                }
            }
        };
    }

    /**
     * Write Process.
     */
    private void writeCharacteristic() {
        // The buffer is split into mMtu-sized chunks. For example, 1200 bytes with mMtu 509 are
        // sent as 509, 509 and 182 bytes. The last chunk leaves mWriteBuffer empty, which ends the
        // loop.
        synchronized (mWriteLock) {
            if (mWriteBuffer.length <= mMtu) {
                // If the number of data bytes is less than or equal to mMtu bytes, write all of them.
                mWriteData = mWriteBuffer;
                mWriteBuffer = new byte[0];

            } else {
                // If the number of data bytes is greater than mMtu, write the first mMtu bytes.
                mWriteData = new byte[mMtu];
                System.arraycopy(mWriteBuffer, 0, mWriteData, 0, mWriteData.length);

                // Adjust remaining data.
                byte[] tmp = new byte[mWriteBuffer.length - mMtu];
                System.arraycopy(mWriteBuffer, mMtu, tmp, 0, tmp.length);
                mWriteBuffer = tmp;
            }
        }

        try {
            // A 20 ms pause precedes every chunk, so a 3-chunk write spends at least 60 ms in
            // these pauses.
            Thread.sleep(20);
        } catch (Exception e) {
            outputLogInfo(e);
            mWriteResult = 255;
            mWriteSemaphore.release();
            return;
        }

        // Write processing.
        boolean setResult = mWriteCharacteristic.setValue(mWriteData);
        if (!setResult) {
            outputLogInfo();
            mWriteResult = 255;
            mWriteSemaphore.release();
            return;
        }

        boolean writeResult = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        if (!writeResult) {
            outputLogInfo();
            mWriteResult = 255;
            mWriteSemaphore.release();
        }
    }

    /**
     * Disconnect the BLE connection.
     */
    @Override
    public boolean close() {

        // Check for required resources.
        if (mBluetoothGatt == null || mBluetoothManager == null) {
            outputLogInfo();
            return false;
        }

        // The disconnect completes asynchronously in onConnectionStateChange, which then closes
        // the GATT handle. If not connected, nothing is done and true is returned.
        if (mConnectionStatus == CONNECTED) {
            mBluetoothGatt.disconnect();
        }
        return true;
    }

    /**
     * Check the power status of the communication partner.
     */
    @Override
    public boolean isPowerOn() {

        // Check for required resources.
        if (mBluetoothGatt == null || mBluetoothManager == null) {
            outputLogInfo();
            return false;
        }

        BluetoothDevice device =  mBluetoothGatt.getDevice();
        // This asks the system for the current link state of the device, not the state tracked in
        // mConnectionStatus.
        int state = mBluetoothManager.getConnectionState(device, BluetoothGatt.GATT);
        return state == BluetoothGatt.STATE_CONNECTED;
    }

    /**
     * Open the BLE connection.
     * @param context   Application context.
     * @param address   The BD address of the communication partner.
     * @param timeout   Communication timeout(ms).
     * @return          0: Success
     *                  1: Unsupported parameter
     *                  3: Connection failure
     *                  4: Connection timeout
     *                  5: Out of memory
     *                  6: Power off
     *                255: Other
     */
    @Override
    public int open(Context context, String address, int timeout) {

        if (address == null) {
            outputLogInfo();
            return 1;
        }

        if (timeout < 0) {
            outputLogInfo();
            return 1;
        }

        // Initialize reconnection count information.
        mRetryCount = 0;

        // Initialize semaphore.
        mOpenSemaphore = new Semaphore(0);

        mConnectionStatus = DISCONNECTED;

        try {
            // Each open allocates a fresh 64 KiB buffer, so data left over from a previous
            // connection is discarded.
            mRingBuffer = new RingBuffer(65536);
        } catch (Exception e) {
            outputLogInfo(e);
            return 5;
        }

        BluetoothDevice device;
        BluetoothAdapter adapter;

        mBluetoothManager = context.getApplicationContext().getSystemService(BluetoothManager.class);
        if (mBluetoothManager == null) {
            outputLogInfo();
            return 255;
        }

        adapter = mBluetoothManager.getAdapter();
        if (adapter == null) {
            outputLogInfo();
            return 255;
        }

        try {
            if (!adapter.isEnabled()) {
                outputLogInfo("Bluetooth Setting OFF");
                return 6;
            }
        } catch (Exception e) {
            outputLogInfo(e);
            return 6;
        }

        device = adapter.getRemoteDevice(address);

        // The state is set before connectGatt() so that a disconnect reported during the handshake
        // takes the retry branch.
        mConnectionStatus = CONNECTION_IN_PROGRESS;
        mBluetoothGatt = device.connectGatt(context, false, getBluetoothGattCallback(), BluetoothDevice.TRANSPORT_LE);

        try {
            // The handshake releases the semaphore once, on success or on any failure. Only
            // mConnectionStatus tells which one happened. With a timeout of 0, open succeeds only
            // if the handshake has already finished.
            if (!mOpenSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {

                // The state may still be CONNECTED if a success arrived just after the wait
                // expired. The link is dropped before the handle is closed in both cases.
                if (mConnectionStatus == CONNECTION_IN_PROGRESS || mConnectionStatus == CONNECTED) {
                    mBluetoothGatt.disconnect();
                }

                // Timeout.
                outputLogInfo();
                mBluetoothGatt.close();
                return 4;
            }
        } catch (Exception e) {
            outputLogInfo(e);
        }

        // Failures such as a failed service discovery or MTU request release the semaphore while
        // the link is still up. That link is dropped here before the handle is closed.
        if (mConnectionStatus == CONNECTION_IN_PROGRESS) {
            mBluetoothGatt.disconnect();
            outputLogInfo();
        }

        if (mConnectionStatus != CONNECTED) {
            // Connection failure.
            mBluetoothGatt.close();
            return 3;
        }

        // Open success.
        return 0;
    }

    /**
     * Read data.
     * @param readBuffer        The receiving buffer.
     * @param offset            The index of the data to read.
     * @param bytesToRead       Maximum size of data to read.
     * @param timeout           Communication timeout(ms).
     * @param bytesRead         Received data size.
     * @return                  0: Success
     *                          1: Unsupported parameter
     *                          4: Connection timeout
     *                        255: Other
     */
    @Override
    public int read(byte[] readBuffer, int offset, int bytesToRead, int timeout, int[] bytesRead) {
        // First, the following checks are performed.

        // parameter check.
        if (offset < 0) {
            return 1;
        }

        if (bytesToRead < 0) {
            return 1;
        }

        if (bytesToRead == 0) {
            return 0;
        }

        // Catches int overflow. For example, offset Integer.MAX_VALUE with bytesToRead 1 wraps to
        // a negative sum.
        if (offset + bytesToRead < 0) {
            outputLogInfo();
            return 255;
        }

        if (readBuffer == null || readBuffer.length < offset + bytesToRead) {
            outputLogInfo();
            return 1;
        }

        if (timeout < 0) {
            return 1;
        }

        if (bytesRead == null || bytesRead.length < 1) {
            return 1;
        }

        // Data reading process.
        bytesRead[0] = 0;
        long startTime = System.currentTimeMillis();
        // Polls every 10 ms. Once any data has been read, this returns 0 as soon as the buffer is
        // drained, even if fewer than bytesToRead bytes arrived. Return value 4 means nothing
        // arrived within the timeout.
        while (true) {
            // Get data size.
            int allReadableSize = mRingBuffer.getReadableDataSize();
            if (mRingBuffer.getReadableDataSize() > 0) {
                int readableDataSize = allReadableSize;
                int sizeToReadThisTime = 0;

                // The data that is currently readable is dequeue.
                sizeToReadThisTime = Math.min(bytesToRead, readableDataSize);
                try {
                    sizeToReadThisTime = mRingBuffer.dequeue(readBuffer, offset, sizeToReadThisTime);
                } catch (Exception e) {
                    outputLogInfo(e);
                    return 255;
                }

                // Check the size of the data to read this time; without data, go on to the timeout check.
                if (sizeToReadThisTime > 0) {
                    // If the size has been acquired, add it to the total data size
                    bytesRead[0] += sizeToReadThisTime;

                    // Check if the read size satisfies the request.
                    if (bytesRead[0] >= bytesToRead) {
                        // Completed
                        return 0;
                    }

                    // Keeps draining whatever has arrived meanwhile, advancing the destination
                    // index by the bytes already read.
                    while (true) {
                        int remainingDataSize = mRingBuffer.getReadableDataSize();
                        if (remainingDataSize <= 0) {
                            // If there is no data at all, complete the reading process.
                            return 0;
                        }

                        // If there is data, read that size or the size to read this time and receive it.
                        sizeToReadThisTime = Math.min(bytesToRead - bytesRead[0], remainingDataSize);
                        try {
                            sizeToReadThisTime = mRingBuffer.dequeue(readBuffer, offset + bytesRead[0], sizeToReadThisTime);
                        } catch (Exception e) {
                            outputLogInfo(e);
                            return 255;
                        }

                        if (sizeToReadThisTime > 0) {
                            // If the size has been acquired, add it to the total data size
                            bytesRead[0] += sizeToReadThisTime;
                        } else {
                            // When the data size information is 0 or less, end the reading process.
                            return 0;
                        }

                        if (bytesRead[0] >= bytesToRead) {
                            return 0;
                        }
                    }
                }
            }

            // If no data is received, check whether the timeout time is reached.
            long currentTime = System.currentTimeMillis();

            // The elapsed time is checked after at least one pass, so a timeout of 0 still reads
            // data that is already buffered.
            if (currentTime - startTime > timeout) {
                outputLogInfo();
                return 4;
            }

            // If no data arrives, wait for a while before continuing to receive.
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                outputLogInfo(e);
                return 255;
            }
        }
    }

    /**
     * Write Data.
     * @param writeBuffer         Data to write.
     * @param offset              The index of the data to write.
     * @param bytesToWrite        Size of data to write.
     * @param timeout             Communication timeout(ms).
     * @param bytesWritten        Write completed data size.
     * @return                    0: Success
     *                            1: Unsupported parameter
     *                            4: Connection timeout
     *                          255: Other
     */
    @Override
    public int write(byte[] writeBuffer, int offset, int bytesToWrite, int timeout, int[] bytesWritten) {
        // First, the following checks are performed.

        // parameter check.
        if (offset < 0) {
            outputLogInfo();
            return 1;
        }

        if (bytesToWrite < 0) {
            outputLogInfo();
            return 1;
        }

        if (bytesToWrite == 0) {
            outputLogInfo();
            return 0;
        }

        // Catches int overflow of offset + bytesToWrite, as in read().
        if (offset + bytesToWrite < 0) {
            outputLogInfo();
            return 255;
        }

        if (writeBuffer == null || writeBuffer.length < offset + bytesToWrite) {
            outputLogInfo();
            return 1;
        }

        if (timeout < 0) {
            outputLogInfo();
            return 1;
        }

        if (bytesWritten == null || bytesWritten.length < 1) {
            return 1;
        }

        // Initialize.
        mWriteResult = 0;
        // A new Timer, and with it a new timer thread, is created for every write. It is cancelled
        // once the semaphore is acquired.
        final TimeoutTask timeoutTask = new TimeoutTask();
        mWriteSemaphore = new Semaphore(0);
        mWriteBuffer = new byte[bytesToWrite];
        mTmpWrittenDataSize = 0;
        bytesWritten[0] = 0;

        // Set write timeout timer.
        timeoutTask.startTimer(timeout, new Runnable() {
            @Override
            public void run() {
                // Timeout processing
                outputLogInfo();
                // Emptying the buffer stops further chunks after the one in flight. The result
                // code is then 4 even if that chunk succeeds.
                synchronized (mWriteLock) {
                    mWriteResult = 4;
                    mWriteBuffer = new byte[0];
                }
                mWriteSemaphore.release();
            }
        });

        // Set data to send to buffer for sending process.
        System.arraycopy(writeBuffer, offset, mWriteBuffer, 0, bytesToWrite);

        // Transmission data preparation processing.
        writeCharacteristic();

        try {
            // Wait for data to be sent or for a failure/timeout notification.
            mWriteSemaphore.acquire();

            // Cancel the timeout wait for communication.
            timeoutTask.stopTimer();
        } catch (Exception e) {
            timeoutTask.stopTimer();
            outputLogInfo(e);
            return 255;
        }

        // This may be less than bytesToWrite when the write failed or timed out.
        bytesWritten[0] = mTmpWrittenDataSize;
        return mWriteResult;
    }
}
