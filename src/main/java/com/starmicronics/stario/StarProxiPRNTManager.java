package com.starmicronics.stario;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The StarProxiPRNTManager class provides the functionality for supported models of proxiPRNT
 * over Bluetooth LE (Low Energy).
 * The BLE methods need Android 4.3 (API 18) or later.
 */
public final class StarProxiPRNTManager {

	/**
	 * The scan callback compares device types against these literal strings, so the two values
	 * must stay the same in both places.
	 */
	private static final String DEVICE_TYPE_PRINTER = "Printer";
	private static final String DEVICE_TYPE_DK_AIRCASH = "DK-AirCash";
    
    /**
     * These keys are the per-port map keys and also the JSON field names written by
     * serializedSettings(). Renaming one stops previously stored bytes from being restored by
     * deserializeSetting().
     */
    public static final String KEY_STAR_DEVICETYPE   = "Device Type";
    public static final String KEY_STAR_WITHDRAWER   = "With Drawer";
    public static final String KEY_STAR_NICKNAME     = "Nick Name";
    public static final String KEY_STAR_THRESHOLDRSSI = "Threshold RSSI";
    public static final String KEY_STAR_PORTSETTIGS  = "Port Settings";
    public static final String KEY_STAR_MACADDRESS   = "MAC Address";
    
	/**
	 * The scan callback uses these same strings as literals, so a change here must be made there
	 * too.
	 */
	private static final String KEY_RSSI             = "RSSI";
	private static final String KEY_DATE             = "Date";
    private static final String KEY_STOCK_RSSI       = "Stock";
    private static final String KEY_LAST_MAX_RSSI    = "Last Max RSSI";
    private static final String KEY_COUNT            = "Count";
    private static final String KEY_FOUND_PORTNAME   = "found Port Name";
	
	/**
	 * Guards scanStart and rssiDataforupdateStatus, and is shared by startScan(), stopScan(),
	 * calibrateActionArea() and checkBLEPowerStatusTask.
	 */
	static final Object LOCK_CALLBACK = new Object();
    
    /**
     * Number of RSSI samples kept per device. The scan callback reads it when it sizes a new stock
     * array and while it fills and wraps that array.
     */
    static int		STOCK_NUMBER		= 7;
    /**
     * Static, so one flag is shared by every device being tracked.
     */
    static boolean	first3stocks		= false;
    
	private BluetoothAdapter m_BluetoothAdapter = null;
	
	/**
	 * Guards rawRSSI and filterthreshold in the scan callback and in getRSSI().
	 */
	Object rssiLock     = new Object();
	/**
	 * Guards arraySettings in the add, get and remove methods.
	 */
	private Object settingsLock = new Object();
	
	StarProxiPRNTManagerCallback callback = null;
	String closestPrinter     = "";
	String closestCashDrawer  = "";
	/**
	 * arraySettings is keyed by portName. The other three maps are keyed by the MAC address the
	 * scan reports.
	 */
	HashMap<String, HashMap<String, Object>> arraySettings;
	HashMap<String, HashMap<String, Object>> rawRSSI;
	HashMap<String, HashMap<String, Object>> rssiDataforupdateStatus;
	HashMap<String, HashMap<String, Object>> filterthreshold;
    boolean scanStart = false;
    private boolean ischeckBLEPowerStatus = true;
	
    /**
     * Written by the scan callback when the MAC matches bleMacAddressForActionArea, ignoring case,
     * and read by calibrateActionArea().
     */
    int rssiForActionArea = 0;
    String bleMacAddressForActionArea = "";
    
	/**
	 * A single instance is used, because stopLeScan() must receive the same callback object that
	 * was given to startLeScan().
	 */
	private BluetoothAdapter.LeScanCallback m_LeScanCallback = new StarProxiPRNTManagerScanCallback(this);


	/**
	 * Package-private. The only instance is the one held by StarProxiPRNTManagerHolder.
	 */
	StarProxiPRNTManager() {

		// getDefaultAdapter() returns null when the device has no Bluetooth. startScan() checks
		// for that case.
		m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.arraySettings           = new HashMap<String, HashMap<String, Object>>();
		this.rawRSSI                 = new HashMap<String, HashMap<String, Object>>();
		this.rssiDataforupdateStatus = new HashMap<String, HashMap<String, Object>>();
        this.filterthreshold         = new HashMap<String, HashMap<String, Object>>();
	}
	

    /**
     *  Returns StarProxiPRNTManager object to operate Star Bluetooth LE printer and/or Cash drawer.
     *  @return StarProxiPRNTManager
     *  @throws StarIOPortException
     */
    public static StarProxiPRNTManager getSharedManager()
    		throws StarIOPortException {

    	// BLE scanning needs API 18. The holder class is first touched here, so the instance is
    	// only ever created on a supported device.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return StarProxiPRNTManagerHolder.sharedManager;
    	} else {
    		throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
    	}
    }
    
    
	/**
	 * The comparison is exact and case-sensitive, so the stored MAC must use the same case as the
	 * scanned address. Returns null when no setting has this MAC.
	 */
	final String searchPortNameByMacAddress(String macAddress) {

		for (String portName : this.arraySettings.keySet()) {
			if (macAddress.equals(this.arraySettings.get(portName).get(KEY_STAR_MACADDRESS))) {
				return portName;
			}
		}
		return null;
	}


	/**
	 * Adds the settings of the printer.
	 * @param portName             :   Devices identifier for establishing communication with Star products.
	 * @param portSettings         :   Depending on your communication port settings.
	 * @param withDrawer           :   Use or not use cash drawer.
	 * @param macAddress           :   Bluetooth MAC address of the device.
	 * @param thresholdRSSI        :   Use for determining the suitability of displaying the device as Closest. 
	 * @param nickname             :   User defined name.
	 * @throws StarIOPortException
	 */
	public final void addSettingForPrinterPortName(String portName, String portSettings, boolean withDrawer, String macAddress, int thresholdRSSI, String nickname)
			throws StarIOPortException {

		// The duplicate checks and the put run under one lock, so two concurrent adds cannot both
		// pass the checks.
		synchronized (this.settingsLock) {

		    if (portName == null || macAddress == null) {
		        throw new StarIOPortException("portName or macAddress is null.");
		    }
	        
	        // Port names and MAC addresses are kept unique, so searchPortNameByMacAddress() maps
	        // each MAC to at most one port.
	        if (this.arraySettings.containsKey(portName)) {
	            throw new StarIOPortException("portName is already exists.");
	        }
	        for (String key : this.arraySettings.keySet()) {
	            
	            if (macAddress.equals(this.arraySettings.get(key).get(KEY_STAR_MACADDRESS))) {    
                    throw new StarIOPortException("The specified macAddress is already exists.");
	            }
	        }
	        
	        HashMap<String, Object> hashSettings = new HashMap<String, Object>();
	        hashSettings.put(KEY_STAR_DEVICETYPE, DEVICE_TYPE_PRINTER);
	        hashSettings.put(KEY_STAR_WITHDRAWER, withDrawer);
	        hashSettings.put(KEY_STAR_MACADDRESS, macAddress);
	        hashSettings.put(KEY_STAR_NICKNAME, nickname);
	        if (portSettings != null) {
		        hashSettings.put(KEY_STAR_PORTSETTIGS, portSettings);
			}
	        // The scan callback treats the device as close only while its filtered RSSI is
	        // strictly greater than this value.
	        hashSettings.put(KEY_STAR_THRESHOLDRSSI, thresholdRSSI);
	        
	        this.arraySettings.put(portName, hashSettings);
		}
	}
	

	/**
	 * Adds the settings of the Cash Drawer.
	 * @param portName             :   Devices identifier for establishing communication with Star products.
	 * @param portSettings         :   Depending on your communication port settings.
	 * @param macAddress           :   Bluetooth MAC address of the device.
	 * @param thresholdRSSI        :   Use for determining the suitability of displaying the device as Closest. 
	 * @param nickname             :   User defined name.
	 * @throws StarIOPortException
	 */
	public final void addSettingForDKAirCashPortName(String portName, String portSettings, String macAddress, int thresholdRSSI, String nickname)
			throws StarIOPortException {

		synchronized (this.settingsLock) {

			if (portName == null || macAddress == null) {
			    throw new StarIOPortException("The specified portName or macAddress is null.");
			}
	        
	        if (this.arraySettings.containsKey(portName)) {
	            throw new StarIOPortException("The specified portName is already exists.");
	        }
	        for (String key : this.arraySettings.keySet()) {
	            
	            if (macAddress.equals(this.arraySettings.get(key).get(KEY_STAR_MACADDRESS))) {
	                throw new StarIOPortException("The specified macAddress is already exists.");
	            }
	        }
	        
	        HashMap<String, Object> hashSettings = new HashMap<String, Object>();
	        hashSettings.put(KEY_STAR_DEVICETYPE, DEVICE_TYPE_DK_AIRCASH);
	        // A DK-AirCash entry always records With Drawer as true.
	        hashSettings.put(KEY_STAR_WITHDRAWER, true);
	        hashSettings.put(KEY_STAR_MACADDRESS, macAddress);
	        hashSettings.put(KEY_STAR_NICKNAME, nickname);
	        if (portSettings != null) {
		        hashSettings.put(KEY_STAR_PORTSETTIGS, portSettings);
			}
	        hashSettings.put(KEY_STAR_THRESHOLDRSSI, thresholdRSSI);
	        
	        this.arraySettings.put(portName, hashSettings);
		}
	}
	

	/**
	 * Serialize the whole setting of StarProxiPRNTManager to byte arrays with JSONObject format.
	 * ex.)  key : StarPRNT_01
	 *       value : Device Type       := "Printer"
	 *               With Drawer       := true
	 *               Nick Name         := "YourProxiPRNT"
	 *               Threshold RSSI    := 55
	 *               Port Settings     := "portable;"
	 *               MAC Address       := "00:22:44:66:88:AA"
	 * @return byte[]
	 */
	public final byte[] serializedSettings() {

		// Produces one nested JSON object per portName, with the portName as the key.
		JSONObject obj = new JSONObject();
		
		for (String key : this.arraySettings.keySet()) {
			
			JSONObject val = new JSONObject();
			String deviceType   = (String)this.arraySettings.get(key).get(KEY_STAR_DEVICETYPE);
			// The unboxing casts need both With Drawer and Threshold RSSI present. Both add
			// methods always store them.
			boolean withDrawer  = (Boolean)this.arraySettings.get(key).get(KEY_STAR_WITHDRAWER);
			String nickName     = (String)this.arraySettings.get(key).get(KEY_STAR_NICKNAME);
			int thresholdRssi   = (Integer)this.arraySettings.get(key).get(KEY_STAR_THRESHOLDRSSI);
			String portSettings = (String)this.arraySettings.get(key).get(KEY_STAR_PORTSETTIGS);
			String macaddress   = (String)this.arraySettings.get(key).get(KEY_STAR_MACADDRESS);
			
			try {


				val.put(KEY_STAR_DEVICETYPE, deviceType);
				val.put(KEY_STAR_WITHDRAWER, withDrawer);
				val.put(KEY_STAR_NICKNAME, nickName);
				val.put(KEY_STAR_THRESHOLDRSSI, thresholdRssi);
				val.put(KEY_STAR_PORTSETTIGS, portSettings);
				val.put(KEY_STAR_MACADDRESS, macaddress);
				
				obj.put(key, val);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Encoded with the platform default charset, which matches the decoding in
		// deserializeSetting().
		return obj.toString().getBytes();
	}
	

	/**
	 * Restore the whole setting of StarProxiPRNTManager from byte array with JSONObject format.
	 * It is serialized with serializedSettings() method. 
	 * @param settingsByteArray
	 * @return boolean
	 * @throws StarIOPortException
	 */
	public final boolean deserializeSetting(byte[] settingsByteArray) 
			throws StarIOPortException {

		if (settingsByteArray == null) {
			throw new StarIOPortException("The specified settingsByteArray is null.");
		}
		String str = new String(settingsByteArray);

		try {
			JSONObject obj = new JSONObject(str);

			// Entries are merged into the current settings. An existing portName is overwritten
			// and other entries are kept. If a later entry fails, the entries already added stay
			// in place.
			for (Iterator<String> iterator = obj.keys(); iterator.hasNext();) {

				String key = iterator.next();
				JSONObject obj2;
				try {

					obj2 = obj.getJSONObject(key);
					// Nick Name and Port Settings may be absent and are restored as null. Every
					// other field is required. A missing or mistyped field throws JSONException,
					// and the method returns false.
					String deviceType = obj2.getString(KEY_STAR_DEVICETYPE);
					Boolean withDrawer = obj2.getBoolean(KEY_STAR_WITHDRAWER);
					String nickName = obj2.isNull(KEY_STAR_NICKNAME) ? null : obj2.getString(KEY_STAR_NICKNAME);
					Integer thresholdRssi = obj2.getInt(KEY_STAR_THRESHOLDRSSI);
					String portSettings = obj2.isNull(KEY_STAR_PORTSETTIGS) ? null : obj2.getString(KEY_STAR_PORTSETTIGS);
					String macaddress = obj2.getString(KEY_STAR_MACADDRESS);

					String ownerPortName = searchPortNameByMacAddress(macaddress);
					if (ownerPortName != null && !ownerPortName.equals(key)) {
						return false;
					}

					HashMap<String, Object> hashSettings = new HashMap<String, Object>();
					hashSettings.put(KEY_STAR_DEVICETYPE, deviceType);
					hashSettings.put(KEY_STAR_WITHDRAWER, withDrawer);
					hashSettings.put(KEY_STAR_NICKNAME, nickName);
					hashSettings.put(KEY_STAR_THRESHOLDRSSI, thresholdRssi);
					hashSettings.put(KEY_STAR_PORTSETTIGS, portSettings);
					hashSettings.put(KEY_STAR_MACADDRESS, macaddress);

					this.arraySettings.put(key, hashSettings);

				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	

	/**
     * Returns all settings of ProxiPRNT, keyed by portName.
     * Each value holds:
     *          Device Type    := "Printer" or "DK-AirCash"
     *          With Drawer    := Boolean
     *          Nick Name      := String
     *          Threshold RSSI := Integer
     *          Port Settings  := String
     *          MAC Address    := String
     * @return HashMap<String,HashMap<String,Object>>
     */
	public final HashMap<String, HashMap<String, Object>> getAllSettings() {

		synchronized (this.settingsLock) {
			// Returns the live map rather than a copy, so callers see later additions and
			// removals. The lock only covers reading the reference.
			return this.arraySettings;
		}
	}

	
	/**
	 *  The current RSSI of the device with the specified MAC address will be returned.
	 *  @param macAddress The Bluetooth MAC address of ProxiPRNT.
	 *  @return Integer Value of RSSI
	 *  @throws StarIOPortException
	 */
	public final int getRSSI(String macAddress)
			throws StarIOPortException {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
		}
		synchronized (this.rssiLock) {
            // The value is the filtered RSSI written by the scan callback. The MAC must already
            // have been seen by a scan, because rawRSSI has no entry for it before then.
            int rssi = (Integer)this.rawRSSI.get(macAddress).get(KEY_RSSI);
            return rssi;
		}
	}
	

	/**
	 * Returns the ProxiPRNT setting of specified portName.
	 * @param portName :   Devices identifier for establishing communication with Star products.
	 * @return HashMap<String, Object>
	 *         Device Type    := "Printer" or "DK-AirCash"
	 *         With Drawer    := Boolean
	 *         Nick Name      := User defined name of ProxiPRNT.
	 *         Threshold RSSI := Threshold RSSI of ProxiPRNT.
	 *         Port Settings  := Port settings of ProxiPRNT.
	 *         MAC Address    := Bluetooth MAC address of ProxiPRNT.
	 * @throws StarIOPortException
	 */
	public final HashMap<String, Object> getSettings(String portName) 
			throws StarIOPortException {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
		}
		if (portName == null) {
			throw new StarIOPortException("The inputed portName is null.");
		}
        
		synchronized (this.settingsLock) {
			// Returns null when portName has no setting.
			return this.arraySettings.get(portName);
		}
	}
	

	/**
	 * Remove the ProxiPRNT setting information with specified portName.
	 * @param portName :   Devices identifier for establishing communication with Star products.
	 * @throws StarIOPortException
	 */
	public final void removeSettingsWithPortName(String portName) 
			throws StarIOPortException {

		synchronized (this.settingsLock) {

			if (portName == null) {
				throw new StarIOPortException("The specified portName is null.");
			}
			if (!this.arraySettings.containsKey(portName)) {
				throw new StarIOPortException("The settings of specified portName is not exists.");
			}
			
			// The RSSI history is dropped as well, so a device added again starts a new stock.
			String deletedMac = (String)this.arraySettings.get(portName).get(KEY_STAR_MACADDRESS);
			this.arraySettings.remove(portName);
            
			synchronized (this.rssiLock) {
				if (this.rawRSSI.containsKey(deletedMac)) {
				    this.rawRSSI.remove(deletedMac);
				}
			}
		}
	}
	
	
	/**
	 * Scan for suitable Star Bluetooth LE printer.
	 * @return boolean : If startScan() is succeeded, it returns true as a return value.
	 *                   Also in a case where it fails, it returns false as a return value.
	 * @throws StarIOPortException
	 */
    public final boolean startScan() 
            throws StarIOPortException {

		
	    // The refusal is thrown only after LOCK_CALLBACK has been released.
	    boolean refuse = false;
	    boolean result = false;

	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
		}

	    synchronized (LOCK_CALLBACK) {

	        // A second start is refused while a scan or a calibration run holds scanStart true.
	        if (!this.scanStart) {
	            
	            if (m_BluetoothAdapter != null) {
	                
	                result = m_BluetoothAdapter.startLeScan(m_LeScanCallback);
	                if (result) {
	                    this.scanStart = true;
	                    // At most one status task is started per scan session. stopScan() resets
	                    // this flag.
	                    if (ischeckBLEPowerStatus) {
	                        ischeckBLEPowerStatus = false;
	                        new checkBLEPowerStatusTask(this).execute();
	                    }
	                }
	            } else {
	            	// With no Bluetooth adapter the method returns false and does not throw.
	            	result = false;
	            }
	        } else {
	        	result = false;
	            refuse = true;
	        }
	    }
	    
	    if (refuse) {
	        throw new StarIOPortException("A duplicate execution reuest with 'startScan' or 'calibrateActionArea' was found.");
	    }
	    return result;
	}
	

    /**
     * Scan for suitable Star Bluetooth LE printer.
     * @param stockNumber : The number of RSSI samples to stock for each device. It must be greater than 0.
     * @return boolean : If startScan() is succeeded, it returns true as a return value.
     *                   Also in a case where it fails, it returns false as a return value.
     * @throws StarIOPortException
     */
    public final boolean startScan(int stockNumber) 
            throws StarIOPortException {

        boolean result = false;
        boolean refuse = false;
        
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
        }
        if (stockNumber <= 0) {
            throw new StarIOPortException("Argument is invalid range value.");
        }
        
        synchronized (LOCK_CALLBACK) {
            
            if (!this.scanStart) {
                
                if (m_BluetoothAdapter != null) {
                	// Set before the scan starts, so the first callbacks already use it. Later
                	// calls to startScan() without an argument keep this value.
                	STOCK_NUMBER = stockNumber;
                	result = m_BluetoothAdapter.startLeScan(m_LeScanCallback);
                    if (result) {
                        this.scanStart = true;
                        if (ischeckBLEPowerStatus) {
                            ischeckBLEPowerStatus = false;
                            new checkBLEPowerStatusTask(this).execute();
                        }
                    }
                } else {
                    
                	result = false;
                }
            } else {
                
            	result = false;
                refuse = true;
            }
        }
        if (refuse) {
            throw new StarIOPortException("A duplicate execution reuest with 'startScan' or 'calibrateActionArea' was found.");
        }
        return result;
    }
    
    
    /**
     * Stop scanning for Star Bluetooth LE printer.
     * @throws StarIOPortException
     */
    public final void stopScan() 
            throws StarIOPortException {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
		}
        
        synchronized (LOCK_CALLBACK) {
            
            // Lets the next startScan() launch a new status task. The running task exits once it
            // sees scanStart set to false.
            ischeckBLEPowerStatus = true;
            // Cleared so that no status updates are reported for devices seen before this stop.
            this.rssiDataforupdateStatus.clear();
            
            if (m_BluetoothAdapter != null) {
                m_BluetoothAdapter.stopLeScan(m_LeScanCallback);
            }
            // scanStart stays true, and LOCK_CALLBACK stays held, for these 100 ms, so startScan()
            // and calibrateActionArea() wait or are refused during the pause.
            SystemClock.sleep(100);
            this.scanStart = false;
        }
    }

    

    /**
	 * You can calibrate the action area of the closest device.
	 * @param  macAddress : The Bluetooth MAC address of the device, e.g. '00:11:22:AA:BB:CC'.
	 * @return int : Returns the second highest RSSI measured for the device.
	 * @throws StarIOPortException
	 */
	public final int calibrateActionArea(String macAddress)
			throws StarIOPortException  {

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			throw new StarIOPortException("This device can not use this method, need to be supported Bluetooth Low Energy.");
		}
        // Requires six colon-separated hex pairs in either case. The scan callback matches the
        // address ignoring case.
        Pattern pattern = Pattern.compile("^[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}$");
        Matcher matcher = pattern.matcher(macAddress);
        if (!matcher.matches()) {
            throw new StarIOPortException("Address doesn't exist or is not accessible. For example, address is '00:11:22:AA:BB:CC'.");
        }

        boolean refuse    = false;
        // Neither sentinel can be a real RSSI. DEFAULT means the device was not heard, and
        // NEG_REFUSE marks a refused run.
        final int DEFAULT = Integer.MIN_VALUE;
        final int NEG_REFUSE = Integer.MIN_VALUE + 1;
        int targetFirstMaxRssi  = DEFAULT;
        int targetSecondMaxRssi = DEFAULT;
        int tmpRSSI               = DEFAULT;
        
        synchronized (LOCK_CALLBACK) {
        
            // Runs only when no scan is active, because it starts and stops scans itself.
            // LOCK_CALLBACK is held for all 15 × 300 ms ≈ 4.5 s, so startScan() blocks until it
            // ends.
            if (this.scanStart == false) {
                
            	this.bleMacAddressForActionArea = macAddress;
            	/* 15 short scans; the first five are ignored, the two highest of the rest are kept. */
                for (int i = 0; i < 15; i++) {

                	// Reset every round, so a round in which the device is silent contributes
                	// DEFAULT rather than the previous reading.
                	this.rssiForActionArea = DEFAULT;
                    if (m_BluetoothAdapter == null) {
                        break;
                    }
                    m_BluetoothAdapter.startLeScan(m_LeScanCallback);
                
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    m_BluetoothAdapter.stopLeScan(m_LeScanCallback);

                    // Only rounds 5 to 14 are counted, giving 10 samples.
                    if (i > 4) {
                        
                        // Keeps the two highest readings. For example, readings -60, -55 and -58
                        // give a first of -55 and a second of -58, and the second is returned so
                        // that one spike is discarded.
                        if ((tmpRSSI = this.rssiForActionArea) > targetFirstMaxRssi) {
                            targetSecondMaxRssi = targetFirstMaxRssi;	
                            targetFirstMaxRssi  = tmpRSSI;
                        } else if (tmpRSSI > targetSecondMaxRssi) {
                            targetSecondMaxRssi = tmpRSSI;
                        }
                    }
                }
            } else {
            	refuse = true;
            }
        }
        /* Refused because a scan is already running. */
        if (refuse) {
            targetSecondMaxRssi = NEG_REFUSE;
        }
        // Still DEFAULT when fewer than two counted rounds heard the device.
        if (targetSecondMaxRssi == DEFAULT) {
            throw new StarIOPortException("Couldn't find device.");
        }
        if (targetSecondMaxRssi == NEG_REFUSE) {
            throw new StarIOPortException("A duplicate execution reuest with 'startScan' was found.");
        }
        
        return targetSecondMaxRssi;
	}
}
