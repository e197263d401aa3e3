/*
 * Keeps a single library instance that registers for USB permission, attach and detach broadcasts,
 * and tracks matching USB devices in a set guarded by devListLock. Each static sw* call takes a
 * psw handle. It first checks that the instance exists, then checks that the handle is in the set,
 * then delegates to the SeekwareDevice the handle wraps. Opening a device runs SUBI_Open and then
 * device init, whose listener may flash bundled firmware before switching to run mode. Every
 * client callback on swAppClient starts on a new thread, so callbacks arrive off the broadcast
 * thread and in no fixed order.
 */
package com.branonex.swCore;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.galnetro.usb.CustomRequests;
import com.galnetro.usb.SUBIDevInfo;
import com.galnetro.usb.USBInit;
import com.galnetro.usb.utils.Utils;
import com.midelin.Seekware.SeekwareNativeLib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * This is the main Seekware class that all access to the SeekwareNativeLib
 * should go through
 * 
 * 
 */
public class Seekware extends BroadcastReceiver {
	/**
	 * Set once in the constructor; getUsbService throws if it is still null.
	 */
	private UsbManager					usbMngr;
	private swAppClient					appClient;		// provides callbacks for
														// client apps
	private static Seekware				swLib			= null;						// class
																							// used
																							// from
																							// within
																							// a
																							// non-static
																							// context

	private HashSet<SeekwareDevice>		devices;
	/**
	 * Guards the devices set. searchForDevices, isValidDevice, getHandleForDevice, swFind and
	 * onReceive take this lock before reading or changing the set.
	 */
	private Object						devListLock;

	/**
	 * Action of the PendingIntent used by requestPermission. The receiver's filter holds the same
	 * string, so the user's answer comes back to onReceive.
	 */
	protected static final String		ACTION_USB_PERMISSION	= "com.branonex.swCore.SeekwareLibrary.USB_PERMISSION";

	/**
	 * A USB device passes isDeviceThermalCamera only when both this product ID and
	 * TYRIAN_VENDOR_ID match.
	 */
	private static final int			SEEKWARE_PRODUCT_ID	= 16;
	private static final int			TYRIAN_VENDOR_ID	= 10397;
	/**
	 * Built in the constructor and reused for every requestPermission call.
	 */
	protected static PendingIntent		mPermissionIntent;

	/**
	 * Must run before any sw* method, which otherwise throws IllegalStateException from
	 * checkLibraryReady. Only the first call loads the native library and registers the receiver.
	 */
	public static void InitializeSeekware(swAppClient appClient) {
		// an existing library instance is kept; only its app client is
		// refreshed
		if (Seekware.swLib == null) {
			swLib = new Seekware(appClient);
		} else {
			swLib.appClient = appClient;
		}

	}

	/**
	 * Only prints the stack trace; nothing is rethrown.
	 */
	public static void reportException(Throwable e) {
		e.printStackTrace();
	}

	// =================================================================
	// Private methods
	// =================================================================
	private Seekware(swAppClient client) {
		// The application context is needed below for the USB service, the PendingIntent and
		// receiver registration, so a missing one is rejected before the library is loaded.
		if (client == null || client.getApplicationContext() == null) {
			throw new IllegalArgumentException(
					"null swAppClient cannot be used to initialze the SeekwareLibrary, and its getApplicationContext() method must not return null.");
		}
		System.loadLibrary("Seekware");
		devices = new HashSet<SeekwareDevice>();
		devListLock = new Object();
		appClient = client;
		usbMngr = (UsbManager) appClient.getApplicationContext()
				.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(appClient
				.getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION),
				0);
		// One filter covers the permission reply and the attach and detach broadcasts, and
		// onReceive handles all three.
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		Utils.appendLiveLog("registered intent reciever");
		// From here on onReceive may run and touch devices, which is why the set and its lock are
		// created before registration.
		appClient.getApplicationContext().registerReceiver(this, filter);
	}

	/**
	 * Never returns false: a null or unlisted handle throws, so callers use this only for the
	 * exception. A handle becomes invalid once its device is removed on detach.
	 */
	private boolean isValidDevice(psw dev) throws IllegalArgumentException {
		synchronized (devListLock) {
			if (dev == null || !alreadyPresent(dev.getID())) {
				throw new IllegalArgumentException("invalid device handle!");
			}
			return true;
		}
	}

	private UsbManager getUsbService() throws IllegalStateException {
		if (usbMngr == null) {
			throw new IllegalStateException(
					"Cannot use seekware SDK without calling Init(appContext)");
		} else {
			return usbMngr;
		}
	}

	/**
	 * Adds newly connected Seekware thermal cameras to the device list. These
	 * devices may need permissions
	 * 
	 * @return the number of devices in the device list
	 */
	private synchronized int searchForDevices() {
		// Holds both the instance monitor and devListLock. A device is added only if it matches
		// the ID pair and its device ID is not already listed, so repeated calls add no
		// duplicates. Devices are removed only on detach, never here.
		synchronized (devListLock) {
			UsbManager mngr = getUsbService();
			HashMap<String, UsbDevice> devs = mngr.getDeviceList();
			for (String dev : devs.keySet()) {
				UsbDevice D = devs.get(dev);
				if (isDeviceThermalCamera(D) && !alreadyPresent(D.getDeviceId())) {
					// The device is only wrapped here; it is neither opened nor asked for
					// permission.
					SUBIDevInfo legacyClassJustHoldsUsbDevice = new SUBIDevInfo();
					legacyClassJustHoldsUsbDevice.setvUsbDevice(D);
					SeekwareDevice swDev = new SeekwareDevice(
							legacyClassJustHoldsUsbDevice, new CustomRequests());
					devices.add(swDev);
				}
			}

			// Counts every listed device, including ones found by earlier calls, not only those
			// added now.
			return devices.size();
		}
	}

	/**
	 * Linear scan by USB device ID; callers hold devListLock.
	 */
	protected boolean alreadyPresent(int devID) {
		for (SeekwareDevice d : devices) {
			if (d.getSUBIDev().getvUsbDevice().getDeviceId() == devID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null-safe; both the vendor ID and the product ID must match.
	 */
	private static boolean isDeviceThermalCamera(UsbDevice d) {
		return (d != null && d.getVendorId() == TYRIAN_VENDOR_ID && d
				.getProductId() == SEEKWARE_PRODUCT_ID);
	}

	/**
	 * True once the user has granted USB permission for this device; it says nothing about the
	 * device's state.
	 */
	private boolean canDeviceBeOpened(SeekwareDevice dev) {
		return getUsbService().hasPermission(dev.getSUBIDev().getvUsbDevice());
	}

	/**
	 * Re-opens a device which is in the READY state, so that we can being image
	 * from it again. The caller must check that the dev's state is acceptable
	 * 
	 * @param dev
	 */
	private synchronized void reOpenDevice(SeekwareDevice dev) {
		// Only a READY device with permission is switched to run mode; otherwise the call does
		// nothing and no callback fires.
		if (canDeviceBeOpened(dev)
				&& dev.getDeviceStatus().equals(
						SeekwareDevice.DEVICE_STATUS.READY)) {
			dev
					.setOperationMode(SeekwareDevice.SeekwareOperationMode.SeekwareOperationModeRun);
		}
	}

	/**
	 * 
	 * Internal method to start the device initialization process. If the
	 * device reports bad firmware, the bundled firmware is loaded onto it.
	 */
	private synchronized void activateDevice(SeekwareDevice dev)
			throws SeekwareException {
		// Without permission, SUBI_Open is never attempted and the caller gets a SeekwareException
		// instead of a callback.
		if (!canDeviceBeOpened(dev)) {
			throw new SeekwareException(
					SeekwareResult.SeekwareResultPermissionsError);
		}

		// Any non-zero code from SUBI_Open aborts with a comm error carrying that code, and device
		// init is not started.
		int error = USBInit.SUBI_Open(getUsbService(), dev.getSUBIDev());
		if (error != 0) {
			throw new SeekwareException(
					SeekwareResult.SeekwareResultDeviceCommError, "device: "
							+ dev.getSUBIDev().getvUsbDevice().getDeviceName()
							+ " could not be opened, due to USB error code: "
							+ error);
		}

		// perform device init
		dev
				.initializeDevice(new SeekwareDevice.deviceInitListener() {

					// Handles the status on a new thread. Status 3 reports general failure and 4
					// reports a re-attach request through onDeviceOpened. Status 5 switches to run
					// mode with no callback here, and any other status is ignored.
					public void FirmwareUpdateComplete(final SeekwareDevice dev,
							final int status) {

						Thread T = new Thread(new Runnable() {

							public void run() {
								// firmware update status codes
								switch (status) {
								case 3:
									callOnDeviceOpened(new psw(dev),
											SeekwareResult.SeekwareResultGeneralFailure);

									break;
								case 4:
									callOnDeviceOpened(new psw(dev),
											SeekwareResult.SeekwareResultReAttatchNeeded);
									break;
								case 5:

									dev
											.setOperationMode(SeekwareDevice.SeekwareOperationMode.SeekwareOperationModeRun);

									break;
								}
							}
						});
						T.start();
					}

					// Status 0 goes straight to run mode and 2 reports general failure. Status 1
					// flashes the bundled firmware with this same listener, so
					// FirmwareUpdateComplete follows. Other codes are ignored.
					public void DeviceInitComplete(final SeekwareDevice dev,
							final int status) {

						// Captured because inside the Runnable, this would refer to the Runnable,
						// not the listener.
						final SeekwareDevice.deviceInitListener o = this;

						Thread T = new Thread(new Runnable() {

							public void run() {
								// device init status codes
								switch (status) {
								case 0:

									dev
											.setOperationMode(SeekwareDevice.SeekwareOperationMode.SeekwareOperationModeRun);

									break;
								case 2:
									callOnDeviceOpened(new psw(dev),
											SeekwareResult.SeekwareResultGeneralFailure);
									break;
								case 1:

									// Reads APP_FIRMWARE_FILE from the class loader's resources
									// and hands the listener back in as o.
									dev
											.updateFirmware(
													Seekware.class
															.getClassLoader()
															.getResourceAsStream(
																	SeekwareDevice.APP_FIRMWARE_FILE),
													o);
									break;

								}
							}
						});
						T.start();
					}

				});
	}

	/**
	 * Shared precondition for every static sw* call; it throws rather than returning false.
	 */
	private static boolean checkLibraryReady() throws IllegalStateException {
		if (swLib == null) {
			throw new IllegalStateException(
					"Cannot use seekware SDK without first calling InitSeekwareLibrary()");
		} else {
			return true;
		}
	}

	/**
	 * Asynchronous: the answer arrives later as an ACTION_USB_PERMISSION broadcast to onReceive.
	 */
	private void requestPermission(SeekwareDevice dev) {
		usbMngr.requestPermission(dev.getSUBIDev().getvUsbDevice(),
				mPermissionIntent);
	}

	// =====================================
	// public methods
	// =====================================

	/**
	 * Searches for compatible devices. This does not verify that the device is
	 * available for use - devices could have failed to initialize or is in use
	 * by another host. In addition, permission for the device needs to acquired
	 * from the user of the device - the application may show zero or more
	 * Seekware devices that need to be manually acquired by the user for use.
	 * 
	 * @param devs
	 * @return number of compatible USB devices found
	 */
	public static int swFind(List<psw> devs)
			throws IllegalArgumentException, IllegalStateException {
		// A null list is rejected before the library check.
		if (devs == null) {
			throw new IllegalArgumentException("given device list is null");
		}
		checkLibraryReady();
		// The caller's list is emptied, so afterwards it holds exactly the current device set.
		devs.clear();
		// Scanning and copying take the lock separately, so a detach in between can make num
		// differ from the number of handles added.
		int num = swLib.searchForDevices();
		synchronized (swLib.devListLock) {
			for (SeekwareDevice D : swLib.devices) {
				// Each call makes new psw objects; they equal older handles for the same device
				// because psw.equals compares device IDs.
				devs.add(swLib.new psw(D));
			}
			return num;
		}

	}

	public static void swRequestPermission(psw dev)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();

		swLib.isValidDevice(dev);
		// If permission is already held, the client is told at once through
		// onDevicePermissionGranted(dev, true) on a new thread. This is the same callback a
		// granting broadcast would produce.
		if (swLib.canDeviceBeOpened(dev.getDev())) {
			swLib.callOnDevicePermissionGranted(dev, true);
		} else {
			// prompts user for permission. The SW Library will be notified via
			// the BroadCast receiver in the event that permission was granted
			// and proceed accordingly
			swLib.requestPermission(dev.getDev());
		}
	}

	public static SeekwareDevice.DEVICE_STATUS swGetDeviceStatus(psw dev)
			throws IllegalArgumentException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		return dev.getDev().getDeviceStatus();
	}

	/**
	 * This method will asynchronously open the device and attempt to transition
	 * it to an active imaging state.
	 * 
	 * Failures during activation are reported to the client using the
	 * swAppClient.onDeviceOpened callback.
	 * 
	 * @param dev
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 *             if device is neither unopened nor READY
	 */
	public static void swOpen(psw dev)
			throws IllegalArgumentException, IllegalStateException,
			SeekwareException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		// NONE leads to a full activation whose outcome comes back through onDeviceOpened; READY
		// only switches the mode again.
		if (dev.getDev().getDeviceStatus().equals(
				SeekwareDevice.DEVICE_STATUS.NONE)) {
			// perform an actual open - could be due to an unplug/replug
			if (swLib.canDeviceBeOpened(dev.getDev())) {
				// Returns once init has started; the result arrives later from the listener's
				// threads.
				swLib.activateDevice(dev.getDev());
			} else {
				throw new SeekwareException(
						SeekwareResult.SeekwareResultPermissionsError);
			}
		} else if (dev.getDev().getDeviceStatus().equals(
				SeekwareDevice.DEVICE_STATUS.READY)) {
			// reopening a device that is already initialized
			swLib.reOpenDevice(dev.getDev());
		} else {
			throw new IllegalStateException(
					"attempted to open a device which is in an unopenable state: "
							+ dev.getDev().printDevStatus());
		}
	}

	public static void swClose(psw dev) throws IllegalArgumentException,
			IllegalStateException, SeekwareException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		// Closing only sets sleep mode; the device stays in the list and the handle stays valid.
		dev
				.getDev()
				.setOperationMode(
						SeekwareDevice.SeekwareOperationMode.SeekwareOperationModeSleep);
	}

	public static sdkInfo swGetSDKInfo() throws IllegalStateException {
		checkLibraryReady();
		// Each call builds a new sdkInfo, which queries the native version again.
		return swLib.new sdkInfo();
	}

	public static int swGetImage(psw dev, ByteBuffer rawImage,
			FloatBuffer ThermalImage, ByteBuffer colorImage)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		// Frames can be copied only in IMAGING state; the count returned is whatever
		// copyLatestFrame reports.
		if (!dev.getDev().getDeviceStatus().equals(
				SeekwareDevice.DEVICE_STATUS.IMAGING)) {
			throw new IllegalStateException("Device is not imaging"
					+ dev.getDev().getDeviceStatus());
		}
		return dev.getDev()
				.copyLatestFrame(rawImage, ThermalImage, colorImage);

	}

	/**
	 * The setters and getters that follow share one pattern: library check, handle check, then a
	 * direct call on the wrapped device, with no state requirement.
	 */
	public static void swSetUseImageSmoothing(psw dev, boolean useSmoothing)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		dev.getDev().setFilterSmoothing(useSmoothing);

	}

	public static boolean swGetUseImageSmoothing(psw dev)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		return dev.getDev().getUseImageSmoothing();
	}

	public static void swSetColorLUT(psw dev, SeekwareLut lut)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		dev.getDev().setColorLut(lut);
	}

	public static SeekwareLut swGetColorLUT(psw dev)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		return dev.getDev().getColorLUT();
	}

	/**
	 * Declares no exceptions, yet checkLibraryReady and isValidDevice still throw the same
	 * unchecked ones as the other sw* calls.
	 */
	public static void swSetTemperatureUnit(psw dev, sw_temp_unit unit) {
		checkLibraryReady();

		swLib.isValidDevice(dev);
		dev.getDev().setThermalUnit(unit);
	}

	public static sw_temp_unit swGetTemperatureUnit(psw dev) {
		checkLibraryReady();

		swLib.isValidDevice(dev);
		return dev.getDev().getThermalUnit();
	}

	public static void swSetThermographyThresholdInCelcius(psw dev,
			float degreesCelcius) throws IllegalArgumentException,
			IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		dev.getDev().setThermographyThreshold(degreesCelcius);
	}

	public static float swGetThermographyThresholdInCelcus(psw dev)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		return dev.getDev().getThermographyThreshold();
	}

	public static void swSetThermographyMode(psw dev,
			SeekwareDevice.SeekwareDisplayMode dispMode)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		dev.getDev().setThermographyDisplayMode(dispMode);
	}

	public static SeekwareDevice.SeekwareDisplayMode swGetThermographyMode(psw dev)
			throws IllegalArgumentException, IllegalStateException {
		checkLibraryReady();
		swLib.isValidDevice(dev);
		return dev.getDev().getThermographyMode();
	}

	/**
	 * Builds a new handle for the listed device with the same USB device ID. An unlisted device
	 * throws IllegalStateException, so callers must pass only devices already added.
	 */
	private psw getHandleForDevice(UsbDevice dev) {
		synchronized (devListLock) {
			for (SeekwareDevice d : devices) {
				if (d.getSUBIDev().getvUsbDevice().getDeviceId() == dev
						.getDeviceId()) {
					return new psw(d);
				}
			}
			throw new IllegalStateException(
					"internal SDK error - no such device: "
							+ dev.getDeviceName() + "in internal device list");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts for this camera are handled; broadcasts for other USB devices, or
		// carrying no device, are dropped.
		boolean legitIntent = false;
		// called by the OS
		UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		if (dev != null && isDeviceThermalCamera(dev)) {
			legitIntent = true;
		}

		if (legitIntent) {
			SUBIDevInfo intentDevice = new SUBIDevInfo();
			// SUBI_Find fills intentDevice from the intent, and the branches below read the USB
			// device from it rather than from dev.
			USBInit.SUBI_Find(intent, intentDevice);

			if (intent.getAction().equals(ACTION_USB_PERMISSION)) {
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
						false)) {
					Utils.appendLiveLog("Notify client, dev permission granted");

					// Permission answers map only to devices already in the list, otherwise
					// getHandleForDevice throws. The client receives the result on a new thread.
					callOnDevicePermissionGranted(
							getHandleForDevice(intentDevice.getvUsbDevice()),
							true);
				} else {
					Utils.appendLiveLog("Notify client, dev permission denied");

					callOnDevicePermissionGranted(
							getHandleForDevice(intentDevice.getvUsbDevice()),
							false);
				}

			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent
					.getAction())) {
				boolean notifyClient = false;
				synchronized (devListLock) {
					// Attach adds the device only if its ID is not yet listed, since swFind may
					// have added it already. The client is notified only for a new entry, and
					// after the lock is released.
					if (!alreadyPresent(intentDevice.getvUsbDevice()
							.getDeviceId())) {
						devices.add(new SeekwareDevice(intentDevice,
								new CustomRequests()));
						notifyClient = true;
					}
				}
				if (notifyClient) {
					Utils.appendLiveLog("Notify client, dev attached, "
							+ devices.size() + " devs now in list");

					callOnDeviceAttached(getHandleForDevice(intentDevice
							.getvUsbDevice()));
				}
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent
					.getAction())) {

				boolean notifyClient = false;
				SeekwareDevice removeMe = null;
				synchronized (devListLock) {
					// will never happen if we receive this for a non-seekware
					// device
					for (SeekwareDevice D : devices) {
						// Matched by USB device ID, as everywhere else in this class.
						if (D.getSUBIDev().getvUsbDevice().getDeviceId() == intentDevice
								.getvUsbDevice().getDeviceId()) {
							removeMe = D;
							break;
						}
					}
					if (removeMe != null) {

						// Removed from the set before removeDevice, so from now on validating any
						// handle for this device fails.
						devices.remove(removeMe);
						removeMe.removeDevice();
						notifyClient = true;
					}
				}
				if (notifyClient) {

					Utils.appendLiveLog("Notify client, dev removed, "
							+ devices.size() + " devs remain in list");
					// The handle wraps the removed device; sw* calls made with it throw
					// IllegalArgumentException.
					callOnDeviceRemoved(new psw(removeMe));
				}
			}
		}
	}

	/**
	 * Each callback helper runs the client method on its own new thread, so client code never
	 * blocks the receiver and callbacks may overlap.
	 */
	private void callOnDeviceAttached(final psw newDeviceHandle) {
		Thread T = new Thread(new Runnable() {

			public void run() {
				appClient.onDeviceAttached(newDeviceHandle);
			}
		});
		T.start();
	}

	private void callOnDeviceRemoved(final psw removedDeviceHandle) {
		Thread T = new Thread(new Runnable() {

			public void run() {
				appClient.onDeviceRemoved(removedDeviceHandle);
			}
		});
		T.start();
	}

	private void callOnDevicePermissionGranted(
			final psw availableDeviceHandle, final boolean permissionGranted) {
		Thread T = new Thread(new Runnable() {

			public void run() {
				appClient.onDevicePermissionGranted(availableDeviceHandle,
						permissionGranted);
			}
		});
		T.start();
	}

	/**
	 * Notifies the client on a separate thread that a new frame is available
	 * 
	 * @param deviceWithFrame
	 */
	static void callOnNewFrameAvailable(final SeekwareDevice deviceWithFrame,
			final int frameIndex) {
		// Static so that SeekwareDevice can call it without an instance; if the library was never
		// initialized, the frame notice is dropped silently.
		Thread T = new Thread(new Runnable() {
			public void run() {
				if (swLib != null) {
					// the client gets a public handle, not the internal device
					swLib.appClient.onNewFrameAvailable(swLib.new psw(
							deviceWithFrame), frameIndex);
				}
			}
		});
		T.start();
	}

	/**
	 * Instance variant used by the init listener, which already holds a psw handle.
	 */
	private void callOnDeviceOpened(final psw openDevice,
			final SeekwareResult deviceOpenStatus) {
		Thread T = new Thread(new Runnable() {
			public void run() {
				appClient.onDeviceOpened(openDevice, deviceOpenStatus);
			}
		});
		T.start();
	}

	/**
	 * Static variant for callers holding a SeekwareDevice; it wraps the device in a psw and does
	 * nothing if no library instance exists.
	 */
	static void callOnDeviceOpened(final SeekwareDevice openDevice,
			final SeekwareResult deviceOpenStatus) {
		Thread T = new Thread(new Runnable() {

			public void run() {
				if (swLib != null) {
					swLib.appClient.onDeviceOpened(swLib.new psw(openDevice),
							deviceOpenStatus);
				}
			}
		});
		T.start();
	}

	// ==================================================================
	// public classes
	// ==================================================================
	public enum sw_temp_unit {
		SW_TEMP_F, SW_TEMP_C, SW_TEMP_K
	};

	/**
	 * Selects which frame format psw.getFrameFormat returns.
	 */
	public enum sw_image_type {
		SW_RAW, SW_FILTERED, SW_THERMAL, SW_DISPLAY
	};

	public class sdkInfo {
		public byte	sdk_version_major	= 1;
		public byte	sdk_version_minor	= 0;
		public byte	sdk_build_major		= 0;
		public byte	sdk_build_minor		= 2;

		public byte	lib_version_major, lib_version_minor, lib_build_major, lib_build_minor;

		sdkInfo() {

			// The native version int is split into four bytes. Written little-endian, the lowest
			// byte comes first: 0x04030201 gives major 1, minor 2, build major 3 and build minor
			// 4.
			int ver = SeekwareNativeLib.SeekIPgetVersion();
			ByteBuffer bb = ByteBuffer.allocate(4).order(
					ByteOrder.LITTLE_ENDIAN);
			bb.rewind();
			bb.putInt(ver);

			// created Java BB, rewind pointer and extract
			// the version info
			bb.rewind();
			lib_version_major = bb.get();
			lib_version_minor = bb.get();
			lib_build_major = bb.get();
			lib_build_minor = bb.get();
		}

		public String getSDKVersionString() {
			return "" + sdk_version_major + "." + sdk_version_minor + "."
					+ sdk_build_major + "." + sdk_build_minor;
		}

		public String getIPLibVersionString() {
			// The parts are signed bytes, so a part of 128 or more prints as a negative number.
			return "" + lib_version_major + "." + lib_version_minor + "."
					+ lib_build_major + "." + lib_build_minor;
		}
	}

	/**
	 * Handles are created freely, so two psw objects for one device are distinct objects; equals
	 * and hashCode both use the USB device ID.
	 */
	public class psw {
		// we don't want to expose to the developer all of the library's internal
		// data, so we provide this wrapper class
		private SeekwareDevice	dev;

		/**
		 * Compares by USB device id only; hashCode matches.
		 */
		public boolean equals(Object o) {
			return (o instanceof psw) && ((psw) o).getID() == this.getID();
		}

		public int hashCode() {
			return getID();
		}

		/**
		 * Returns null instead of throwing while the device is DISCONNECTED, INITIALIZING or NONE,
		 * unlike getSN and getFirwmareVersion.
		 */
		public String getModel() throws IllegalStateException {
			if (this.dev.getDeviceStatus() != SeekwareDevice.DEVICE_STATUS.DISCONNECTED
					&& this.dev.getDeviceStatus() != SeekwareDevice.DEVICE_STATUS.INITIALIZING
					&& this.dev.getDeviceStatus() != SeekwareDevice.DEVICE_STATUS.NONE) {
				return this.dev.getHardwareVersion();
			}
			return null;

		}

		public String getSN() throws IllegalStateException {
			if (this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.DISCONNECTED
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.INITIALIZING
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.NONE) {
				throw new IllegalStateException(
						"query only valid in READY/IMAGING state");
			} else {
				return this.dev.getSerialNumber();
			}
		}

		public String getFirwmareVersion() throws IllegalStateException {
			if (this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.DISCONNECTED
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.INITIALIZING
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.NONE) {
				throw new IllegalStateException(
						"Device Firmware unknown - query only valid in READY/IMAGING state");
			}

			String fwVersion = null;
			try {
				fwVersion = this.dev.getFirmwareVersion();
			} catch (SeekwareException e) {
				// firmware version stays null if the query fails
			}
			return fwVersion;
		}

		public SeekwareNativeLib.frameFormat getFrameFormat(sw_image_type stage) {
			SeekwareNativeLib.frameFormat fmt;
			if (this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.DISCONNECTED
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.INITIALIZING
					|| this.dev.getDeviceStatus() == SeekwareDevice.DEVICE_STATUS.NONE) {
				throw new IllegalStateException(
						"Device is not initialized - cannot query image-format");
			}

			switch (stage) {
			case SW_RAW:
				fmt = this.dev.getRawFrameFormat();
				break;
			case SW_FILTERED:
				fmt = this.dev.getFilteredFrameFormat();
				break;
			case SW_THERMAL:
				fmt = this.dev.getThermalFrameFormat();
				break;
			case SW_DISPLAY:
				fmt = this.dev.getColorFrameFormat();
				break;
			// A null stage fails at the switch with NullPointerException before this branch can be
			// reached.
			default:
				throw new IllegalArgumentException(
						"invalid image stage enumerant");
			}
			return fmt;
		}

		SeekwareDevice getDev() {
			return dev;
		}

		psw(SeekwareDevice d) {
			this.dev = d;
		}

		/**
		 * Read live from the wrapped USB device, which keeps equals and hashCode consistent across
		 * handles.
		 */
		int getID() {
			return dev.getSUBIDev().getvUsbDevice().getDeviceId();
		}
	};

}
