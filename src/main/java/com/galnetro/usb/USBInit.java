/*
 * Finds, opens and closes a USB device through Android's USB host API, keeping all state in a
 * caller-supplied SUBIDevInfo. SUBI_Find takes the device from an intent; SUBI_Open runs
 * SUBI_Initialize to pick a vendor-specific interface and its bulk IN endpoint, then checks
 * permission, opens the device, claims the interface and records the connection. SUBI_Close
 * releases the interface and closes that connection, so calls go in that order, each reporting an
 * int status code.
 */
package com.galnetro.usb;

import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.galnetro.usb.utils.Utils;

public class USBInit
{
    /**
     * SUCCESS is 0 and each error is a distinct value from 0x20000001 to 0x2000000C.
     * SUBI_USB_SUBCLASS and SUBI_PROTOCOL are the subclass and protocol an interface must report,
     * alongside the vendor-specific class, to be selected.
     */
    public final static int
            SUBI_PROTOCOL                            = 0,
            SUBI_USB_SUBCLASS                        = 240,
            SUCCESS                                  = 0x00000000,
            ERROR_NO_BYTES_RECEIVED                  = 0x20000001,
            ERROR_INVALID_BUFFER_SIZE                = 0x20000002,
            ERROR_INVALID_CONNECTION_HANDLE          = 0x20000003,
            ERROR_INVALID_PARAMTER                   = 0x20000004,
            ERROR_CONTROL_TRANSFER_FAILED            = 0x20000005,
            ERROR_INVALID_SUBIDEVICE                 = 0x20000006,
            ERROR_SUBIDEVICE_NO_INTERFACES_FOUND     = 0x20000007,
            ERROR_SUBIDEVICE_NO_CONTROL_ENDPOINT_FOUND = 0x20000008,
            ERROR_SUBIDEVICE_NO_BULKIN_ENDPOINT_FOUND = 0x20000009,
            ERROR_COMMUNICATION_CLAIM_INTERFACE_FAILED = 0x2000000A,
            ERROR_COMMUNICATION_OPEN_FAILED = 0x2000000B,
            ERROR_COMMUNICATION_NO_PERMISSIONS = 0x2000000C;
    private static final String TAG = "UsbInit";
    /**
     * Byte offset 7 of the standard USB device descriptor, which starts the raw descriptor bytes,
     * holds bMaxPacketSize0.
     */
    private static final int MAX_PACKET_SIZE_INDEX_AT_DEVICE_DESCRIPTOR_BYTE_ARRAY = 7;

    /**
     * Stores the UsbDevice from the intent's UsbManager.EXTRA_DEVICE extra. A null holder returns
     * ERROR_INVALID_SUBIDEVICE without reading the intent; an intent lacking the extra returns
     * ERROR_SUBIDEVICE_NO_INTERFACES_FOUND and leaves the holder unchanged. The intent must be
     * non-null when the holder is.
     */
    public static int SUBI_Find(Intent intent,SUBIDevInfo pSUBIDevInfo)
    {
        int result = USBInit.SUCCESS;

        if (pSUBIDevInfo != null)
        {
             UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                //search and remember correct device
                if (device != null) {
                    pSUBIDevInfo.setvUsbDevice(device);
                }
                else
                    result = ERROR_SUBIDEVICE_NO_INTERFACES_FOUND;

        }
        else
            result = ERROR_INVALID_SUBIDEVICE;

        return result;
    }


    /**
     * Fills the holder's interface and bulk IN endpoint from the device SUBI_Find stored. The
     * holder must not be null, since it is dereferenced before any check; a holder without a
     * device returns ERROR_INVALID_SUBIDEVICE.
     */
    private static int SUBI_Initialize(SUBIDevInfo pSUBIDevInfo)
    {
        int result = USBInit.SUCCESS;

        if (pSUBIDevInfo.getvUsbDevice() != null) {
            int usbInterftacesCnt;
            UsbDevice usbDevice = pSUBIDevInfo.getvUsbDevice();
            UsbInterface usbInterface;
            UsbEndpoint usbEndPoint;
            int endpointcnt;

            Utils.appendLog(TAG, "SUBI_Initialize " + usbDevice);
            usbInterftacesCnt = usbDevice.getInterfaceCount();
            Utils.appendLog(TAG, "usbDevice.getInterfaceCount() " + usbInterftacesCnt);

            if (usbInterftacesCnt >= 0) {

                //we found correct device, remember it
                pSUBIDevInfo.setvUsbDevice(usbDevice);


                //search for SUBI VENDOR_SPEC interface
                for (int i = 0; i < usbInterftacesCnt; i++)
                {
                    usbInterface = usbDevice.getInterface(i);
                    Utils.appendLog(TAG, "usbInterface.getInterfaceClass() " + usbInterface.getInterfaceClass());
                    // Class, subclass and protocol must all match; each match overwrites the
                    // stored interface, so with several matches the last one is kept, while the
                    // stored endpoint is the most recent bulk IN endpoint found.
                    if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC
                          && usbInterface.getInterfaceSubclass() == USBInit.SUBI_USB_SUBCLASS
                          && usbInterface.getInterfaceProtocol() ==  USBInit.SUBI_PROTOCOL){

                        Utils.appendLog(TAG, "VENDOR_SPEC interface found");
                        //we found SUBI interface at device, remember it
                        pSUBIDevInfo.setvUsbInterface(usbInterface);

                        //search for interface BULKIN endpoint
                        endpointcnt = usbInterface.getEndpointCount();
                        // Endpoint types other than bulk are only logged, a bulk OUT endpoint is
                        // skipped, and the first bulk IN endpoint is stored.
                        for (int j = 0; j < endpointcnt; j++)
                        {
                            usbEndPoint = usbInterface.getEndpoint(j);
                            Utils.appendLog(TAG, "usbEndpoint.getType() " + usbEndPoint.getType());
                            if (usbEndPoint.getType() == (UsbConstants.USB_ENDPOINT_XFER_CONTROL))
                                Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_CONTROL");

                            if (usbEndPoint.getType() == (UsbConstants.USB_ENDPOINT_XFER_ISOC))
                                Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_ISOC");

                            if (usbEndPoint.getType() == (UsbConstants.USB_ENDPOINT_XFER_BULK))
                            {
                                Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_BULK");

                                if (usbEndPoint.getDirection() == (UsbConstants.USB_DIR_IN))
                                {
                                    Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_BULK + USB_DIR_IN");
                                    //we found SUBI BULK IN endpoint at interface, remember it
                                    pSUBIDevInfo.setvUsbEndpointDataBulkIn(usbEndPoint);
                                    // Leaves only the endpoint loop; the interface loop goes on to
                                    // test the remaining interfaces.
                                    break;
                                }
                                else if (usbEndPoint.getDirection() == (UsbConstants.USB_DIR_OUT))
                                {
                                    Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_BULK + USB_DIR_OUT");
                                }
                            }

                            if (usbEndPoint.getType() == (UsbConstants.USB_ENDPOINT_XFER_INT))
                                Utils.appendLog(TAG, "endpoint = USB_ENDPOINT_XFER_INT");

                        }
                    }
                        //check if needed endpoints are present

                    if (pSUBIDevInfo.getvUsbEndpointDataBulkIn() == null) {
                        // This check runs on every pass of the interface loop, so an earlier
                        // failure turns into SUCCESS once any matching interface has yielded a
                        // bulk IN endpoint. A device with zero interfaces never enters the loop
                        // and keeps SUCCESS; SUBI_Open then returns
                        // ERROR_SUBIDEVICE_NO_INTERFACES_FOUND because no interface was stored.
                        result = USBInit.ERROR_SUBIDEVICE_NO_BULKIN_ENDPOINT_FOUND;
                    }
                    else if (pSUBIDevInfo.getvUsbEndpointControl() == null) {
                        // A null control endpoint does not fail the search; only the bulk IN
                        // endpoint is required.
                        result = USBInit.SUCCESS;
                    }

                }
            }
            else {
                Utils.appendLog(TAG, "could not find interfaces");
                result = ERROR_SUBIDEVICE_NO_INTERFACES_FOUND;
            }
        }
        else
            result = ERROR_INVALID_SUBIDEVICE;

        return result;
    }


    /**
     * Any non-SUCCESS code from SUBI_Initialize is returned unchanged. Otherwise permission check,
     * openDevice and claimInterface run in that order, each failure mapping to its own code; the
     * caller must already hold permission, as none is requested here. The holder gets the
     * connection and packet-size byte only when all steps succeed.
     */
    public static int SUBI_Open(UsbManager usbManager, SUBIDevInfo pSUBIDevInfo)
    {
        int result = SUBI_Initialize(pSUBIDevInfo);
        if( result == USBInit.SUCCESS){

            //Setup the  the ConnectionHandle

            UsbDevice usbDevice          = pSUBIDevInfo.getvUsbDevice();
            UsbInterface usbInterface    = pSUBIDevInfo.getvUsbInterface();
            UsbDeviceConnection usbDeviceConnection;

            if(usbDevice != null) {
                if (usbInterface != null) {

                    if(usbManager.hasPermission(usbDevice)){
                        usbDeviceConnection = usbManager.openDevice(usbDevice);
                        if (usbDeviceConnection != null) {
                            Utils.appendLog(TAG, "Connection open");
                            // Passing true forces the claim, disconnecting any kernel driver bound
                            // to the interface.
                            if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                                Utils.appendLog(TAG, "interface = " + usbInterface);
                                pSUBIDevInfo.setvUsbDeviceConnection(usbDeviceConnection);
                                // Reads the descriptor byte at offset 7 and subtracts 2 before
                                // narrowing to byte, so a device reporting 64 stores 62. The raw
                                // descriptor array must hold at least eight bytes, or this throws
                                // ArrayIndexOutOfBoundsException.
                                pSUBIDevInfo.setbMaxPacketSize0((byte) (usbDeviceConnection.getRawDescriptors()[MAX_PACKET_SIZE_INDEX_AT_DEVICE_DESCRIPTOR_BYTE_ARRAY] - 2));
                                Utils.appendLog(TAG, "bMaxPacketSize0 = " + pSUBIDevInfo.getbMaxPacketSize0());
                            } else {
                                //claim interface failed, cleanup and return error
                                result = ERROR_COMMUNICATION_CLAIM_INTERFACE_FAILED;
                                Utils.appendLog(TAG, "claim interface failed");
                                // Closes the connection just opened so it is not left open; the
                                // holder never received it, so a later SUBI_Close on a holder with
                                // no earlier connection returns ERROR_INVALID_CONNECTION_HANDLE.
                                usbDeviceConnection.close();
                            }

                        } else {
                            result = ERROR_COMMUNICATION_OPEN_FAILED;
                            Utils.appendLog(TAG, "Open failed");
                        }
                    }else {
                        result = ERROR_COMMUNICATION_NO_PERMISSIONS;
                        Utils.appendLog(TAG, "No permission granted");
                    }
                } else {
                    result = ERROR_SUBIDEVICE_NO_INTERFACES_FOUND;
                    Utils.appendLog(TAG, "UsbInterface is null");
                }
            } else {
                result = ERROR_INVALID_SUBIDEVICE;
                Utils.appendLog(TAG, "UsbDevice is null");
            }

        }
        return result;
    }

    /**
     * Releases the claimed interface, then closes the connection that the release goes through. A
     * null holder, a missing interface and a missing connection are checked in that order, each
     * with its own code. Fields are not cleared, so the holder still refers to the closed
     * connection afterwards.
     */
    public static int SUBI_Close(SUBIDevInfo pSUBIDevInfo)
    {
        int result = USBInit.SUCCESS;
        Utils.appendLog(TAG, "Close");
        if (pSUBIDevInfo != null)
        {
            UsbDeviceConnection usbDeviceConnection  = pSUBIDevInfo.getvUsbDeviceConnection();
            UsbInterface usbInterface                = pSUBIDevInfo.getvUsbInterface();
            if (usbInterface != null)
            {
                if (usbDeviceConnection != null)
                {
                    usbDeviceConnection.releaseInterface(usbInterface);
                    usbDeviceConnection.close();
                }
                else
                    result = ERROR_INVALID_CONNECTION_HANDLE;
            }
            else
                result = ERROR_SUBIDEVICE_NO_INTERFACES_FOUND;
        }
        else
            result = ERROR_INVALID_SUBIDEVICE;
        return result;
    }

}
