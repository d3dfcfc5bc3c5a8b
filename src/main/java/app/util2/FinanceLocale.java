/*
 * A mutable holder for regional settings: date and time format flags, the first day of the week,
 * currency format and code, tax name, rate and inclusion, measurement unit codes, an EU flag, a
 * page size and a category type. Each field starts at its initializer and is overwritten through
 * setters. FinanceLocaleProvider builds one instance per call and fills it from the detected
 * country. Only some fields have getters; the others can be read back only through toString.
 */
package app.util2;

public class FinanceLocale {
    private String countryCode;     //国家名称
    /**
     * This initializer only matters for an instance built directly. FinanceLocaleProvider always
     * replaces it with its own baseline.
     */
    private String dateFormat = "yyyy-MM-dd";
    private boolean timeFormat24 = true;
    private boolean hourFormatHmm = true;
    private int firstDayOfWeek = 1;
    private int currencyFormat = 0; //0,1,2,3

    /**
     * The number of digits after the decimal point. The provider sets 0 for KR, VN and JP and 2
     * for every other code.
     */
    private int decimalPlace = 2;
    private String currencyCode = "USD";   //货币代码
    /**
     * There is no setter for currencySign, so every instance keeps "$" whatever currencyCode is
     * set to.
     */
    private String currencySign = "$";      //货币符号
    /**
     * With no initializer, taxRate starts at 0f and taxName at null until a setter runs. Several
     * provider branches never set them.
     */
    private float taxRate;
    private String taxName;
    /**
     * There is no setter for taxType, so it stays 0 and appears only in toString.
     */
    private short taxType = 0;

    private boolean priceIncludeTax = false;
    /**
     * Unit choices are stored as string codes, not numbers. The provider writes "0", "1" or "2",
     * and "2" is used only for the weight unit.
     */
    private String mileageUnit = "1";
    private String weightUnit = "1";
    private String lengthUnit = "1";
    private String volumeUnit = "1";
    private String temperatureUnit = "1";
    private String glucoseUnit = "1";
    private String a1cUnit =  "1";
    private String ketonesUnit = "1";
    private String cholesterolUnit = "1";

    /**
     * Starts as false. buildFinanceLocale reads this flag after its switch and forces
     * bpCategoryType to 1 when it is true.
     */
    private boolean isEU;
    private int pageSize = 0;
    /**
     * Overwritten to 1 by the provider whenever isEU is true, so for those countries the value a
     * branch sets first does not last.
     */
    private int bpCategoryType = 0;

    /**
     * The no-argument constructor leaves every field at its initializer.
     */
    public FinanceLocale() {
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat24(boolean timeFormat24) {
        this.timeFormat24 = timeFormat24;
    }

    public void setHourFormatHmm(boolean hourFormatHmm) { this.hourFormatHmm = hourFormatHmm; }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setCurrencyFormat(int currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public void setMileageUnit(String mileageUnit) {
        this.mileageUnit = mileageUnit;
    }

    public void setPriceIncludeTax(boolean priceIncludeTax) { this.priceIncludeTax = priceIncludeTax; }

    public void setEU(boolean EU) { isEU = EU; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    public void setWeightUnit(String weightUnit) { this.weightUnit = weightUnit; }

    public void setVolumeUnit(String volumeUnit) { this.volumeUnit = volumeUnit; }

    public void setTemperatureUnit(String temperatureUnit) { this.temperatureUnit = temperatureUnit; }

    public void setKetonesUnit(String ketonesUnit) { this.ketonesUnit = ketonesUnit; }

    public void setGlucoseUnit(String glucoseUnit) { this.glucoseUnit = glucoseUnit; }

    public void setCholesterolUnit(String cholesterolUnit) { this.cholesterolUnit = cholesterolUnit; }

    public void setA1cUnit(String a1cUnit) { this.a1cUnit = a1cUnit; }

    public void setLengthUnit(String lengthUnit) { this.lengthUnit = lengthUnit; }

    public void setBpCategoryType(int bpCategoryType) { this.bpCategoryType = bpCategoryType; }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCurrencyFormat() {
        return currencyFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTaxName() {
        return taxName;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public boolean isEU() {
        return isEU;
    }

    public boolean isPriceIncludeTax() {
        return priceIncludeTax;
    }

    @Override
    public String toString() {
        // Prints most fields, including those without a getter, so this string is the only way to
        // see values such as decimalPlace or pageSize. The weightUnit, volumeUnit and lengthUnit
        // fields are not included.
        return "FinanceLocale{" +
                "countryCode='" + countryCode +
                '\'' + "dateFormat='" + dateFormat + '\'' +
                ", timeFormat24=" + timeFormat24 +
                ", hourFormatHmm=" + hourFormatHmm +
                ", firstDayOfWeek=" + firstDayOfWeek +
                ", currencyFormat=" + currencyFormat +
                ", decimalPlace=" + decimalPlace +
                ", code='" + currencyCode + '\'' +
                ", sign='" + currencySign + '\'' +
                ", taxRate=" + taxRate +
                ", taxName='" + taxName + '\'' +
                ", taxType=" + taxType +
                ", priceIncludeTax=" + priceIncludeTax +
                ", mileageUnit=" + mileageUnit +
                ", temperatureUnit=" + temperatureUnit +
                ", a1cUnit=" + a1cUnit +
                ", glucoseUnit=" + glucoseUnit +
                ", ketonesUnit=" + ketonesUnit +
                ", cholesterolUnit=" + cholesterolUnit +
                ", isEU=" + isEU +
                ", pageSize=" + pageSize +
                ", bpCategoryType=" + bpCategoryType +
                '}';
    }
}
