/*
 * Connects to a paired Bluetooth printer on Android over an RFCOMM socket and exchanges raw bytes
 * with it. The constructor opens the socket at once; writePort, readPort and getParsedStatus call
 * openPort first, so a port whose socket was cleared after a failure or close reconnects on next
 * use. StarLine status, firmware and DIP-switch queries write a request, then poll readPort with
 * short sleeps until a reply is recognised or a wait of at least ten seconds runs out.
 * beginCheckedBlock and endCheckedBlock bracket a print job by polling a block counter the printer
 * reports, with StarLine and ESCPOS handling chosen by the emulation field. The socket list used
 * by InterruptOpen and the ESCPOS reply cache are static, so all instances share them.
 */
package com.starmicronics.stario;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance owns one socket and its two streams. A non-null socket is the connected flag that
 * openPort checks, and closeNative or a failed open resets it to null.
 */
class BluetoothPort extends StarIOPort
{
    /**
     * The emulation constants are compared with ==, not equals, so emulation must hold one of
     * these exact constant instances for any branch to match.
     */
    private static final String ESCPOS = "ESCPOS";
    private static final String StarLine = "StarLine";
    /**
     * Static list that InterruptOpen empties under its own lock, closing every socket it holds.
     */
    private static Vector<BluetoothSocket> bluetoothSockets = new Vector<BluetoothSocket>();
    private final String SPP_UUID = "";
    /**
     * Null means not connected; openPort returns at once while this is non-null.
     */
    private BluetoothSocket socket = null;
    private InputStream inStream;
    private OutputStream outStream;
    private String portSettings;
    private String portName;
    /**
     * When true, writePort flushes the output stream after each call instead of leaving buffered
     * bytes.
     */
    private boolean flushAfterWrite;
    /**
     * Chooses between createRfcommSocketToServiceRecord and the insecure variant reached through
     * reflection in openPort.
     */
    private boolean useSecureSocket = false;
    /**
     * Milliseconds. Most waits use the larger of this and 10000, so a smaller value never shortens
     * them below ten seconds.
     */
    private int ioTimeout;
    /**
     * Starts equal to ioTimeout. setEndCheckedBlockTimeoutMillis can replace it, and so can
     * retrieveDIPSw during beginCheckedBlock when the printer reports a nonzero timeout.
     */
    private int endCheckedBlockTimeout;
    private String emulation = StarLine;
    /**
     * When true, openPort keeps retrying the connection inside a time window instead of failing on
     * the first error.
     */
    private boolean retryProcess = false;
    /**
     * Static cache of an ESCPOS reply buffer that held byte 27, stored by readESCPOSStatus. The
     * checked-block loops read from it instead of the stream and clear it once it has been
     * examined.
     */
    private static byte[] escposEtbStatusCash = null;
    /**
     * -1 means no data timeout was given. Otherwise it holds 0 to 255 seconds, which adds a
     * command in beginCheckedBlock and can lengthen the wait in endCheckedBlock.
     */
    private int DataTimeoutSeconds = -1;
    /**
     * modelName and firmwareVersion are overwritten by each retrieveFwInfo call, and firmware and
     * DIP-switch checks read them afterwards.
     */
    private String modelName = "";
    private String firmwareVersion = "";
    private static final String connectBlueMACAddress = "";
    private static final String syncrownMACAddress = "";
    private static final String WoosimMacAddress = "";


    /**
     * Opens the connection inside the constructor, so a failed connect surfaces as a
     * StarIOPortException from construction and no half-built port is returned.
     */
    public BluetoothPort(String portName, String portSettings, int ioTimeoutMillis) throws StarIOPortException
    {
        this.portName = portName;
        this.portSettings = portSettings;
        this.ioTimeout = ioTimeoutMillis;
        this.endCheckedBlockTimeout = ioTimeoutMillis;
        this.openPort();
    }

    private void openPort() throws StarIOPortException
    {
        // Makes openPort idempotent, which lets every read and write call it first at no cost once
        // the port is connected.
        if(socket != null)
        {
            return;
        }

        try
        {
            // The check is case-insensitive through Locale.US. This branch starts from a secure
            // socket and reads only single-character tokens between semicolons; tokens of any
            // other length are ignored.
            if (portSettings.toUpperCase(Locale.US).contains("PORTABLE"))
            {
                useSecureSocket = true;
                String[] portableSettings = portSettings.split(";");
                for(String setting:portableSettings)
                {
                    if(setting.length() == 1)
                    {
                        if(setting.equals(""))
                        {
                            flushAfterWrite = true;
                        }
                        else if(setting.equals(""))
                        {
                            useSecureSocket = false;
                        }
                        else if(setting.equals(""))
                        {
                            retryProcess = true;
                        }
                    }
                }
            }
            else
            {
                // Only the text after the first semicolon is examined. For example "ABC;DEF" gives
                // option "DEF", and a setting with no semicolon leaves every flag at its default.
                if(portSettings.contains(";"))
                {
                    int semicolon = portSettings.indexOf(';') + 1;
                    String option = portSettings.substring(semicolon);
                    if(option.contains(""))
                    {
                        flushAfterWrite = true;
                    }
                    if(option.contains(""))
                    {
                        useSecureSocket = true;
                    }
                    if(option.contains(""))
                    {
                        retryProcess = true;
                    }
                    if(option.contains(""))
                    {
                        // getDateTimeoutSecond returns -1 when nothing matches or the number
                        // exceeds 255, which leaves the data timeout unset.
                        DataTimeoutSeconds = getDateTimeoutSecond(option);
                    }
                }
            }
            // getDefaultAdapter returns null on a device without Bluetooth hardware, which is
            // reported before any connect attempt.
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null)
            {
                throw new StarIOPortException("No bluetooth adapter found");
            }
            if(retryProcess)
            {
                // The retry window is ioTimeout when it exceeds 1000 ms and 10000 ms otherwise.
                // For example, ioTimeout 500 gives 10000 and ioTimeout 3000 gives 3000.
                int retryTimeout = (ioTimeout > 1000) ? ioTimeout : 10000;
                long startTime = System.currentTimeMillis();
                while (true)
                {
                    String className = null;
                    String errorMessage = null;
                    // Inside this try only AdapterException and IOException lead to another
                    // attempt. A StarIOPortException such as "Cannot find printer", and the
                    // reflection exceptions, leave the loop at once through the outer catches.
                    try {
                        // Adapter problems are raised as AdapterException so that they are
                        // retried, since the adapter may still be switching on.
                        if(btAdapter.getState() != BluetoothAdapter.STATE_ON)
                        {
                            throw new AdapterException("Adapter failed: code 001");
                        }

                        if(!btAdapter.isEnabled())
                        {
                            throw new AdapterException("Adapter failed: code 002");
                        }

                        BluetoothDevice device = null;
                        // A port name that is only its three-character prefix makes
                        // GetPairedStarPrinter rewrite portName from a bonded device, and the
                        // lookup below then uses the rewritten name.
                        if(portName.length() == 3)
                        {
                            GetPairedStarPrinter();
                        }

                        Set<BluetoothDevice> pairedDeviceSet = btAdapter.getBondedDevices();
                        // Copies a snapshot of the bonded set into an array; the set's iteration
                        // order decides which device wins when several match.
                        BluetoothDevice[] pairedDevice = pairedDeviceSet.toArray(new BluetoothDevice[pairedDeviceSet.toArray().length]);
                        for (int i = 0; i < pairedDevice.length; i++)
                        {
                            // Everything after the first three characters of portName is matched
                            // first against device names. Either way the device's address must
                            // also pass validConnectBlueMACAddress.
                            if (pairedDevice[i].getName().equals(portName.substring(3)) && (validConnectBlueMACAddress(pairedDevice[i].getAddress())))
                            {
                                device = pairedDevice[i];
                                break;
                            }
                        }

                        // An address match is tried only when no name matched and the text after
                        // the prefix is a valid address by checkBluetoothAddress, which requires
                        // upper-case colon-separated form.
                        if(device == null && BluetoothAdapter.checkBluetoothAddress(portName.substring(3)))
                        {
                            for (int i = 0; i < pairedDevice.length; i++)
                            {
                                if(pairedDevice[i].getAddress().equals(portName.substring(3)) && validConnectBlueMACAddress(pairedDevice[i].getAddress()))
                                {
                                    device = pairedDevice[i];
                                    break;
                                }
                            }
                        }

                        if (device == null)
                        {
                            throw new StarIOPortException("Cannot find printer");
                        }
                        if (useSecureSocket)
                        {
                            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                        }
                        else {
                            // Looks up the insecure RFCOMM factory by reflection. Where the
                            // platform lacks it, NoSuchMethodException is turned into the version
                            // message below.
                            Method m = device.getClass().getMethod(
                                    "createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
                            socket = (BluetoothSocket)m.invoke(device, UUID.fromString(SPP_UUID));
                        }

                        // Discovery is cancelled before connecting because an ongoing discovery
                        // slows down or disrupts RFCOMM connections.
                        if (btAdapter.isDiscovering())
                        {
                            btAdapter.cancelDiscovery();
                        }
                        // connect blocks until it succeeds or throws. The 100 ms pause that
                        // follows comes before the streams are taken.
                        socket.connect();
                        Thread.sleep(100);
                        outStream = socket.getOutputStream();
                        inStream = socket.getInputStream();
                        break;

                    }
                    catch (AdapterException ex)
                    {
                        className = ex.getClass().toString();
                        errorMessage = ex.getMessage();
                    }
                    catch (IOException ex)
                    {
                        // Closes the half-opened socket and clears all three fields, so the next
                        // attempt, and the socket != null test in openPort, start from scratch.
                        className = ex.getClass().toString();
                        errorMessage = ex.getMessage();
                        if (socket != null)
                        {
                            socket.close();
                        }
                        socket = null;
                        outStream = null;
                        inStream = null;
                    }
                    // The elapsed time is checked only after a failure. The message carries the
                    // class and message of the last exception caught.
                    if (System.currentTimeMillis() - startTime > retryTimeout)
                    {
                        throw new StarIOPortException("Failed to connect port within the timeout period." + className + " : " + errorMessage);
                    }
                    // Waits 500 ms between attempts. When each attempt fails at once, a 10000 ms
                    // window allows roughly twenty tries.
                    Thread.sleep(500);
                }
            }
            else
            {
                // The non-retry path makes a single attempt, so an adapter that is off fails
                // immediately instead of being waited for.
                if(btAdapter.getState() != BluetoothAdapter.STATE_ON)
                {
                    throw new StarIOPortException("bluetooth adapter is off");
                }

                BluetoothDevice device = null;
                if(portName.length() == 3)
                {
                    GetPairedStarPrinter();
                }

                Set<BluetoothDevice> pairedDeviceSet = btAdapter.getBondedDevices();
                BluetoothDevice[] pairedDevice = pairedDeviceSet.toArray(new BluetoothDevice[pairedDeviceSet.toArray().length]);
                for (int i = 0; i < pairedDevice.length; i++)
                {
                    if (pairedDevice[i].getName().equals(portName.substring(3)) && (validConnectBlueMACAddress(pairedDevice[i].getAddress())))
                    {
                        device = pairedDevice[i];
                        break;
                    }
                }
                if(device == null && BluetoothAdapter.checkBluetoothAddress(portName.substring(3)))
                {
                    for (int i = 0; i < pairedDevice.length; i++)
                    {
                        if(pairedDevice[i].getAddress().equals(portName.substring(3)) && validConnectBlueMACAddress(pairedDevice[i].getAddress()))
                        {
                            device = pairedDevice[i];
                            break;
                        }
                    }
                }
                if (device == null)
                {
                    throw new StarIOPortException("Cannot find printer");
                }



                if (useSecureSocket) {
                    socket = device
                            .createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                } else {
                    Method m = device.getClass().getMethod(
                            "createInsecureRfcommSocketToServiceRecord",
                            new Class[] { UUID.class });
                    socket = (BluetoothSocket) m.invoke(
                            device, UUID.fromString(SPP_UUID));
                }

                if (btAdapter.isDiscovering())
                {
                    btAdapter.cancelDiscovery();
                }
                socket.connect();
                Thread.sleep(100);

                outStream = socket.getOutputStream();
                inStream = socket.getInputStream();
            }
        }
        catch (StarIOPortException ex)
        {
            // Rethrown unchanged so that the lookup messages reach the caller as written. The
            // catches below convert other failures and clear socket so that a later call can
            // retry.
            throw ex;
        }
        catch (IOException e)
        {
            socket = null;
            e.printStackTrace();

            throw new StarIOPortException(e.getMessage());
        }
        catch (SecurityException ex)
        {
            socket = null;
            throw new StarIOPortException(ex.getMessage());
        }
        catch (NoSuchMethodException ex)
        {
            // Reached only on the insecure path, when the reflective lookup finds no such method
            // on the device class.
            socket = null;
            throw new StarIOPortException("Need android version 3.1 to use unsecure method");
        }
        catch (IllegalArgumentException ex)
        {
            socket = null;
            throw new StarIOPortException(ex.getMessage());
        }
        catch (IllegalAccessException ex)
        {
            socket = null;
            throw new StarIOPortException(ex.getMessage());
        }
        catch (InvocationTargetException ex)
        {
            socket = null;
            throw new StarIOPortException(ex.getMessage());
        }
        catch (InterruptedException ex)
        {
        }
    }

    /**
     * Closes the output stream, the input stream, then the socket, and waits 500 ms before
     * clearing socket, so a following openPort builds a new connection.
     */
    @Override
    protected void closeNative() throws StarIOPortException
    {
        try
        {
            outStream.close();
            inStream.close();
            socket.close();
            Thread.sleep(500);
            socket = null;
        }
        catch (InterruptedException e)
        {

        }
        catch(IOException ie)
        {
            // socket is cleared even on failure, so the next write or read tries a fresh
            // connection instead of reusing a broken one.
            socket = null;
            throw new StarIOPortException(ie.getMessage());
        }
    }

    /**
     * Reconnects through openPort if needed, then writes length bytes starting at position.
     */
    @Override
    public void writePort(byte[] writeBuffer, int position, int length) throws StarIOPortException
    {
        try
        {
            openPort();

            int packages = 1024;
            // Only lengths above 1024 are split. For length 2500 the writes are 1024, 1024 and 452
            // bytes, with position advancing each time; exactly 1024 bytes go out in one write.
            if(packages < length)
            {
                int remain = length;
                while(remain > 0)
                {
                    int size = packages;
                    if (remain < packages)
                        size = remain;
                    outStream.write(writeBuffer, position, size);
                    position = position + size;
                    remain = remain - size;
                    try
                    {
                        // sleep(0) between chunks gives other threads a chance to run without
                        // adding delay.
                        Thread.sleep(0);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                outStream.write(writeBuffer, position, length);
            }

            // Without flushAfterWrite the bytes may stay buffered in the stream until later writes
            // or a close.
            if (flushAfterWrite)
            {
                outStream.flush();
            }
        }
        catch (IOException e)
        {
            throw new StarIOPortException("failed to write");
        }
    }

    /**
     * Never blocks: it reads only when available() reports bytes and returns 0 otherwise. Callers
     * therefore poll it in loops with sleeps.
     */
    @Override
    public int readPort(byte[] readBuffer, int position, int length) throws StarIOPortException {
        try
        {
            int readLength = 0;
            openPort();
            if (0 != inStream.available())
            {
                // A single read may return fewer bytes than length. End of stream (-1) is reported
                // as 0 read bytes, not as an error.
                int readSize = inStream.read(readBuffer, position, length);
                if (readSize != -1)
                {
                    readLength = readSize;
                }
            }
            return readLength;
        }
        catch (IOException e)
        {
            throw new StarIOPortException("Failed to read");
        }
    }

    /**
     * Concatenates the arrays in list order into one new array, for example {1,2} and {3} give
     * {1,2,3}. An empty list gives an empty array.
     */
    private static byte[] convertFromListByteArrayTobyteArray(List<byte[]> ByteArray) {
        int dim=0;
        for(int i = 0; i < ByteArray.size(); i++){ dim = dim+ByteArray.get(i).length; }
        byte[] buffer = new byte[dim];
        int start =0;
        for(int i = 0; i < ByteArray.size(); i++) {
            System.arraycopy(ByteArray.get(i),0,buffer,start,ByteArray.get(i).length);
            start = start + ByteArray.get(i).length;
        }
        return buffer;
    }

    /**
     * Refuses to start when the printer is offline or, in StarLine, reports no checked-block
     * support. getBtnSecurityTimeout may then update endCheckedBlockTimeout from the DIP switch.
     * After that it sends one combined command and polls until the printer's block counter shows
     * the block has begun.
     */
    @Override
    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException
    {
        try
        {
            StarPrinterStatus status = retreiveStatus();

            if(status.offline)
            {
                throw new StarIOPortException("Printer is offline");
            }
            if (StarLine == emulation)
            {
                if(!status.etbAvailable)
                {
                    throw new StarIOPortException("Checked block is not available for this printer");
                }
            }
            try
            {
                getBtnSecurityTimeout();
            }
            catch (StarIOPortException e)
            {
                // Rewraps only the message, so the caller sees the same text without the original
                // stack.
                throw new StarIOPortException(e.getMessage());
            }

            List<byte[]> cmdList = new ArrayList<byte[]>();
            // The data-timeout command is prepended only when a valid value was parsed from the
            // settings.
            if (DataTimeoutSeconds != -1)
            {
                cmdList.add(new byte[] {});
            }
            if (StarLine == emulation)
            {
                cmdList.add(new byte[] {});
            }
            else
            {
                cmdList.add(new byte[] {});
            }

            byte[] ETBMode = null;
            if (StarLine == emulation)
            {
                ETBMode = new byte[]{};
            }
            else if(ESCPOS == emulation)
            {
                ETBMode = new byte[]{};
            }
            // The command order is fixed: optional data-timeout command, emulation command, ETB
            // mode command, then one final command added below. All of them go out in a single
            // write.
            cmdList.add(ETBMode);

            // The wait is the larger of 10000 ms and ioTimeout. For example, ioTimeout 5000 waits
            // 10000 ms and 15000 waits 15000 ms.
            int lastEtbCheckTimeout = 10000;
            if (ioTimeout > 10000)
            {
                lastEtbCheckTimeout = ioTimeout;
            }

            long ETBStartTime = System.currentTimeMillis();
            if (StarLine == emulation)
            {
                cmdList.add(new byte[]{});
                byte[] cmd2 = convertFromListByteArrayTobyteArray((cmdList));
                writePort(cmd2, 0, cmd2.length);

                // Reads status every 200 ms until etbCounter equals 1. Going offline aborts at
                // once, and passing the time limit raises TimeoutException, which becomes a
                // StarIOPortException at the end.
                do
                {
                    status = retreiveStatus();
                    if(status.offline)
                    {
                        throw new StarIOPortException("Printer is offline");
                    }

                    if(status.etbCounter == 1)
                    {
                        break;
                    }

                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if(System.currentTimeMillis() - ETBStartTime <= lastEtbCheckTimeout)
                    {
                        continue;
                    }

                    throw new TimeoutException("There was no response of the printer within the timeout period.");

                }while(true);

                // A follow-up command is written only after the counter reached 1.
                cmd2 = new byte[]{};
                writePort(cmd2, 0, cmd2.length);
            }
            else
            {
                cmdList.add(new byte[]{});
                byte[] sendDate = convertFromListByteArrayTobyteArray(cmdList);
                writePort(sendDate, 0, sendDate.length);

                // Ten bytes are enough for one counter reply. Replies of at least 8 bytes are
                // evaluated and shorter reads are polled again.
                byte[] readBuffer = new byte[10];

                do
                {
                    int presetCounter;
                    status = retreiveStatus();
                    if(status.offline)
                    {
                        throw new StarIOPortException("Printer is offline");
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // retreiveStatus above may already have taken the counter reply from the
                    // stream. readESCPOSStatus keeps such a buffer in the static cache, and it is
                    // used here in place of a fresh read.
                    if (escposEtbStatusCash != null)
                    {
                        readBuffer = escposEtbStatusCash;
                        presetCounter = readBuffer.length;
                    }
                    else
                    {
                        presetCounter = readPort(readBuffer, 0, readBuffer.length);
                    }

                    if (presetCounter >= 8)
                    {
                        int checkETBCounterStatus = Util.CheckETBCounterStatus(readBuffer);
                        // The cache is cleared once examined, so a stale reply is never evaluated
                        // twice.
                        escposEtbStatusCash = null;
                        // A result of 0 ends the wait: a closing command is sent and the current
                        // status is returned.
                        if(checkETBCounterStatus == 0)
                        {
                            byte[] cmd2 = new byte[]{};
                            writePort(cmd2, 0, cmd2.length);
                            return status;
                        }
                        else
                        {
                            // Any other result resends a query and keeps polling until the time
                            // limit.
                            sendDate = new byte[]{};
                            writePort(sendDate, 0, sendDate.length);
                        }

                    }

                }while(System.currentTimeMillis() - ETBStartTime <= lastEtbCheckTimeout);

                throw new TimeoutException("There was no response of the printer within the timeout period.");
            }

            return status;

        }
        catch (TimeoutException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
     * Every status request goes through getParsedStatus, which writes a query and consumes the
     * reply from the stream.
     */
    @Override
    public StarPrinterStatus retreiveStatus() throws StarIOPortException
    {
        return getParsedStatus();
    }

    /**
     * Sends the end-of-block commands, then polls until the printer's block counter reports
     * completion. Every StarIOPortException raised inside is replaced by a generic write error.
     */
    @Override
    public StarPrinterStatus endCheckedBlock() throws StarIOPortException
    {
        try
        {
            byte[] cmd1 = null;
            if (StarLine == emulation)
            {
                // StarLine closes the block with the single byte 23 followed by the command below.
                cmd1 = new byte[]{23};
            }
            else if(ESCPOS == emulation)
            {
                cmd1 = new byte[]{};
            }

            writePort(cmd1, 0, cmd1.length);
            cmd1 = new byte[]{};
            writePort(cmd1, 0, cmd1.length);
            // The wait is the largest of 10000, endCheckedBlockTimeout and (DataTimeoutSeconds +
            // 3) * 1000. For example, 8000 and 20 s give 23000 ms; with DataTimeoutSeconds -1 the
            // third term is 2000 and never wins.
            int timeout = 10000;
            if (endCheckedBlockTimeout > 10000)
            {
                timeout = endCheckedBlockTimeout;
            }
            if ((DataTimeoutSeconds + 3) * 1000 > timeout)
            {
                timeout = ((DataTimeoutSeconds + 3) * 1000);
            }

            long ETBStartTime = System.currentTimeMillis();

            StarPrinterStatus result = retreiveStatus();
            if (StarLine == emulation)
            {
                // StarLine polls every 200 ms until etbCounter equals 2. Going offline ends the
                // loop and returns that status instead of throwing, unlike ESCPOS below.
                do
                {
                    result = retreiveStatus();
                    if(result.offline)
                    {
                        break;
                    }
                    if(result.etbCounter == 2)
                    {
                        break;
                    }

                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if(System.currentTimeMillis() - ETBStartTime <= timeout)
                    {
                        continue;
                    }

                    throw new TimeoutException("There was no response of the printer within the timeout period.");

                }while(true);
            }
            else
            {
                // ESCPOS sends one query and polls the reply, using the cache filled by status
                // reads. A counter result of 1 ends the wait, and any other result resends the
                // same query.
                byte[] sendDate = new byte[]{};
                byte[] readBuffer = new byte[10];
                writePort(sendDate, 0, sendDate.length);

                do {
                    int presetCounter;
                    result = retreiveStatus();
                    if(result.offline)
                    {
                        throw new StarIOPortException("Printer is offline");
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if (escposEtbStatusCash != null)
                    {
                        readBuffer = escposEtbStatusCash;
                        presetCounter = readBuffer.length;
                    }
                    else
                    {
                        presetCounter = readPort(readBuffer, 0, readBuffer.length);
                    }

                    if (presetCounter >= 8)
                    {
                        int checkETBCounterStatus = Util.CheckETBCounterStatus(readBuffer);
                        escposEtbStatusCash = null;
                        if(checkETBCounterStatus == 1)
                        {
                            break;
                        }
                        else
                        {
                            writePort(sendDate, 0, sendDate.length);
                        }
                    }
                    // Unlike beginCheckedBlock, the time limit is checked on every pass, including
                    // passes that read fewer than 8 bytes.
                    if(System.currentTimeMillis() - ETBStartTime <= timeout)
                    {
                        continue;
                    }

                    throw new TimeoutException("There was no response of the printer within the timeout period.");

                }while(true);
            }
            return result;
        }
        catch (TimeoutException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
        catch (StarIOPortException e)
        {
            throw new StarIOPortException("can not write to printer");
        }
    }

    /**
     * The value can be replaced later by retrieveDIPSw during beginCheckedBlock when the printer
     * reports a nonzero timeout.
     */
    @Override
    public void setEndCheckedBlockTimeoutMillis(int timeoutMillis)
    {
        endCheckedBlockTimeout = timeoutMillis;
    }

    @Override
    public Map<String, Boolean> getDipSwitchInformation() throws StarIOPortException
    {
        // Requires an online printer and fresh firmware info, since the model name decides whether
        // the query is supported.
        StarPrinterStatus status = getParsedStatus();
        if (status.offline)
        {
            throw new StarIOPortException("printer is offline.");
        }
        retrieveFwInfo();
        if(!modelName.equals(""))
        {
            throw new StarIOPortException("This model is not supported this method.");
        }
        else
        {
            // Each DIP-switch request is its expected reply prefix followed by a two-byte suffix.
            // The prefixes are chosen by firmware version, and retrieveDIPSW returns the reply
            // framed by them.
            byte[] dipSW1ReturnPrefix, dipSW2ReturnPrefix, dipSWReturnSuffix;
            if (firmwareVersion.equals("1.0"))
            {
                dipSW1ReturnPrefix = new byte[] {};
                dipSW2ReturnPrefix = new byte[] {};
                dipSWReturnSuffix = new byte[] {(byte)0x0a, 0x00};
            }
            else
            {
                dipSW1ReturnPrefix = new byte[] {};
                dipSW2ReturnPrefix = new byte[] {};
                dipSWReturnSuffix = new byte[] {(byte)0x0a, 0x00};
            }
            byte[] dipSW1Result = retrieveDIPSW(dipSW1ReturnPrefix, dipSWReturnSuffix);
            byte[] dipSW2Result = retrieveDIPSW(dipSW2ReturnPrefix, dipSWReturnSuffix);
            // Both switch banks are queried in order, and their raw replies go together to
            // Util.ParsedDIPSWStatus for the name-to-flag map.
            return Util.ParsedDIPSWStatus(dipSW1Result, dipSW2Result);
        }
    }

    @Override
    public Map<String, String> getFirmwareInformation() throws StarIOPortException
    {
        // Queries the printer on each call rather than reusing earlier values; the map has the
        // keys ModelName and FirmwareVersion.
        StarPrinterStatus status = getParsedStatus();
        if (status.offline)
        {
            throw new StarIOPortException("printer is offline.");
        }
        Map<String, String> parsedModelVersion = new HashMap<String, String>();
        this.retrieveFwInfo();
        parsedModelVersion.put("ModelName", modelName);
        parsedModelVersion.put("FirmwareVersion", firmwareVersion);
        return parsedModelVersion;
    }

    /**
     * Lists every bonded device without the address filter used by openPort. It returns an empty
     * list, not an error, when there is no adapter or it is disabled.
     */
    public static ArrayList<PortInfo> searchPrinter()
    {
        ArrayList<PortInfo> result = new ArrayList<PortInfo>();
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null || !btAdapter.isEnabled())
        {
            return result;
        }

        Set<BluetoothDevice> pairedDeviceSet = btAdapter
                .getBondedDevices();

        if (pairedDeviceSet.size() > 0) {
            for (BluetoothDevice device : pairedDeviceSet)
            {
                result.add(new PortInfo("" + device.getName(), device.getAddress(), "", ""));
            }
        }
        return result;
    }

    public static boolean MatchPort(String portName)
    {
        // Names shorter than three characters are rejected before substring, which would otherwise
        // throw.
        if (portName.length() < 3)
        {
            return false;
        }
        // The prefix comparison ignores case.
        String portPrefix = portName.substring(0, 3);
        return portPrefix.equalsIgnoreCase("");
    }

    /**
     * Used when the port name carries no device part. It picks the first bonded device, in set
     * order, whose address passes validConnectBlueMACAddress and rewrites portName from its
     * address. Callers have already checked that the adapter exists.
     */
    private void GetPairedStarPrinter() throws StarIOPortException
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDeviceSet = btAdapter
                .getBondedDevices();
        BluetoothDevice[] pairedDevice = pairedDeviceSet.toArray(new BluetoothDevice[pairedDeviceSet.toArray().length]);

        for (int i = 0; i < pairedDevice.length; i++)
        {
            String address = pairedDevice[i].getAddress();
            if (validConnectBlueMACAddress(address))
            {
                portName = "" + address;
                return;
            }
        }
        // Reached when no bonded device passes the address filter; the exception escapes openPort
        // unchanged.
        throw new StarIOPortException("Cannot find bluetooth printer");
    }

    /**
     * True when the address starts with any of the three stored prefixes; openPort and
     * GetPairedStarPrinter use it to filter bonded devices.
     */
    private boolean validConnectBlueMACAddress(String MACAddress)
    {
        if (MACAddress.startsWith(connectBlueMACAddress)
                || MACAddress.startsWith(syncrownMACAddress)
                || MACAddress.startsWith(WoosimMacAddress))
        {
            return true;
        }
        else
            return false;
    }

    /**
     * Closing a socket aborts a connect call blocked on it in another thread. This method empties
     * the static list under its lock and closes each socket.
     */
    public static void InterruptOpen() throws StarIOPortException
    {
        synchronized(bluetoothSockets)
        {
            boolean failed = false;
            while(bluetoothSockets.size() > 0)
            {
                BluetoothSocket blueSocket = bluetoothSockets.elementAt(0);
                bluetoothSockets.remove(blueSocket);
                // A failed close is recorded and the loop goes on, so every socket is removed. One
                // exception is thrown at the end if any close failed.
                try
                {
                    blueSocket.close();
                }
                catch(IOException e)
                {
                    failed = true;
                }
            }
            if(failed)
            {
                throw new StarIOPortException("Interup incomplete");
            }
        }
    }

    /**
     * Finds the first match of the setting pattern, then the first run of digits inside it. For
     * example, a match containing "30" gives 30 and one containing "300" gives -1; a run too long
     * for int makes parseInt throw NumberFormatException.
     */
    private static int getDateTimeoutSecond(String portSettings)
    {
		String regularExperssion = "";
		Pattern pattern = Pattern.compile(regularExperssion);
		Matcher match = pattern.matcher(portSettings);
		if(match.find())
		{
			String valueString = match.group();
			regularExperssion = "[0-9]+";
			pattern = Pattern.compile(regularExperssion);
			match = pattern.matcher(valueString);
			if(match.find())
			{
				int limitSecond = Integer.parseInt(match.group());
				// Values 0 to 255 are accepted and anything larger falls through to -1.
				if(255 >= limitSecond)
				{
					return limitSecond;
				}
			}
		}
        return -1;
    }

    /**
     * Writes a status query and assembles the reply. StarLine reads a variable-length frame whose
     * first byte gives its length; ESCPOS sends three queries and merges their answers.
     */
    private StarPrinterStatus getParsedStatus() throws StarIOPortException
    {
        StarPrinterStatus status = null;
        try
        {
            openPort();
            byte[] cmd1;
            if (StarLine == emulation)
            {
                cmd1 = new byte[]{};
                writePort(cmd1, 0, cmd1.length);

                int caluculatedLength = 0;
                int transmitionInput = 0;
                boolean transmitionComplete = false;
                boolean lastStatus = false;

                // The read deadline is the larger of 10000 ms and ioTimeout. When it passes, the
                // loop just stops and returns the status as built so far, without throwing.
                int receiptTimeout = 10000;
                if (ioTimeout > 10000)
                {
                    receiptTimeout = ioTimeout;
                }

                long statusStartTime = System.currentTimeMillis();

                status = new StarPrinterStatus();
                // The read buffer is as large as status.raw, so an assembled frame always fits
                // when copied there.
                byte[] readBuffer = new byte[status.raw.length];

                while(true)
                {
                    Thread.sleep(100);
                    // Appends new bytes after those already held, waiting 100 ms before each read.
                    int sizeRead = readPort(readBuffer, transmitionInput, readBuffer.length - transmitionInput);

                    int bufferLen = transmitionInput + sizeRead;

                    // true when new bytes arrived in this pass
                    transmitionComplete = (transmitionInput != bufferLen);

                    if(bufferLen != 0)
                    {
                        // The expected frame length is recomputed from the first buffered byte on
                        // every pass; 0 means that byte does not start a frame.
                        caluculatedLength = Util.CalculatedStatusLength(readBuffer[0]);
                    }
                    // Without a frame start, only the last 15 bytes are kept. For example, with 20
                    // bytes held, bytes 5 to 19 move to positions 0 to 14.
                    if (0 == caluculatedLength && 15 < bufferLen)
                    {
                        System.arraycopy(readBuffer, bufferLen - 15, readBuffer, 0, 15);
                        bufferLen = 15;
                    }
                    transmitionInput = bufferLen;
                    // nothing new arrived twice in a row: look for a status header near the end of the buffer
                    if(caluculatedLength == 0 && !transmitionComplete && lastStatus)
                    {
                        // Looks for a frame start whose computed length equals its distance from
                        // the end. For example, with 15 bytes, if byte 6 gives length 9, then 15 -
                        // 9 = 6 matches, and those 9 bytes move to the front. Larger distances are
                        // tried first.
                        for(int i = 15; 0 < i; i--)
                        {
                            if(bufferLen - i >= 0)
                            {
                                int len = Util.CalculatedStatusLength(readBuffer[bufferLen - i]);
                                if (i == len)
                                {
                                    System.arraycopy(readBuffer, bufferLen - i, readBuffer, 0, i);
                                    caluculatedLength = i;
                                    transmitionInput = i;
                                    break;
                                }
                            }

                        }
                    }

                    // The frame is complete once a length is known and at least that many bytes
                    // are held. Extra trailing bytes are dropped.
                    if (caluculatedLength != 0 && caluculatedLength <= transmitionInput)
                    {
                        System.arraycopy(readBuffer, 0, status.raw, 0, caluculatedLength);
                        status.rawLength = caluculatedLength;
                        // Frames shorter than 7 bytes are copied but not parsed, so their status
                        // fields keep their defaults.
                        if(status.rawLength >= 7)
                        {
                            Util.BuildParsedStatus(status);
                        }
                        break;
                    }

                    if (System.currentTimeMillis() - statusStartTime > receiptTimeout)
                    {
                        break;
                    }
                    // Records whether this pass received bytes. The header scan therefore runs
                    // only on the first quiet pass right after a pass that received data.
                    lastStatus = transmitionComplete;
                }
            }
            else if(ESCPOS == emulation)
            {
                // The three queries each wait 100 ms and read one reply. The first gives cover
                // state, the second paper state, and the third online and drawer state, and the
                // first two are carried into the third.
                boolean IsCoverOpen = false;
                boolean isEmpty = false;
                cmd1 = new byte[]{};
                writePort(cmd1, 0, cmd1.length);
                StarPrinterStatus ESCStatus = readESCPOSStatus();
                if (ESCStatus.rawLength > 0)
                {
                    Util.BuildParsedESCPOSStatus(ESCStatus, "CoverOpen");
                    IsCoverOpen = ESCStatus.coverOpen;
                }

                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }

                cmd1 = new byte[]{};
                writePort(cmd1, 0, cmd1.length);
                ESCStatus = readESCPOSStatus();
                if(ESCStatus.rawLength > 0)
                {
                    Util.BuildParsedESCPOSStatus(ESCStatus, "PaperEmpty");
                    isEmpty = ESCStatus.receiptPaperEmpty;
                    if (IsCoverOpen)
                    {
                        ESCStatus.coverOpen = true;
                    }
                }

                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }

                cmd1 = new byte[]{};
                writePort(cmd1, 0, cmd1.length);
                ESCStatus = readESCPOSStatus();
                if(ESCStatus.rawLength > 0)
                {
                    Util.BuildParsedESCPOSStatus(ESCStatus, "Online/CashDrawer");
                    // Together these four cases set coverOpen to IsCoverOpen and receiptPaperEmpty
                    // to isEmpty. The earlier answers always override whatever the third reply
                    // parsed for those two fields.
                    if(IsCoverOpen && isEmpty)
                    {
                        ESCStatus.coverOpen = true;
                        ESCStatus.receiptPaperEmpty = true;
                    }
                    else if(!IsCoverOpen && isEmpty)
                    {
                        ESCStatus.coverOpen = false;
                        ESCStatus.receiptPaperEmpty = true;
                    }
                    else if(IsCoverOpen && !isEmpty)
                    {
                        ESCStatus.coverOpen = true;
                        ESCStatus.receiptPaperEmpty = false;
                    }
                    else
                    {
                        ESCStatus.coverOpen = false;
                        ESCStatus.receiptPaperEmpty = false;
                    }
                    status = ESCStatus;
                }
                else
                {
                    // When the third reply is empty, the unparsed status is returned and the first
                    // two answers are dropped.
                    status = ESCStatus;
                }
            }

        }
        catch(InterruptedException e)
        {
            // Both failure kinds are reported with one message, so callers cannot tell a write
            // failure from an interrupted sleep.
            throw new StarIOPortException("unable to read status");
        }
        catch(StarIOPortException ie)
        {
            throw new StarIOPortException("unable to read status");
        }
        return status;
    }

    /**
     * Waits 100 ms, then does a single non-blocking read into status.raw. Fewer than 8 bytes are
     * returned as read, without parsing.
     */
    private StarPrinterStatus readESCPOSStatus() throws StarIOPortException
    {
        StarPrinterStatus status = new StarPrinterStatus();
        byte[] readBuffer;
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
        }

        status.rawLength = readPort(status.raw, 0, status.raw.length);
        if (status.rawLength >= 8)
        {
            readBuffer = status.raw;
            for(int i = 0; i < status.rawLength; i++)
            {
                // A buffer containing byte 27 is kept whole in the static cache for the
                // checked-block loops. status.raw is replaced below, not modified, so the cached
                // array stays intact.
                if(27 == readBuffer[i])
                {
                    escposEtbStatusCash = readBuffer;
                    break;
                }
            }
            // With more than 8 bytes, each 8-byte group starting at byte 27 is skipped: i + 7 plus
            // the loop increment. The first other byte with both bits of mask 18 set becomes the
            // one-byte raw; for [27, seven bytes, 0x12], raw becomes {0x12}.
            if (status.rawLength > 8)
            {
                for(int i = 0; i < status.rawLength; i++)
                {
                    if(27 == readBuffer[i])
                    {
                        i = i + 7;
                    }
                    else if(18 == (readBuffer[i] & 18))
                    {
                        byte[] buffer = new byte[]{readBuffer[i]};
                        status.raw = buffer;
                        status.rawLength = status.raw.length;
                        break;
                    }
                }
            }
            return status;
        }
        else
        {
            return status;
        }
    }

    /**
     * Reads the model and firmware, and for a matching model with firmware 2.0 or later asks the
     * DIP switch for a button security timeout. retrieveDIPSw stores that value in
     * endCheckedBlockTimeout.
     */
    private void getBtnSecurityTimeout() throws StarIOPortException
    {
        try
        {
            retrieveFwInfo();   //getting data from the printer.
            if(modelName.equals(""))
            {
                try
                {
                    // Only the first three characters are parsed, so "2.1" gives 2.1 and runs the
                    // query while "1.5" skips it. firmwareVersion needs at least three characters,
                    // and a non-numeric one is reported through NumberFormatException.
                    float version = Float.parseFloat(firmwareVersion.substring(0,3));
                    if(version >= 2.0F)
                    {
                        retrieveDIPSw();
                    }
                }
                catch(NumberFormatException nfe)
                {
                    throw new StarIOPortException(nfe.getMessage());
                }
            }
        }
        catch(StarIOPortException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
     * Writes the info request, then collects up to 128 bytes, trying a prefix and suffix match
     * each pass once enough bytes are held. A match stores the model name and firmware version.
     */
    private void retrieveFwInfo() throws StarIOPortException
    {
        int totalDetectionWaitingTime = 10000;
        byte[] readBuffer;

        byte[] getInfoCmd = new byte[]{};
        byte[] parsedDate = null;
        try
        {
            writePort(getInfoCmd, 0, getInfoCmd.length);
        }
        catch(StarIOPortException ie)
        {
            throw new StarIOPortException(ie.getMessage());
        }

        // The wait is the larger of 10000 ms and ioTimeout, with 50 ms between reads.
        if (ioTimeout > 10000)
        {
            totalDetectionWaitingTime = ioTimeout;
        }
        long startTime = System.currentTimeMillis();
        readBuffer = new byte[128];
        byte[] pborderixed = new byte[]{};
        byte[] suffix = new byte[]{0x0a, 0x00};
        int length = 0;
        try
        {
            byte[] buffer;
            // If 128 bytes arrive without a match, the loop ends and the parse error below is
            // thrown instead of a timeout.
            while (length < readBuffer.length)
            {
                length = length + readPort(readBuffer, length, readBuffer.length - length);
                if (pborderixed.length + suffix.length <= length)
                {
                    buffer = new byte[length];
                    System.arraycopy(readBuffer, 0, buffer, 0, length);
                    parsedDate = Util.doPatternMatch(buffer, pborderixed, suffix);
                }
                if(parsedDate != null)
                {
                    break;
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException ie)
                {
                }
                if (System.currentTimeMillis() - startTime > totalDetectionWaitingTime)
                {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }
            }
        }
        catch (TimeoutException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
        catch(StarIOPortException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
        if (parsedDate != null)
        {
            // The matched bytes are split into named fields, and the two fields are read by their
            // PrinterInfo keys.
            Map<String, String> parsedMap = Util.ParstedModelVersion(parsedDate);
            modelName = parsedMap.get(Util.PrinterInfo.MODEL_NAME.toString());
            firmwareVersion = parsedMap.get(Util.PrinterInfo.FW_VERSION.toString());
        }
        else
        {
            throw new StarIOPortException("Failed to parse model and version");
        }
    }
    /**
     * Sends prefix plus suffix as the request and then waits for a reply framed by the same prefix
     * and suffix, returning the matched bytes. For example, a 3-byte prefix and a 2-byte suffix
     * give a 5-byte request, and matching starts once 5 bytes are held.
     */
    private byte[] retrieveDIPSW(byte[] pborderere, byte[] suffix) throws StarIOPortException
    {
        int totalDetectionWaitingTime = 10000;
        byte[] readBuffer;
        // the request is the expected reply prefix followed by its suffix
        byte[] getInfoCmd = new byte[pborderere.length + suffix.length];
        System.arraycopy(pborderere, 0, getInfoCmd, 0, pborderere.length);
        System.arraycopy(suffix, 0, getInfoCmd, pborderere.length, suffix.length);
        byte[] parsedDate = null;
        try
        {
            writePort(getInfoCmd, 0, getInfoCmd.length);
        }
        catch(StarIOPortException ie)
        {
            throw new StarIOPortException(ie.getMessage());
        }
        if (ioTimeout > 10000)
        {
            totalDetectionWaitingTime = ioTimeout;
        }
        long startTime = System.currentTimeMillis();
        readBuffer = new byte[128];
        int length = 0;
        try
        {
            byte[] buffer;
            // Same polling as retrieveFwInfo: 50 ms sleeps, a deadline of the larger of 10000 ms
            // and ioTimeout, and a parse error when 128 bytes hold no match.
            while (length < readBuffer.length)
            {
                length = length + readPort(readBuffer, length, readBuffer.length - length);
                if (pborderere.length + suffix.length <= length)
                {
                    buffer = new byte[length];
                    System.arraycopy(readBuffer, 0, buffer, 0, length);
                    parsedDate = Util.doPatternMatch(buffer, pborderere, suffix);
                }
                if(parsedDate != null)
                {
                    break;
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException ie)
                {
                }
                if (System.currentTimeMillis() - startTime > totalDetectionWaitingTime)
                {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }
            }
        }
        catch (TimeoutException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
        catch(StarIOPortException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
        if (parsedDate != null)
        {
            return parsedDate;
        }
        else
        {
            throw new StarIOPortException("Failed to parse dip-switch1 condition.");
        }
    }
    /**
     * Reads inStream directly instead of readPort, so openPort is not called here. It looks for
     * the 7-byte frame 1B 23 2C 31 v 0A 00 and uses v to derive a timeout.
     */
    private void retrieveDIPSw() throws StarIOPortException {
        int totalDetectionWaitingTime = 10000;
        byte[] cmd = new byte[]{};
        try
        {
            writePort(cmd, 0, cmd.length);
        }
        catch(StarIOPortException ie)
        {
            throw new StarIOPortException(ie.getMessage());
        }
        if (ioTimeout > 10000)
        {
            totalDetectionWaitingTime = ioTimeout;
        }
        long startTime = System.currentTimeMillis();
        byte[] readBuffer = new byte[100];
        int length = 0;
        int readLength = 0;
        try
        {
            do {
                if(inStream.available() > 0) {
                    readLength = inStream.read(readBuffer, length, readBuffer.length - length);
                    // Only a single read of at least 7 bytes is scanned. Shorter reads just
                    // advance length and keep polling every 100 ms.
                    if (readLength >= 7) {
                        int i = 0;
                        while (true) {
                            // i moves right while readLength shrinks, so the scan stops when fewer
                            // than 7 bytes remain. For a 10-byte read with the frame at index 2,
                            // it stops at i = 2 and v is byte 6.
                            if (readLength < 7) {
                                i = -1;
                                break;
                            }
                            if (readBuffer[i] == 0x1B && readBuffer[i + 1] == 0x23 && readBuffer[i + 2] == 0x2C && readBuffer[i + 3] == 0x31
                                    && readBuffer[i + 5] == 0x0A && readBuffer[i + 6] == 0x00) {
                                break;
                            }
                            i++;
                            readLength--;
                        }
                        if (i == -1) {
                            throw new StarIOPortException("Failed to parse dip-switch1 condition.");
                        }
                        byte[] parsedDate = new byte[]{readBuffer[i+4]};

                        // The value byte and ioTimeout go to Util.CheckBtnSecuriyTimeout, and a
                        // result of 0 leaves the checked-block timeout unchanged.
                        int timeout = Util.CheckBtnSecuriyTimeout(parsedDate, ioTimeout);
                        if (timeout != 0) {
                            endCheckedBlockTimeout = timeout;
                        }
                        break;
                    }
                    length = length + readLength;
                }
                if (System.currentTimeMillis() - startTime <= totalDetectionWaitingTime) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                    continue;
                }
                throw new TimeoutException("There was no response of the device within the timeout period.");
            } while (true) ;
        }
        catch (IOException io)
        {
            throw new StarIOPortException(io.getMessage());
        }
        catch (TimeoutException e)
        {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
     * Marks adapter-state failures so that the retry loop in openPort retries them instead of
     * failing. It is an inner class, so each instance is tied to a port.
     */
    public class AdapterException extends Exception
    {
        private static final long serialVersionUID = -1353803433393343006L;

        public AdapterException(String message)
        {
            super(message);
        }
    }
}
