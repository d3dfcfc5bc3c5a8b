/*
 * Handles each Bluetooth LE advertisement for the manager, drops any whose record lacks the
 * expected service bytes, and smooths the signal strength of each remaining device before
 * reporting it. For each MAC address it keeps a stock of recent RSSI samples in manager.rawRSSI, a
 * threshold hit counter in manager.filterthreshold and a last-seen entry in
 * manager.rssiDataforupdateStatus, which checkBLEPowerStatusTask reads. A device registered in the
 * manager's settings is reported as the closest printer or cash drawer after three straight
 * smoothed readings above its threshold. Each reading that gets past the stock and filter steps
 * goes to onPortDiscovered with its raw RSSI.
 */
package com.starmicronics.stario;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashMap;

class StarProxiPRNTManagerScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * Sixteen bytes compared in order against scanRecord[5] to scanRecord[20]; the advertisement
     * is processed only if all of them match.
     */
    final byte[] serviceUUID;
    final StarProxiPRNTManager manager;
    

    StarProxiPRNTManagerScanCallback(StarProxiPRNTManager manager) {
		this.manager = manager;
        this.serviceUUID = new byte[] {(byte)0xdf, (byte)0xca, 0x71, (byte)0x99, 0x70, (byte)0x9e, (byte)0xe0, (byte)0x98, 0x0c, 0x44, 0x43, 0x3f, 0x06, (byte)0xd9, 0x37, 0x4f};
	}

    @Override
    public void onLeScan(BluetoothDevice targetBLEDevice, int rssi, byte[] scanRecord) {

        // With no callback registered, every advertisement is ignored, so no RSSI history builds
        // up until one is set.
        if ((this.manager.callback != null)) {
        	
        	String macaddress = targetBLEDevice.getAddress();
            // Every discovery is reported with this fixed type; nothing is read from the
            // advertisement or the settings to choose it.
            final StarProxiPRNTManagerCallback.StarDeviceType deviceType = StarProxiPRNTManagerCallback.StarDeviceType.StarDeviceTypeDesktopPrinter;
            // Accept only advertisements that carry the proxiPRNT service UUID
            if (scanRecord[3] == 0x11 &&
                scanRecord[4] == 0x07
                ) {
                for (int i = 0; i < 16; i++) {
                    if (scanRecord[5 + i] != this.serviceUUID[i]) {
                        // dismiss
                    	return;
                    }
                }
            } else {
                // dismiss
            	return;
            }
            
            // This is null for a device with no registered setting; such a device still gets RSSI
            // history and onPortDiscovered, but never a closest-device callback.
            String foundPortName = this.manager.searchPortNameByMacAddress(macaddress);
            
            // rawRSSI, filterthreshold and rssiDataforupdateStatus are written here under
            // rssiLock, and the closest-device callbacks also run while it is held.
            synchronized (this.manager.rssiLock) {

            	HashMap<String, Object> dic;
                // A fresh map on each call, so every put into filterthreshold replaces the
                // device's entry instead of editing the old one.
                HashMap<String, Object> dicfilter = new HashMap<String, Object>();
            	if (this.manager.rawRSSI.size() != 0
            	        && (dic = this.manager.rawRSSI.get(macaddress)) != null) {
                     
                        /* stock[0] is the sample counter, stock[1..STOCK_NUMBER] are the RSSI samples. */
                        int[] stockArrayForRSSI       = (int[])dic.get("Stock");
                        // stock[0] holds the number of samples already stored, so this is the slot
                        // the new sample takes.
                        int   receivedRSSICounter     = stockArrayForRSSI[0] + 1;
                        
                        /* Stock is executed only by the set number. */
                        if (receivedRSSICounter < StarProxiPRNTManager.STOCK_NUMBER) {
                            
                            // Example with STOCK_NUMBER 7: samples 2 to 6 land in slots 2 to 6,
                            // and the reported RSSI is the highest so far; the method returns
                            // here, so neither the threshold filter nor onPortDiscovered sees
                            // these early samples.
                            stockArrayForRSSI[receivedRSSICounter] = rssi;
                            int stockMaxForRSSI = stockArrayForRSSI[1];
                            for (int i = 2; i <= receivedRSSICounter; i++) {
                            	
                            	if (stockMaxForRSSI < stockArrayForRSSI[i]) {
                            		stockMaxForRSSI = stockArrayForRSSI[i];
                            	}
                            }
                            stockArrayForRSSI[0] = receivedRSSICounter;
                            
                            dic.put("RSSI", stockMaxForRSSI);
                            dic.put("Date", new java.util.Date());
                            dic.put("Stock", stockArrayForRSSI);
                            dic.put("Last Max RSSI", stockMaxForRSSI);
                            dic.put("Count", 0);
                            dic.put("found Port Name", foundPortName);
                            
                            this.manager.rawRSSI.put(macaddress, dic);
                            return;
                        }
                        /* The stock is full: overwrite it as a ring buffer. */
                        else {
                            
                            // The STOCK_NUMBER-th sample fills the last slot and sets
                            // first3stocks, a static flag shared by every device.
                            if (receivedRSSICounter == StarProxiPRNTManager.STOCK_NUMBER) {

                                StarProxiPRNTManager.first3stocks = true;
                                stockArrayForRSSI[receivedRSSICounter] = rssi;
                            } else if (StarProxiPRNTManager.STOCK_NUMBER < receivedRSSICounter) {

                                // Later samples go to slot counter minus STOCK_NUMBER: with 7,
                                // counters 8 to 14 write slots 1 to 7, and the reset of stock[0]
                                // below brings the counter back to 8, so slots are overwritten
                                // oldest first.
                                stockArrayForRSSI[receivedRSSICounter - StarProxiPRNTManager.STOCK_NUMBER] = rssi;
                            }
                            
                            // This is the strongest of the last STOCK_NUMBER samples, taken over
                            // the whole ring.
                            int stockMaxForRSSI = stockArrayForRSSI[1];
                            for (int i = 2; i <= StarProxiPRNTManager.STOCK_NUMBER; i++) {

                                stockMaxForRSSI = stockMaxForRSSI < stockArrayForRSSI[i] ? stockArrayForRSSI[i] : stockMaxForRSSI;
                            }
                            
                            int   overOldestRSSI = rssi;
                            int   updateCounter = 0;
                            // Counters below STOCK_NUMBER returned earlier, so this branch means a
                            // counter above STOCK_NUMBER with first3stocks clear, and the reported
                            // RSSI then gets hysteresis. Example: previous RSSI -60, new maximum
                            // -55; the gap of 5 exceeds 1, so Count becomes 1 and -60 stays
                            // reported until Count reaches STOCK_NUMBER, while a maximum of -59 or
                            // -61 is taken at once and resets Count.
                            if (!(receivedRSSICounter == StarProxiPRNTManager.STOCK_NUMBER) && !StarProxiPRNTManager.first3stocks) {

                                if (StarProxiPRNTManager.STOCK_NUMBER < receivedRSSICounter) {

                                	overOldestRSSI = (Integer)dic.get("RSSI");
                                	/* Keep the previous RSSI unless the new maximum stays away from it long enough. */
                                    if (1 < (stockMaxForRSSI - overOldestRSSI) || (stockMaxForRSSI - overOldestRSSI) < -1) {
                                    	
                                    	updateCounter = ((Integer)dic.get("Count")).intValue() + 1;
                                    	// Count is not reset when the maximum is adopted, so while
                                    	// the gap stays above 1, each later maximum is adopted
                                    	// directly.
                                    	if (updateCounter >= StarProxiPRNTManager.STOCK_NUMBER) {
                                        	overOldestRSSI = stockMaxForRSSI;
                                        }
                                    } else {
                                    	overOldestRSSI = stockMaxForRSSI;
                                    	updateCounter = 0;
                                    }
                                }
                            } else if (receivedRSSICounter == StarProxiPRNTManager.STOCK_NUMBER + 2) {
                                 // Two samples after the stock first fills, first3stocks is
                                 // cleared; until then the maximum is reported without hysteresis.
                                 StarProxiPRNTManager.first3stocks = false;
                                overOldestRSSI = stockMaxForRSSI;
                            } else {
                                overOldestRSSI = stockMaxForRSSI;
                            }
                            
                            // stock[0] climbs to 2*STOCK_NUMBER-1 and then drops back to
                            // STOCK_NUMBER, which keeps the slot computed above within
                            // 1..STOCK_NUMBER.
                            if (receivedRSSICounter < StarProxiPRNTManager.STOCK_NUMBER * 2) {

                                stockArrayForRSSI[0] = receivedRSSICounter;
                            } else {

                                stockArrayForRSSI[0] = StarProxiPRNTManager.STOCK_NUMBER;
                            }
                            
                            dic.put("RSSI", overOldestRSSI);
                            dic.put("Date", new java.util.Date());
                            dic.put("Stock", stockArrayForRSSI);
                            dic.put("Last Max RSSI", stockMaxForRSSI);
                            dic.put("Count", updateCounter);
                            dic.put("found Port Name", foundPortName);
                            
                            this.manager.rawRSSI.put(macaddress, dic);

                            // The filter entry is created with Count 0 only if the device has
                            // none, so an existing hit count is kept.
                            boolean isExistMacaddress = false;
                            for (String filterKey : this.manager.filterthreshold.keySet()) {
                            	
                            	if (macaddress.equals(filterKey)) {
                            		isExistMacaddress = true;
                            		break;
                            	}
                            }

                            if (isExistMacaddress == false) {
                            	dicfilter.put("Count", 0);
                                dicfilter.put("found Port Name", foundPortName);
                                this.manager.filterthreshold.put(macaddress, dicfilter);
                            }
                            
                            
                            // This last-seen record is polled by checkBLEPowerStatusTask, which
                            // calls onStateUpdated once Date is 5 or more seconds old; stopScan
                            // clears these entries.
                            HashMap<String, Object> dicforupdateStatus = new HashMap<String, Object>();
                            dicforupdateStatus.put("RSSI", overOldestRSSI);
                            dicforupdateStatus.put("Date", new java.util.Date());
                            dicforupdateStatus.put("found Port Name", foundPortName);
                            this.manager.rssiDataforupdateStatus.put(macaddress, dicforupdateStatus);
                            
                           
                            if (foundPortName != null) {
                                
                                String detectedDeviceTypeForUpdate = (String)this.manager.arraySettings.get(foundPortName).get(StarProxiPRNTManager.KEY_STAR_DEVICETYPE);
                                String detectedMacAddressForUpdate = (String)this.manager.arraySettings.get(foundPortName).get(StarProxiPRNTManager.KEY_STAR_MACADDRESS);
                                
                                int threshold = ((Integer)this.manager.arraySettings.get(foundPortName).get(StarProxiPRNTManager.KEY_STAR_THRESHOLDRSSI)).intValue();
                                // Only a reading strictly above the threshold counts as a hit; one
                                // at or below it resets the count to 0.
                                if (threshold < overOldestRSSI) {
                                    
                                    int count = ((Integer)this.manager.filterthreshold.get(macaddress).get("Count")).intValue();
                                    // Hits 1 and 2 are only stored, and the method returns without
                                    // onPortDiscovered; hit 3 resets Count to 0 and reports the
                                    // device, so a device that stays above its threshold is
                                    // reported on every third sample.
                                    count = count+1;
                                    
                                    /* Report as closest only after 3 consecutive readings above the threshold. */
                                    if (count < 3) {
                                        
                                        dicfilter.put("Count", count);
                                        dicfilter.put("found Port Name", foundPortName);
                                        this.manager.filterthreshold.put(macaddress, dicfilter);
                                        return;
                                    } else {

                                        dicfilter.put("Count", 0);
                                        dicfilter.put("found Port Name", foundPortName);
                                        this.manager.filterthreshold.put(macaddress, dicfilter);
                                        

                                        // The name matching the device type gets the port name and
                                        // the other gets an empty string; a type other than
                                        // Printer or DK-AirCash leaves both empty and triggers no
                                        // closest callback.
                                        String tmpPrinterPortName = null;
                                        String tmpDrawerPortName = null; 

                                        if (detectedDeviceTypeForUpdate.equals("Printer")) {

                                            tmpPrinterPortName = foundPortName;
                                            tmpDrawerPortName = "";
                                        } else if (detectedDeviceTypeForUpdate.equals("DK-AirCash")) {
                                            tmpDrawerPortName = foundPortName;
                                            tmpPrinterPortName = "";
                                        } else {

                                            tmpPrinterPortName = "";
                                            tmpDrawerPortName = "";
                                        }
                                        

                                        if (detectedDeviceTypeForUpdate.equals("Printer")) {

                                            this.manager.closestPrinter = tmpPrinterPortName;
                                            this.manager.callback.onClosestPrinterFound(this.manager.closestPrinter);
                                        } else if (detectedDeviceTypeForUpdate.equals("DK-AirCash")) {

                                            this.manager.closestCashDrawer = tmpDrawerPortName;
                                            this.manager.callback.onClosestCashDrawerFound(this.manager.closestCashDrawer);
                                        }
                                    }
                                } else {

                                    dicfilter.put("Count", 0);
                                    dicfilter.put("found Port Name", foundPortName);
                                    this.manager.filterthreshold.put(macaddress, dicfilter);
                                }
                            }
                    	}
            	} else {
            	    /* First RSSI of this device: start its stock. */
            	    HashMap<String, Object> dic2 = new HashMap<String, Object>();
                    // First advertisement from this address: the stock array is sized
                    // STOCK_NUMBER+1 from the current STOCK_NUMBER, with slot 0 as the counter,
                    // set to 1.
                    dic2.put("RSSI", (Integer)rssi);
                    dic2.put("Date", new java.util.Date());
                    int[] stockArrayForRSSI       = new int[StarProxiPRNTManager.STOCK_NUMBER + 1];
                    stockArrayForRSSI[0] = 1;
                    stockArrayForRSSI[1] = rssi;
                    dic2.put("Stock", stockArrayForRSSI);
                    dic2.put("Last Max RSSI", rssi);
                    dic2.put("Count", 0);
                    dic2.put("found Port Name", foundPortName);

                    this.manager.rawRSSI.put(macaddress, dic2);
                    dicfilter.put("Count", 0);
                    dicfilter.put("found Port Name", foundPortName);
                    this.manager.filterthreshold.put(macaddress, dicfilter);
                    // The first advertisement of a device is only stored and never passed to
                    // onPortDiscovered.
                    return;
            	}
            }
            /* Record the RSSI for calibrateActionArea(). */
            if (this.manager.bleMacAddressForActionArea.equalsIgnoreCase(macaddress)) {

            	// calibrateActionArea reads this raw, unsmoothed RSSI after each 300 ms scan
            	// window; it is set only for samples that got past the stock and threshold returns
            	// above.
            	this.manager.rssiForActionArea = rssi;
            }

            /* Notify the discovered port. */
            this.manager.callback.onPortDiscovered(foundPortName, deviceType, macaddress, rssi);
        }
    }

}
