/*
 * Runs the JavaPOS call sequence for one sale against the logical device FiscalPrinterNg: open,
 * claim and enable, one receipt, a totalizer query, then disable, release and close in reverse
 * order.
 */
import jpos.FiscalPrinter;
import jpos.JposException;

/**
 * Plays a POS application: opens the fiscal printer that jpos.xml names, prints one receipt and
 * closes. Amounts are JavaPOS currency values, longs with four implied decimals.
 */
public class FiscalReceipt
{
    public static void main(String[] args) throws JposException
    {
        // Each item is a name, a quantity in thousandths and a unit price; 2000 means two pieces.
        String[][] items = { { "Bread", "2000", "125000" }, { "Milk", "1000", "89900" } };
        FiscalPrinter printer = new FiscalPrinter();
        printer.open("FiscalPrinterNg");
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        System.out.println("Printing on: " + printer.getPhysicalDeviceName());

        printer.beginFiscalReceipt(true);
        long subtotal = 0;
        for (String[] item : items) {
            int quantity = Integer.parseInt(item[1]);
            long unitPrice = Long.parseLong(item[2]);
            // Bread: 125000 * 2000 / 1000 = 250000, that is 25.0000; multiplying before dividing
            // keeps the fraction.
            long price = unitPrice * quantity / 1000;
            printer.printRecItem(item[0], price, quantity, 1, unitPrice, "pcs");
            subtotal += price;
        }
        printer.printRecSubtotal(subtotal);
        // Tenders 500000 in cash against the 339900 subtotal.
        printer.printRecTotal(subtotal, 500000, "Cash");
        printer.endFiscalReceipt(false);

        String[] total = new String[1];
        printer.getTotalizer(1, 0, total);
        System.out.println("VAT 1 totalizer: " + total[0]);
        printer.setDeviceEnabled(false);
        printer.release();
        printer.close();
    }
}
