package app.res.ids;

/**
 * Each field is named after the value it starts with. The fields are not final, so they are not
 * compile-time constants. They cannot be used as switch case labels, and a reassignment would
 * leave a name that no longer matches its value.
 */
public final class StringResIds {
    /**
     * Declaration order is not numeric order, so code must not scan these fields expecting sorted
     * ids.
     */
    public static int str2131886175 = 2131886175;
    public static int str2131886943 = 2131886943;
    public static int str2131889065 = 2131889065;

    /**
     * From here the fields mostly alternate between a lower and a higher id, for example
     * 2131886177 then 2131886944. Each initializer is a literal, so fields can be added or moved
     * anywhere without changing any value.
     */
    public static int str2131886177 = 2131886177;
    public static int str2131886944 = 2131886944;
    public static int str2131889083 = 2131889083;
    public static int str2131886685 = 2131886685;
    public static int str2131886972 = 2131886972;
    public static int str2131886703 = 2131886703;
    public static int str2131886973 = 2131886973;
    public static int str2131886705 = 2131886705;
    public static int str2131886974 = 2131886974;
    public static int str2131886733 = 2131886733;
    public static int str2131886975 = 2131886975;
    public static int str2131886750 = 2131886750;
    public static int str2131887007 = 2131887007;
    public static int str2131886922 = 2131886922;
    public static int str2131887133 = 2131887133;
    public static int str2131886923 = 2131886923;
    public static int str2131887140 = 2131887140;
    public static int str2131886924 = 2131886924;
    public static int str2131887319 = 2131887319;
    public static int str2131886925 = 2131886925;
    public static int str2131887384 = 2131887384;
    public static int str2131886926 = 2131886926;
    public static int str2131887473 = 2131887473;
    public static int str2131886927 = 2131886927;
    public static int str2131887475 = 2131887475;
    public static int str2131886928 = 2131886928;
    public static int str2131887477 = 2131887477;
    public static int str2131886929 = 2131886929;
    public static int str2131887890 = 2131887890;
    public static int str2131886930 = 2131886930;
    public static int str2131887963 = 2131887963;
    public static int str2131886931 = 2131886931;
    public static int str2131888001 = 2131888001;
    public static int str2131886932 = 2131886932;
    public static int str2131888003 = 2131888003;
    public static int str2131886933 = 2131886933;
    public static int str2131888123 = 2131888123;
    public static int str2131886934 = 2131886934;
    public static int str2131888149 = 2131888149;
    public static int str2131886935 = 2131886935;
    public static int str2131888150 = 2131888150;
    public static int str2131886936 = 2131886936;
    public static int str2131888275 = 2131888275;
    public static int str2131886937 = 2131886937;
    public static int str2131888286 = 2131888286;
    public static int str2131886938 = 2131886938;
    public static int str2131888486 = 2131888486;
    public static int str2131886939 = 2131886939;
    public static int str2131888624 = 2131888624;
    public static int str2131886940 = 2131886940;
    public static int str2131888770 = 2131888770;
    public static int str2131886941 = 2131886941;
    public static int str2131889004 = 2131889004;
    public static int str2131886942 = 2131886942;
    public static int str2131889045 = 2131889045;
    /**
     * The ids from 2131886922 to 2131886975 have gaps, such as 2131886950, 2131886961 and
     * 2131886962. A number missing from this list has no field.
     */
    public static int str2131886183 = 2131886183;
    public static int str2131886945 = 2131886945;
    public static int str2131889116 = 2131889116;
    public static int str2131886184 = 2131886184;
    public static int str2131886946 = 2131886946;
    public static int str2131889174 = 2131889174;
    public static int str2131886185 = 2131886185;
    public static int str2131886947 = 2131886947;
    public static int str2131889211 = 2131889211;
    public static int str2131886187 = 2131886187;
    public static int str2131886948 = 2131886948;
    public static int str2131889219 = 2131889219;
    public static int str2131886190 = 2131886190;
    public static int str2131886949 = 2131886949;
    public static int str2131889220 = 2131889220;
    public static int str2131886191 = 2131886191;
    public static int str2131886951 = 2131886951;
    public static int str2131886233 = 2131886233;
    public static int str2131886952 = 2131886952;
    public static int str2131886240 = 2131886240;
    public static int str2131886953 = 2131886953;
    public static int str2131886356 = 2131886356;
    public static int str2131886954 = 2131886954;
    public static int str2131886416 = 2131886416;
    public static int str2131886955 = 2131886955;
    public static int str2131886419 = 2131886419;
    public static int str2131886956 = 2131886956;
    public static int str2131886425 = 2131886425;
    public static int str2131886957 = 2131886957;
    public static int str2131886430 = 2131886430;
    public static int str2131886958 = 2131886958;
    public static int str2131886488 = 2131886488;
    public static int str2131886959 = 2131886959;
    public static int str2131886490 = 2131886490;
    public static int str2131886960 = 2131886960;
    public static int str2131886579 = 2131886579;
    public static int str2131886963 = 2131886963;
    public static int str2131886595 = 2131886595;
    public static int str2131886964 = 2131886964;
    public static int str2131886598 = 2131886598;
    public static int str2131886965 = 2131886965;
    public static int str2131886602 = 2131886602;
    public static int str2131886966 = 2131886966;
    public static int str2131886622 = 2131886622;
    public static int str2131886967 = 2131886967;
    public static int str2131886636 = 2131886636;
    public static int str2131886968 = 2131886968;
    public static int str2131886638 = 2131886638;
    public static int str2131886969 = 2131886969;
    public static int str2131886647 = 2131886647;
    public static int str2131886970 = 2131886970;
    public static int str2131886649 = 2131886649;
    public static int str2131886971 = 2131886971;
}
