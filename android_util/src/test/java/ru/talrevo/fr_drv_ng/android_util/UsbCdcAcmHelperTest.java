/*
 * Drives UsbCdcAcmHelper inside a Robolectric application by sending it USB broadcasts and editing
 * the shadow UsbManager's device list and permissions, then reading the descriptor the helper
 * exposes through the static getFd. That descriptor is static and outlives each test, so every
 * test starts from -1, which means no open device. 0 is the descriptor the tests expect from a
 * connection opened under Robolectric. One test swaps in a shadow whose openDevice gives null, to
 * check that every opening path then leaves -1.
 */
package ru.talrevo.fr_drv_ng.android_util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsbManager;

/** The helper in an Android app, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class UsbCdcAcmHelperTest
{
    /**
     * Action of the permission broadcast the helper answers in these tests; the device and the
     * granted flag travel as extras.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private Application app;
    private UsbManager usb;
    private UsbCdcAcmHelper helper;

    @Before
    public void createHelper()
    {
        UsbCdcAcmHelper.setFd(-1);
        app = RuntimeEnvironment.getApplication();
        usb = (UsbManager) app.getSystemService(android.content.Context.USB_SERVICE);
        helper = new UsbCdcAcmHelper(app);
    }

    private static UsbDevice device(String name, int vendor, int product, int deviceClass)
    {
        // Builds a device with no configurations; only the name, vendor id, product id and class
        // vary between tests.
        return new UsbDevice.Builder(name, vendor, product, deviceClass, 0, 0, "maker", "product", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    private static UsbDevice printer()
    {
        // The tests treat this vendor and product pair as the printer; a device that differs in
        // name and product id is skipped.
        return device("/dev/bus/usb/001/002", 0x1FC9, 0x0083, 0xEF);
    }

    private void broadcast(String action, UsbDevice device, Boolean granted)
    {
        Intent intent = new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device);
        // Null leaves the permission extra out, as the attach and detach broadcasts here carry
        // none.
        if (granted != null)
            intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it makes the helper handle the broadcast
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int usbReceivers()
    {
        int n = 0;
        // Counts only receivers whose filter has the attach action, so receivers registered by
        // anything else don't change the result.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(UsbManager.ACTION_USB_DEVICE_ATTACHED))
                n++;
        return n;
    }

    @Test
    public void registersItsReceiverOnce()
    {
        helper.register();
        assertEquals(1, usbReceivers());
        helper.unregister();
        // A second unregister must neither throw nor change the count.
        helper.unregister();
        assertEquals(0, usbReceivers());
        helper.register();
        assertEquals(1, usbReceivers());
    }

    @Test
    public void attachedPrinterWithPermissionIsOpened()
    {
        shadowOf(usb).addOrUpdateUsbDevice(printer(), true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, printer(), null);
        assertEquals(0, UsbCdcAcmHelper.getFd());
    }

    @Test
    public void attachedOtherDeviceOrPrinterWithoutPermissionIsSkipped()
    {
        UsbDevice other = device("/dev/bus/usb/001/003", 0x1FC9, 0x0084, 0xEF);
        shadowOf(usb).addOrUpdateUsbDevice(other, true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, other, null);
        assertEquals(-1, UsbCdcAcmHelper.getFd());
        shadowOf(usb).addOrUpdateUsbDevice(printer(), false);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, printer(), null);
        assertEquals(-1, UsbCdcAcmHelper.getFd());
    }

    @Test
    public void permissionBroadcastOpensTheDeviceOnlyWhenGranted()
    {
        shadowOf(usb).addOrUpdateUsbDevice(printer(), false);
        broadcast(ACTION_USB_PERMISSION, printer(), false);
        assertEquals(-1, UsbCdcAcmHelper.getFd());
        // The manager still lists the printer as not permitted, so the granted extra alone decides
        // whether it is opened.
        broadcast(ACTION_USB_PERMISSION, printer(), true);
        assertEquals(0, UsbCdcAcmHelper.getFd());
    }

    @Test
    public void detachOfThePrinterAloneClearsTheDescriptor()
    {
        UsbCdcAcmHelper.setFd(5);
        // A device with other ids leaves descriptor 5 in place; only the printer's detach resets
        // it.
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device("/dev/bus/usb/001/003", 0x046D, 0xC52B, 0), null);
        assertEquals(5, UsbCdcAcmHelper.getFd());
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, printer(), null);
        assertEquals(-1, UsbCdcAcmHelper.getFd());
    }

    @Test
    public void updateFdReopensThePermittedPrinterElseGivesMinusOne()
    {
        shadowOf(usb).addOrUpdateUsbDevice(printer(), false);
        UsbCdcAcmHelper.setFd(7);
        // With the printer listed but not permitted, updateFd drops the stale 7 to -1 rather than
        // keeping it.
        UsbCdcAcmHelper.updateFd();
        assertEquals(-1, UsbCdcAcmHelper.getFd());
        shadowOf(usb).addOrUpdateUsbDevice(printer(), true);
        UsbCdcAcmHelper.updateFd();
        assertEquals(0, UsbCdcAcmHelper.getFd());
    }

    /** A device that can't be opened, as when it is gone meanwhile. */
    @Implements(UsbManager.class)
    public static class FailingOpenUsbManager extends ShadowUsbManager
    {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device)
        {
            return null;
        }
    }

    @Test
    @Config(shadows = FailingOpenUsbManager.class)
    public void failedOpenLeavesNoDescriptor()
    {
        shadowOf(usb).addOrUpdateUsbDevice(printer(), true);
        // Each path that could open the device is tried in turn: a permission grant, an attach,
        // and an explicit updateFd.
        broadcast(ACTION_USB_PERMISSION, printer(), true);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, printer(), null);
        UsbCdcAcmHelper.updateFd();
        assertEquals(-1, UsbCdcAcmHelper.getFd());
    }
}
