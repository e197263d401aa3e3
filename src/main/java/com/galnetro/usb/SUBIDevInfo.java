/*
 * Mutable holder for one USB device's state as USBInit fills and reads it: the device, its open
 * connection, the claimed interface, endpoints and a packet-size byte. Setters do no validation,
 * and each field stays null or zero until set.
 */
package com.galnetro.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class SUBIDevInfo
{
    private UsbDevice vUsbDevice;
    /**
     * Set by SUBI_Open only after the interface is claimed; SUBI_Close releases the interface and
     * closes through it.
     */
    private UsbDeviceConnection vUsbDeviceConnection;
    private UsbInterface vUsbInterface;
    private UsbEndpoint vUsbEndpointControl;
    /**
     * The first bulk IN endpoint found on a matching interface; SUBI_Initialize reports failure
     * while this is null.
     */
    private UsbEndpoint vUsbEndpointDataBulkIn;
    private byte bMaxPacketSize0;

    public UsbDevice getvUsbDevice() {
        return vUsbDevice;
    }

    public void setvUsbDevice(UsbDevice vUsbDevice) {
        this.vUsbDevice = vUsbDevice;
    }

    public UsbDeviceConnection getvUsbDeviceConnection() {
        return vUsbDeviceConnection;
    }

    public void setvUsbDeviceConnection(UsbDeviceConnection vUsbDeviceConnection) {
        this.vUsbDeviceConnection = vUsbDeviceConnection;
    }


    public UsbInterface getvUsbInterface() {
        return vUsbInterface;
    }

    public void setvUsbInterface(UsbInterface vUsbInterface) {
        this.vUsbInterface = vUsbInterface;
    }

    public UsbEndpoint getvUsbEndpointControl() {
        return vUsbEndpointControl;
    }

    public void setvUsbEndpointControl(UsbEndpoint vUsbEndpointControl) {
        this.vUsbEndpointControl = vUsbEndpointControl;
    }

    public UsbEndpoint getvUsbEndpointDataBulkIn() {
        return vUsbEndpointDataBulkIn;
    }

    public void setvUsbEndpointDataBulkIn(UsbEndpoint vUsbEndpointDataBulkIn) {
        this.vUsbEndpointDataBulkIn = vUsbEndpointDataBulkIn;
    }


    public byte getbMaxPacketSize0() {
        return bMaxPacketSize0;
    }

    public void setbMaxPacketSize0(byte bMaxPacketSize0) {
        this.bMaxPacketSize0 = bMaxPacketSize0;
    }
}
