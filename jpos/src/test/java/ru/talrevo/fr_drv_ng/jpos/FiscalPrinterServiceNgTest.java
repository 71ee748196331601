/*
 * Exercises the fiscal printer service through the JavaPOS FiscalPrinter control, so every call
 * passes through the loader, the factory and the service just as an application's would. Before
 * each test, the entry's PaperFile property is pointed at a new temporary file; the tests then
 * read back the lines written there and expect one line per printing call, with none for failed
 * calls or plain settings. Each test opens the shared control, and teardown closes it if it is
 * still open. Two tests register extra entries to check how the control reports the factory's
 * failures.
 */
package ru.talrevo.fr_drv_ng.jpos;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceLoader;

/**
 * Runs the service as a POS application does: through the JavaPOS FiscalPrinter control, the
 * loader and the shipped jpos.xml, over the stand-in native library, whose paper is a file here.
 */
public class FiscalPrinterServiceNgTest implements FiscalPrinterConst
{
    /**
     * Logical name of the jpos.xml entry; open, the registry lookup and the paper redirect all use
     * it.
     */
    private static final String NAME = "FiscalPrinterNg";
    private File paper;
    private final FiscalPrinter printer = new FiscalPrinter();

    @Before
    public void pointPaperAtFile() throws Exception
    {
        // A fresh file per test keeps one test's paper lines out of the next.
        paper = File.createTempFile("paper", ".txt");
        paper.deleteOnExit();
        JposEntry entry = registry().getJposEntry(NAME);
        // The registry is shared by all tests, so an earlier test may already have added
        // PaperFile; in that case it is modified instead of added again.
        if (entry.hasPropertyWithName("PaperFile"))
            entry.modifyPropertyValue("PaperFile", paper.getPath());
        else
            entry.addProperty("PaperFile", paper.getPath());
    }

    @After
    public void closePrinter() throws JposException
    {
        // Tests that closed the printer themselves, or failed before opening it, skip close here.
        if (printer.getState() != JposConst.JPOS_S_CLOSED)
            printer.close();
    }

    private static JposEntryRegistry registry()
    {
        return JposServiceLoader.getManager().getEntryRegistry();
    }

    private FiscalPrinter enabled() throws JposException
    {
        // Order matters: enabling before claim fails with JPOS_E_NOTCLAIMED, as a later test
        // checks.
        printer.open(NAME);
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        return printer;
    }

    private List<String> paperLines() throws Exception
    {
        return Files.readAllLines(paper.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the exception for further checks; a wrong code fails the assertion, and a call that
     * succeeds fails with an AssertionError naming the expected code.
     */
    private static JposException expectJpos(int code, Call call)
    {
        try {
            call.run();
        } catch (JposException e) {
            assertEquals(code, e.getErrorCode());
            return e;
        }
        throw new AssertionError("no JposException " + code);
    }

    /**
     * Needed because Runnable cannot throw the checked JposException.
     */
    private interface Call { void run() throws JposException; }

    @Test
    public void loadCreatesTheServiceThroughTheFactoryWithTheEntryForwarded() throws Exception
    {
        printer.open(NAME);
        assertEquals(1014000, printer.getDeviceServiceVersion());
        assertEquals("Fiscal printer", printer.getPhysicalDeviceName());
        assertEquals(4, printer.getNumHeaderLines());
    }

    @Test
    public void deviceSessionKeepsStateClaimAndEnable() throws Exception
    {
        printer.open(NAME);
        assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        assertTrue(printer.getClaimed() && printer.getDeviceEnabled());
        printer.checkHealth(JposConst.JPOS_CH_INTERNAL);
        assertEquals("HCheck level 1: Successful", printer.getCheckHealthText());
        assertEquals("JavaPOS fiscal printer service over unifiedpos_fr_drv_ng", printer.getDeviceServiceDescription());
        printer.release();
        // Release also disables the device.
        assertFalse(printer.getClaimed() || printer.getDeviceEnabled());
        printer.close();
        assertEquals(JposConst.JPOS_S_CLOSED, printer.getState());
    }

    @Test
    public void outOfOrderCallsReachTheApplicationAsTheNativeJposException() throws Exception
    {
        printer.open(NAME);
        // The service's message reaches the application unchanged through the control.
        JposException e = expectJpos(JposConst.JPOS_E_NOTCLAIMED, () -> printer.setDeviceEnabled(true));
        assertEquals("The device is not claimed", e.getMessage());
        printer.claim(1000);
        expectJpos(JposConst.JPOS_E_DISABLED, () -> printer.printXReport());
        printer.setDeviceEnabled(true);
        // endNonFiscal outside a non-fiscal document and beginNonFiscal inside an open receipt are
        // both illegal in the current printer state.
        expectJpos(JposConst.JPOS_E_ILLEGAL, () -> printer.endNonFiscal());
        printer.beginFiscalReceipt(true);
        expectJpos(JposConst.JPOS_E_ILLEGAL, () -> printer.beginNonFiscal());
        // Close succeeds even while the receipt is still open.
        printer.close();
        expectJpos(JposConst.JPOS_E_CLOSED, () -> printer.claim(1000));
        // Only the one successful call printed; the rejected calls and close wrote nothing.
        assertTrue(paperLines().equals(Arrays.asList("beginFiscalReceipt true")));
    }

    @Test
    public void fiscalReceiptPrintsItsCallsWithUnscaledAmounts() throws Exception
    {
        enabled().beginFiscalReceipt(true);
        assertEquals(FPTR_PS_FISCAL_RECEIPT, printer.getPrinterState());
        // Amounts go in as unscaled longs and print with four decimals: 250000 prints as 25.0000
        // and 125000 as 12.5000, while quantity 2000 prints as given.
        printer.printRecItem("Bread", 250000, 2000, 1, 125000, "pcs");
        printer.printRecItemAdjustment(FPTR_AT_AMOUNT_DISCOUNT, "Discount", 5000, 1);
        printer.printRecVoidItem("Bread", 250000, 2000, 0, 0, 1);
        printer.printRecRefund("Bag", 1500, 1);
        // Negative amounts keep their sign: -245000 prints as -24.5000.
        printer.printRecSubtotal(-245000);
        printer.printRecTotal(245000, 300000, "Cash");
        printer.endFiscalReceipt(false);
        // Ending the receipt returns the printer state to monitor.
        assertEquals(FPTR_PS_MONITOR, printer.getPrinterState());
        assertEquals(Arrays.asList("beginFiscalReceipt true",
                "printRecItem \"Bread\" 25.0000 2000 1 12.5000 \"pcs\"",
                "printRecItemAdjustment 1 \"Discount\" 0.5000 1",
                "printRecVoidItem \"Bread\" 25.0000 2000 0 0.0000 1",
                "printRecRefund \"Bag\" 0.1500 1",
                "printRecSubtotal -24.5000",
                "printRecTotal 24.5000 30.0000 \"Cash\"",
                "endFiscalReceipt false"), paperLines());
    }

    @Test
    public void reportsAndOtherDocumentsPrintAndMoveThePrinterState() throws Exception
    {
        enabled().printXReport();
        printer.printZReport();
        printer.printReport(FPTR_RT_DATE, "010120260000", "311220262359");
        printer.printPeriodicTotalsReport("010120260000", "311220262359");
        printer.printPowerLossReport();
        printer.printDuplicateReceipt();
        printer.beginNonFiscal();
        assertEquals(FPTR_PS_NONFISCAL, printer.getPrinterState());
        printer.printNormal(FPTR_S_RECEIPT, "Hello");
        printer.endNonFiscal();
        printer.beginFiscalDocument(0);
        printer.printFiscalDocumentLine("Line");
        printer.endFiscalDocument();
        printer.beginFixedOutput(FPTR_S_RECEIPT, 1);
        printer.printFixedOutput(1, 2, "Fixed");
        printer.endFixedOutput();
        printer.beginItemList(1);
        printer.verifyItem("Bread", 1);
        printer.endItemList();
        printer.beginInsertion(0);
        printer.endInsertion();
        printer.beginRemoval(0);
        printer.endRemoval();
        printer.beginTraining();
        assertTrue(printer.getTrainingModeActive());
        printer.endTraining();
        assertFalse(printer.getTrainingModeActive());
        List<String> lines = paperLines();
        // One line per call, from printXReport at index 0 to endTraining at index 23; printReport
        // is third, printNormal eighth and printFixedOutput fourteenth.
        assertEquals(24, lines.size());
        assertEquals("printReport 2 \"010120260000\" \"311220262359\"", lines.get(2));
        // Station and report-type constants print as their numeric values.
        assertEquals("printNormal 2 \"Hello\"", lines.get(7));
        assertEquals("printFixedOutput 1 2 \"Fixed\"", lines.get(13));
    }

    @Test
    public void settingsAndPropertiesKeepWhatWasSet() throws Exception
    {
        enabled().setHeaderLine(1, "Shop", true);
        printer.setTrailerLine(1, "Thanks", false);
        printer.setPOSID("7", "Anna");
        printer.setStoreFiscalID("1234567890");
        printer.setAdditionalHeader("Welcome");
        assertEquals("Welcome", printer.getAdditionalHeader());
        printer.setCheckTotal(true);
        assertTrue(printer.getCheckTotal());
        printer.setFiscalReceiptType(FPTR_RT_SALES);
        assertEquals(FPTR_RT_SALES, printer.getFiscalReceiptType());
        printer.setCurrency(FPTR_SC_EURO);
        assertEquals(FPTR_SC_EURO, printer.getActualCurrency());
        assertTrue(printer.getCapXReport());
        assertFalse(printer.getCapCoverSensor());
        assertEquals(4, printer.getAmountDecimalPlace());
        // Only these four calls print; the additional header, check total, receipt type and
        // currency are kept as properties without a paper line.
        assertEquals(Arrays.asList("setHeaderLine 1 \"Shop\" true", "setTrailerLine 1 \"Thanks\" false",
                "setPOSID \"7\" \"Anna\"", "setStoreFiscalID \"1234567890\""), paperLines());
    }

    @Test
    public void queriesFillTheirOutParametersFromEarlierCalls() throws Exception
    {
        enabled().beginFiscalReceipt(true);
        printer.printRecItem("Bread", 250000, 2000, 1, 125000, "pcs");
        printer.printRecItem("Milk", 89900, 1000, 2, 89900, "pcs");
        String[] data = new String[1];
        printer.getData(FPTR_GD_CURRENT_TOTAL, new int[1], data);
        // The current total is the sum of both item prices: 250000 + 89900 = 339900.
        assertEquals("339900", data[0]);
        printer.endFiscalReceipt(false);
        printer.getData(FPTR_GD_RECEIPT_NUMBER, new int[1], data);
        assertEquals("1", data[0]);
        printer.getTotalizer(1, 0, data);
        // Totalizer 1 holds only the bread item, the one sold with VAT index 1; milk used index 2.
        assertEquals("250000", data[0]);
        printer.printZReport();
        printer.getTotalizer(1, 0, data);
        // The Z report resets the totalizer to 0.
        assertEquals("0", data[0]);

        int[] rate = new int[1];
        printer.setVatValue(1, "2000");
        printer.getVatEntry(1, 0, rate);
        assertEquals("a VAT value waits for setVatTable", 0, rate[0]);
        printer.setVatTable();
        printer.getVatEntry(1, 0, rate);
        assertEquals(2000, rate[0]);

        String[] date = new String[1];
        printer.getDate(date);
        // Before setDate the date is twelve digits; after setDate the same string comes back.
        assertTrue(date[0].matches("\\d{12}"));
        printer.setDate("311220262359");
        printer.getDate(date);
        assertEquals("311220262359", date[0]);
    }

    @Test
    public void statisticsFirmwareAndDirectIO() throws Exception
    {
        enabled().updateStatistics("Receipts=5,Lines=40");
        String[] stats = { "" };
        // stats is both input and output: an empty string asks for every statistic, and a name
        // asks for that one only.
        printer.retrieveStatistics(stats);
        assertEquals("Receipts=5,Lines=40", stats[0]);
        printer.resetStatistics("Receipts");
        stats[0] = "Receipts";
        printer.retrieveStatistics(stats);
        assertEquals("Receipts=0", stats[0]);

        File firmware = File.createTempFile("firmware", ".txt");
        firmware.deleteOnExit();
        Files.write(firmware.toPath(), "2.10\n".getBytes(StandardCharsets.UTF_8));
        // updateFirmware keeps the version read from the file, here 2.10, for later comparisons.
        printer.updateFirmware(firmware.getPath());
        int[] result = new int[1];
        Files.write(firmware.toPath(), "2.9\n".getBytes(StandardCharsets.UTF_8));
        printer.compareFirmwareVersion(firmware.getPath(), result);
        // 2.9 counts as older than 2.10, so each part of the version is compared as a number, not
        // as text.
        assertEquals(JposConst.JPOS_CFV_FIRMWARE_OLDER, result[0]);
        Files.write(firmware.toPath(), "2.10\n".getBytes(StandardCharsets.UTF_8));
        printer.compareFirmwareVersion(firmware.getPath(), result);
        assertEquals(JposConst.JPOS_CFV_FIRMWARE_SAME, result[0]);
        // A missing firmware file gives JPOS_E_NOEXIST.
        expectJpos(JposConst.JPOS_E_NOEXIST, () -> printer.compareFirmwareVersion(firmware.getPath() + ".none", result));

        printer.directIO(7, new int[] { 3 }, "text");
        List<String> lines = paperLines();
        // directIO prints the command, the first data element and the object, and its line is the
        // last one on the paper.
        assertEquals("directIO 7 3 \"text\"", lines.get(lines.size() - 1));
    }

    @Test
    public void entryWithoutServiceClassGivesNoService() throws Exception
    {
        SimpleEntry entry = new SimpleEntry("NoServiceClass", registry().getRegPopulator());
        entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, FiscalPrinterServiceNgFactory.class.getName());
        registry().addJposEntry(entry);
        // The control reports JPOS_E_NOSERVICE and keeps the factory's own exception as the
        // original one, whose message names the missing property.
        JposException e = expectJpos(JposConst.JPOS_E_NOSERVICE, () -> new FiscalPrinter().open("NoServiceClass"));
        JposException cause = (JposException) e.getOrigException();
        assertEquals(JposConst.JPOS_E_NOSERVICE, cause.getErrorCode());
        assertTrue(cause.getMessage().contains("serviceClass"));
    }

    @Test
    public void serviceClassThatIsNotTheServiceGivesNoServiceWithTheCause() throws Exception
    {
        SimpleEntry entry = new SimpleEntry("OtherService", registry().getRegPopulator());
        entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, FiscalPrinterServiceNgFactory.class.getName());
        entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, OtherService.class.getName());
        registry().addJposEntry(entry);
        // The factory loads and constructs OtherService but fails at its cast, so the chain of
        // nested causes ends in a ClassCastException.
        JposException e = expectJpos(JposConst.JPOS_E_NOSERVICE, () -> new FiscalPrinter().open("OtherService"));
        JposException cause = (JposException) e.getOrigException();
        assertEquals(JposConst.JPOS_E_NOSERVICE, cause.getErrorCode());
        assertTrue(cause.getOrigException() instanceof ClassCastException);
    }

    /**
     * Has the public JposEntry constructor the factory looks up, so creation gets past
     * construction and fails only on the service type.
     */
    public static class OtherService implements JposServiceInstance
    {
        public OtherService(JposEntry entry) { }
        public void deleteInstance() { }
    }
}
