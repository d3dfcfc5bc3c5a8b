/*
 * Connects to a BLE peripheral over GATT and presents it as a byte stream through open, read,
 * write and close. open() starts connectGatt and then blocks on a semaphore while the callback
 * chain runs: connect, service discovery, an MTU request of 512 and the indication descriptor
 * write. Each step either starts the next one or releases the semaphore, and only a successful
 * descriptor write sets CONNECTED. Incoming indications are queued in a ring buffer that read()
 * polls. write() sends its data in MTU-sized chunks, with each next chunk started from
 * onCharacteristicWrite, and waits on a second semaphore that the last chunk, a failure or a timer
 * releases.
 */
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
 * Results are int codes: 0 for success, 1 for bad arguments, 4 for a timeout and 255 for internal
 * failures. open() also uses 3, 5 and 6 for its own failure paths.
 */
public class EpsonBleIoChipKagaribi extends AbstractEpsonBleIoChip {

    /**
     * Both handles stay null when the logging class cannot be loaded, and outputLogInfo then
     * swallows the resulting exception.
     */
    private static Class<?> mClassOutputLog;
    private static Method mOutputLogInfoMethod;

    static {
        try {
            // NoClassDefFoundError is an Error rather than an Exception, so the catch inside
            // initializeOutputLogFunctions would not stop it; it is caught here instead.
            initializeOutputLogFunctions();
        } catch (NoClassDefFoundError e) {
            // OutputLog is optional; logging is skipped when it is unavailable.
        }
    }

    private static void initializeOutputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        } catch (Exception ignored) {
            // OutputLog is optional; logging is skipped when it is unavailable.
        }
    }

    private static void outputLogInfo(Object... messages) {
        try {
            // The messages array fills the Object[] parameter and 0 fills the long. Any failure,
            // including null handles, is ignored.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, messages);
        } catch (Exception ignored) {
            // OutputLog is optional; logging is skipped when it is unavailable.
        }
    }

    /**
     * A new buffer is created by each open(), so read() needs an open() first, and bytes left
     * unread from an earlier session are dropped.
     */
    private RingBuffer mRingBuffer;
    private BluetoothManager mBluetoothManager;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Starts with zero permits. The success path and each failure path of the connect sequence
     * release one permit, which ends the wait in open().
     */
    private Semaphore mOpenSemaphore;
    /**
     * Counts reconnect attempts after a disconnect with status 0x85 while connecting. It is reset
     * in open() and capped at 3.
     */
    private int mRetryCount;
    /**
     * Holds one of DISCONNECTED, CONNECTION_IN_PROGRESS or CONNECTED.
     */
    private int mConnectionStatus;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;

    private final UUID KAGARIBI_SERVICE = UUID.fromString("51366f34-9fb0-4190-b774-3451f0d101b8");
    private final UUID KAGARIBI_CHARACTERISTIC_NOTIFY = UUID.fromString(
        "51366f34-9fb0-4190-b774-3451f0d101ba");
    private final UUID KAGARIBI_CHARACTERISTIC_WRITE = UUID.fromString(
        "51366f34-9fb0-4190-b774-3451f0d101b9");
    private final int DISCONNECTED = 0x00;
    private final int CONNECTION_IN_PROGRESS = 0x01;
    private final int CONNECTED = 0x02;

    /**
     * mWriteData is the chunk in flight and mWriteBuffer the bytes not yet sent.
     * mTmpWrittenDataSize adds up the chunks the peripheral has acknowledged. mWriteLock guards
     * mWriteBuffer against the timeout runnable, which empties it from the timer thread.
     */
    private byte[] mWriteData;
    private int mWriteResult;
    private int mMtu;
    private byte[] mWriteBuffer;
    private Semaphore mWriteSemaphore;
    private int mTmpWrittenDataSize;
    private final Object mWriteLock = new Object();

    public EpsonBleIoChipKagaribi() {
        // Connection state is initialized in open()
    }

    private BluetoothGattCallback getBluetoothGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                outputLogInfo("onConnectionStateChange status: " + status + " newState: " + newState);
                if (status == BluetoothGatt.GATT_SUCCESS &&
                    newState == BluetoothProfile.STATE_CONNECTED
                ) {
                    // If discovery cannot start, the permit is released with the state still in
                    // progress, so open() disconnects and returns 3.
                    if (!gatt.discoverServices()) {
                        outputLogInfo();
                        mOpenSemaphore.release();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED){
                    // A disconnect during open() ends or retries the connect attempt. A disconnect
                    // after that is treated as the end of the link.
                    if (mConnectionStatus == CONNECTION_IN_PROGRESS) {
                        // Up to 3 reconnects on the same BluetoothGatt are tried for status 0x85.
                        // A fourth such disconnect ends the attempt.
                        if (status == 0x85 && mRetryCount < 3) {
                            outputLogInfo();
                            mRetryCount++;
                            if (!gatt.connect()) {
                                outputLogInfo();
                                mConnectionStatus = DISCONNECTED;
                                mOpenSemaphore.release();
                            }
                        } else {
                            mConnectionStatus = DISCONNECTED;
                            mOpenSemaphore.release();
                        }
                    } else {
                        // The GATT object is closed here after an established link drops,
                        // including a drop caused by close(), which only disconnects.
                        gatt.close();
                        mConnectionStatus = DISCONNECTED;
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    outputLogInfo("status: " + status);
                    mOpenSemaphore.release();
                } else {
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService service: services) {
                        // Only the first matching service is used, and the return keeps the
                        // not-found release below from also firing.
                        if (service.getUuid().equals(KAGARIBI_SERVICE)) {
                            mNotifyCharacteristic = service.getCharacteristic(KAGARIBI_CHARACTERISTIC_NOTIFY);
                            mWriteCharacteristic = service.getCharacteristic(KAGARIBI_CHARACTERISTIC_WRITE);

                            // The sequence continues in onMtuChanged.
                            if (!gatt.requestMtu(512)) {
                                outputLogInfo();
                                mOpenSemaphore.release();
                            }
                            return;
                        }
                    }
                    // The service is missing, so the state stays in progress and open()
                    // disconnects and returns 3.
                    outputLogInfo();
                    mOpenSemaphore.release();
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    outputLogInfo("status: " + status);
                    mOpenSemaphore.release();
                    return;
                }

                // Subtracts the 3-byte ATT header to get the payload per write. With the 512
                // requested, the chunk size is 509.
                mMtu = mtu - 3;

                // This only enables callbacks locally. The peripheral starts sending indications
                // after the descriptor write below succeeds.
                if (!gatt.setCharacteristicNotification(mNotifyCharacteristic, true)) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                    return;
                }

                BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(UuidDefinitions.DESCRIPTOR_UUID);

                if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                    return;
                }

                if (!gatt.writeDescriptor(descriptor)) {
                    outputLogInfo();
                    mOpenSemaphore.release();
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Descriptor writes for other characteristics are ignored.
                if (descriptor.getCharacteristic() == mNotifyCharacteristic) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        outputLogInfo("status: " + status);
                        mOpenSemaphore.release();
                        return;
                    }
                    // This is the only place CONNECTED is set, and open() returns 0 only when it
                    // sees this state.
                    mConnectionStatus = CONNECTED;
                    mOpenSemaphore.release();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                if (characteristic == mNotifyCharacteristic) {
                    byte[] value = mNotifyCharacteristic.getValue();
                    try {
                        // Each indication is appended whole. If enqueue throws, that packet is
                        // logged and lost.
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
                        // write() returns this code with the byte count acknowledged before the
                        // failure.
                        mWriteResult = 255;
                        mWriteSemaphore.release();
                    }
                    else {
                        // Bytes are counted only after the peripheral acknowledges them. An empty
                        // buffer means this was the last chunk or the timer emptied it.
                        mTmpWrittenDataSize += mWriteData.length;
                        if (mWriteBuffer.length == 0) {
                            mWriteSemaphore.release();
                        }
                        else {
                            // Sends the next chunk from the callback, so only one chunk is in
                            // flight at a time.
                            writeCharacteristic();
                        }
                    }
                }
            }
        };
    }

    /**
     * Moves up to mMtu bytes from the front of mWriteBuffer into mWriteData under the lock, then
     * sends them. For example, with 1200 bytes and mMtu 509, successive calls send 509, 509 and
     * 182 bytes, and the third callback finds the buffer empty and releases the semaphore.
     */
    private void writeCharacteristic() {

        synchronized (mWriteLock) {
            if (mWriteBuffer.length <= mMtu) {
                mWriteData = mWriteBuffer;
                mWriteBuffer = new byte[0];
            }
            else {
                mWriteData = new byte[mMtu];

                System.arraycopy(mWriteBuffer, 0, mWriteData, 0, mWriteData.length);

                int size = mWriteBuffer.length - mWriteData.length;

                byte[] tmpBuffer = new byte[size];
                System.arraycopy(mWriteBuffer, mWriteData.length, tmpBuffer, 0, tmpBuffer.length);
                mWriteBuffer = tmpBuffer;
            }
        }

        try {
            // Every chunk waits 20 ms first, so a write of n chunks takes at least 20·n ms of its
            // timeout.
            Thread.sleep(20);
        } catch (Exception e) {
            outputLogInfo(e);
            mWriteResult = 255;
            mWriteSemaphore.release();
            return;
        }

        // Each failure before the send releases the write semaphore with 255, because no callback
        // will follow.
        if (!mWriteCharacteristic.setValue(mWriteData)) {
            outputLogInfo();
            mWriteResult = 255;
            mWriteSemaphore.release();
            return;
        }

        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
            outputLogInfo();
            mWriteResult = 255;
            mWriteSemaphore.release();
        }
    }

    @Override
    public boolean close() {
        // Both fields are set only by open(), so this returns false before the first open().
        if (mBluetoothGatt == null || mBluetoothManager == null) {
            outputLogInfo();
            return false;
        }
        if (mConnectionStatus == CONNECTED) {
            // Only disconnects. The disconnect callback closes the GATT object, since the state is
            // CONNECTED and not in progress.
            mBluetoothGatt.disconnect();
        }
        return true;
    }

    @Override
    public boolean isPowerOn() {
        if (mBluetoothGatt == null || mBluetoothManager == null) {
            outputLogInfo();
            return false;
        }
        BluetoothDevice bluetoothDevice = mBluetoothGatt.getDevice();
        // Asks the system for the live link state instead of using mConnectionStatus.
        int connectionState = mBluetoothManager.getConnectionState(bluetoothDevice, BluetoothGatt.GATT);
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public int open(final Context context, final String address, int timeout) {
        // Argument errors return 1 before any state is reset.
        if (address == null) {
            outputLogInfo();
            return 1;
        }
        if (timeout < 0) {
            outputLogInfo();
            return 1;
        }

        // Resets the per-connection state so that permits or retries from an earlier open() do not
        // carry over.
        mRetryCount = 0;
        mOpenSemaphore = new Semaphore(0);
        mConnectionStatus = DISCONNECTED;

        try {
            mRingBuffer = new RingBuffer(65536);
        } catch (Exception e) {
            outputLogInfo(e);
            return 5;
        }

        mBluetoothManager = context.getApplicationContext().getSystemService(BluetoothManager.class);
        if (mBluetoothManager == null) {
            outputLogInfo();
            return 255;
        }

        BluetoothAdapter bluetoothAdapter = mBluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            outputLogInfo();
            return 255;
        }

        try {
            if (!bluetoothAdapter.isEnabled()) {
                outputLogInfo("Bluetooth Setting OFF");
                return 6;
            }
        } catch (Exception e) {
            outputLogInfo(e);
            return 6;
        }

        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);

        // Set before connectGatt, so the callbacks treat early disconnects as connect failures.
        mConnectionStatus = CONNECTION_IN_PROGRESS;
        mBluetoothGatt = bluetoothDevice.connectGatt(context, false, getBluetoothGattCallback(), BluetoothDevice.TRANSPORT_LE);

        try {
            // With a timeout of 0, this succeeds only if a permit is already there; otherwise it
            // returns 4 at once.
            if (!mOpenSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
                // Disconnect runs before close so an active or pending link is torn down first.
                if (mConnectionStatus == CONNECTION_IN_PROGRESS ||
                    mConnectionStatus == CONNECTED) {
                    mBluetoothGatt.disconnect();
                }
                outputLogInfo();
                mBluetoothGatt.close();
                return 4;
            }
        } catch (Exception e) {
            // If the wait is interrupted, the code falls through to the state checks below.
            outputLogInfo(e);
        }

        // A permit with the state still in progress means a step after the link came up failed
        // (discovery, MTU or descriptor), so the link is dropped.
        if (mConnectionStatus == CONNECTION_IN_PROGRESS) {
            mBluetoothGatt.disconnect();
            outputLogInfo();
        }

        if (mConnectionStatus == CONNECTED) {
            return 0;
        }

        // Reached when connecting failed or a step failed. The GATT object is closed and 3 is
        // returned.
        mBluetoothGatt.close();
        return 3;
    }

    @Override
    public int read(byte[] buffer, int offset, int length, int timeout, int[] writtenDataSize) {
        if (offset < 0) {
            return 1;
        }

        if (length < 0) {
            return 1;
        }

        if (length == 0) {
            return 0;
        }

        // Catches int overflow. For example, offset Integer.MAX_VALUE plus length 1 wraps to a
        // negative value.
        if (offset + length < 0) {
            outputLogInfo();
            return 255;
        }

        if (buffer == null || (offset + length) > buffer.length) {
            outputLogInfo();
            return 1;
        }

        if (timeout < 0) {
            return 1;
        }

        if (writtenDataSize == null || writtenDataSize.length < 1) {
            return 1;
        }

        int rc = 0;
        long startTime = 0;
        int receivedSize;

        writtenDataSize[0] = 0;
        startTime = System.currentTimeMillis();

        // Polls every 10 ms until some data arrives or the timeout passes. After the first
        // dequeue, it drains only what is already queued and then returns. If length is 100 and 30
        // bytes are queued, it returns 0 with writtenDataSize[0] set to 30.
        while (true) {
            receivedSize = mRingBuffer.getReadableDataSize();

            if (mRingBuffer.getReadableDataSize() <= 0) {
                // The comparison is strict. With a timeout of 0, one 10 ms sleep runs before 4 is
                // returned.
                if (System.currentTimeMillis() - startTime > timeout) {
                    outputLogInfo();
                    rc = 4;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    outputLogInfo(e);
                    return 255;
                }
                continue;
            }

            // Never reads past the caller's length.
            receivedSize = Math.min(length, receivedSize);
            try {
                receivedSize = mRingBuffer.dequeue(buffer, offset, receivedSize);
            } catch (Exception e) {
                outputLogInfo(e);
                return 255;
            }

            if (receivedSize <= 0) {
                if (System.currentTimeMillis() - startTime > timeout) {
                    outputLogInfo();
                    rc = 4;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    outputLogInfo(e);
                    return 255;
                }
                continue;
            }

            writtenDataSize[0] += receivedSize;

            if (writtenDataSize[0] >= length) {
                break;
            }

            while (true) {
                receivedSize = mRingBuffer.getReadableDataSize();

                if (receivedSize <= 0) {
                    break;
                }

                // Limits the next dequeue to the space left. With length 100 and 60 bytes read, at
                // most 40 more are taken.
                receivedSize = Math.min(length - writtenDataSize[0], receivedSize);

                try {
                    receivedSize = mRingBuffer.dequeue(buffer, offset + writtenDataSize[0], receivedSize);
                } catch (Exception e) {
                    outputLogInfo(e);
                    return 255;
                }

                if (receivedSize <= 0) {
                    break;
                }

                writtenDataSize[0] += receivedSize;

                if (writtenDataSize[0] >= length) {
                    break;
                }
            }

            // Returns what was gathered without waiting for the full length.
            break;
        }

        return rc;
    }

    @Override
    public int write(byte[] buffer, int offset, int length, int timeout, int[] writtenDataSize) {
        if (offset < 0) {
            outputLogInfo();
            return 1;
        }

        if (length < 0) {
            outputLogInfo();
            return 1;
        }

        if (length == 0) {
            outputLogInfo();
            return 0;
        }

        // This is the same overflow check as in read().
        if (offset + length < 0) {
            outputLogInfo();
            return 255;
        }

        if (buffer == null || (offset + length) > buffer.length) {
            outputLogInfo();
            return 1;
        }

        if (timeout < 0) {
            outputLogInfo();
            return 1;
        }

        if (writtenDataSize == null || writtenDataSize.length < 1) {
            return 1;
        }

        int rc = 0;

        // Cleared on each call because the callbacks and the timer only overwrite it when
        // something fails.
        mWriteResult = 0;

        TimeoutTask timeoutTask = new TimeoutTask();
        mWriteSemaphore = new Semaphore(0);

        // Only length bytes from offset are copied, so changes to the caller's buffer after this
        // point do not affect the send.
        mWriteBuffer = new byte[length];

        mTmpWrittenDataSize = 0;
        writtenDataSize[0] = 0;

        // The timer releases the semaphore captured for this call, even if a later write()
        // replaces the field.
        final Semaphore writeSemaphore = mWriteSemaphore;
        timeoutTask.startTimer(timeout, new Runnable() {
            @Override
            public void run() {
                outputLogInfo();
                // Emptying the buffer stops further chunks; the permit released here ends the
                // wait, and write() returns 4 with the partial count.
                synchronized (mWriteLock) {
                    mWriteResult = 4;
                    mWriteBuffer = new byte[0];
                }
                writeSemaphore.release();
            }
        });

        System.arraycopy(buffer, offset, mWriteBuffer, 0, mWriteBuffer.length);

        // The first chunk is sent on the caller's thread. Later chunks are sent from
        // onCharacteristicWrite.
        writeCharacteristic();

        try {
            // The wait has no time limit of its own. It ends when a callback, a failed step in
            // writeCharacteristic or the timer runnable releases a permit.
            mWriteSemaphore.acquire();
            // Stopping the timer keeps a late timeout from emptying the buffer or releasing a
            // permit meant for the next write().
            timeoutTask.stopTimer();
        } catch (Exception e) {
            timeoutTask.stopTimer();
            outputLogInfo(e);
            rc = 255;
            return rc;
        }

        // On a timeout this holds only the chunks acknowledged so far.
        writtenDataSize[0] = mTmpWrittenDataSize;
        rc = mWriteResult;

        return rc;
    }

    /**
     * Runs a Runnable once after a delay on its own Timer. The timeout is checked to be
     * non-negative first, which Timer.schedule requires.
     */
    private static class TimeoutTask {
        private Timer timer;

        public void startTimer(long timeout, Runnable task) {
            // Each start creates a new Timer thread, which stopTimer cancels.
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            };

            timer.schedule(timerTask, timeout);
        }

        public void stopTimer() {
            // The null check lets stopTimer run more than once, as it does on both the success and
            // exception paths in write().
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
