/*
 * Passes firmware-update progress to a FirmwareUpdateListener, always with the message "Sending
 * firmware image." During the HTTPS upload it relays values straight from FirmwareHttpsUpdater.
 * After that, startMonitor resets a native progress value for a handle and polls it every second
 * on a background thread, reporting only changes. stopMonitor clears the shared volatile flag,
 * waits one interval, and reports 1 as the final value.
 */
package com.epson.epos2.printer;

import java.lang.reflect.Method;

public class FirmwareUpdateProgress implements FirmwareHttpsUpdater.OnProgressListener
{
    long mHandle;

    /**
     * Poll period in milliseconds, also used as the pause in stopMonitor.
     */
    static final int INTERVAL = 1000;

    /**
     * Written by startMonitor and stopMonitor and read by the poller thread; volatile makes the
     * cleared flag visible to that thread.
     */
    volatile boolean mIsMonitor;

    float mProgressValue;

    FirmwareUpdateListener mListener;

    final String FWUPDATE_DELEGATE_WRITE = "Sending firmware image.";

    static
    {
        try
        {
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e)
        {
        }
    }

    /**
     * With a null listener the object is still built, but mListener stays null, so relayed upload
     * progress is dropped.
     */
    FirmwareUpdateProgress(FirmwareUpdateListener listener)
    {   
        if (listener == null)
        {
            outputLogInfo();
            return;
        }

        this.mListener = listener;
        this.mIsMonitor = false;
    }

    protected static Class<?> mClassOutputLog;
    protected static Method mOutputLogInfoMethod;

    protected static void initializeOuputLogFunctions()
    {
        try
        {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected static void outputLogInfo(Object... args)
    {
        try
        {
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, args);
        }
        catch (Exception ex)
        {
        }
    }

    protected native float nativeEpos2GetFirmUpdateProgress(long handle);

    protected native void nativeEpos2SetFirmUpdateProgress(long handle, float value);

    @Override   // FirmwareHttpsUpdater.OnProgressListener
    public void OnUpdateFirmwareHttpsProgress(float progress)
    {
        if (mListener != null)
        {
            mListener.onFirmwareUpdateProgress(FWUPDATE_DELEGATE_WRITE, progress);
        }
    }

    public void startMonitor(long handle)
    {
        // A second start while already monitoring is only logged.
        if (this.mIsMonitor)
        {
            outputLogInfo();
            return;
        }
        mIsMonitor = true;

        this.mHandle = handle;

        nativeEpos2SetFirmUpdateProgress(this.mHandle, 0);

        mProgressValue = nativeEpos2GetFirmUpdateProgress(this.mHandle);

        mListener.onFirmwareUpdateProgress(FWUPDATE_DELEGATE_WRITE, mProgressValue);

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {                   
                float oldProgress = 0;

                try
                {
                    while(true)
                    {
                        if(!mIsMonitor || mListener == null)
                        {
                            return;
                        }

                        // The check runs before each fetch, so a value below 0 or at least 1.0 is
                        // reported once, and the next pass ends polling.
                        if(mProgressValue < 0 || 1 <= mProgressValue)
                        {
                            return;
                        }

                        mProgressValue = nativeEpos2GetFirmUpdateProgress(mHandle);

                        if(mProgressValue != oldProgress)
                        {
                            mListener.onFirmwareUpdateProgress(FWUPDATE_DELEGATE_WRITE, mProgressValue);
                            oldProgress = mProgressValue;
                        }
    
                        try {
                            Thread.sleep(INTERVAL);
                        }catch(InterruptedException e){
                            outputLogInfo();
                        }
                    }
                }
                catch(Exception e)
                {
                    outputLogInfo();
                }
            }
        }).start();
    }

    public void stopMonitor()
    {
        if (!mIsMonitor)
        {
            outputLogInfo();
            return;
        }

        mIsMonitor = false;

        try {
            // Waits one poll interval so a running poller has a chance to see the cleared flag and
            // exit before the final 1 is reported.
            Thread.sleep(INTERVAL);
        }catch(InterruptedException e){
            outputLogInfo();
        }

        mListener.onFirmwareUpdateProgress(FWUPDATE_DELEGATE_WRITE, 1);
    }
}
