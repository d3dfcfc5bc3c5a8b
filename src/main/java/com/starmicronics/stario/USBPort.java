/*
 * Drives a printer through the Android USB host API. openPort picks one attached device, either by
 * its position among matching product IDs or by serial, reply text or sysfs directory name. It
 * then obtains permission and claims interface 0 with one bulk IN and one bulk OUT endpoint.
 * readPort, writePort and retreiveStatus each call openPort first, so a device cleared by
 * closeNative or by a failed claim is searched for again on the next I/O call. The status,
 * firmware and checked-block methods are built on those three calls: they send command bytes and
 * poll the replies until a counter or pattern appears, or until a timeout passes. Some state is
 * static and shared by all instances: the permission Context, the isTSP100Model flag and the reply
 * cached in escposEtbStatusCash.
 */
package com.starmicronics.stario;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

class USBPort extends StarIOPort {
    /**
     * Listed by usbDevicesInfoList; each subdirectory's attribute files supply the busnum, devnum,
     * serial and product values used for matching and naming.
     */
    private static final String PATH_SYS_BUS_USB = "/sys/bus/usb/devices/";
    /**
     * Values for the emulation field; the == tests in the status and checked-block methods compare
     * against these exact constant objects.
     */
    private static final String StarLine = "StarLine";
    private static final String ESCPOS = "ESCPOS";
    /**
     * Compared with UsbDevice.getVendorId in both device searches; usbDevicesInfoList matches the
     * same value as the hex text 0519.
     */
    private static final int Vendor_ID = 1305;// 0x519
    /**
     * A product ID in this list makes the device vendor class: isVendorClass becomes true,
     * readPort asks for a 2-byte control reply before each bulk read, and the interface is claimed
     * without force.
     */
    private static final int[] VendorClass_ProductID = {2, 4, 6, 10, 12, 14};// 0x02, 0x04, 0x06, 0x0a, 0x0c, 0x0e
    /**
     * A product ID in this list marks a printer class device: isVendorClass becomes false and
     * openPort claims its interface with force set.
     */
    private static final int[] PrinterClass_ProductID = {1, 3, 5, 9, 11, 15, 17, 21, 23, 65, 67};// 0x01, 0x03,
    // 0x05, 0x09, 0x0b, 0x0f
    // 0x11, 0x15, 0x17, 0x41, 0x43
    private static final int[] TSP100_ProductID = {3, 5};// 0x03, 0x05
    /**
     * Must equal the action string that UsbPermissionReceiver checks, because requestPermission
     * registers the receiver for this action and sends its permission request as a broadcast with
     * it.
     */
    private static final String ACTION_USB_PERMISSION = "com.StarMicronics.StarIO.USB_PERMISSION";
    /**
     * Shared by all instances: readESCPOSStatus stores a whole read buffer here when it holds an
     * 0x1b byte, and the ESCPOS branches of the checked-block methods use it in place of a fresh
     * read, then clear it.
     */
    private static byte[] escposEtbStatusCash = null;
    /**
     * Registered by requestPermission and unregistered by the receiver itself once a permission
     * broadcast arrives; it writes the two permission flags below.
     */
    final BroadcastReceiver mUsbReceiver = new UsbPermissionReceiver(this);
    /**
     * Null means not open: openPort does its work only while this is null, and closeNative and the
     * failed permission or claim steps reset it so the next I/O call searches again.
     */
    private UsbDevice selectedDevice;
    private String portName;
    private String portSettings;
    /**
     * Milliseconds allowed for every control and bulk transfer and for each permission wait;
     * retieveFwInfo and beginCheckedBlock use it instead of their 10000 ms minimum when it is
     * larger.
     */
    private int ioTimeout;
    /**
     * Starts equal to ioTimeout and can be changed by setEndCheckedBlockTimeoutMillis;
     * endCheckedBlock uses it only when it exceeds 10000 ms.
     */
    private int endCheckedBlockTimeout;
    private String emulation = StarLine;
    /**
     * Set in openPort from the port name prefix and read by both search methods to decide which
     * product ID lists apply.
     */
    private USBType usbType;
    private UsbInterface interf;
    private UsbDeviceConnection connection;
    /**
     * Opened and claimed in openPort and released in closeNative; all control and bulk transfers
     * of readPort and writePort go through it.
     */
    private UsbEndpoint end_in;
    private UsbEndpoint end_out;
    /**
     * Set by whichever search found selectedDevice: false for printer class, true for vendor
     * class.
     */
    private boolean isVendorClass;

    /**
     * Set from permissionContext in openPort, so requestPermission and the searches can only run
     * after openPort has reached that step.
     */
    UsbManager manager;
    /**
     * Static, so every instance uses the Context passed to the most recent constructor;
     * requestPermission registers the receiver on it and UsbPermissionReceiver unregisters from
     * it.
     */
    static Context permissionContext;
    private static Context permissionContext_searchprinter;
    /**
     * Written by UsbPermissionReceiver on the thread that delivers broadcasts and polled by
     * requestPermission; volatile makes the receiver's write visible to the polling thread.
     */
    volatile boolean permissionGranted;
    /**
     * Set to true by the receiver after a broadcast, which ends requestPermission's second wait
     * loop.
     */
    boolean permissionGrantedFinish;
    /**
     * Filled by retieveFwInfo, or set to fixed values by getFirmwareInformation when isTSP100Model
     * is true; empty until then.
     */
    private String modelName = "";
    private String firmwareVersion = "";
    /**
     * Static and cleared on each openPort search, so it reflects the device most recently selected
     * by any instance; getFirmwareInformation skips the firmware query while it is true.
     */
    private static boolean isTSP100Model = false;

    /**
     * Opens the device at once, so construction throws StarIOPortException when no matching device
     * is found, permission is refused, or the interface cannot be claimed.
     */
    public USBPort(String portName, String portSettings, int ioTimeout, Context permissionContext)
            throws StarIOPortException {

        this.portName = portName;
        this.portSettings = portSettings;
        this.ioTimeout = ioTimeout;
        this.endCheckedBlockTimeout = ioTimeout;

        USBPort.permissionContext = permissionContext;
        this.selectedDevice = null;

        openPort();
    }

    /**
     * Returns the number-th matching device, counting from 1 in deviceNameList order among devices
     * with Vendor_ID and a product ID in the lists that usbType allows. Example with EITHER and
     * number 2: device A of product 1 brings cnt to 1, then device B of product 2 matches the
     * vendor list and is returned with isVendorClass true. Returns null when fewer devices match.
     */
    private UsbDevice FindByNumber(int number, String[] deviceNameList, HashMap<String, UsbDevice> deviceList) {
        int cnt = 0;

        for (int i = 0; i < deviceNameList.length; i++) {
            UsbDevice device = deviceList.get(deviceNameList[i]);

            if (device.getVendorId() == Vendor_ID) {
                if (this.usbType == USBType.EITHER || this.usbType == USBType.PRINTER) {
                    for (int j = 0; j < PrinterClass_ProductID.length; j++) {
                        if (PrinterClass_ProductID[j] == device.getProductId()) {
                            cnt++;
                        }

                        // This test runs after every list entry, but cnt reaches number only right
                        // after an increment, so the device returned is always one whose product
                        // ID matched.
                        if (cnt == number) {
                            this.isVendorClass = false;
                            return device;
                        }
                    }
                }

                if (this.usbType == USBType.EITHER || this.usbType == USBType.VENDOR) {
                    for (int j = 0; j < VendorClass_ProductID.length; j++) {
                        if (VendorClass_ProductID[j] == device.getProductId()) {
                            cnt++;
                        }

                        if (cnt == number) {
                            this.isVendorClass = true;
                            return device;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True when every character is a digit, and also for an empty string; openPort only calls it
     * on a non-empty suffix. For example, 12 gives true and SN:12 gives false.
     */
    private boolean IsNumber(String ProbeText) {
        boolean isDig = true;

        for (int i = 0; i < ProbeText.length(); i++) {
            if (Character.isDigit(ProbeText.charAt(i))) {
                isDig = true;
            } else {
                isDig = false;
                break;
            }
        }

        return isDig;
    }

    /**
     * Case-insensitive test for the three prefixes that openPort maps to USBType: USB: to EITHER,
     * USBVEN: to VENDOR and USBPRN: to PRINTER. For example, usbprn:SN:1 matches.
     */
    public static boolean MatchPort(String portName) {

        return (portName.toUpperCase().startsWith("USB:") || portName.toUpperCase().startsWith("USBVEN:") || portName
                .toUpperCase().startsWith("USBPRN:")) ? true : false;

    }

    /**
     * Tries each device with Vendor_ID and an allowed product ID against deviceID, using three
     * tests in turn: its sysfs serial is contained in deviceID; its control reply text contains
     * deviceID, unless deviceID starts with SN:; or deviceID is a sysfs directory name with the
     * same devnum. Each candidate needs permission first, so this can wait on the permission
     * dialog once per device. Returns null when nothing matches.
     */
    private UsbDevice findByDeviceID(String deviceID, String[] deviceNameList, HashMap<String, UsbDevice> deviceList)
            throws StarIOPortException {
        for (int i = 0; i < deviceNameList.length; i++) {
            UsbDevice device = deviceList.get(deviceNameList[i]);

            if (device.getVendorId() == Vendor_ID) {
                if (this.usbType == USBType.EITHER || this.usbType == USBType.PRINTER) // in
                // case
                // of
                // Printer
                // Class
                {
                    for (int j = 0; j < PrinterClass_ProductID.length; j++) {
                        if (PrinterClass_ProductID[j] == device.getProductId()) {
                            // Permission is needed before openDevice; a device whose permission is
                            // refused is skipped and the search goes on.
                            if (requestPermission(device) == true) {
                                if (device.getInterfaceCount() > 0) {
                                    UsbInterface usbInf = device.getInterface(0);
                                    UsbDeviceConnection conn = manager.openDevice(device);
                                    conn.claimInterface(usbInf, true);

                                    // The reply from index 2 up to the returned count becomes
                                    // FirmWareVersion; a failed transfer returns a negative count
                                    // and leaves the text empty.
                                    byte[] Response = new byte[257];

                                    int ret = conn.controlTransfer(0xA1, 0, 0, 0, Response, Response.length, 200);
                                    // The connection is released and closed before matching, so
                                    // openPort later opens the chosen device afresh.
                                    conn.releaseInterface(usbInf);
                                    conn.close();
                                    String FirmWareVersion = "";
                                    for (int i2 = 2; i2 < ret; i2++) {
                                        FirmWareVersion += (char) Response[i2];
                                    }

                                    HashMap<String, HashMap<String, String>> usbdevice = usbDevicesInfoList();
                                    int intDevNum = getUsbDevNumber(device);
                                    Iterator<String> iterator = usbdevice.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        HashMap<String, String> map = usbdevice.get(iterator.next());

                                        // Serials are compared only on the sysfs entry with the
                                        // same device number. An empty serial is skipped because
                                        // every string contains the empty string. Example:
                                        // deviceID SN:A123 and serial A123 select this device.
                                        if (intDevNum == Integer.parseInt(map.get("devnum"))) {
                                            String s_num = map.get("serial");
                                            if (s_num.length() == 0)
                                                continue;

                                            if (deviceID.contains(s_num)) {
                                                this.isVendorClass = false;
                                                return device;
                                            }
                                        }
                                    }

                                    // A deviceID starting with SN: skips this looser test, so it
                                    // can match only by serial or by directory name.
                                    if ((!deviceID.startsWith("SN:")) && FirmWareVersion.contains(deviceID)) {
                                        this.isVendorClass = false;
                                        return device;
                                    }

                                    // the device ID may also be a USB port name
                                    try {
                                        // searchPrinter offers names of the form USB:<directory>
                                        // for devices without a serial, and such a directory name
                                        // is looked up here. An unknown key yields a null map, and
                                        // the exception this causes is caught so the search moves
                                        // to the next candidate.
                                        HashMap<String, String> usbDeviceInfo = usbDevicesInfoList().get(deviceID);
                                        if (getUsbDevNumber(device) == Integer.parseInt(usbDeviceInfo.get("devnum"))) {
                                            this.isVendorClass = false;
                                            return device;
                                        }
                                    } catch (Exception e) {
                                        // 何もしない
                                    }
                                }
                            }
                        }
                    }
                }

                // The vendor-class branch repeats the same three tests with request type 0xC0 and
                // sets isVendorClass to true on a match.
                if (this.usbType == USBType.EITHER || this.usbType == USBType.VENDOR) // in
                // case
                // of
                // Vendor
                // Class
                {
                    for (int j = 0; j < VendorClass_ProductID.length; j++) {
                        if (VendorClass_ProductID[j] == device.getProductId()) {
                            if (requestPermission(device) == true) {
                                if (device.getInterfaceCount() > 0) {
                                    UsbInterface usbInf = device.getInterface(0);
                                    UsbDeviceConnection conn = manager.openDevice(device);
                                    conn.claimInterface(usbInf, true);

                                    byte[] Response = new byte[257];

                                    int ret = conn.controlTransfer(0xC0, 0, 0, 0, Response, Response.length, 200);
                                    conn.releaseInterface(usbInf);
                                    conn.close();
                                    String FirmWareVersion = "";
                                    for (int i2 = 2; i2 < ret; i2++) {
                                        FirmWareVersion += (char) Response[i2];
                                    }

                                    HashMap<String, HashMap<String, String>> usbdevice = usbDevicesInfoList();
                                    int intDevNum = getUsbDevNumber(device);

                                    Iterator<String> iterator = usbdevice.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        HashMap<String, String> map = usbdevice.get(iterator.next());
                                        if (intDevNum == Integer.parseInt(map.get("devnum"))) {
                                            String s_num = map.get("serial");
                                            if (s_num.length() == 0)
                                                continue;

                                            if (deviceID.contains(s_num)) {
                                                this.isVendorClass = true;
                                                return device;
                                            }
                                        }
                                    }

                                    // 上のチェックをしたあとに、やっとsnでの判定を行う
                                    if ((!deviceID.startsWith("SN:")) && FirmWareVersion.contains(deviceID)) {
                                        this.isVendorClass = true;
                                        return device;
                                    }

                                    // the device ID may also be a USB port name
                                    try {
                                        HashMap<String, String> usbDeviceInfo = usbDevicesInfoList().get(deviceID);
                                        if (getUsbDevNumber(device) == Integer.parseInt(usbDeviceInfo.get("devnum"))) {
                                            this.isVendorClass = true;
                                            return device;
                                        }
                                    } catch (Exception e) {
                                        // 何もしない
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Parses the three characters after the last slash of the device name as the device number
     * that is compared with sysfs devnum; for a name ending in /007 the result is 7. A name with
     * fewer than three characters after the slash throws StringIndexOutOfBoundsException.
     */
    private static int getUsbDevNumber(UsbDevice device) {
        int strDeviceName = device.getDeviceName().lastIndexOf("/") + 1;
        return Integer.parseInt(device.getDeviceName().substring(strDeviceName, strDeviceName + 3));
    }

    /**
     * True when two sysfs entries of this vendor share the same non-empty serial: serials A,
     * empty, A give true, and two empty serials give false. The serial test in findByDeviceID
     * returns the first match, so openPort and searchPrinter refuse to go on in that case.
     */
    private static boolean isDuplicateUSBSerialNumber() {
        boolean result = false;

        HashMap<String, HashMap<String, String>> usbDevList = usbDevicesInfoList();
        ArrayList<String> serialList = new ArrayList<String>();

        for (HashMap<String, String> usbDeviceInfo : usbDevList.values()) {
            serialList.add(usbDeviceInfo.get("serial"));
        }

        for (int i = 0; i < serialList.size(); i++) {
            if (!serialList.get(i).isEmpty()) {
                for (int j = i + 1; j < serialList.size(); j++) {
                    result = serialList.get(i).equals(serialList.get(j)) ? true : result;
                }
            }
        }

        return result;
    }

    /**
     * Does nothing while a device is selected. Otherwise it parses portName, finds the device,
     * checks that interface 0 has IN and OUT endpoints, obtains permission and claims the
     * interface.
     */
    private void openPort() throws StarIOPortException {
        if (this.selectedDevice == null) {
            // A portName without any of the three prefixes leaves usbType as it was, which is null
            // on the first call, so no product list applies and the search finds nothing.
            if (portName.toUpperCase().startsWith("USB:")) {
                this.usbType = USBType.EITHER;
            } else if (portName.toUpperCase().startsWith("USBVEN:")) {
                this.usbType = USBType.VENDOR;
            } else if (portName.toUpperCase().startsWith("USBPRN:")) {
                this.usbType = USBType.PRINTER;
            }

            if (isDuplicateUSBSerialNumber()) {
                throw new StarIOPortException("USB serial number is duplicated.");
            }

            // Suffix rules: USB: or USB:1 select the first matching device and USB:2 the second.
            // USB:0 or USB:SN:123 keep the suffix as a device ID. A digit string too long for int,
            // such as 99999999999, throws NumberFormatException before targetNumber changes, so it
            // selects the first device.
            String target = "";
            int targetNumber = 1;

            int j = portName.indexOf(":") + 1;
            if (portName.length() > j) {
                target = portName.substring(j);
                try {
                    if (IsNumber(target)) {
                        targetNumber = Integer.parseInt(target);

                        if (targetNumber != 0) {
                            target = "";
                        }
                    } else {
                        targetNumber = 0;
                    }
                } catch (NumberFormatException e) {
                    // Nothing to do.
                }
            }

            if (portSettings.contains(";")) {
                j = portSettings.indexOf(';') + 1;
                portSettings.substring(j);
            }

            this.manager = (UsbManager) permissionContext.getSystemService(Context.USB_SERVICE);

            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

            // An empty device list ends the search early with a plain not-found error.
            if (deviceList.isEmpty()) {
                throw new StarIOPortException("Cannot find printer");
            }

            Set<String> set = deviceList.keySet();
            String[] deviceNameList = new String[set.size()];
            set.toArray(deviceNameList);

            // real start
            if (targetNumber > 0) {
                // numbering mode
                this.selectedDevice = FindByNumber(targetNumber, deviceNameList, deviceList);
            } else {
                // deviceID mode
                this.selectedDevice = findByDeviceID(target, deviceNameList, deviceList);
            }

            if (selectedDevice == null) {
                throw new StarIOPortException("Cannot find star micronics printer");// no
                // printer
            }

            if (selectedDevice.getInterfaceCount() == 0) {
                throw new StarIOPortException("Cannot find printer");
            }

            // Product IDs in TSP100_ProductID set the static flag used by getFirmwareInformation;
            // it is cleared first so that a previous device does not leave it set.
            isTSP100Model = false;
            for (int k = 0; k < TSP100_ProductID.length; k++) {
                if (TSP100_ProductID[k] == selectedDevice.getProductId()) {
                    isTSP100Model = true;
                }
            }

            // Only interface 0 is used; when it has several endpoints in one direction, the last
            // IN and the last OUT endpoint found are kept.
            interf = selectedDevice.getInterface(0);

            int endCount = interf.getEndpointCount();
            for (int i = 0; i < endCount; i++) {
                UsbEndpoint ep = interf.getEndpoint(i);

                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    end_in = ep;
                }

                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    end_out = ep;
                }
            }

            if (end_in == null || end_out == null) {
                throw new StarIOPortException("Missing usb endpiont");
            }

            // Permission is asked for here because numbering mode never requested it; in device ID
            // mode it is already held and this returns at once.
            requestPermission(selectedDevice);
            if (!manager.hasPermission(selectedDevice)) {
                selectedDevice = null;

                throw new StarIOPortException("Permission denied");
            }

            this.connection = manager.openDevice(selectedDevice);

            if (connection == null) {
                throw new StarIOPortException("unable to connect to printer");

            }

            // Vendor-class devices are claimed without force and printer-class devices with force,
            // which lets Android detach a kernel driver bound to the interface. On failure the
            // connection is closed and selectedDevice cleared, so the next call starts the search
            // over.
            if (this.isVendorClass) {
                if (!connection.claimInterface(interf, false)) {
                    connection.close();
                    connection = null;
                    selectedDevice = null;
                    throw new StarIOPortException("unable to claim interface");
                }
            } else {

                if (!connection.claimInterface(interf, true)) {
                    connection.close();
                    connection = null;
                    selectedDevice = null;
                    throw new StarIOPortException("unable to claim interface");

                }
            }
        }
    }

    /**
     * Reads one ESCPOS status reply after a 100 ms pause. A reply longer than 8 bytes is reduced
     * to one status byte: each 8-byte group that starts with 0x1b is skipped, and the first other
     * byte with both 0x12 bits set is taken. Example: 9 bytes with 0x1b at index 0 and 0x16 at
     * index 8 give raw {0x16} and rawLength 1.
     */
    private StarPrinterStatus readESCPOSStatus() throws StarIOPortException {

        StarPrinterStatus status = new StarPrinterStatus();
        int rawSize = status.raw.length;

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // do nothing
        }

        status.rawLength = readPort(status.raw, 0, status.raw.length);

        // A reply of at least 8 bytes that contains 0x1b anywhere is cached whole in
        // escposEtbStatusCash for the checked-block loops.
        if (status.rawLength >= 8) {
            for (int i = 0; i < status.rawLength; i++) {
                if (0x1b == status.raw[i]) {
                    escposEtbStatusCash = status.raw;
                    break;
                }
            }

            if (status.rawLength > 8) {
                for (int i = 0; i < status.rawLength; i++) {
                    if (0x1b == status.raw[i]) {
                        // Together with the loop's own increment this skips 8 bytes: the 0x1b and
                        // the seven that follow it.
                        i = i + 7;
                        continue;
                    }

                    if (0x12 == (status.raw[i] & 0x12)) {
                        status.raw = new byte[]{status.raw[i]};
                        status.rawLength = status.raw.length;

                        break;
                    }
                }
            }
        }

        // read once more when no usable status was received
        if ((1 == (status.raw[0] & 0x01)) || (0 == status.rawLength) || (!this.isVendorClass)) {
            // Bit 0 set in the first byte, an empty read, or any printer-class device triggers
            // this second read, whose result fully replaces the first.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // do nothing
            }

            // A fresh buffer of the original size is needed, because the first pass may have
            // replaced raw with a one-byte array.
            status.raw = new byte[rawSize];
            status.rawLength = readPort(status.raw, 0, status.raw.length);

            if (status.rawLength >= 8) {
                for (int i = 0; i < status.rawLength; i++) {
                    if (0x1b == status.raw[i]) {
                        escposEtbStatusCash = status.raw;
                        break;
                    }
                }

                if (status.rawLength > 8) {
                    for (int i = 0; i < status.rawLength; i++) {
                        if (0x1b == status.raw[i]) {
                            i = i + 7;
                            continue;
                        }

                        if (0x12 == (status.raw[i] & 0x12)) {
                            status.raw = new byte[]{status.raw[i]};
                            status.rawLength = status.raw.length;

                            break;
                        }
                    }
                }
            }
        }

        return status;
    }

    // Returns the trimmed contents of the file, or an empty string.
    private static String readFileContents(String filePath) {
        String result = null;
        String text = null;

        // Missing paths and directories give an empty string, and so do the read errors below, so
        // usbDevicesInfoList always receives a non-null value.
        File file = new File(filePath);
        if (!file.exists()) {
            result = "";
        } else if (file.isDirectory()) {
            result = "";
        } else {
            char[] cbuf = null;
            BufferedReader reader = null;

            StringBuffer sb = new StringBuffer(1000);
            try {
                reader = new BufferedReader(new FileReader(filePath));
                cbuf = new char[1024];
                // Appends the first len characters of each chunk until read returns -1 at end of
                // file.
                for (int len; (len = reader.read(cbuf)) != -1; cbuf = new char[1024]) {
                    sb.append(String.valueOf(cbuf, 0, len));
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

            text = sb.toString();
            // 改行文字で終わる時は改行文字をトリム
            if (text == null) {
                text = "";
            }
            result = text.trim();
        }

        return result;
    }

    /**
     * Returns at once when permission is already held. Otherwise it registers mUsbReceiver, sends
     * the request and waits in three phases, so a refusal or a missing answer can take about twice
     * ioTimeout before false is returned.
     */
    private boolean requestPermission(UsbDevice device) throws StarIOPortException {
        if (manager.hasPermission(device)) {
            return true;
        } else {
            this.permissionGrantedFinish = false;
            this.permissionGranted = false;

            PendingIntent permissionIntent = PendingIntent.getBroadcast(permissionContext, 0, new Intent(
                    ACTION_USB_PERMISSION), 0);

            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

            permissionContext.registerReceiver(this.mUsbReceiver, filter);

            manager.requestPermission(device, permissionIntent);

            boolean hasPer;

            long sTime = System.currentTimeMillis();

            // Phase one polls hasPermission without sleeping until it turns true or ioTimeout ms
            // have passed.
            hasPer = manager.hasPermission(device);
            while (!hasPer) {
                hasPer = manager.hasPermission(device);

                if (System.currentTimeMillis() - sTime > ioTimeout) {
                    break;
                }

                if (hasPer == true) {
                    break;
                }
            }

            // Phase two gets its own deadline, ioTimeout ms after phase one ended, and polls every
            // 100 ms until the receiver reports an answer or permission appears.
            Calendar cal = Calendar.getInstance();

            cal.add(Calendar.MILLISECOND, ioTimeout);

            // receiver finish check
            while (true) {
                // permission check
                if (this.permissionGrantedFinish) {
                    break;
                }

                boolean hasPermission = manager.hasPermission(device);
                if (hasPermission) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new StarIOPortException("Firmware check firmware");
                }

                // timeout check
                if (cal.before(Calendar.getInstance())) {
                    break;
                }
            }

            // Phase three runs only when the receiver reported a grant, and waits with no deadline
            // until UsbManager also reports the permission.
            if (this.permissionGranted) {
                while (!manager.hasPermission(device)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new StarIOPortException("Firmware check firmware");
                    }
                }
            }

            return manager.hasPermission(device);
        }
    }

    /**
     * Sends the firmware query and collects the reply, then stores the model name and firmware
     * version parsed by Util.ParstedModelVersion; throws when no reply matches within the timeout.
     */
    private void retieveFwInfo() throws StarIOPortException {
        // $1b $23 $2a $0a $00
        byte[] cmd = new byte[]{0x1B, 0x23, 0x2A, 0x0A, 0x00};
        try {
            this.writePort(cmd, 0, cmd.length);
        } catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }

        // The wait is 10000 ms, or ioTimeout when that is larger; for example, ioTimeout 3000
        // gives 10000 and ioTimeout 15000 gives 15000.
        int timeout = 10000;
        if (this.ioTimeout > 10000) {
            timeout = this.ioTimeout;
        }

        long startTime = System.currentTimeMillis();

        byte[] FwInfoBuff = new byte[128];
        byte[] data = new byte[128];

        byte[] pre = new byte[]{0x1B, 0x23, 0x2A, 0x2C};
        byte[] suf = new byte[]{0x0A, 0};

        int totalRead = 0;
        int LiteStatusLen = 0;

        byte[] pureFwInfo = null;

        try {
            while (totalRead < FwInfoBuff.length) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new StarIOPortException("Interrupt occurred in retieveFwInfo");
                }

                int read = this.readPort(data, 0, data.length);

                // Each read starts with a status block whose length Util.CalculatedStatusLength
                // derives from its first byte, and only the bytes after it are collected. Example:
                // a 20-byte read with a 7-byte status block appends 13 bytes.
                LiteStatusLen = Util.CalculatedStatusLength(data[0]);

                if (LiteStatusLen < read) {
                    // More than 128 collected bytes cannot fit in FwInfoBuff, so the query fails
                    // here instead of copying past the array.
                    if ((FwInfoBuff.length < totalRead + read - LiteStatusLen)) {
                        throw new StarIOPortException("FirmwareInfo data length was too long");
                    }

                    System.arraycopy(data, LiteStatusLen, FwInfoBuff, totalRead, read - LiteStatusLen);
                    totalRead += read - LiteStatusLen;
                }

                // Matching starts once at least six bytes, the prefix length plus the suffix
                // length, have been collected, and is retried on the growing data on each pass.
                if (pre.length + suf.length <= totalRead) {
                    byte[] dest = new byte[totalRead];
                    System.arraycopy(FwInfoBuff, 0, dest, 0, dest.length);

                    pureFwInfo = Util.doPatternMatch(dest, pre, suf);

                    if (pureFwInfo != null) {
                        break;
                    }
                }

                if (System.currentTimeMillis() - startTime > timeout) {
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }

            }
        } catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        } catch (StarIOPortException e1) {
            throw new StarIOPortException(e1.getMessage());
        }

        if (pureFwInfo != null) {
            Map<String, String> ModelVersion = Util.ParstedModelVersion(pureFwInfo);

            String mname = ModelVersion.get(Util.PrinterInfo.MODEL_NAME.toString());
            String fwversion = ModelVersion.get(Util.PrinterInfo.FW_VERSION.toString());
            this.modelName = mname;
            this.firmwareVersion = fwversion;

        } else {
            throw new StarIOPortException("Failed to parse model and version");
        }

    }

    /**
     * Lists each attached device that has an interface and a sysfs entry of this vendor with the
     * same device number. The port name is USB:SN:<serial> when a serial exists and USB:<sysfs
     * directory name> otherwise; findByDeviceID matches both forms when the name is passed back to
     * the constructor.
     */
    public static ArrayList<PortInfo> searchPrinter(Context context) throws StarIOPortException {
        Context applicationContext = context;

        HashMap<String, HashMap<String, String>> usbDevList = usbDevicesInfoList();
        if (isDuplicateUSBSerialNumber())
            throw new StarIOPortException("USB serial number is duplicated.");

        ArrayList<PortInfo> BluetoothPortList = new ArrayList<PortInfo>();

        permissionContext_searchprinter = context;

        UsbManager usbmanager = (UsbManager) applicationContext.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = usbmanager.getDeviceList();
        if (deviceList.isEmpty())
            throw new StarIOPortException("Cannot find printer");


        Collection<UsbDevice> devices = deviceList.values();

        for (UsbDevice device : devices) {
            // openPort needs interface 0, so devices without interfaces are left out.
            if (device.getInterfaceCount() == 0)
                continue;

            int intDevNum = getUsbDevNumber(device);

            Iterator<String> iterator = usbDevList.keySet().iterator();
            while (iterator.hasNext()) {
                HashMap<String, String> map = usbDevList.get(iterator.next());

                // Matching is by device number alone; usbDevList holds only sysfs entries of this
                // vendor, so other devices find no entry and add nothing.
                if (intDevNum == Integer.parseInt(map.get("devnum"))) {
                    if (!map.get("serial").isEmpty()) {
                        BluetoothPortList.add(new PortInfo(
                                "USB:" + "SN:" + (String) map.get("serial"), "",
                                (String) map.get("product"),
                                " SN:" + (String) map.get("serial")));
                    } else {
                        BluetoothPortList.add(new PortInfo(
                                "USB:" + (String) map.get("USBPort"), "",
                                (String) map.get("product"),
                                " SN:" + (String) map.get("serial")));
                    }
                }
            }
        }
        return BluetoothPortList;
    }

    /**
     * Maps each sysfs directory name to that device's attributes, for entries whose idVendor text
     * contains 0519, the hex form of Vendor_ID. Missing or unreadable attribute files read as
     * empty, so entries without an idVendor file are left out. A directory that cannot be listed
     * gives an empty map.
     */
    private static HashMap<String, HashMap<String, String>> usbDevicesInfoList() {
        HashMap<String, HashMap<String, String>> usbDevList = new HashMap<String, HashMap<String, String>>();
        usbDevList.clear();

        File file = new File(USBPort.PATH_SYS_BUS_USB);
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return usbDevList;
        }

        for (File usbDevicedir : fileList) {
            HashMap<String, String> map = new HashMap<String, String>();

            if (".".equals(usbDevicedir.getName())) {
                continue;
            }

            if ("..".equals(usbDevicedir.getName())) {
                continue;
            }

            String busnumPath = usbDevicedir.getAbsolutePath() + java.io.File.separator;
            String busnum = readFileContents(busnumPath + "busnum");
            String devnum = readFileContents(busnumPath + "devnum");
            String idProduct = readFileContents(busnumPath + "idProduct");
            String product = readFileContents(busnumPath + "product");
            String serial = readFileContents(busnumPath + "serial");
            String idVendor = readFileContents(busnumPath + "idVendor");

            if (idVendor.contains("0519")) {
                String diviceID_usbport = usbDevicedir.getName();
                map.put("busnum", busnum);
                map.put("devnum", devnum);
                map.put("serial", serial);
                map.put("idProduct", idProduct);
                map.put("idVendor", idVendor);
                map.put("product", product);
                map.put("parentPath", busnumPath);
                // USBPort holds the directory name itself, which searchPrinter uses as the port
                // name for devices without a serial.
                map.put("USBPort", diviceID_usbport);

                usbDevList.put(diviceID_usbport, map);
            }
        }
        return usbDevList;
    }

    /**
     * Checks that the printer is online, sends the start commands, then polls until the printer's
     * ETB counter reports the start state. StarLine waits for etbCounter 1, checking every 500 ms;
     * other emulation waits for counter 0, checking every 100 ms; both then send the end tag.
     * Throws when the printer is offline, or after 10000 ms or ioTimeout, whichever is larger.
     */
    @Override
    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        StarPrinterStatus status = null;

        try {
            status = retreiveStatus();
            if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }

            // The == tests compare references, and they hold because emulation is assigned the
            // StarLine constant object itself.
            if (StarLine == this.emulation) {
                if (!status.etbAvailable) {
                    throw new StarIOPortException("Checked block is not available for this printer");
                }
            }

            byte[] data = null;

            if (StarLine == this.emulation) {
                // ESC * r B, ESC GS ETX 4 0 0
                data = new byte[]{0x1b, 0x2a, 0x72, 0x42, 0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
            } else {
                // ESC GS ETX 4 0 0
                data = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
            }

            writePort(data, 0, data.length);

            data = null;

            if (StarLine == this.emulation) {
                // ESC RS E 0
                data = new byte[]{0x1b, 0x1e, 0x45, 0x00};
            } else if (ESCPOS == this.emulation) {
                // ESC GS ETX 2 0 0
                data = new byte[]{0x1b, 0x1d, 0x03, 0x02, 0x00, 0x00};
            }

            writePort(data, 0, data.length);

            int timeout = 10000;
            if (ioTimeout > 10000) {
                timeout = ioTimeout;
            }

            long startTime = System.currentTimeMillis();

            if (StarLine == this.emulation) {
                // ETB
                data = new byte[]{0x17};

                writePort(data, 0, data.length);

                while (true) {
                    status = retreiveStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    }

                    // The loop ends only when etbCounter reaches 1, the printer goes offline, or
                    // the timeout passes.
                    if (1 == status.etbCounter) {
                        break;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (System.currentTimeMillis() - startTime > timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }

                // end tag
                data = new byte[]{0x1b, 0x1d, 0x03, 0x03, 0x00, 0x00};

                writePort(data, 0, data.length);

            } else {
                // ESC GS ETX 0 0 0
                data = new byte[]{0x1b, 0x1d, 0x03, 0x00, 0x00, 0x00};

                // Ten bytes hold one reply; the counter is read only once a reply has at least 8
                // bytes.
                byte[] retPtr = new byte[10];
                writePort(data, 0, data.length);

                while (true) {
                    status = retreiveStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int retRead = 0;

                    // 上でreadしたデータがキャッシュにあれば、そのデータをコピーする
                    if (escposEtbStatusCash != null) {
                        // Taking the cache sets retRead to the full length of the cached array,
                        // which can be more than the number of bytes actually read.
                        retPtr = escposEtbStatusCash;
                        retRead = retPtr.length;
                    } else {
                        // そうでなければ、readする
                        retRead = this.readPort(retPtr, 0, retPtr.length);
                    }

                    if (retRead >= 8) {
                        int counter = Util.CheckETBCounterStatus(retPtr);

                        // キャッシュのデータは削除
                        escposEtbStatusCash = null;
                        // A counter other than 0 resends the query on the same pass, so each later
                        // reply answers a fresh request.
                        if (counter == 0) {
                            break;
                        }

                        writePort(data, 0, data.length);
                    }

                    if (System.currentTimeMillis() - startTime > timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }

                // end tag
                data = new byte[]{0x1b, 0x1d, 0x03, 0x03, 0x00, 0x00};

                writePort(data, 0, data.length);
            }
        } catch (TimeoutException e) {
            // TimeoutException is a checked exception, so it is turned into the port's own
            // exception with the same message.
            throw new StarIOPortException(e.getMessage());
        }
        return status;
    }

    @Override
    protected void closeNative() {
        // Releases and closes any open connection and clears selectedDevice, so the next readPort,
        // writePort or retreiveStatus call runs the full search in openPort again.
        if (this.connection != null) {
            this.connection.releaseInterface(interf);
            this.connection.close();
        }

        selectedDevice = null;
        interf = null;
        connection = null;
    }

    /**
     * Sends the end-of-block commands and waits until the printer's counter shows the block is
     * finished. StarLine returns once etbCounter reaches 2 or the printer goes offline; other
     * emulation polls for counter 1 as beginCheckedBlock does. The wait is endCheckedBlockTimeout
     * or 10000 ms, whichever is larger.
     */
    @Override
    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        StarPrinterStatus status = null;
        try {
            byte[] data = null;
            if (StarLine == this.emulation) {
                // ETB
                data = new byte[]{0x17};
            } else if (ESCPOS == this.emulation) {
                // ESC GS ETX 1 0 0
                data = new byte[]{0x1b, 0x1d, 0x03, 0x01, 0x00, 0x00};
            }
            writePort(data, 0, data.length);

            // ESC GS ETX 4 0 0
            data = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00};
            this.writePort(data, 0, data.length);

            int timeout = 10000;
            if (this.endCheckedBlockTimeout > 10000) {

                timeout = this.endCheckedBlockTimeout;
            }

            long startTime = System.currentTimeMillis();

            int counter;
            // One status is read and dropped before the loops start.
            retreiveStatus();

            if (StarLine == this.emulation) {
                while (true) {
                    status = this.retreiveStatus();

                    if (status.offline) {
                        // Unlike in beginCheckedBlock, an offline printer ends the StarLine wait
                        // by returning the status instead of throwing.
                        return status;
                    }

                    counter = status.etbCounter;
                    if (counter == 2) {
                        return status;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (System.currentTimeMillis() - startTime > timeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            }

            // Reached only for other emulation values, since the StarLine loop leaves only by
            // return or throw.
            data = new byte[]{0x1b, 0x1d, 0x03, 0x00, 0x00, 0x00};
            byte[] retPtr = new byte[10];
            int retRead = 0;
            writePort(data, 0, data.length);
            while (true) {
                status = retreiveStatus();
                if (status.offline) {
                    throw new StarIOPortException("Printer is offline");
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (escposEtbStatusCash != null) {
                    retPtr = escposEtbStatusCash;
                    retRead = retPtr.length;
                } else {
                    retRead = this.readPort(retPtr, 0, retPtr.length);
                }

                if (retRead >= 8) {
                    counter = Util.CheckETBCounterStatus(retPtr);
                    escposEtbStatusCash = null;

                    // Here the wait ends at counter 1, where beginCheckedBlock waits for 0.
                    if (counter == 1) {
                        break;
                    }
                    this.writePort(data, 0, data.length);
                }

                if (System.currentTimeMillis() - startTime > timeout) {
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
            }
        } catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        } catch (StarIOPortException e) {
            // Any port error inside the block, including the offline case above, surfaces under
            // this one message.
            throw new StarIOPortException("can not write to printer");
        }
        return status;
    }

    @Override
    public Map<String, Boolean> getDipSwitchInformation() throws StarIOPortException {
        // Always throws for USB ports.
        throw new StarIOPortException("This model is not supported this method.");
    }

    @Override
    public Map<String, String> getFirmwareInformation() throws StarIOPortException {
        // An offline printer is refused before any firmware query is sent.
        StarPrinterStatus printerStatus = retreiveStatus();

        if (printerStatus.offline) {
            throw new StarIOPortException("printer is offline.");
        }

        Map<String, String> map = new HashMap<String, String>();
        // For product IDs in TSP100_ProductID no query is sent, and a fixed model name with an
        // empty version is reported.
        if (isTSP100Model) {
            modelName = "TSP100";
            firmwareVersion = "";
        } else {
            retieveFwInfo();
        }

        // The values come from the last retieveFwInfo run or from the fixed case above.
        map.put("ModelName", modelName);
        map.put("FirmwareVersion", firmwareVersion);

        return map;
    }

    @Override
    public int readPort(byte[] buffer, int offset, int size) throws StarIOPortException {
        int ret = 0;

        openPort();

        byte[] statusResult = new byte[2];

        if (this.isVendorClass) { // VENDOR Class
            int reqType = 0xC0;// Device-to-host vendor specific command
            int request = 0x03;
            int index = 0; // printer interface

            // size goes into the request's value field, and the reply lands in statusResult.
            connection.controlTransfer(reqType, request, size, index, statusResult, statusResult.length, ioTimeout);

            // nothing to read
            if (statusResult[0] == 0 && statusResult[1] == 0) {
                return ret;
            }
        }
        // The bulk read asks for the whole buffer from offset onward rather than for size bytes;
        // with offset 0, a negative transfer result is reported as 0.
        if (offset == 0) {
            int len = connection.bulkTransfer(end_in, buffer, buffer.length, ioTimeout);
            if (len < 0) {
                len = 0;
            }

            ret = len;
        } else {
            // Example: a 10-byte buffer with offset 4 reads into a 6-byte array and copies it to
            // buffer[4] through buffer[9].
            byte[] dumpData = new byte[buffer.length - offset];
            int len = connection.bulkTransfer(end_in, dumpData, dumpData.length, ioTimeout);

            for (int i = 0; i < len; i++) {
                buffer[offset + i] = dumpData[i];
            }

            ret = len;
        }

        return ret;
    }

    @Override
    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        byte[] data;
        boolean isFirstStatus = true;

        openPort();

        StarPrinterStatus status = new StarPrinterStatus();

        if (StarLine == this.emulation) {
            // discard pending data
            data = new byte[100];
            this.readPort(data, 0, data.length);

            // A reply of 7 or more bytes that is already waiting is parsed at once, without
            // sending a request.
            status.rawLength = this.readPort(status.raw, 0, status.raw.length);

            if (status.rawLength < 7) {
                // ESC RS a 2
                data = new byte[]{0x1b, 0x1e, 0x61, 0x02};
                this.writePort(data, 0, data.length);

                long startTime = System.currentTimeMillis();
                // The request loop polls without sleeping for at most 200 ms, whatever ioTimeout
                // is.
                long timeout = 200;

                while (true) {
                    // Each pass overwrites status.raw, so only the latest read is kept.
                    status.rawLength = this.readPort(status.raw, 0, status.raw.length);

                    if (status.rawLength >= 7) {
                        // the first complete status is skipped
                        if (isFirstStatus) {
                            isFirstStatus = false;
                            continue;
                        }

                        Util.BuildParsedStatus(status);
                        return status;
                    }

                    if (timeout < System.currentTimeMillis() - startTime) {
                        throw new StarIOPortException("unable to read status");
                    }
                }
            }
            Util.BuildParsedStatus(status);
        } else if (ESCPOS == this.emulation) {
            // Each of the three requests writes its query, reads the answer through
            // readESCPOSStatus, and parses only its own field, chosen by the key passed to
            // Util.BuildParsedESCPOSStatus.
            StarPrinterStatus mainStatus = null;
            StarPrinterStatus status1 = null;
            StarPrinterStatus status2 = null;

            boolean coverOpen = false;
            boolean senserPaperEmpty = false;

            // status request (DLE EOT 2)
            data = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x02};
            this.writePort(data, 0, data.length);
            // そのレスポンスを解析
            status1 = readESCPOSStatus();

            if (status1.rawLength > 0) {
                Util.BuildParsedESCPOSStatus(status1, "CoverOpen");
                coverOpen = status1.coverOpen;
            }

            // sleep
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // do nothing
            }

            // status request (DLE EOT 4)
            data = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x04};
            this.writePort(data, 0, data.length);

            // そのレスポンスを解析
            status2 = readESCPOSStatus();
            if (status2.rawLength > 0) {
                Util.BuildParsedESCPOSStatus(status2, "PaperEmpty");
                senserPaperEmpty = status2.receiptPaperEmpty;
                if (coverOpen == true) {
                    status2.coverOpen = true;
                }
            }

            // sleep
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // do nothing
            }

            // status request (DLE EOT 1)
            data = new byte[]{0x1b, 0x1d, 0x03, 0x04, 0x00, 0x00, 0x10, 0x04, 0x01};
            this.writePort(data, 0, data.length);

            // そのレスポンスを解析
            mainStatus = readESCPOSStatus();
            // The third reply is the one returned; if it is empty, it is returned unparsed and
            // without the cover and paper flags.
            status = mainStatus;

            if (mainStatus.rawLength > 0) {
                // After parsing, the four branches below copy coverOpen and senserPaperEmpty
                // unchanged into the returned status, overriding whatever the parse of the third
                // reply set.
                Util.BuildParsedESCPOSStatus(mainStatus, "Online/CashDrawer");

                // merge the cover and paper states read above
                if (coverOpen && senserPaperEmpty) {
                    mainStatus.coverOpen = true;
                    mainStatus.receiptPaperEmpty = true;
                } else if ((!coverOpen) && senserPaperEmpty) {
                    mainStatus.coverOpen = false;
                    mainStatus.receiptPaperEmpty = true;
                } else if (coverOpen && (!senserPaperEmpty)) {
                    mainStatus.coverOpen = true;
                    mainStatus.receiptPaperEmpty = false;
                } else {
                    mainStatus.coverOpen = false;
                    mainStatus.receiptPaperEmpty = false;
                }
            }
        }

        return status;
    }

    @Override
    public void setEndCheckedBlockTimeoutMillis(int millis) {
        this.endCheckedBlockTimeout = millis;
    }

    @Override
    public void writePort(byte[] buffer, int offset, int size) throws StarIOPortException {
        openPort();

        int sendLength = 0;
        byte[] sendData = new byte[size];

        for (int i = 0; i < size; i++) {
            sendData[i] = buffer[i + offset];
        }

        int remainingLength = sendData.length;

        while (sendLength < remainingLength) {
            int len = connection.bulkTransfer(end_out, sendData, sendData.length, ioTimeout);

            // A zero-length transfer ends the loop, and the method returns without an error even
            // if bytes remain unsent.
            if (len == 0) {
                break;
            }

            if (len < 0) {
                throw new StarIOPortException("unable to claim write");
            }

            sendLength = sendLength + len;

            // The remainder is copied again from the caller's buffer, starting after the bytes
            // sent so far.
            byte[] dumpData = new byte[size - sendLength];

            for (int i = 0; i < dumpData.length; i++) {
                dumpData[i] = buffer[i + offset + sendLength];
            }

            sendData = dumpData;
        }
    }
}
