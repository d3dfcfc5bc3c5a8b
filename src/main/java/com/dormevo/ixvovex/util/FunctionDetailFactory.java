/*
 * Maps a numeric function type to the permission flags it offers, each pairing a resource id with
 * a single-bit int value. getFunctionDetails builds a fresh list per call from one switch, and
 * FunctionPermissionUtil.isFunctionAvailable walks that list, testing each value against the
 * permission word for the same type. Entries appear in the order they are added, which is not
 * sorted by value. Types with no case yield an empty list, never null.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.FunctionDetail;

import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the function detail lists used for function permissions.
 */
public class FunctionDetailFactory {

    /**
     * Mask covering the lowest 26 flag bits.
     */
    public static final int MAX_FLAG_MASK = (int) Math.pow(2, 26) - 1;

    /**
     * for getting function detail by type.
     *
     * @param type function type
     * @return function detail
     */
    public static List<FunctionDetail> getFunctionDetails(int type) {
        // A new ArrayList is made on every call and nothing is cached, so a caller that changes
        // the returned list does not affect later calls.
        List<FunctionDetail> fdList = new ArrayList<>();
        // Each case ends in break, so exactly one case fills the list, or none for an unlisted
        // type.
        switch (type) {
            // Type 1001 has 26 entries whose values are the powers of two from 1 to 33554432
            // (2^25), each used once. Together they cover exactly the bits of MAX_FLAG_MASK: 1 + 2
            // + ... + 33554432 = 67108863, which is (int) 67108864.0 - 1, since the cast applies
            // before the subtraction.
            case 1001:
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag32768, 32768));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag64, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag128, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8192, 8192));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16384, 16384));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag256, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag512, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1024, 1024));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2048, 2048));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4096, 4096));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag65536, 65536));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag131072, 131072));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag262144, 262144));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag524288, 524288));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2097152, 2097152));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4194304, 4194304));

                // The last four entries are appended out of numeric order; 1048576 comes after
                // 33554432, so callers iterating the list reach it last. checkOrderPermission
                // tests 16777216, 8388608, 33554432 and 1048576 for this type.
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8388608, 8388608));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16777216, 16777216));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag33554432, 33554432));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1048576, 1048576));
                break;
            // Type 1002 reuses 1001 resource ids but assigns its own bits, so the same label
            // stands for a different bit here. For example, function1001Flag8 is paired with 2048
            // and function1001Flag32768 with 256. Permission checks test the int value, not the
            // number in the resource name. The 16 values cover 1 through 65536 except 64.
            case 1002:
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8, 2048));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag32768, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8192, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16384, 1024));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag256, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag512, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1024, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4096, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag65536, 4096));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag131072, 8192));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8388608, 16384));
                // function1001Flag16777216, function1001Flag8388608 and function1001Flag1048576
                // carry 32768, 16384 and 65536 in this type, which are the bits
                // checkOrderPermission tests in its column for function 1002.
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16777216, 32768));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1048576, 65536));
                break;
            // Type 1003 mixes one id of its own, function1003Flag4, with 1001 ids remapped to
            // smaller bits. Its 12 values cover 1 through 4096 except 256.
            case 1003:
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8192, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1003Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16384, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag512, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4096, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1024, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag65536, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag131072, 128));

                // Here function1001Flag8388608, function1001Flag16777216 and
                // function1001Flag1048576 take 1024, 2048 and 4096. Those same three bits appear
                // in checkOrderPermission's column for function 1003.
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8388608, 1024));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16777216, 2048));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1048576, 4096));
                break;
            // Type 1004 has 23 entries covering every power of two from 1 to 8388608 except 8.
            // Several 1001 ids sit on different bits, for example function1001Flag8 on 32768 and
            // function1001Flag128 on 16384.
            case 1004:
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8, 32768));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag32768, 8192));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8192, 2048));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16384, 4096));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag32, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag64, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag128, 16384));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag256, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag512, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1024, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag2048, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4096, 1024));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag65536, 65536));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag131072, 131072));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag524288, 524288));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag262144, 262144));
                // From this entry the 1001 ids shift down one place. function1001Flag4194304 takes
                // 1048576, and the three order-related ids take 2097152, 4194304 and 8388608,
                // matching checkOrderPermission's column for function 1004.
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag4194304, 1048576));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag8388608, 2097152));
                fdList.add(new FunctionDetail(ResourceIds.function1001Flag16777216, 4194304));

                fdList.add(new FunctionDetail(ResourceIds.function1001Flag1048576, 8388608));
                break;
            // Single-entry types like this one hold only bit 1. With a nonzero permission word,
            // isFunctionAvailable returns false for them exactly when bit 1 is set.
            case 1005:
                fdList.add(new FunctionDetail(ResourceIds.function1005Flag1, 1));
                break;
            case 1006:
                // disableFunctions clears this whole type for function code 11301.
                fdList.add(new FunctionDetail(ResourceIds.function1006Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1006Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1006Flag4, 4));
                break;
            case 1007:
                fdList.add(new FunctionDetail(ResourceIds.function1007Flag1, 1));
                break;
            // Type 1008 uses the contiguous bits 1 to 16. Its first id, function1008Flag1 with
            // value 1, is reused as the first entry of types 1009, 1011, 1012, 1013, 1014, 1015,
            // 1020 and 1030.
            case 1008:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag16, 16));
                break;
            case 1009:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag16, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag32, 32));
                break;
            // Type 1010 starts at 2, so no entry has value 1 and bit 1 of its word is never tested
            // through this list. For code 11201, disableFunctions clears only bit 4 of this type.
            case 1010:
                fdList.add(new FunctionDetail(ResourceIds.function1010Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1010Flag4, 4));
                break;
            case 1011:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1011Flag2, 2));
                break;
            // Type 1012 adds its entries out of value order. function1009Flag16, borrowed from
            // type 1009, carries 64 here; the eight values together are 1 through 128.
            case 1012:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag16, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag128, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag16, 16));
                break;
            case 1013:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1013Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1013Flag4, 4));
                break;
            case 1014:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1014Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1014Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1014Flag8, 8));
                break;
            case 1015:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                break;
            case 1016:
                fdList.add(new FunctionDetail(ResourceIds.function1016Flag1, 1));
                break;
            case 1017:
                // Type 1017 borrows function1009Flag8 but stores it as bit 1, not 8.
                fdList.add(new FunctionDetail(ResourceIds.function1009Flag8, 1));
                break;
            // function1018Flag2 is added before function1018Flag1, so list order does not follow
            // value. Bit 4 of this type is the one disableFunctions clears for code 10801.
            case 1018:
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag16, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag64, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1018Flag128, 128));
                break;
            // The 11 values cover 1 through 1024. Bits 4, 8, 64 and 128 are the ones
            // disableFunctions clears one at a time for codes 10915, 10901, 10914 and 10916.
            case 1019:
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag256, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag128, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag16, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag64, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag512, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1019Flag1024, 1024));
                break;
            case 1020:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1020Flag2, 2));
                // function1012Flag2 is stored with value 4 here but with value 2 in types 1012 and
                // 1028, so the same label stands for different bits in different types.
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag2, 4));
                break;
            // Type 1022 has no value-1 entry; its nine values run from 2 to 512. Code 10501 clears
            // this type and 1023 together.
            case 1022:
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag16, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag64, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag128, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag256, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag512, 512));
                break;
            // Type 1023 reuses six 1022 ids at shifted bits. For example, function1022Flag4 is 4
            // in type 1022 but 16 here, and function1022Flag128 becomes 2048. The 11 values cover
            // 2 through 2048.
            case 1023:
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1023Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1023Flag8, 8));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag4, 16));
                fdList.add(new FunctionDetail(ResourceIds.function1023Flag32, 32));
                fdList.add(new FunctionDetail(ResourceIds.function1023Flag64, 64));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag8, 128));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag16, 256));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag32, 512));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag64, 1024));
                fdList.add(new FunctionDetail(ResourceIds.function1022Flag128, 2048));
                break;
            // Type 1027 skips 4 and 8; its values are 1, 2 and 16.
            case 1027:
                fdList.add(new FunctionDetail(ResourceIds.function1027Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1027Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1027Flag16, 16));
                break;
            case 1028:
                fdList.add(new FunctionDetail(ResourceIds.function1028Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1012Flag2, 2));
                fdList.add(new FunctionDetail(ResourceIds.function1028Flag4, 4));
                fdList.add(new FunctionDetail(ResourceIds.function1028Flag8, 8));
                break;
            case 1029:
                fdList.add(new FunctionDetail(ResourceIds.function1029Flag1, 1));
                break;
            case 1030:
                fdList.add(new FunctionDetail(ResourceIds.function1008Flag1, 1));
                fdList.add(new FunctionDetail(ResourceIds.function1030Flag2, 2));
                break;
            case 1031:
                fdList.add(new FunctionDetail(ResourceIds.function1031Flag1, 1));
                break;
            // Unlisted types, such as 1021 or 1024, fall through here and leave the list empty.
            // For them isFunctionAvailable returns true whatever their permission word.
            default:

        }
        // The result is never null; an empty list is how an unknown type is reported.
        return fdList;
    }
}
