/*
 * Keeps one open USB connection to a matching device and exposes its file descriptor through
 * static state, so callers without an instance can read it with getFd. The constructor registers a
 * broadcast receiver that opens a matching device on a granted permission or on attach when
 * permission is already held, and on detach closes the connection and resets the descriptor to -1.
 * updateFd rebuilds the same state by rescanning the attached devices. The manager and connection
 * are static and shared by every instance, and updateFd does nothing until a constructor has run.
 */
package ru.talrevo.fr_drv_ng.android_util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.Iterator;

public class UsbCdcAcmHelper
{
	private Context m_context = null;
	private PendingIntent mPermissionIntent = null;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/**
	 * Holds -1 while no connection is open; detach, updateFd and setFd all overwrite it.
	 */
	private static int g_fd = -1;
	/**
	 * Each constructor replaces this, so the last instance created decides which manager the
	 * static methods use.
	 */
	private static UsbManager mUsbManager = null;
	private static UsbDeviceConnection g_connection = null;

	/**
	 * Guards both directions, since registering twice would deliver each broadcast twice, and
	 * unregistering a receiver that is not registered throws.
	 */
	private boolean m_registered = false;

	public UsbCdcAcmHelper(Context context)
	{
		m_context = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		register();
	}

	public static int getFd()
	{
		return g_fd;
	}

	public static void setFd(int fd)
	{
		g_fd = fd;
	}

	public synchronized void register()
	{
		if (m_registered)
		{
			return;
		}
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		m_context.registerReceiver(mUsbReceiver, filter);

		m_registered = true;
	}

	public synchronized void unregister()
	{
		if (!m_registered)
		{
			return;
		}
		m_context.unregisterReceiver(mUsbReceiver);
		m_registered = false;
	}

	public static boolean isShtrihDevice(UsbDevice device)
	{
		// All three values must match, so a device with the right vendor and product IDs but
		// another device class is rejected.
		return device.getVendorId() == 0x1FC9 && device.getProductId() == 0x0083
				&& device.getDeviceClass() == 0xEF;
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action))
			{
				synchronized (this)
				{
					// A missing extra counts as denied because of the false default.
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					{
						Log.d("USB_BroadcastReceiver", "Permission granted");
						UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						if (device != null)
						{
							open(device);
						}
					} else
					{
						Log.d("USB_BroadcastReceiver", "permission denied for device ");
					}
				}
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
			{
				Log.d("USB_BroadcastReceiver", "USB Connected");

				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (device == null)
				{
					return;
				}

				Log.d("USB_BroadcastReceiver", String.format("attached device=%04X:%04X",
						device.getVendorId(), device.getProductId()));

				if (!isShtrihDevice(device))
				{
					Log.d("USB_BroadcastReceiver", "unknown device, skipping");
					return;
				}
				// Without permission the device is only logged and stays unopened, because no
				// permission request is made here.
				if (mUsbManager.hasPermission(device))
				{
					open(device);
				}

			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
			{
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// A detach with no device extra still clears the state, and any matching device's
				// detach closes the current connection, even if that connection was opened for
				// another matching device.
				if (device != null && !isShtrihDevice(device))
				{
					return;
				}
				if (g_connection != null)
				{
					g_connection.close();
				}
				g_connection = null;
				g_fd = -1;
				Log.d("USB_BroadcastReceiver", "USB Disconnected");
			}

		}
	};

	/**
	 * Opens the device and puts it in place of the open connection, which is closed; if the
	 * device can't be opened, the open connection and descriptor stay as they are.
	 */
	private static void open(UsbDevice device)
	{
		UsbDeviceConnection connection = mUsbManager.openDevice(device);
		if (connection != null)
		{
			if (g_connection != null)
			{
				g_connection.close();
			}
			g_connection = connection;
			g_fd = connection.getFileDescriptor();
		}
	}

	public static void updateFd()
	{
		if (mUsbManager == null)
		{
			return;
		}

        Iterator<UsbDevice> usbDeviceIter = mUsbManager.getDeviceList().values().iterator();

		// Closing first means the descriptor stays -1 when no permitted matching device is found.
		if (g_connection != null)
		{
			g_connection.close();
			g_connection = null;
		}
		g_fd = -1;

        // When several devices match, the last one that opens keeps the descriptor.
        while (usbDeviceIter.hasNext())
        {
            UsbDevice usbDevice = usbDeviceIter.next();
			if (mUsbManager.hasPermission(usbDevice) && isShtrihDevice(usbDevice))
			{
				open(usbDevice);
			}
        }
	}
}
