/*
 * Connects the fiscal printer service to a native library through JNI, with every device operation
 * declared native. The Java side only loads the library, creates the native counterpart and hands
 * it the configuration. The library is loaded once, when the class is initialised. The constructor
 * then calls ctor and afterwards passes each property of the service's JposEntry, as a name and a
 * string value, through setConfigKV. The other methods follow the names and signatures of the
 * JavaPOS fiscal printer service, with one-element arrays standing for values a call hands back.
 */
package ru.talrevo.fr_drv_ng.jpos;

import java.util.Iterator;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;

public class FiscalPrinterServiceNgNative
{
	/**
	 * Takes no arguments and returns nothing, so anything it sets up can only be held through this
	 * object, for example in nativeHandle. It is the first call made on a new instance.
	 */
	private native void ctor();
	/**
	 * Private and called only from the constructor, so configuration can reach the native side
	 * only while the object is being built.
	 */
	private native void setConfigKV(String key, String value);

	/**
	 * Holds the owning service for this object's lifetime; the constructor uses it to reach the
	 * JposEntry.
	 */
	private final FiscalPrinterServiceNg serviceObject;
    /**
     * Private and never read or written by Java code here, so only the native library can access
     * it through JNI field access; a new object starts at 0.
     */
    private long nativeHandle = 0;  // pointer for C++

    static {
        // The name maps to a platform file through System.mapLibraryName, for example
        // libunifiedpos_fr_drv_ng.so on Linux or unifiedpos_fr_drv_ng.dll on Windows. If the file
        // is not found, the UnsatisfiedLinkError leaves the class unusable, and later uses fail
        // with NoClassDefFoundError.
        System.loadLibrary("unifiedpos_fr_drv_ng");
    }

    public FiscalPrinterServiceNgNative(FiscalPrinterServiceNg service) {
        // ctor runs before serviceObject is assigned and before any setConfigKV call, so the
        // native side exists before it receives configuration.
        ctor();
        serviceObject = service;
        JposEntry jposEntry = serviceObject.getJposEntry();
        // Without an entry, the native side receives no configuration at all.
        if (jposEntry != null) {
            Iterator<JposEntry.Prop> i = jposEntry.getProps();
            while (i.hasNext()) {
            	JposEntry.Prop prop = i.next();
            	// Each property is sent once, with its value turned into text; an Integer value
            	// 9600 arrives as the string "9600".
            	setConfigKV(prop.getName(), prop.getValueAsString());
            }
        }
    }

    
    // JposService

    public native void deleteInstance() throws JposException;

    public native boolean getCapPositiveSubtotalAdjustment() throws JposException;

    /**
     * The firmware pair: compareFirmwareVersion reports its outcome through an array, and
     * updateFirmware only takes the file to load.
     */
    public native boolean getCapCompareFirmwareVersion() throws JposException;
    public native boolean getCapUpdateFirmware() throws JposException;

    /**
     * result follows the JavaPOS out-parameter pattern: the caller passes an array with at least
     * one element and reads the comparison outcome from result[0] after the call.
     */
    public native void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException;
    public native void updateFirmware(String firmwareFileName) throws JposException;

    // FiscalPrinter

    public native boolean getCapStatisticsReporting() throws JposException;
    public native boolean getCapUpdateStatistics() throws JposException;

    public native void resetStatistics(String statisticsBuffer) throws JposException;
    /**
     * statisticsBuffer works both ways here: under JavaPOS the caller puts the requested statistic
     * names in element 0, and the reply replaces them in that same element.
     */
    public native void retrieveStatistics(String[] statisticsBuffer) throws JposException;
    public native void updateStatistics(String statisticsBuffer) throws JposException;

    public native int getAmountDecimalPlaces() throws JposException;
    public native boolean getCapAdditionalHeader() throws JposException;
    public native boolean getCapAdditionalTrailer() throws JposException;
    public native boolean getCapChangeDue() throws JposException;
    public native boolean getCapEmptyReceiptIsVoidable() throws JposException;
    public native boolean getCapFiscalReceiptStation() throws JposException;
    public native boolean getCapFiscalReceiptType() throws JposException;
    public native boolean getCapMultiContractor() throws JposException;
    public native boolean getCapOnlyVoidLastItem() throws JposException;
    public native boolean getCapPackageAdjustment() throws JposException;
    public native boolean getCapPostPreLine() throws JposException;
    public native boolean getCapSetCurrency() throws JposException;
    public native boolean getCapTotalizerType() throws JposException;
    public native int getActualCurrency() throws JposException;
    public native String getAdditionalHeader() throws JposException;
    public native void setAdditionalHeader(String v) throws JposException;
    public native String getAdditionalTrailer() throws JposException;
    public native void setAdditionalTrailer(String v) throws JposException;
    public native String getChangeDue() throws JposException;
    public native void setChangeDue(String v) throws JposException;
    public native int getContractorId() throws JposException;
    public native void setContractorId(int v) throws JposException;
    public native int getDateType() throws JposException;
    public native void setDateType(int v) throws JposException;
    public native int getFiscalReceiptStation() throws JposException;
    public native void setFiscalReceiptStation(int v) throws JposException;
    public native int getFiscalReceiptType() throws JposException;
    public native void setFiscalReceiptType(int v) throws JposException;
    public native int getMessageType() throws JposException;
    public native void setMessageType(int v) throws JposException;
    public native String getPostLine() throws JposException;
    public native void setPostLine(String v) throws JposException;
    public native String getPreLine() throws JposException;
    public native void setPreLine(String v) throws JposException;
    public native int getTotalizerType() throws JposException;
    public native void setTotalizerType(int v) throws JposException;
    public native void setCurrency(int newCurrency) throws JposException;
    /**
     * Amounts are longs in the JavaPOS currency format, which has four implied decimal places, so
     * 12.50 is passed as 125000.
     */
    public native void printRecCash(long amount) throws JposException;
    public native void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException;
    /**
     * Quantity uses the JavaPOS convention of three implied decimals, so 2.5 units is 2500; price,
     * unitPrice and specialTax are currency longs with four implied decimals.
     */
    public native void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException;
    public native void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException;
    public native void printRecPackageAdjustment(int adjustmentType, String description, String vatAdjustment) throws JposException;
    public native void printRecPackageAdjustVoid(int adjustmentType, String vatAdjustment) throws JposException;
    public native void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException;
    public native void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException;
    public native void printRecTaxID(String taxID) throws JposException;

    /**
     * Takes the same arguments, in the same order, as printRecItem further down.
     */
    public native void printRecItemVoid(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException;
    public native void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException;
    public native void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException;

    // CAPS

    public native boolean getCapAdditionalLines() throws JposException;
    public native boolean getCapAmountAdjustment() throws JposException;
    public native boolean getCapAmountNotPaid() throws JposException;
    public native boolean getCapCheckTotal() throws JposException;
    public native boolean getCapCoverSensor() throws JposException;
    public native boolean getCapDoubleWidth() throws JposException;
    public native boolean getCapDuplicateReceipt() throws JposException;
    public native boolean getCapFixedOutput() throws JposException;
    public native boolean getCapHasVatTable() throws JposException;
    public native boolean getCapIndependentHeader() throws JposException;
    public native boolean getCapItemList() throws JposException;
    public native boolean getCapJrnEmptySensor() throws JposException;
    public native boolean getCapJrnNearEndSensor() throws JposException;
    public native boolean getCapJrnPresent() throws JposException;
    public native boolean getCapNonFiscalMode() throws JposException;
    public native boolean getCapOrderAdjustmentFirst() throws JposException;
    public native boolean getCapPercentAdjustment() throws JposException;
    public native boolean getCapPositiveAdjustment() throws JposException;
    public native boolean getCapPowerLossReport() throws JposException;
    /**
     * The only capability here returned as an int instead of a flag; under JavaPOS it gives the
     * power reporting level as a JposConst value: none, standard or advanced.
     */
    public native int getCapPowerReporting() throws JposException;
    public native boolean getCapPredefinedPaymentLines() throws JposException;
    public native boolean getCapReceiptNotPaid() throws JposException;
    public native boolean getCapRecEmptySensor() throws JposException;
    public native boolean getCapRecNearEndSensor() throws JposException;
    public native boolean getCapRecPresent() throws JposException;
    public native boolean getCapRemainingFiscalMemory() throws JposException;
    public native boolean getCapReservedWord() throws JposException;
    public native boolean getCapSetHeader() throws JposException;
    public native boolean getCapSetPOSID() throws JposException;
    public native boolean getCapSetStoreFiscalID() throws JposException;
    public native boolean getCapSetTrailer() throws JposException;
    public native boolean getCapSetVatTable() throws JposException;
    public native boolean getCapSlpEmptySensor() throws JposException;
    public native boolean getCapSlpFiscalDocument() throws JposException;
    public native boolean getCapSlpFullSlip() throws JposException;
    public native boolean getCapSlpNearEndSensor() throws JposException;
    public native boolean getCapSlpPresent() throws JposException;
    public native boolean getCapSlpValidation() throws JposException;
    public native boolean getCapSubAmountAdjustment() throws JposException;
    public native boolean getCapSubPercentAdjustment() throws JposException;
    public native boolean getCapSubtotal() throws JposException;
    public native boolean getCapTrainingMode() throws JposException;
    public native boolean getCapValidateJournal() throws JposException;
    public native boolean getCapXReport() throws JposException;

    // PROPS

    public native int getAmountDecimalPlace() throws JposException;
    public native boolean getAsyncMode() throws JposException;
    public native void setAsyncMode(boolean v) throws JposException;
    public native boolean getCheckTotal() throws JposException;
    public native void setCheckTotal(boolean v) throws JposException;
    public native int getCountryCode() throws JposException;
    public native boolean getCoverOpen() throws JposException;
    public native boolean getDayOpened() throws JposException;
    public native int getDescriptionLength() throws JposException;
    public native boolean getDuplicateReceipt() throws JposException;
    public native void setDuplicateReceipt(boolean v) throws JposException;
    /**
     * Under JavaPOS, this error group (level, output ID, state, station, string) describes the
     * error met by the latest asynchronous output.
     */
    public native int getErrorLevel() throws JposException;
    public native int getErrorOutID() throws JposException;
    public native int getErrorState() throws JposException;
    public native int getErrorStation() throws JposException;
    public native String getErrorString() throws JposException;
    public native boolean getFlagWhenIdle() throws JposException;
    public native void setFlagWhenIdle(boolean v) throws JposException;
    public native boolean getJrnEmpty() throws JposException;
    public native boolean getJrnNearEnd() throws JposException;
    public native int getMessageLength() throws JposException;
    public native int getNumHeaderLines() throws JposException;
    public native int getNumTrailerLines() throws JposException;
    public native int getNumVatRates() throws JposException;
    public native int getOutputID() throws JposException;
    public native int getPowerNotify() throws JposException;
    /**
     * JavaPOS allows PowerNotify to be set only while the device is disabled.
     */
    public native void setPowerNotify(int v) throws JposException;
    public native int getPowerState() throws JposException;
    public native String getPredefinedPaymentLines() throws JposException;
    public native int getPrinterState() throws JposException;
    public native int getQuantityDecimalPlaces() throws JposException;
    public native int getQuantityLength() throws JposException;
    public native boolean getRecEmpty() throws JposException;
    public native boolean getRecNearEnd() throws JposException;
    public native int getRemainingFiscalMemory() throws JposException;
    public native String getReservedWord() throws JposException;
    public native boolean getSlpEmpty() throws JposException;
    public native boolean getSlpNearEnd() throws JposException;
    public native int getSlipSelection() throws JposException;
    public native void setSlipSelection(int v) throws JposException;
    public native boolean getTrainingModeActive() throws JposException;

    // METHODS

    public native void beginFiscalDocument(int documentAmount) throws JposException;
    /**
     * Receipt calls come in pairs: the printRec calls between beginFiscalReceipt and
     * endFiscalReceipt build one receipt.
     */
    public native void beginFiscalReceipt(boolean printHeader) throws JposException;
    public native void beginFixedOutput(int station, int documentType) throws JposException;
    public native void beginInsertion(int timeout) throws JposException;
    public native void beginItemList(int vatID) throws JposException;
    public native void beginNonFiscal() throws JposException;
    public native void beginRemoval(int timeout) throws JposException;
    public native void beginTraining() throws JposException;
    public native void clearError() throws JposException;
    public native void clearOutput() throws JposException;
    public native void endFiscalDocument() throws JposException;
    public native void endFiscalReceipt(boolean printHeader) throws JposException;
    public native void endFixedOutput() throws JposException;
    public native void endInsertion() throws JposException;
    public native void endItemList() throws JposException;
    public native void endNonFiscal() throws JposException;
    public native void endRemoval() throws JposException;
    public native void endTraining() throws JposException;
    /**
     * Both arrays carry values back: data[0] receives the text for dataItem, and optArgs[0] can
     * pass an extra argument in and out.
     */
    public native void getData(int dataItem, int[] optArgs, String[] data) throws JposException;
    /**
     * date[0] receives the printer date as a twelve-digit ddmmyyyyhhmm string, the JavaPOS format
     * that setDate also takes.
     */
    public native void getDate(String[] date) throws JposException;
    /**
     * Unlike getData, optArgs is passed by value here, so only data[0] carries a result back.
     */
    public native void getTotalizer(int vatID, int optArgs, String[] data) throws JposException;
    /**
     * vatRate[0] receives the rate for vatID; optArgs is an input only.
     */
    public native void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException;
    public native void printDuplicateReceipt() throws JposException;
    public native void printFiscalDocumentLine(String documentLine) throws JposException;
    public native void printFixedOutput(int documentType, int lineNumber, String data) throws JposException;
    public native void printNormal(int station, String data) throws JposException;
    public native void printPeriodicTotalsReport(String date1, String date2) throws JposException;
    public native void printPowerLossReport() throws JposException;
    /**
     * The basic sale line: price is the line amount as a currency long, quantity has three implied
     * decimals and unitPrice is the price of one unit. So 2 items at 1.50 each are price 30000,
     * quantity 2000 and unitPrice 15000.
     */
    public native void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException;
    public native void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException;
    public native void printRecMessage(String message) throws JposException;
    public native void printRecNotPaid(String description, long amount) throws JposException;
    public native void printRecRefund(String description, long amount, int vatInfo) throws JposException;
    public native void printRecSubtotal(long amount) throws JposException;
    public native void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException;
    /**
     * total is the receipt total as the application counts it, and payment is the amount tendered
     * in the form named by description. A 10.00 total paid with 20.00 is total 100000 and payment
     * 200000.
     */
    public native void printRecTotal(long total, long payment, String description) throws JposException;
    public native void printRecVoid(String description) throws JposException;
    /**
     * adjustmentType and adjustment describe an adjustment on the item being voided, next to its
     * amount and quantity.
     */
    public native void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException;
    /**
     * startNum and endNum are strings, so one signature can carry either numbers or dates
     * depending on reportType.
     */
    public native void printReport(int reportType, String startNum, String endNum) throws JposException;
    public native void printXReport() throws JposException;
    public native void printZReport() throws JposException;
    public native void resetPrinter() throws JposException;
    public native void setDate(String date) throws JposException;
    /**
     * Under JavaPOS, header lines are numbered from 1 up to the value of getNumHeaderLines.
     */
    public native void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException;
    public native void setPOSID(String POSID, String cashierID) throws JposException;
    public native void setStoreFiscalID(String ID) throws JposException;
    public native void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException;
    public native void setVatTable() throws JposException;
    /**
     * setVatValue only stages a rate for vatID; setVatTable then sends all staged values to the
     * printer, so callers make these calls in that order.
     */
    public native void setVatValue(int vatID, String vatValue) throws JposException;
    public native void verifyItem(String itemName, int vatID) throws JposException;

    // base service methods

    public native String getCheckHealthText() throws JposException;
    public native boolean getClaimed() throws JposException;
    public native boolean getDeviceEnabled() throws JposException;
    /**
     * Under JavaPOS, an exclusive device must be claimed before it can be enabled.
     */
    public native void setDeviceEnabled(boolean deviceEnabled) throws JposException;
    public native String getDeviceServiceDescription() throws JposException;
    public native int getDeviceServiceVersion() throws JposException;
    public native boolean getFreezeEvents() throws JposException;
    public native void setFreezeEvents(boolean freezeEvents) throws JposException;
    public native String getPhysicalDeviceDescription() throws JposException;
    public native String getPhysicalDeviceName() throws JposException;
    /**
     * Declared without throws JposException, so callers are not required to handle one.
     */
    public native int getState();
    public native void claim(int timeout) throws JposException;
    public native void close() throws JposException;
    public native void checkHealth(int level) throws JposException;
    /**
     * The meaning of command, data and object is device-specific: data[0] can pass a number both
     * ways, and object can carry any payload.
     */
    public native void directIO(int command, int[] data, Object object) throws JposException;
    /**
     * ecb is the object the JavaPOS control supplies for sending events back to the application.
     * open comes first in the usual order: open, claim, enable, use, disable, release, close.
     */
    public native void open(String deviceName, EventCallbacks ecb) throws JposException;
    public native void release() throws JposException;
    public native void setState(int state) throws JposException;
}
