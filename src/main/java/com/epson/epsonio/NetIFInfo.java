/*
 * Collects the device's non-loopback IPv4 addresses from java.net.NetworkInterface. It can return
 * them as interfaces, as a count, as one address of a named interface, or as raw address bytes
 * packed into NetIfResult objects. Each public method walks every interface and its addresses on
 * its own, skipping loopback and non-IPv4 entries. Two of them keep only interfaces whose display
 * name starts with one of the four NET_IF_NAME prefixes, and getNetInfoList and getNetInfoNum also
 * read extra host addresses from getprop. The int-returning methods use 0 for success and 255 when
 * enumeration fails, plus 1 for a null or zero argument where they check one.
 */
package com.epson.epsonio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetIFInfo {
    /**
     * Logger class and its outputLogInfo(long, Object[]) method, looked up once by reflection;
     * they stay null if the lookup fails, and outputLogInfo then drops every message.
     */
    private static Class<?> mClassOutputLog;
    private static Method mOutputLogInfoMethod;

    static {
        try {
            // Runs once at class load; NoClassDefFoundError is an Error, not an Exception, so it
            // is caught here rather than inside the initializer method.
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e) {
            // OutputLog class does not exist, so ignore the log output
        }
    }

    /**
     * Display-name prefixes matched with startsWith, so "wlan0" or "eth1" qualify while "rmnet0"
     * does not.
     */
    private static final String NET_IF_NAME_WLAN = "wlan";
    private static final String NET_IF_NAME_MLAN  = "mlan";
    private static final String NET_IF_NAME_BT_PAN = "bt-pan";
    private static final String NET_IF_NAME_ETH = "eth";

    /**
     * getprop is run with this property name, and each non-empty line it prints is parsed as an
     * extra host address.
     */
    private static final String COMMAND_GET_PROP  = "/system/bin/getprop";
    private static final String PACKAGE_HOST_ADDRESS = "arc.net.ipv4.host_address";

    /**
     * Values accepted by the type argument of getMyAddress: own IPv4 address, broadcast address,
     * or network prefix length.
     */
    private static final int NET_IF_ADDR_TYPE_IP_ADDRESS        = 0;
    private static final int NET_IF_ADDR_TYPE_BROADCAST_ADDRESS = 1;
    private static final int NET_IF_ADDR_TYPE_SUBNET_MASK       = 2;

    /**
     * Fills netIfArray from index 0 with interfaces that have a non-loopback IPv4 address and a
     * name with one of the four prefixes, stopping once maxNetIF slots are used; slots after the
     * last match are left untouched. An interface with two such IPv4 addresses is stored twice,
     * once per address. Returns 1 for a null array or zero limit, 255 if anything throws
     * (including an array shorter than maxNetIF), otherwise 0, even when nothing matched.
     */
    public static int createNetworkInterfaceArray(NetworkInterface[] netIfArray, int maxNetIF) {
        int          counter = 0;

        if (netIfArray == null || maxNetIF == 0) {
            return 1;
        }

        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            if (e == null) {
                // No interfaces at all counts as success with nothing written.
                return 0;
            }

            boolean endFlag  = false;

            while (e.hasMoreElements()) {
                NetworkInterface n  = (NetworkInterface) e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress i = (InetAddress) ee.nextElement();
                    if (i.isLoopbackAddress()) {
                        continue;
                    } else if (i instanceof Inet4Address) {
                        String    displayName = n.getDisplayName();
                        if (displayName != null) {
                            if (displayName.startsWith(NET_IF_NAME_WLAN)  ||
                                displayName.startsWith(NET_IF_NAME_ETH)   ||
                                displayName.startsWith(NET_IF_NAME_MLAN)  ||
                                displayName.startsWith(NET_IF_NAME_BT_PAN)  ){

                                netIfArray[counter++] = n;

                                // Checked right after each store so the limit is hit exactly: with
                                // maxNetIF 2 the second match sets endFlag, and the check after
                                // the address loop then leaves the interface loop too.
                                if(counter == maxNetIF) {
                                    endFlag = true;
                                    break;
                                }
                            }
                        }
                    } else if (i.isLinkLocalAddress()) {
                        // Non-IPv4 addresses are not used
                    }
                }
                if (endFlag) {
                    break;
                }
            }
        } catch (Exception err) {
            return 255;
        }

        return 0;
    }

    /**
     * Returns one value for the interface whose display name equals ifName exactly: its IPv4
     * address text for type 0, the broadcast address for type 1, or the prefix length as a decimal
     * string for type 2. The first IPv4 address of that interface that yields a value wins. An
     * unknown type, no such interface, or no matching InterfaceAddress gives null, as does any
     * exception, which is logged.
     */
    public static String getMyAddress(String ifName, int type) {
        if (null == ifName) {
            return null;
        }
        String    myAddr = null;

        boolean endFlag  = false;
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            if (e == null) {
                return null;
            }
            while (e.hasMoreElements()) {
                NetworkInterface n = e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress i = ee.nextElement();
                    if (i.isLoopbackAddress()) {
                        continue;
                    } else if (i instanceof Inet4Address) {
                        String    displayName = n.getDisplayName();
                        if (displayName != null && displayName.equals(ifName)) {
                            String   addr = i.getHostAddress();
                            if (addr != null) {
                                switch (type) {
                                case NET_IF_ADDR_TYPE_IP_ADDRESS:
                                    // ex) 192.168.100.5
                                    myAddr  = addr;
                                    endFlag = true;
                                    break;
                                case NET_IF_ADDR_TYPE_BROADCAST_ADDRESS:
                                    // ex) 192.168.100.255
                                    for (InterfaceAddress ifaddr : n.getInterfaceAddresses()) {
                                        String Bcast;
                                        InetAddress ipv4Addr = ifaddr.getAddress();
                                        if (ipv4Addr != null) {
                                            // String type: /192.168.100.5
                                            Bcast = ipv4Addr.toString().substring(1);
                                            // An InterfaceAddress entry belongs to this IPv4
                                            // address only when its literal equals addr; entries
                                            // for other addresses on the same interface, such as
                                            // IPv6 ones, are skipped.
                                            if (Bcast != null &&
                                                addr.equals(Bcast) &&
                                                ifaddr.getBroadcast() != null) {
                                                myAddr = ifaddr.getBroadcast().toString().substring(1);
                                                endFlag = true;
                                                // Leaves only the for loop; the endFlag checks after
                                                // the switch end both enumeration loops.
                                                break;
                                            }
                                        }
                                    }
                                    // If no entry matched, endFlag stays false and the search goes
                                    // on to the interface's next address and then to other
                                    // interfaces.
                                    break;
                                case NET_IF_ADDR_TYPE_SUBNET_MASK:
                                    // Network prefix length, ex) 24
                                    for (InterfaceAddress ifaddr  : n.getInterfaceAddresses()) {
                                        String Bcast;
                                        InetAddress ipv4Addr = ifaddr.getAddress();
                                        if (ipv4Addr != null) {
                                            // String type: /192.168.100.5
                                            Bcast = ipv4Addr.toString().substring(1);
                                            if (Bcast != null && addr.equals(Bcast)) {
                                                myAddr = String.valueOf(ifaddr.getNetworkPrefixLength());
                                                endFlag = true;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }
                        }
                    } else if (i.isLinkLocalAddress()) {
                        // Non-IPv4 addresses are not used
                    }
                    if (endFlag) {
                        break;
                    }
                }
                if (endFlag) {
                    break;
                }
            }
        } catch (Exception err) {
            outputLogInfo(err);
            return null;
        }

        return myAddr;
    }

    /**
     * Returns an array of exactly maxNetIFNum slots. It first holds the raw 4-byte addresses of
     * non-loopback IPv4 addresses from every interface, with names not checked, then getprop host
     * addresses while slots remain; unused trailing slots stay null. A SocketException from
     * enumeration yields null, while failures running or reading getprop are logged and leave the
     * interface results in place.
     */
    public static NetIfResult[] getNetInfoList( int maxNetIFNum) {

        byte[]       address;
        boolean      endFlag  = false;

        NetIfResult[] result = new NetIfResult[maxNetIFNum];
        int           cnt = 0;

        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();

            while (e.hasMoreElements() && !endFlag) {
                NetworkInterface n = e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();

                while (ee.hasMoreElements()) {
                    InetAddress i = ee.nextElement();
                    if (i.isLoopbackAddress()) {
                        continue;
                    } else if (i instanceof Inet4Address) {
                        result[cnt] = new NetIfResult();
                        address  = i.getAddress();
                        result[cnt].NetIfsetIpAddress(address);
                        // Pre-increment makes cnt the number stored; at the limit, the break plus
                        // endFlag in the outer loop condition stop all enumeration, and the
                        // getprop step is skipped.
                        if(++cnt == maxNetIFNum) {
                            endFlag = true;
                            break;
                        }

                    } else if (i.isLinkLocalAddress()) {
                        // Non-IPv4 addresses are not used
                    }
                }
            }
        } catch (SocketException e) {
            outputLogInfo(e);
            result = null;
            return result;
        }

        if (!endFlag) {
            // The list is not full yet, so also add the host addresses reported by getprop.
            Process p = null;
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command(COMMAND_GET_PROP, PACKAGE_HOST_ADDRESS);
                p = processBuilder.start();
                InputStream is = p.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String ipAddress = br.readLine();
                // Reading stops at end of output or at the first empty line; a line that does not
                // parse is logged and skipped, and the next line is still read.
                while (ipAddress != null && !ipAddress.isEmpty()) {
                    try {
                        InetAddress i = InetAddress.getByName(ipAddress);
                        outputLogInfo("getprop_ipAddress : " + i);
                        if (i != null) {
                            address = i.getAddress();
                            if (address != null) {
                                result[cnt] = new NetIfResult();
                                result[cnt].NetIfsetIpAddress(address);
                                cnt++;
                                outputLogInfo("getprop_ipAddress create NetIfResult");
                                // cnt is below maxNetIFNum on entry because endFlag was false, so
                                // this check keeps every store inside the array.
                                if(cnt == maxNetIFNum) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        outputLogInfo(e);
                    }
                    ipAddress = br.readLine();
                }
            } catch (Exception e) {
                outputLogInfo(e);
            } finally {
                if (p != null) {
                    // Ends the getprop process whether reading finished or threw.
                    p.destroy();
                }
            }
        }

        return result;
    }

    /**
     * Counts what getNetInfoList would store with no limit: every non-loopback IPv4 address on any
     * interface, plus each getprop line that parses to an address, and writes the total to
     * netIfNum[0]. Returns 255 if interface enumeration throws, leaving netIfNum unchanged;
     * getprop failures are logged and only lower the count. Example: wlan0 with one IPv4 address
     * plus getprop printing one address gives 2.
     */
    public static int getNetInfoNum(int[] netIfNum) {
        int           cnt = 0;

        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();

            while (e.hasMoreElements()) {
                NetworkInterface n = e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();

                while (ee.hasMoreElements()) {
                    InetAddress i = ee.nextElement();
                    if (i.isLoopbackAddress()) {
                        continue;
                    } else if (i instanceof Inet4Address) {
                        ++cnt;

                    } else if (i.isLinkLocalAddress()) {
                        // Non-IPv4 addresses are not used
                    }
                }
            }
        } catch (SocketException e) {
            outputLogInfo(e);
            return 255;
        }

        // Also count the host addresses reported by getprop.
        Process p = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command(COMMAND_GET_PROP, PACKAGE_HOST_ADDRESS);
            p = processBuilder.start();
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String ipAddress = br.readLine();
            while (ipAddress != null && !ipAddress.isEmpty()) {
                try {
                    InetAddress i = InetAddress.getByName(ipAddress);
                    outputLogInfo("getprop_ipAddress(Num) : " + i);
                    if (i != null) {
                        byte[] address = i.getAddress();
                        if (address != null) {
                            ++cnt;
                            outputLogInfo("getprop_ipAddress count up.");
                        }
                    }
                } catch (Exception e) {
                     outputLogInfo(e);
                }
                ipAddress = br.readLine();
            }
        } catch (Exception e) {
            outputLogInfo(e);
        } finally {
            if (p != null) {
                p.destroy();
            }
        }

        netIfNum[0] = cnt;
        return 0;

    }

    /**
     * Returns the interface's display name, or null for a null interface or when reading the name
     * throws.
     */
    public static String getNetworkInterfaceName(NetworkInterface networkInterface) {
        if (networkInterface == null) {
            return null;
        }

        String    netName = null;

        try {
            netName = networkInterface.getDisplayName();
        } catch (Exception e) {
            return null;
        }

        return netName;
    }

    /**
     * Counts, without a limit, the entries that createNetworkInterfaceArray would store:
     * non-loopback IPv4 addresses on interfaces whose name starts with one of the four prefixes.
     * The total goes to netIfNum[0] with return 0, also when no interfaces exist. A null array
     * returns 1, and an exception returns 255 without writing.
     */
    public static int getTargetSmartDeviceNetIfNum(int[] netIfNum) {
        int           cnt = 0;

        if (netIfNum == null) {
            return 1;
        }

        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            if (e == null) {
                netIfNum[0] = cnt;
                return 0;
            }

            while (e.hasMoreElements()) {
                NetworkInterface n  = (NetworkInterface) e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress i = ee.nextElement();
                    if (i.isLoopbackAddress()) {
                        continue;
                    } else if (i instanceof Inet4Address) {
                        String    displayName = n.getDisplayName();
                        if (displayName != null) {
                            if (displayName.startsWith(NET_IF_NAME_WLAN)  ||
                                displayName.startsWith(NET_IF_NAME_ETH)   ||
                                displayName.startsWith(NET_IF_NAME_MLAN)  ||
                                displayName.startsWith(NET_IF_NAME_BT_PAN)  ){
                                ++cnt;
                            }
                        }
                    } else if (i.isLinkLocalAddress()) {
                        // Non-IPv4 addresses are not used
                    }
                }
            }
        } catch (Exception e) {

            return 255;
        }

        netIfNum[0] = cnt;
        return 0;
    }

    /**
     * Catches reflection failures such as a missing class or method and prints them. The fields
     * then stay null or only partly set, and outputLogInfo swallows the resulting exception.
     */
    private static void initializeOuputLogFunctions() {
        //
        // To access OutputLog class by Reflection.
        //
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", new Class[]{long.class, Object[].class});
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes 0 as the long first argument and the varargs array as the second; a null method or
     * any failure inside the logger is ignored, so logging never disturbs the caller.
     */
    private static void outputLogInfo(Object... o) {
        try {
            mOutputLogInfoMethod.invoke(mClassOutputLog, new Object[]{0, o});
        }
        catch (Exception e) {
            // Do nothing.
        }
    }
}
