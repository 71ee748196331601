/*
 * Exposes a JavaPOS fiscal printer to applications by implementing FiscalPrinterService114,
 * BaseService and JposServiceInstance, while a FiscalPrinterServiceNgNative object does all device
 * work. Construction keeps the loader's JposEntry and then builds the native object with a
 * reference back to this wrapper, so the native side can read its configuration through
 * getJposEntry(). After that, each call from the JavaPOS control layer enters one method here and
 * goes on to the native method of the same name. The usual JavaPOS order of open, claim, enabling,
 * fiscal work, release, close and finally deleteInstance is carried out, and enforced if at all,
 * by the native object.
 */
package ru.talrevo.fr_drv_ng.jpos;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService114;

/**
 * JavaPOS fiscal printer service that holds no device state of its own. Every interface method
 * passes its arguments unchanged to m_native and returns its result as is. Any JposException from
 * the native side reaches the caller untranslated. There is no synchronization in this class, so
 * any ordering or locking between concurrent calls has to come from the native side.
 */
public class FiscalPrinterServiceNg  implements 
    FiscalPrinterService114, 
    BaseService, 
    JposServiceInstance 
{
    /**
     * Final and assigned once in the constructor, so every forwarding method reaches the same
     * native object for the whole life of this instance.
     */
    private final FiscalPrinterServiceNgNative m_native;
    /**
     * Holds the configuration entry the loader passed in. It can be null if the constructor
     * received null, because the value is stored without a check.
     */
    private JposEntry m_jposEntry = null;

    /**
     * Any exception from building the native object propagates out of the constructor, so no
     * service instance exists when native setup fails.
     */
    public FiscalPrinterServiceNg(JposEntry entry) throws Exception
    {
        // The entry is stored before the native object is built. If the native constructor reads
        // it back through getJposEntry() on the reference it receives, it already sees this entry
        // rather than null.
        m_jposEntry = entry;
        // "this" is handed out before m_native is assigned. During the native constructor, any
        // call back into a forwarding method of this class would dereference a null m_native and
        // throw NullPointerException. Only getJposEntry() is usable at that point.
        m_native = new FiscalPrinterServiceNgNative(this);
    }

    /**
     * Returns the stored reference itself, not a copy, and returns null when the instance was
     * built with a null entry.
     */
    public JposEntry getJposEntry() 
    {
        // Unlike every other public method, this one reads only a field of this class and never
        // touches m_native.
        return m_jposEntry;
    }

    /**
     * JposServiceInstance disposal hook. m_native is final and is not cleared here, so this object
     * keeps referencing it after the call. Any release of native resources happens inside the
     * native call.
     */
    public void deleteInstance() throws JposException
    {
        // A later call to any other method still reaches the same native object, and whether it
        // succeeds then depends on the native side.
        m_native.deleteInstance();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException
    {
        // Capability flag for compareFirmwareVersion. Nothing here links the two, so
        // compareFirmwareVersion is forwarded even when this returns false.
        return m_native.getCapCompareFirmwareVersion();
    }

    public boolean getCapUpdateFirmware() throws JposException
    {
        // Capability flag for updateFirmware. As with the compare flag, a false value does not
        // block the update call here.
        return m_native.getCapUpdateFirmware();
    }

    /**
     * pResult is an out parameter. The array reference is passed through, so the caller reads the
     * comparison result from the array after the call returns.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] pResult) throws JposException
    {
        m_native.compareFirmwareVersion(firmwareFileName, pResult);
    }

    public void updateFirmware(String firmwareFileName) throws JposException
    {
        // The file name is not checked for existence or format here. A bad path shows up only as
        // whatever the native call throws.
        m_native.updateFirmware(firmwareFileName);
    }

    public String getCheckHealthText() throws JposException
    {
        // In JavaPOS this text describes the result of the last checkHealth call. No copy is kept
        // here, so each read goes to the native object.
        return m_native.getCheckHealthText();
    }

    public boolean getClaimed() throws JposException
    {
        return m_native.getClaimed();
    }

    public boolean getDeviceEnabled() throws JposException
    {
        // A value written through setDeviceEnabled is seen again here only if the native side
        // stores it, since this class keeps no flag.
        return m_native.getDeviceEnabled();
    }

    public void setDeviceEnabled(boolean value) throws JposException
    {
        // JavaPOS requires the device to be claimed before it is enabled. getClaimed() is not
        // consulted here, so a wrong order is reported, if at all, by the native side.
        m_native.setDeviceEnabled(value);
    }

    public String getDeviceServiceDescription() throws JposException
    {
        return m_native.getDeviceServiceDescription();
    }

    public int getDeviceServiceVersion() throws JposException
    {
        return m_native.getDeviceServiceVersion();
    }

    public boolean getFreezeEvents() throws JposException
    {
        // Pairs with setFreezeEvents. While the flag is true, JavaPOS holds back delivery of
        // events to the callbacks given to open.
        return m_native.getFreezeEvents();
    }

    public void setFreezeEvents(boolean value) throws JposException
    {
        // Only the flag is relayed. Queuing and later release of held events happen on the native
        // side.
        m_native.setFreezeEvents(value);
    }

    public String getPhysicalDeviceDescription() throws JposException
    {
        return m_native.getPhysicalDeviceDescription();
    }

    public String getPhysicalDeviceName() throws JposException
    {
        return m_native.getPhysicalDeviceName();
    }

    /**
     * Declared without JposException, unlike the other getters. The native getState therefore
     * cannot throw a checked JposException through this signature.
     */
    public int getState()
    {
        // Unchecked exceptions thrown by the native call still propagate to the caller.
        return m_native.getState();
    }

    public void claim(int timeout) throws JposException
    {
        // Under JavaPOS the timeout is in milliseconds and -1 means wait without limit. Zero or
        // negative values pass through unchanged and are interpreted by the native side.
        m_native.claim(timeout);
    }

    public void close() throws JposException
    {
        // Neither m_native nor m_jposEntry is cleared, so a later open reaches the same native
        // object.
        m_native.close();
    }

    public void checkHealth(int level) throws JposException
    {
        // In JavaPOS, level selects an internal, external or interactive check. The result is read
        // afterwards through getCheckHealthText.
        m_native.checkHealth(level);
    }

    /**
     * pData and pString carry data both ways, and the same references reach the native side.
     * pString is typed Object, so what it must hold for a given command is decided by the native
     * code, not here.
     */
    public void directIO(int command, int[] pData, Object pString) throws JposException
    {
        // No command value is filtered, so every command number reaches the native side.
        m_native.directIO(command, pData, pString);
    }

    public void open(String deviceName, EventCallbacks eventCallbacks) throws JposException
    {
        // eventCallbacks is the only route by which events reach the control. It is not stored in
        // this class, so later event delivery depends on the native object keeping it.
        m_native.open(deviceName, eventCallbacks);
    }

    public void release() throws JposException
    {
        // Release is the counterpart of claim. Any disabling that goes with it is left to the
        // native side.
        m_native.release();
    }

    public boolean getCapAdditionalLines() throws JposException
    {
        // Each getCap method from here to getCapXReport reads one device capability. No value is
        // cached here, so every call goes through to the native object.
        return m_native.getCapAdditionalLines();
    }

    public boolean getCapAmountAdjustment() throws JposException
    {
        return m_native.getCapAmountAdjustment();
    }

    public boolean getCapAmountNotPaid() throws JposException
    {
        return m_native.getCapAmountNotPaid();
    }

    public boolean getCapCheckTotal() throws JposException
    {
        return m_native.getCapCheckTotal();
    }

    public boolean getCapCoverSensor() throws JposException
    {
        return m_native.getCapCoverSensor();
    }

    public boolean getCapDoubleWidth() throws JposException
    {
        return m_native.getCapDoubleWidth();
    }

    public boolean getCapDuplicateReceipt() throws JposException
    {
        return m_native.getCapDuplicateReceipt();
    }

    public boolean getCapFixedOutput() throws JposException
    {
        return m_native.getCapFixedOutput();
    }

    public boolean getCapHasVatTable() throws JposException
    {
        return m_native.getCapHasVatTable();
    }

    public boolean getCapIndependentHeader() throws JposException
    {
        return m_native.getCapIndependentHeader();
    }

    public boolean getCapItemList() throws JposException
    {
        return m_native.getCapItemList();
    }

    public boolean getCapJrnEmptySensor() throws JposException
    {
        // If this is false, JavaPOS gives getJrnEmpty no sensor behind it. Both are forwarded
        // separately, so any consistency between them comes from the native side.
        return m_native.getCapJrnEmptySensor();
    }

    public boolean getCapJrnNearEndSensor() throws JposException
    {
        // Pairs with getJrnNearEnd in the same way the empty sensor pairs with getJrnEmpty.
        return m_native.getCapJrnNearEndSensor();
    }

    public boolean getCapJrnPresent() throws JposException
    {
        return m_native.getCapJrnPresent();
    }

    public boolean getCapNonFiscalMode() throws JposException
    {
        return m_native.getCapNonFiscalMode();
    }

    public boolean getCapOrderAdjustmentFirst() throws JposException
    {
        return m_native.getCapOrderAdjustmentFirst();
    }

    public boolean getCapPercentAdjustment() throws JposException
    {
        return m_native.getCapPercentAdjustment();
    }

    public boolean getCapPositiveAdjustment() throws JposException
    {
        return m_native.getCapPositiveAdjustment();
    }

    public boolean getCapPowerLossReport() throws JposException
    {
        return m_native.getCapPowerLossReport();
    }

    public int getCapPowerReporting() throws JposException
    {
        // Returns an int rather than a boolean. Under JavaPOS it is a power reporting level, and
        // it limits what setPowerNotify may enable.
        return m_native.getCapPowerReporting();
    }

    public boolean getCapPredefinedPaymentLines() throws JposException
    {
        return m_native.getCapPredefinedPaymentLines();
    }

    public boolean getCapReceiptNotPaid() throws JposException
    {
        return m_native.getCapReceiptNotPaid();
    }

    public boolean getCapRecEmptySensor() throws JposException
    {
        // Capability behind getRecEmpty. The two are forwarded independently.
        return m_native.getCapRecEmptySensor();
    }

    public boolean getCapRecNearEndSensor() throws JposException
    {
        return m_native.getCapRecNearEndSensor();
    }

    public boolean getCapRecPresent() throws JposException
    {
        return m_native.getCapRecPresent();
    }

    public boolean getCapRemainingFiscalMemory() throws JposException
    {
        // Capability behind getRemainingFiscalMemory. The counter is forwarded even if this is
        // false.
        return m_native.getCapRemainingFiscalMemory();
    }

    public boolean getCapReservedWord() throws JposException
    {
        return m_native.getCapReservedWord();
    }

    public boolean getCapSetHeader() throws JposException
    {
        return m_native.getCapSetHeader();
    }

    public boolean getCapSetPOSID() throws JposException
    {
        // Capability behind setPOSID, which is forwarded regardless of this value.
        return m_native.getCapSetPOSID();
    }

    public boolean getCapSetStoreFiscalID() throws JposException
    {
        return m_native.getCapSetStoreFiscalID();
    }

    public boolean getCapSetTrailer() throws JposException
    {
        return m_native.getCapSetTrailer();
    }

    public boolean getCapSetVatTable() throws JposException
    {
        // Capability behind setVatValue and setVatTable. Neither method checks it here.
        return m_native.getCapSetVatTable();
    }

    public boolean getCapSlpEmptySensor() throws JposException
    {
        // Capability behind getSlpEmpty. Like the journal and receipt sensors, the pairing is kept
        // only natively.
        return m_native.getCapSlpEmptySensor();
    }

    public boolean getCapSlpFiscalDocument() throws JposException
    {
        return m_native.getCapSlpFiscalDocument();
    }

    public boolean getCapSlpFullSlip() throws JposException
    {
        return m_native.getCapSlpFullSlip();
    }

    public boolean getCapSlpNearEndSensor() throws JposException
    {
        return m_native.getCapSlpNearEndSensor();
    }

    public boolean getCapSlpPresent() throws JposException
    {
        return m_native.getCapSlpPresent();
    }

    public boolean getCapSlpValidation() throws JposException
    {
        return m_native.getCapSlpValidation();
    }

    public boolean getCapSubAmountAdjustment() throws JposException
    {
        return m_native.getCapSubAmountAdjustment();
    }

    public boolean getCapSubPercentAdjustment() throws JposException
    {
        return m_native.getCapSubPercentAdjustment();
    }

    public boolean getCapSubtotal() throws JposException
    {
        return m_native.getCapSubtotal();
    }

    public boolean getCapTrainingMode() throws JposException
    {
        return m_native.getCapTrainingMode();
    }

    public boolean getCapValidateJournal() throws JposException
    {
        return m_native.getCapValidateJournal();
    }

    public boolean getCapXReport() throws JposException
    {
        // Capability behind printXReport, which is forwarded regardless of this value.
        return m_native.getCapXReport();
    }

    public int getOutputID() throws JposException
    {
        // JavaPOS assigns an ID to each asynchronous output request. getErrorOutID reports the ID
        // of a failed one, and both values come from the native side.
        return m_native.getOutputID();
    }

    public int getPowerNotify() throws JposException
    {
        return m_native.getPowerNotify();
    }

    public void setPowerNotify(int value) throws JposException
    {
        // JavaPOS expects this to be set while the device is disabled. No state check is made
        // here.
        m_native.setPowerNotify(value);
    }

    public int getPowerState() throws JposException
    {
        // Reflects the current power state as tracked natively. It is meaningful in JavaPOS only
        // when power notification is enabled.
        return m_native.getPowerState();
    }

    /**
     * A separate getter from getAmountDecimalPlaces further down. Each forwards to its own native
     * method, so the two report the same value only if the native side makes them.
     */
    public int getAmountDecimalPlace() throws JposException
    {
        return m_native.getAmountDecimalPlace();
    }

    public boolean getAsyncMode() throws JposException
    {
        return m_native.getAsyncMode();
    }

    public void setAsyncMode(boolean value) throws JposException
    {
        // With AsyncMode true, JavaPOS print methods return before output ends, and results arrive
        // as events through the open callbacks. This class has no queue, so any buffering is
        // native.
        m_native.setAsyncMode(value);
    }

    public boolean getCheckTotal() throws JposException
    {
        return m_native.getCheckTotal();
    }

    public void setCheckTotal(boolean value) throws JposException
    {
        // With CheckTotal true, JavaPOS compares the total argument of printRecTotal with the
        // printer's own total. That comparison happens on the native side.
        m_native.setCheckTotal(value);
    }

    public int getCountryCode() throws JposException
    {
        return m_native.getCountryCode();
    }

    public boolean getCoverOpen() throws JposException
    {
        return m_native.getCoverOpen();
    }

    public boolean getDayOpened() throws JposException
    {
        // DayOpened changes on the native side as fiscal operations and printZReport run. The
        // wrapper only reads it.
        return m_native.getDayOpened();
    }

    public int getDescriptionLength() throws JposException
    {
        // Maximum length of description arguments such as in printRecItem. Nothing here truncates,
        // so callers must keep within it.
        return m_native.getDescriptionLength();
    }

    public boolean getDuplicateReceipt() throws JposException
    {
        return m_native.getDuplicateReceipt();
    }

    public void setDuplicateReceipt(boolean value) throws JposException
    {
        // When set, JavaPOS keeps the receipt data so that printDuplicateReceipt can reprint it.
        // That storage is native.
        m_native.setDuplicateReceipt(value);
    }

    public int getErrorLevel() throws JposException
    {
        // ErrorLevel, ErrorOutID, ErrorState, ErrorStation and ErrorString are each read by a
        // separate native call with no locking. If a new error occurs between reads, the values
        // may not describe the same error.
        return m_native.getErrorLevel();
    }

    public int getErrorOutID() throws JposException
    {
        return m_native.getErrorOutID();
    }

    public int getErrorState() throws JposException
    {
        return m_native.getErrorState();
    }

    public int getErrorStation() throws JposException
    {
        return m_native.getErrorStation();
    }

    public String getErrorString() throws JposException
    {
        return m_native.getErrorString();
    }

    public boolean getFlagWhenIdle() throws JposException
    {
        return m_native.getFlagWhenIdle();
    }

    public void setFlagWhenIdle(boolean value) throws JposException
    {
        // Under JavaPOS, the service raises a status event when output goes idle and then clears
        // the flag. Both actions belong to the native side.
        m_native.setFlagWhenIdle(value);
    }

    public boolean getJrnEmpty() throws JposException
    {
        // A live paper sensor value, fetched anew on each call and meaningful only if
        // getCapJrnEmptySensor is true.
        return m_native.getJrnEmpty();
    }

    public boolean getJrnNearEnd() throws JposException
    {
        return m_native.getJrnNearEnd();
    }

    public int getMessageLength() throws JposException
    {
        // Maximum text length for printRecMessage. Longer messages are passed on untrimmed.
        return m_native.getMessageLength();
    }

    public int getNumHeaderLines() throws JposException
    {
        // Upper bound for lineNumber in setHeaderLine, which does not check it here.
        return m_native.getNumHeaderLines();
    }

    public int getNumTrailerLines() throws JposException
    {
        // Upper bound for lineNumber in setTrailerLine, which does not check it here.
        return m_native.getNumTrailerLines();
    }

    public int getNumVatRates() throws JposException
    {
        // Bounds the vatID values accepted by setVatValue and getVatEntry, none of which is
        // range-checked here.
        return m_native.getNumVatRates();
    }

    public String getPredefinedPaymentLines() throws JposException
    {
        return m_native.getPredefinedPaymentLines();
    }

    public int getPrinterState() throws JposException
    {
        return m_native.getPrinterState();
    }

    public int getQuantityDecimalPlaces() throws JposException
    {
        // Gives the number of decimals carried by int quantity arguments. With 3, a quantity of
        // 1500 in printRecItem means 1.5 units.
        return m_native.getQuantityDecimalPlaces();
    }

    public int getQuantityLength() throws JposException
    {
        // Maximum number of digits for quantity arguments. Not enforced in this class.
        return m_native.getQuantityLength();
    }

    public boolean getRecEmpty() throws JposException
    {
        return m_native.getRecEmpty();
    }

    public boolean getRecNearEnd() throws JposException
    {
        return m_native.getRecNearEnd();
    }

    public int getRemainingFiscalMemory() throws JposException
    {
        // Only meaningful when getCapRemainingFiscalMemory is true.
        return m_native.getRemainingFiscalMemory();
    }

    public String getReservedWord() throws JposException
    {
        return m_native.getReservedWord();
    }

    public boolean getSlpEmpty() throws JposException
    {
        return m_native.getSlpEmpty();
    }

    public boolean getSlpNearEnd() throws JposException
    {
        return m_native.getSlpNearEnd();
    }

    public int getSlipSelection() throws JposException
    {
        return m_native.getSlipSelection();
    }

    public void setSlipSelection(int value) throws JposException
    {
        // The value is kept, if at all, by the native object, since this class has no field for
        // it.
        m_native.setSlipSelection(value);
    }

    public boolean getTrainingModeActive() throws JposException
    {
        // Toggled by beginTraining and endTraining, and read back from the native side.
        return m_native.getTrainingModeActive();
    }

    /**
     * documentAmount is an int, while the receipt methods take long amounts. Through this
     * signature the value is limited to the int range, and nothing here widens or checks it.
     */
    public void beginFiscalDocument(int documentAmount) throws JposException
    {
        // Opens a slip fiscal document whose lines go through printFiscalDocumentLine until
        // endFiscalDocument.
        m_native.beginFiscalDocument(documentAmount);
    }

    public void beginFiscalReceipt(boolean printHeader) throws JposException
    {
        // Starts the JavaPOS receipt sequence of item lines, printRecSubtotal, printRecTotal and
        // endFiscalReceipt. No receipt state is kept here, so a wrong order is caught, if at all,
        // natively.
        m_native.beginFiscalReceipt(printHeader);
    }

    public void beginFixedOutput(int station, int documentType) throws JposException
    {
        // Lines of the fixed document go through printFixedOutput until endFixedOutput.
        m_native.beginFixedOutput(station, documentType);
    }

    public void beginInsertion(int timeout) throws JposException
    {
        // Timeout in milliseconds as with claim. It must be followed by endInsertion in JavaPOS.
        m_native.beginInsertion(timeout);
    }

    public void beginItemList(int vatID) throws JposException
    {
        m_native.beginItemList(vatID);
    }

    public void beginNonFiscal() throws JposException
    {
        // Between this and endNonFiscal, text goes out through printNormal.
        m_native.beginNonFiscal();
    }

    public void beginRemoval(int timeout) throws JposException
    {
        // Pairs with endRemoval, with the timeout treated as in beginInsertion.
        m_native.beginRemoval(timeout);
    }

    public void beginTraining() throws JposException
    {
        m_native.beginTraining();
    }

    public void clearError() throws JposException
    {
        // Resets the native error state, which is where the Error properties above come from.
        m_native.clearError();
    }

    public void clearOutput() throws JposException
    {
        m_native.clearOutput();
    }

    public void endFiscalDocument() throws JposException
    {
        // Each end method below closes the mode its begin counterpart opened. The pairing is not
        // tracked in this class.
        m_native.endFiscalDocument();
    }

    public void endFiscalReceipt(boolean printHeader) throws JposException
    {
        m_native.endFiscalReceipt(printHeader);
    }

    public void endFixedOutput() throws JposException
    {
        m_native.endFixedOutput();
    }

    public void endInsertion() throws JposException
    {
        m_native.endInsertion();
    }

    public void endItemList() throws JposException
    {
        m_native.endItemList();
    }

    public void endNonFiscal() throws JposException
    {
        m_native.endNonFiscal();
    }

    public void endRemoval() throws JposException
    {
        m_native.endRemoval();
    }

    public void endTraining() throws JposException
    {
        m_native.endTraining();
    }

    /**
     * data is an out parameter. The result comes back in the array the caller supplied, and
     * optArgs is passed through the same way.
     */
    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException
    {
        // dataItem selects what is read. Unknown values are rejected, if at all, by the native
        // side.
        m_native.getData(dataItem, optArgs, data);
    }

    /**
     * date is an out parameter. The caller reads the date from the array after the call.
     */
    public void getDate(String[] date) throws JposException
    {
        m_native.getDate(date);
    }

    /**
     * data is an out parameter that receives the totalizer value. vatID and optArgs go through
     * unchanged.
     */
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException
    {
        m_native.getTotalizer(vatID, optArgs, data);
    }

    /**
     * vatRate is an out parameter that receives the rate for vatID.
     */
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException
    {
        m_native.getVatEntry(vatID, optArgs, vatRate);
    }

    public void printDuplicateReceipt() throws JposException
    {
        // Depends on the DuplicateReceipt flag having been set before the receipt was printed.
        m_native.printDuplicateReceipt();
    }

    public void printFiscalDocumentLine(String documentLine) throws JposException
    {
        m_native.printFiscalDocumentLine(documentLine);
    }

    public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException
    {
        // Valid only inside beginFixedOutput and endFixedOutput.
        m_native.printFixedOutput(documentType, lineNumber, data);
    }

    public void printNormal(int station, String data) throws JposException
    {
        // station selects journal, receipt or slip under JavaPOS. data, including any escape
        // sequences, is passed through untouched.
        m_native.printNormal(station, data);
    }

    public void printPeriodicTotalsReport(String date1, String date2) throws JposException
    {
        // Dates are strings in the JavaPOS ddmmyyyyhhnn form. They are not parsed or compared
        // here.
        m_native.printPeriodicTotalsReport(date1, date2);
    }

    public void printPowerLossReport() throws JposException
    {
        m_native.printPowerLossReport();
    }

    /**
     * Amounts here are JavaPOS currency values, longs with four implied decimal places. A price of
     * 12.50 arrives as 125000. quantity is in thousandths, so 1 unit is 1000 and 2.5 units is
     * 2500. Nothing is scaled or validated in this class.
     */
    public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException
    {
        m_native.printRecItem(description, price, quantity, vatInfo, unitPrice, unitName);
    }

    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException
    {
        // adjustmentType decides whether amount is a currency value or a percentage. A percentage
        // also has four implied decimals, so 10% arrives as 100000.
        m_native.printRecItemAdjustment(adjustmentType, description, amount, vatInfo);
    }

    public void printRecMessage(String message) throws JposException
    {
        // Longer text than getMessageLength allows is not trimmed here.
        m_native.printRecMessage(message);
    }

    public void printRecNotPaid(String description, long amount) throws JposException
    {
        m_native.printRecNotPaid(description, amount);
    }

    public void printRecRefund(String description, long amount, int vatInfo) throws JposException
    {
        // amount is a four-decimal currency long. A refund of 5.00 arrives as 50000.
        m_native.printRecRefund(description, amount, vatInfo);
    }

    public void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
    {
        // Uses the same scaling as printRecItem: amount and unitAmount with four decimals,
        // quantity as a scaled int.
        m_native.printRecItemRefund(description, amount, quantity, vatInfo, unitAmount, unitName);
    }

    public void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException
    {
        // Takes the same arguments as printRecItemRefund, which it reverses on the native side.
        m_native.printRecItemRefundVoid(description, amount, quantity, vatInfo, unitAmount, unitName);
    }

    public void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException
    {
        m_native.printRecItemAdjustmentVoid(adjustmentType, description, amount, vatInfo);
    }

    public void printRecSubtotal(long amount) throws JposException
    {
        // amount uses the four-decimal scaling. Zero and negative values pass through as they are.
        m_native.printRecSubtotal(amount);
    }

    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException
    {
        // Same percent-or-amount rule as printRecItemAdjustment, but applied to the subtotal.
        m_native.printRecSubtotalAdjustment(adjustmentType, description, amount);
    }

    /**
     * total and payment use the same four-decimal currency scaling. For example, a total of 99.90
     * paid with 100.00 arrives as 999000 and 1000000.
     */
    public void printRecTotal(long total, long payment, String description) throws JposException
    {
        m_native.printRecTotal(total, payment, description);
    }

    public void printRecVoid(String description) throws JposException
    {
        // description is forwarded, and ending the voided receipt is left to endFiscalReceipt as
        // usual.
        m_native.printRecVoid(description);
    }

    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException
    {
        // Carries both an item amount and an adjustment, each a four-decimal long. adjustmentType
        // tells how adjustment is read.
        m_native.printRecVoidItem(description, amount, quantity, adjustmentType, adjustment, vatInfo);
    }

    public void printReport(int reportType, String startNum, String endNum) throws JposException
    {
        // startNum and endNum are strings, so number or date ranges reach the native side
        // unparsed.
        m_native.printReport(reportType, startNum, endNum);
    }

    public void printXReport() throws JposException
    {
        // Unlike printZReport, an X report in JavaPOS does not close the fiscal day.
        m_native.printXReport();
    }

    public void printZReport() throws JposException
    {
        // In JavaPOS the Z report closes the fiscal day, which resets DayOpened on the native
        // side.
        m_native.printZReport();
    }

    public void resetPrinter() throws JposException
    {
        m_native.resetPrinter();
    }

    public void setDate(String date) throws JposException
    {
        // Uses the same ddmmyyyyhhnn string form as printPeriodicTotalsReport.
        m_native.setDate(date);
    }

    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException
    {
        // lineNumber should not exceed getNumHeaderLines. doubleWidth matters only where
        // getCapDoubleWidth is true.
        m_native.setHeaderLine(lineNumber, text, doubleWidth);
    }

    public void setPOSID(String POSID, String cashierID) throws JposException
    {
        m_native.setPOSID(POSID, cashierID);
    }

    public void setStoreFiscalID(String ID) throws JposException
    {
        m_native.setStoreFiscalID(ID);
    }

    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException
    {
        // Same limits as setHeaderLine, with getNumTrailerLines as the bound.
        m_native.setTrailerLine(lineNumber, text, doubleWidth);
    }

    public void setVatTable() throws JposException
    {
        // Under JavaPOS, rates staged with setVatValue are sent to the printer by this call. No
        // staged values are held in this class.
        m_native.setVatTable();
    }

    public void setVatValue(int vatID, String vatValue) throws JposException
    {
        // vatValue is a string and is not parsed here. It takes effect only after setVatTable.
        m_native.setVatValue(vatID, vatValue);
    }

    public void verifyItem(String itemName, int vatID) throws JposException
    {
        m_native.verifyItem(itemName, vatID);
    }

    public boolean getCapAdditionalHeader() throws JposException
    {
        // The capability getters from here to getCapTotalizerType cover later additions to the
        // fiscal printer interface and are forwarded the same way.
        return m_native.getCapAdditionalHeader();
    }

    public boolean getCapAdditionalTrailer() throws JposException    
    {
        return m_native.getCapAdditionalTrailer();
    }

    public boolean getCapChangeDue() throws JposException    
    {
        return m_native.getCapChangeDue();
    }

    public boolean getCapEmptyReceiptIsVoidable() throws JposException    
    {
        return m_native.getCapEmptyReceiptIsVoidable();
    }

    public boolean getCapFiscalReceiptStation() throws JposException    
    {
        return m_native.getCapFiscalReceiptStation();
    }

    public boolean getCapFiscalReceiptType() throws JposException    
    {
        return m_native.getCapFiscalReceiptType();
    }

    public boolean getCapMultiContractor() throws JposException    
    {
        return m_native.getCapMultiContractor();
    }

    public boolean getCapOnlyVoidLastItem() throws JposException    
    {
        return m_native.getCapOnlyVoidLastItem();
    }

    public boolean getCapPackageAdjustment() throws JposException    
    {
        return m_native.getCapPackageAdjustment();
    }

    public boolean getCapPostPreLine() throws JposException    
    {
        return m_native.getCapPostPreLine();
    }

    public boolean getCapSetCurrency() throws JposException    
    {
        return m_native.getCapSetCurrency();
    }

    public boolean getCapTotalizerType() throws JposException    
    {
        return m_native.getCapTotalizerType();
    }

    public int getActualCurrency() throws JposException    
    {
        // Reports the currency last chosen through setCurrency, as tracked natively.
        return m_native.getActualCurrency();
    }

    public String getAdditionalHeader() throws JposException    
    {
        return m_native.getAdditionalHeader();
    }

    public void setAdditionalHeader(String value) throws JposException    
    {
        m_native.setAdditionalHeader(value);
    }

    public String getAdditionalTrailer() throws JposException    
    {
        return m_native.getAdditionalTrailer();
    }

    public void setAdditionalTrailer(String value) throws JposException    
    {
        m_native.setAdditionalTrailer(value);
    }

    public String getChangeDue() throws JposException    
    {
        return m_native.getChangeDue();
    }

    public void setChangeDue(String value) throws JposException    
    {
        // ChangeDue is a string, so the caller's text reaches the native side unformatted.
        m_native.setChangeDue(value);
    }

    public int getContractorId() throws JposException    
    {
        return m_native.getContractorId();
    }

    public void setContractorId(int value) throws JposException    
    {
        // Only meaningful where getCapMultiContractor is true. Not checked here.
        m_native.setContractorId(value);
    }

    public int getDateType() throws JposException    
    {
        return m_native.getDateType();
    }

    public void setDateType(int value) throws JposException    
    {
        // Selects which date getDate returns under JavaPOS. The selection is kept natively.
        m_native.setDateType(value);
    }

    public int getFiscalReceiptStation() throws JposException    
    {
        return m_native.getFiscalReceiptStation();
    }

    public void setFiscalReceiptStation(int value) throws JposException    
    {
        // Like FiscalReceiptType, this is set before beginFiscalReceipt in JavaPOS.
        m_native.setFiscalReceiptStation(value);
    }

    public int getFiscalReceiptType() throws JposException    
    {
        return m_native.getFiscalReceiptType();
    }

    public void setFiscalReceiptType(int value) throws JposException    
    {
        // Any check against getCapFiscalReceiptType happens on the native side.
        m_native.setFiscalReceiptType(value);
    }

    public int getMessageType() throws JposException    
    {
        return m_native.getMessageType();
    }

    public void setMessageType(int value) throws JposException    
    {
        // Selects how the next printRecMessage is handled.
        m_native.setMessageType(value);
    }

    public String getPostLine() throws JposException    
    {
        return m_native.getPostLine();
    }

    public void setPostLine(String value) throws JposException    
    {
        // PostLine and PreLine apply to the next item line in JavaPOS. Consuming and clearing them
        // is native.
        m_native.setPostLine(value);
    }

    public String getPreLine() throws JposException    
    {
        return m_native.getPreLine();
    }

    public void setPreLine(String value) throws JposException    
    {
        m_native.setPreLine(value);
    }

    public int getTotalizerType() throws JposException    
    {
        return m_native.getTotalizerType();
    }

    public void setTotalizerType(int value) throws JposException    
    {
        // Selects which totalizer set getTotalizer reads.
        m_native.setTotalizerType(value);
    }

    public void setCurrency(int newCurrency) throws JposException    
    {
        // Only meaningful where getCapSetCurrency is true. newCurrency is forwarded unchecked.
        m_native.setCurrency(newCurrency);
    }

    public void printRecCash(long amount) throws JposException    
    {
        // amount is a four-decimal currency long. Cash of 20.00 arrives as 200000.
        m_native.printRecCash(amount);
    }

    /**
     * specialTax is also a four-decimal currency long and is forwarded without scaling, like price
     * and unitPrice.
     */
    public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException    
    {
        m_native.printRecItemFuel(description, price, quantity, vatInfo, unitPrice, unitName, specialTax, specialTaxName);
    }

    public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException    
    {
        // Takes no quantity or unit fields, unlike printRecItemFuel. price and specialTax keep the
        // four-decimal scaling.
        m_native.printRecItemFuelVoid(description, price, vatInfo, specialTax);
    }

    public void printRecPackageAdjustment(int adjustmentType, String description, String vatAdjustment) throws JposException    
    {
        // vatAdjustment is a string and is passed unparsed to the native side.
        m_native.printRecPackageAdjustment(adjustmentType, description, vatAdjustment);
    }

    public void printRecPackageAdjustVoid(int adjustmentType, String vatAdjustment) throws JposException    
    {
        m_native.printRecPackageAdjustVoid(adjustmentType, vatAdjustment);
    }

    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException    
    {
        m_native.printRecRefundVoid(description, amount, vatInfo);
    }

    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException    
    {
        // amount follows the same percent-or-amount rule set by adjustmentType.
        m_native.printRecSubtotalAdjustVoid(adjustmentType, amount);
    }

    public void printRecTaxID(String taxID) throws JposException    
    {
        m_native.printRecTaxID(taxID);
    }

    /**
     * Forwards to a different native method than getAmountDecimalPlace above, so the two names can
     * return different values.
     */
    public int getAmountDecimalPlaces() throws JposException    
    {
        return m_native.getAmountDecimalPlaces();
    }

    public boolean getCapStatisticsReporting() throws JposException    
    {
        // Along with getCapUpdateStatistics, this gates the statistics methods below in JavaPOS.
        // Those methods are forwarded regardless.
        return m_native.getCapStatisticsReporting();
    }

    public boolean getCapUpdateStatistics() throws JposException    
    {
        return m_native.getCapUpdateStatistics();
    }

    public void resetStatistics(String statisticsBuffer) throws JposException    
    {
        // statisticsBuffer names the statistics to reset. It is handed over unparsed.
        m_native.resetStatistics(statisticsBuffer);
    }

    /**
     * pStatisticsBuffer is in/out. The caller passes the array, and the retrieved statistics come
     * back in it.
     */
    public void retrieveStatistics(String[] pStatisticsBuffer) throws JposException    
    {
        m_native.retrieveStatistics(pStatisticsBuffer);
    }

    public void updateStatistics(String statisticsBuffer) throws JposException    
    {
        // statisticsBuffer carries names and values as one string, forwarded as is.
        m_native.updateStatistics(statisticsBuffer);
    }

    public void printRecItemVoid(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException    
    {
        // Takes the same argument scaling as printRecItem. Matching it to an earlier item is the
        // native side's work.
        m_native.printRecItemVoid(description, price, quantity, vatInfo, unitPrice, unitName);
    }

    public boolean getCapPositiveSubtotalAdjustment() throws JposException    
    {
        // Capability for positive adjustments at the subtotal level, separate from
        // getCapPositiveAdjustment for items.
        return m_native.getCapPositiveSubtotalAdjustment();
    }
}
