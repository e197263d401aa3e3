package com.galnetro.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;

import com.galnetro.usb.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Vendor-specific USB control requests for the SUBI device.
 */

public class CustomRequests {

    /**
     * Label passed to every Utils.appendLog call in this class, so all log lines written by these
     * requests share one tag.
     */
    private static final String TAG = "CustomRequests";

    /**
     * Timeout passed to every controlTransfer call here. A request the device does not complete
     * within one second makes controlTransfer return a negative count, which each method reports
     * as 0x20000005.
     */
    private final int TIME_OUT_IN_MILLISECONDS = 1000;
    /**
     * Base bmRequestType: 0x40 selects a vendor request and 0x01 an interface recipient, giving
     * 0x41. Each call ORs in UsbConstants.USB_DIR_IN (0x80, giving 0xC1) for device-to-host reads
     * or UsbConstants.USB_DIR_OUT (0, leaving 0x41) for host-to-device writes.
     */
    private final int USB_TYPE_VENDOR_TYRIAN = 0x40 | 0x01;

    private static final byte CR = 0x0D;
    private static final byte LF = 0x0A;

    /**
     * Request codes placed in the bRequest field of controlTransfer. Every transfer in this class
     * passes 0 for both wValue and wIndex, so the request code alone tells the device how to treat
     * the data stage. Paired set and get codes address the same device setting.
     */
    private final int URB_SUBI_GET_ERROR_CODE = 0x35;
    private final int URB_SUBI_READ_CHIP_ID = 0x36;
    private final int URB_SUBI_TOGGLE_SHUTTER = 0x37;
    private final int URB_SUBI_SET_SHUTTER_POLARITY = 0x38;
    private final int URB_SUBI_GET_SHUTTER_POLARITY = 0x39;
    private final int URB_SUBI_SET_BIT_DATA_OFFSET = 0x3A;
    private final int URB_SUBI_GET_BIT_DATA = 0x3B;
    private final int URB_SUBI_SET_OPERATION_MODE = 0x3C;
    private final int URB_SUBI_GET_OPERATION_MODE = 0x3D;
    private final int URB_SUBI_SET_IMAGE_PROCESSING_MODE = 0x3E;
    private final int URB_SUBI_GET_IMAGE_PROCESSING_MODE = 0x3F;
    private final int URB_SUBI_SET_DATA_PAGE = 0x40;
    private final int URB_SUBI_GET_DATA_PAGE = 0x41;
    private final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY_SIZE = 0x42;
    private final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY = 0x43;
    private final int URB_SUBI_GET_CURRENT_COMMAND_ARRAY = 0x44;
    private final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY_SIZE = 0x45;
    private final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY = 0x46;
    private final int URB_SUBI_GET_DEFAULT_COMMAND_ARRAY = 0x47;

    /**
     * VDAC and RDAC each use three codes: one sends the item count and offset, one writes array
     * data and one reads it back. The methods below always send the offset-and-items request
     * before any data request of the same array.
     */
    private final int URB_SUBI_SET_VDAC_ARRAY_OFFSET_AND_ITEMS = 0x48;
    private final int URB_SUBI_SET_VDAC_ARRAY = 0x49;

    private final int URB_SUBI_GET_VDAC_ARRAY = 0x4A;
    private final int URB_SUBI_SET_RDAC_ARRAY_OFFSET_AND_ITEMS = 0x4B;
    private final int URB_SUBI_SET_RDAC_ARRAY = 0x4C;
    private final int URB_SUBI_GET_RDAC_ARRAY = 0x4D;
    private final int URB_SUBI_GET_FIRMWARE_INFO = 0x4E;
    private final int URB_SUBI_UPLOAD_FIRMWARE_ROW_SIZE = 0x4F;

    /**
     * The memory-write codes are used in the order begin (0x52), data (0x50, repeated) and
     * complete (0x51), as SUBI_UpgradeFirmware calls them. Their numeric order differs from that
     * call order.
     */
    private final int URB_SUBI_BEGIN_MEMORY_WRITE = 0x52;
    private final int URB_SUBI_WRITE_MEMORY_DATA = 0x50;
    private final int URB_SUBI_COMPLETE_MEMORY_WRITE = 0x51;
    private final int URB_SUBI_START_GET_IMAGE_TRANSFER = 0x53;

    private final int URB_SUBI_TARGET_PLATFORM = 0x54;

    private final int URB_SUBI_SET_FIRMWARE_INFO_FEATURES = 0x55;

    private final int URB_SUBI_SET_FACTORY_SETTINGS_FEATURES = 0x56;
    private final int URB_SUBI_SET_FACTORY_SETTINGS = 0x57;
    private final int URB_SUBI_GET_FACTORY_SETTINGS = 0x58;

    private final int URB_SUBI_RESET_DEVICE = 0x59;


    /**
     * Exact buffer lengths required by the single-transfer methods. A caller buffer of any other
     * length is rejected with 0x20000002 before anything is sent to the device.
     */
    static final int CHIP_ID_SIZE_IN_BYTES = 12;

    static final int ERROR_SIZE_IN_BYTES = 4;
    static final int TOGGLE_SHUTTER_SIZE_IN_BYTES = 4;
    static final int ONE_BYTE_DATA_COMMAND_SIZE_IN_BYTES = 1;
    static final int ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES = 2;
    static final int IMAGE_INFO_SIZE_IN_BYTES = 4;
    static final int FIRMWARE_INFO_SIZE_IN_BYTES = 4;
    static final int IMAGE_DELAY_VALUE_IN_MILLISECONDS = 0;
    /**
     * The command array is 32 words of 16 bits, the same 64 bytes as COMMAND_ARRAY_SIZE_IN_BYTES.
     * The word count is what the size announcement carries; the byte count is what the caller's
     * array must hold.
     */
    static final int COMMAND_ARRAY_SIZE_IN_WORDS = 32;
    static final int COMMAND_ARRAY_INFO_SIZE_IN_BYTES = 4;
    static final int COMMAND_ARRAY_SIZE_IN_BYTES = 64;
    /**
     * Upper bounds in 16-bit words. The byte limit placed on a caller's array is twice these
     * values: 312 bytes for VDAC and 64896 bytes for RDAC.
     */
    static final int VDAC_ARRAY_SIZE_IN_WORDS = 156;
    static final int RDAC_ARRAY_SIZE_IN_WORDS = 32448;
    /**
     * Write pacing for VDAC and RDAC: once at least 256 bytes have been sent since the last pause,
     * the writer sleeps 100 ms before sending more.
     */
    static final int MEMORY_FLASHING_TIME = 100;
    static final int MAX_FLASHABLE_AMOUNT_OF_BYTES = 256;
    static final int NEW_IMAGE_MEMORY_LOCATION = 0;
    static final int NEW_IMAGE_SETTINGS_MEMORY_LOCATION = 1;

    /**
     * Reads the device's 4-byte status word into ErrorCode with one IN transfer. Returns 0 on
     * success, 0x20000001 when the device returns no bytes, 0x20000005 when the transfer fails,
     * 0x20000002 when ErrorCode is not 4 bytes long and 0x20000003 when the connection is null.
     * With a non-null connection, a null ErrorCode throws NullPointerException at the length
     * check.
     */
    public int SUBI_GetFirstErrorCode(UsbDeviceConnection SUBIHandle, byte[] ErrorCode) {
        synchronized (this) {
            // Starts at 0 so the closing log line shows 0 whenever the transfer was never
            // attempted, such as after a rejected buffer.
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ErrorCode.length == ERROR_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_GET_ERROR_CODE, 0, 0, ErrorCode, ErrorCode.length, TIME_OUT_IN_MILLISECONDS);

                    // Zero and negative counts are told apart: 0x20000001 means the request
                    // completed with no data, while 0x20000005 means controlTransfer reported
                    // failure. Any positive count, even fewer than 4 bytes, counts as success.
                    // Most single-transfer methods below map results the same way.
                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    } else {
                        // reverse the byte order of the received status word
                        byte temp = ErrorCode[0];
                        // After the two swaps, ByteBuffer.getInt, which reads big-endian by
                        // default, yields the received bytes taken least significant first. For
                        // example, received 01 00 00 02 becomes 02 00 00 01 and reads as
                        // 0x02000001. The swap runs only on a positive count, so after a failed
                        // read the buffer stays as the caller passed it.
                        ErrorCode[0] = ErrorCode[3];
                        ErrorCode[3] = temp;
                        temp = ErrorCode[1];
                        ErrorCode[1] = ErrorCode[2];
                        ErrorCode[2] = temp;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            // Logging runs on every path, including rejections and the null-connection case,
            // before the status is returned.
            Utils.appendLog(TAG, "SUBI_GetFirstErrorCode bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 12-byte chip identifier into ChipId with one IN transfer and leaves the bytes in
     * the order received; unlike the status word, they are not reordered. Status codes match
     * SUBI_GetFirstErrorCode, so a positive but short count still returns 0.
     */
    public int SUBI_ReadChipId(UsbDeviceConnection SUBIHandle, byte[] ChipId) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ChipId.length == CHIP_ID_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_READ_CHIP_ID, 0, 0, ChipId, ChipId.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_ReadChipId bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Sends the caller's 4-byte ToggleShutter buffer unchanged in one OUT transfer. The method
     * adds no content of its own, so the caller fully encodes the request payload.
     */
    public int SUBI_ToggleShutter(UsbDeviceConnection SUBIHandle, byte[] ToggleShutter) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ToggleShutter.length == TOGGLE_SHUTTER_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_TOGGLE_SHUTTER, 0, 0, ToggleShutter, ToggleShutter.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_ToggleShutter bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes a 2-byte shutter polarity word supplied already encoded by the caller. The status
     * codes are the same as for the other single-transfer methods, and 0x20000002 is returned for
     * any length other than 2.
     */
    public int SUBI_SetShutterPolarity(UsbDeviceConnection SUBIHandle, byte[] ShutterPolarity) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ShutterPolarity.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_SHUTTER_POLARITY, 0, 0, ShutterPolarity, ShutterPolarity.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetShutterPolarity bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 2-byte shutter polarity word into the caller's buffer. It forms the read side of
     * SUBI_SetShutterPolarity and uses the same length rule.
     */
    public int SUBI_GetShutterPolarity(UsbDeviceConnection SUBIHandle, byte[] ShutterPolarity) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ShutterPolarity.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_GET_SHUTTER_POLARITY, 0, 0, ShutterPolarity, ShutterPolarity.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetShutterPolarity bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Two-step read: it first writes the 2-byte offset through SUBI_SetBITDataOffset, then reads 2
     * bytes into BITData. Both arrays must be exactly 2 bytes long. The helper's own synchronized
     * block re-enters the monitor already held here, because Java monitors are reentrant, so both
     * transfers happen under one lock hold and no other synchronized request on this object can
     * run between them.
     */
    public int SUBI_GetBITData(UsbDeviceConnection SUBIHandle, byte[] BITDataOffset, byte[] BITData) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (BITDataOffset.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES &&
                        BITData.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    // When the offset write fails for any reason, its specific code is replaced by
                    // 0x20000004 and no read is attempted. The helper's original code appears only
                    // in its own log line.
                    error = SUBI_SetBITDataOffset(SUBIHandle, BITDataOffset);

                    if (error == 0) {
                        bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                                URB_SUBI_GET_BIT_DATA, 0, 0, BITData, BITData.length, TIME_OUT_IN_MILLISECONDS);

                        if (bytesTransfered == 0) {
                            error = 0x20000001;
                        } else if (bytesTransfered < 0) {
                            error = 0x20000005;
                        }
                    } else {
                        error = 0x20000004;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetBITData bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Private first step of SUBI_GetBITData, sending the 2-byte offset before the GET_BIT_DATA
     * read. The synchronized block only re-enters the lock its caller already holds.
     */
    private int SUBI_SetBITDataOffset(UsbDeviceConnection SUBIHandle, byte[] BITDataOffset) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (BITDataOffset.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_BIT_DATA_OFFSET, 0, 0, BITDataOffset, BITDataOffset.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetBITDataOffset bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes the 2-byte operation mode word exactly as the caller encoded it. It rejects any other
     * length with 0x20000002 and maps transfer results as in SUBI_GetFirstErrorCode.
     */
    public int SUBI_SetOpMode(final UsbDeviceConnection SUBIHandle, final byte[] OperationMode) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (OperationMode.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_OPERATION_MODE, 0, 0, OperationMode, OperationMode.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetOpMode bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 2-byte operation mode word into OperationMode. The array is filled in place and
     * the return value is only a status.
     */
    public int SUBI_GetOpMode(final UsbDeviceConnection SUBIHandle, final byte[] OperationMode) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (OperationMode.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_GET_OPERATION_MODE, 0, 0, OperationMode, OperationMode.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetOpMode bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes the 2-byte image processing mode word in one OUT transfer. Length and status handling
     * match SUBI_SetOpMode.
     */
    public int SUBI_SetIpMode(final UsbDeviceConnection SUBIHandle, final byte[] ImgProcMode) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ImgProcMode.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_IMAGE_PROCESSING_MODE, 0, 0, ImgProcMode, ImgProcMode.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetIpMode bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 2-byte image processing mode word into ImgProcMode. It forms the read side of
     * SUBI_SetIpMode.
     */
    public int SUBI_GetIpMode(final UsbDeviceConnection SUBIHandle, final byte[] ImgProcMode) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (ImgProcMode.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_GET_IMAGE_PROCESSING_MODE, 0, 0, ImgProcMode, ImgProcMode.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetIpMode bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes the 2-byte data page word in one OUT transfer. Length and status handling match the
     * other one-word setters.
     */
    public int SUBI_SetDataPage(final UsbDeviceConnection SUBIHandle, final byte[] DataPage) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (DataPage.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_DATA_PAGE, 0, 0, DataPage, DataPage.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetDataPage bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 2-byte data page word into DataPage. It forms the read side of SUBI_SetDataPage.
     */
    public int SUBI_GetDataPage(final UsbDeviceConnection SUBIHandle, final byte[] DataPage) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (DataPage.length == ONE_WORD_DATA_COMMAND_SIZE_IN_BYTES) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                            URB_SUBI_GET_DATA_PAGE, 0, 0, DataPage, DataPage.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetDataPage bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Announces the current-command array length, in words, before array data is written or read.
     * Both SUBI_SetCurrentCommand and SUBI_GetCurrentCommand call it with 32. A size of zero or
     * less returns 0x20000004 without any transfer.
     */
    private int SUBI_SetCurrentCommandFeatures(final UsbDeviceConnection SUBIHandle, short size) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[2];
            if (SUBIHandle != null) {
                if (size > 0) {

                    if (message.length == 2) {
                        // Little-endian split of the size: the cast keeps the low 8 bits and the
                        // shift supplies the high 8 bits, so 32 becomes {0x20, 0x00}.
                        message[0] = (byte) size;
                        message[1] = (byte) (size >> 8);

                        bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                URB_SUBI_SET_CURRENT_COMMAND_ARRAY_SIZE, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                        if (bytesTransfered == 0) {
                            error = 0x20000001;
                        } else if (bytesTransfered < 0) {
                            error = 0x20000005;
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetCurrentCommandFeatures bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes the 64-byte current command array in fragments of at most endpointMaxPacketSize bytes
     * after the size announcement. The checks run in this order: null connection gives 0x20000003,
     * a packet size that is not positive gives 0x20000004, and an array that is not 64 bytes gives
     * 0x20000002. A failed or empty fragment transfer stops the loop with 0x20000005.
     */
    public int SUBI_SetCurrentCommand(final UsbDeviceConnection SUBIHandle, final byte[] CommandArray,
                                      final int endpointMaxPacketSize) {
        synchronized (this) {
            int bytesTransfered = 0, totalBytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0) {
                    if (CommandArray.length == COMMAND_ARRAY_SIZE_IN_BYTES) {

                        // The size announcement must reach the device before any array data. When
                        // it fails, the loop is skipped and its error returned.
                        error = SUBI_SetCurrentCommandFeatures(SUBIHandle, (short) COMMAND_ARRAY_SIZE_IN_WORDS);
                        if (error == 0) {

                            int messageIndex = 0;

                            while (messageIndex < CommandArray.length) {
                                // Each fragment is the packet size except the tail. For 64 bytes
                                // and a packet size of 48, the fragments are 48 then 16; with a
                                // packet size of 64 or more, the whole array goes in one transfer.
                                int messageFragmentSize = endpointMaxPacketSize;
                                if (messageIndex + endpointMaxPacketSize > CommandArray.length) {
                                    messageFragmentSize = (CommandArray.length - messageIndex);
                                }
                                // Each fragment is copied into its own array starting at index 0,
                                // because the controlTransfer overload used here takes a buffer
                                // and a length but no offset.
                                byte[] messageFragment = new byte[messageFragmentSize];
                                Utils.appendLog(TAG, "SUBI_SetCurrentCommand message.length = " + CommandArray.length +
                                        " messageIndex = " + messageIndex +
                                        " messageFragment.length = " + messageFragment.length +
                                        " messageFragment.index = " + 0 +
                                        " messageFragmentSize = " + messageFragmentSize);
                                System.arraycopy(CommandArray, messageIndex, messageFragment, 0, messageFragmentSize);

                                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                        URB_SUBI_SET_CURRENT_COMMAND_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                                // A zero count is treated as failure here, unlike the
                                // single-transfer methods that report it as 0x20000001. Without
                                // this, a device that keeps accepting zero bytes would leave
                                // messageIndex unchanged and the loop would never end.
                                if (bytesTransfered <= 0) {
                                    Utils.appendLog(TAG, "SUBI_SetCurrentCommand NO bytesTransfered");
                                    error = 0x20000005;
                                    break;
                                } else {
                                    Utils.appendLog(TAG, "SUBI_SetCurrentCommand bytesTransfered = " + bytesTransfered);
                                    // The index advances by the count the device accepted, not by
                                    // the fragment size. After a partial acceptance, the next
                                    // fragment therefore starts at the first unaccepted byte.
                                    // totalBytesTransfered mirrors the index only for the closing
                                    // log line.
                                    messageIndex += bytesTransfered;
                                    totalBytesTransfered = messageIndex;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetCurrentCommand bytesTransfered =" + totalBytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 64-byte current command array back. It first sends the same size announcement as
     * the writer, through SUBI_SetCurrentCommandFeatures, then issues IN transfers of at most
     * endpointMaxPacketSize bytes and copies each fragment into CommandArray at the running index.
     * The argument checks and status codes match SUBI_SetCurrentCommand. On a failure partway
     * through, the bytes already copied stay in CommandArray.
     */
    public int SUBI_GetCurrentCommand(final UsbDeviceConnection SUBIHandle, final byte[] CommandArray,
                                      final int endpointMaxPacketSize) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0) {
                    if (CommandArray.length == COMMAND_ARRAY_SIZE_IN_BYTES) {

                        // A failed size announcement skips the read loop and its code is returned
                        // as is.
                        error = SUBI_SetCurrentCommandFeatures(SUBIHandle, (short) COMMAND_ARRAY_SIZE_IN_WORDS);
                        if (error == 0) {

                            int messageIndex = 0;

                            while (messageIndex < CommandArray.length) {

                                int messageFragmentSize = endpointMaxPacketSize;
                                if (messageIndex + endpointMaxPacketSize > CommandArray.length) {
                                    messageFragmentSize = (CommandArray.length - messageIndex);
                                }
                                byte[] messageFragment = new byte[messageFragmentSize];
                                Utils.appendLog(TAG, "SUBI_GetCurrentCommand message.length = " + CommandArray.length +
                                        " messageIndex = " + messageIndex +
                                        " messageFragment.length = " + messageFragment.length +
                                        " messageFragment.index = " + 0 +
                                        " messageFragmentSize = " + messageFragmentSize);

                                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                                        URB_SUBI_GET_CURRENT_COMMAND_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                                // A zero or negative count ends the loop with 0x20000005, which
                                // also keeps the loop from spinning when the device returns no
                                // data.
                                if (bytesTransfered <= 0) {
                                    Utils.appendLog(TAG, "SUBI_GetCurrentCommand NO bytesTransfered");
                                    error = 0x20000005;
                                    break;
                                } else {
                                    Utils.appendLog(TAG, "SUBI_GetCurrentCommand bytesTransfered = " + bytesTransfered);
                                    // Copies the whole requested fragment into place, then
                                    // advances the index by the received count. After a full
                                    // transfer both equal messageFragmentSize; for 64 bytes at a
                                    // packet size of 16, the copies land at 0, 16, 32 and 48.
                                    System.arraycopy(messageFragment, 0, CommandArray, messageIndex, messageFragmentSize);
                                    messageIndex += bytesTransfered;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetCurrentCommand error =" + error);
            return error;
        }
    }

    /**
     * Default-command version of the size announcement. It uses the same little-endian two-byte
     * encoding and the same rule for sizes of zero or less, but a different request code, so the
     * device keeps the current and default command arrays apart.
     */
    private int SUBI_SetDefaultCommandFeatures(final UsbDeviceConnection SUBIHandle, short size) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[2];
            if (SUBIHandle != null) {
                if (size > 0) {

                    if (message.length == 2) {
                        message[0] = (byte) size;
                        message[1] = (byte) (size >> 8);

                        bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                URB_SUBI_SET_DEFAULT_COMMAND_ARRAY_SIZE, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                        if (bytesTransfered == 0) {
                            error = 0x20000001;
                        } else if (bytesTransfered < 0) {
                            error = 0x20000005;
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetDefaultCommandFeatures bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Writes the 64-byte default command array. It has the same structure, checks and error codes
     * as SUBI_SetCurrentCommand but uses the default-command size and data requests. With a packet
     * size of 64, one announcement is followed by a single 64-byte transfer.
     */
    public int SUBI_SetDefaultCommand(final UsbDeviceConnection SUBIHandle, final byte[] CommandArray,
                                      final int endpointMaxPacketSize) {
        synchronized (this) {
            int bytesTransfered = 0, totalBytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0) {
                    if (CommandArray.length == COMMAND_ARRAY_SIZE_IN_BYTES) {

                        // A failed announcement skips the data loop and its code becomes the
                        // result.
                        error = SUBI_SetDefaultCommandFeatures(SUBIHandle, (short) COMMAND_ARRAY_SIZE_IN_WORDS);
                        if (error == 0) {

                            int messageIndex = 0;

                            while (messageIndex < CommandArray.length) {

                                int messageFragmentSize = endpointMaxPacketSize;
                                if (messageIndex + endpointMaxPacketSize > CommandArray.length) {
                                    messageFragmentSize = (CommandArray.length - messageIndex);
                                }
                                byte[] messageFragment = new byte[messageFragmentSize];
                                Utils.appendLog(TAG, "SUBI_SetDefaultCommand message.length = " + CommandArray.length +
                                        " messageIndex = " + messageIndex +
                                        " messageFragment.length = " + messageFragment.length +
                                        " messageFragment.index = " + 0 +
                                        " messageFragmentSize = " + messageFragmentSize);
                                System.arraycopy(CommandArray, messageIndex, messageFragment, 0, messageFragmentSize);

                                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                        URB_SUBI_SET_DEFAULT_COMMAND_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                                // A zero or negative count ends the write with 0x20000005; bytes
                                // sent in earlier fragments are not undone.
                                if (bytesTransfered <= 0) {
                                    Utils.appendLog(TAG, "SUBI_SetDefaultCommand NO bytesTransfered");
                                    error = 0x20000005;
                                    break;
                                } else {
                                    Utils.appendLog(TAG, "SUBI_SetDefaultCommand bytesTransfered = " + bytesTransfered);
                                    messageIndex += bytesTransfered;
                                    totalBytesTransfered = messageIndex;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetDefaultCommand bytesTransfered =" + totalBytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads the 64-byte default command array back in fragments after the default-command size
     * announcement. It mirrors SUBI_GetCurrentCommand; on failure the bytes already read stay in
     * CommandArray.
     */
    public int SUBI_GetDefaultCommand(final UsbDeviceConnection SUBIHandle, final byte[] CommandArray,
                                      final int endpointMaxPacketSize) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0) {
                    if (CommandArray.length == COMMAND_ARRAY_SIZE_IN_BYTES) {

                        error = SUBI_SetDefaultCommandFeatures(SUBIHandle, (short) COMMAND_ARRAY_SIZE_IN_WORDS);
                        if (error == 0) {

                            int messageIndex = 0;

                            while (messageIndex < CommandArray.length) {

                                int messageFragmentSize = endpointMaxPacketSize;
                                if (messageIndex + endpointMaxPacketSize > CommandArray.length) {
                                    messageFragmentSize = (CommandArray.length - messageIndex);
                                }
                                byte[] messageFragment = new byte[messageFragmentSize];
                                Utils.appendLog(TAG, "SUBI_GetDefaultCommand message.length = " + CommandArray.length +
                                        " messageIndex = " + messageIndex +
                                        " messageFragment.length = " + messageFragment.length +
                                        " messageFragment.index = " + 0 +
                                        " messageFragmentSize = " + messageFragmentSize);

                                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                                        URB_SUBI_GET_DEFAULT_COMMAND_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                                if (bytesTransfered <= 0) {
                                    Utils.appendLog(TAG, "SUBI_GetDefaultCommand NO bytesTransfered");
                                    error = 0x20000005;
                                    break;
                                } else {
                                    Utils.appendLog(TAG, "SUBI_GetDefaultCommand bytesTransfered = " + bytesTransfered);
                                    // As in the current-command reader, the copy length is the
                                    // requested fragment size and the index moves by the received
                                    // count.
                                    System.arraycopy(messageFragment, 0, CommandArray, messageIndex, messageFragmentSize);
                                    messageIndex += bytesTransfered;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetDefaultCommand error =" + error);
            return error;
        }
    }

    /**
     * Writes VDAC data. It validates the range, sends a 4-byte features message with the item
     * count and start offset, then streams VDACArray in packet-sized fragments and pauses 100 ms
     * after each 256 bytes. Range or packet-size failures give 0x20000004, and an array longer
     * than 312 bytes gives 0x20000002. A failed features message is returned immediately, which
     * skips the closing log line.
     */
    public int SUBI_SetVDAC(final UsbDeviceConnection SUBIHandle, final byte[] VDACArray, final int endpointMaxPacketSize,
                            final short offset, final short numOfItemsInWords) {
        synchronized (this) {
            int bytesTransfered = 0, totalBytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                // Range rule: the offset must be at least 0, and the item count must be positive
                // and no larger than the words left after the offset. Offset 150 with 6 items
                // passes (6 ≤ 156 − 150), 7 items fail, and any negative offset fails.
                if (endpointMaxPacketSize > 0 && offset > -1 && numOfItemsInWords > 0 && numOfItemsInWords <= (VDAC_ARRAY_SIZE_IN_WORDS - offset)) {
                    // The bytes streamed are the whole of VDACArray. numOfItemsInWords and offset
                    // reach the device only through the features message.
                    if (VDACArray.length <= VDAC_ARRAY_SIZE_IN_WORDS * 2) {

                        byte[] features = new byte[4];
                        // Features layout, little-endian: item count, then offset. For 8 items at
                        // offset 20 the message is {0x08, 0x00, 0x14, 0x00}.
                        features[0] = (byte) numOfItemsInWords;
                        features[1] = (byte) (numOfItemsInWords >> 8);
                        features[2] = (byte) offset;
                        features[3] = (byte) (offset >> 8);
                        error = SUBI_SetVDACFeatures(SUBIHandle, features);

                        if (error != 0) {
                            return error;
                        }

                        int messageIndex = 0;
                        int flashBufferCount = 0;

                        while (messageIndex < VDACArray.length) {
                            int messageFragmentSize = endpointMaxPacketSize;
                            if (messageIndex + endpointMaxPacketSize > VDACArray.length) {
                                messageFragmentSize = (VDACArray.length - messageIndex);
                            }
                            // Counts bytes sent since the last pause. At a packet size of 64, a
                            // 312-byte array goes out as 64, 64, 64, 64 and 56; the counter
                            // reaches 256 after the fourth fragment, triggering one 100 ms sleep
                            // and a reset, and the last 56 bytes are sent without a pause.
                            flashBufferCount += messageFragmentSize;
                            byte[] messageFragment = new byte[messageFragmentSize];
                            System.arraycopy(VDACArray, messageIndex, messageFragment, 0, messageFragmentSize);

                            bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                    URB_SUBI_SET_VDAC_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);
                            Utils.appendLog(TAG, "SUBI_SetVDAC bytesTransfered = " + bytesTransfered);

                            if (bytesTransfered <= 0) {
                                error = 0x20000005;
                                break;
                            } else {
                                Utils.appendLog(TAG, "SUBI_SetVDAC message.length = " + VDACArray.length +
                                        " messageIndex = " + messageIndex +
                                        " messageFragment.length = " + messageFragment.length +
                                        " messageFragment.index = " + 0 +
                                        " messageFragmentSize = " + messageFragmentSize);

                                // The index moves by the accepted count, so a partial acceptance
                                // resumes from the first unaccepted byte; totalBytesTransfered
                                // feeds only the closing log.
                                messageIndex += bytesTransfered;
                                totalBytesTransfered = messageIndex;
                                // give the device time to flash after every block of written data
                                if (flashBufferCount >= MAX_FLASHABLE_AMOUNT_OF_BYTES) {
                                    try {
                                        // The sleep runs while this object's lock is held, so
                                        // other synchronized requests on the same instance wait
                                        // for it. An interrupt ends the pause early and is only
                                        // logged; the counter still resets and writing continues.
                                        Thread.sleep(MEMORY_FLASHING_TIME);
                                    } catch (InterruptedException exception) {
                                        Utils.appendLog(TAG, "SUBI_SetVDAC flashBufferCount = " + flashBufferCount);
                                    }
                                    flashBufferCount = 0;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetVDAC bytesTransfered =" + totalBytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Sends the 4-byte VDAC count-and-offset message prepared by SUBI_SetVDAC or SUBI_GetVDAC,
     * rejecting any other length with 0x20000002. Its log shows the bytes read as a big-endian
     * int, so {0x08, 0x00, 0x14, 0x00} logs as 0x08001400, which is 134222848, not as the
     * little-endian fields the device receives.
     */
    private int SUBI_SetVDACFeatures(final UsbDeviceConnection SUBIHandle, final byte[] Features) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (Features.length == 2 * 2) {
                    ByteBuffer FeaturesWrapper = ByteBuffer.wrap(Features);
                    Utils.appendLog(TAG, "SUBI_SetVDACFeatures Features = " + FeaturesWrapper.getInt());

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_VDAC_ARRAY_OFFSET_AND_ITEMS, 0, 0, Features, Features.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetVDACFeatures bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads VDAC data. It applies the same range checks and features message as SUBI_SetVDAC, then
     * issues IN transfers of at most endpointMaxPacketSize bytes until VDACArray is filled. The
     * reader does not pause. The caller sizes VDACArray, and its length, not numOfItemsInWords,
     * sets how many bytes are requested.
     */
    public int SUBI_GetVDAC(final UsbDeviceConnection SUBIHandle, final byte[] VDACArray, final int endpointMaxPacketSize,
                            final short offset, final short numOfItemsInWords) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0 && offset > -1 && numOfItemsInWords > 0 && numOfItemsInWords <= (VDAC_ARRAY_SIZE_IN_WORDS - offset)) {
                    if (VDACArray.length <= VDAC_ARRAY_SIZE_IN_WORDS * 2) {

                        byte[] features = new byte[4];
                        features[0] = (byte) numOfItemsInWords;
                        features[1] = (byte) (numOfItemsInWords >> 8);
                        features[2] = (byte) offset;
                        features[3] = (byte) (offset >> 8);
                        // The count-and-offset message goes out before the first read, and a
                        // failure returns its code directly without touching VDACArray.
                        error = SUBI_SetVDACFeatures(SUBIHandle, features);

                        if (error != 0) {
                            return error;
                        }

                        int messageIndex = 0;

                        while (messageIndex < VDACArray.length) {

                            int messageFragmentSize = endpointMaxPacketSize;
                            if (messageIndex + endpointMaxPacketSize > VDACArray.length) {
                                messageFragmentSize = (VDACArray.length - messageIndex);
                            }
                            byte[] messageFragment = new byte[messageFragmentSize];
                            Utils.appendLog(TAG, "SUBI_GetVDAC message.length = " + VDACArray.length +
                                    " messageIndex = " + messageIndex +
                                    " messageFragment.length = " + messageFragment.length +
                                    " messageFragment.index = " + 0 +
                                    " messageFragmentSize = " + messageFragmentSize);

                            bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                                    URB_SUBI_GET_VDAC_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                            if (bytesTransfered <= 0) {
                                Utils.appendLog(TAG, "SUBI_GetVDAC NO bytesTransfered");
                                error = 0x20000005;
                                break;
                            } else {
                                Utils.appendLog(TAG, "SUBI_GetVDAC bytesTransfered = " + bytesTransfered);
                                // Copies the requested fragment length into VDACArray at the
                                // running index; the index then advances by the count the device
                                // returned.
                                System.arraycopy(messageFragment, 0, VDACArray, messageIndex, messageFragmentSize);
                                messageIndex += bytesTransfered;
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetVDAC error =" + error);
            return error;
        }
    }

    /**
     * Writes RDAC data with the same steps as SUBI_SetVDAC: range check, count-and-offset message,
     * then paced fragments, using the 32448-word bound and the RDAC request codes. A full
     * 64896-byte array at a packet size of 64 takes 1014 transfers and 253 pauses, which is at
     * least 25.3 seconds of sleep. All of that runs while holding this object's lock.
     */
    public int SUBI_SetRDAC(final UsbDeviceConnection SUBIHandle, final byte[] RDACArray, final int endpointMaxPacketSize,
                            final short offset, final short numOfItemsInWords) {
        synchronized (this) {
            int bytesTransfered = 0, totalBytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                // With the larger bound, offset 300 allows up to 32148 items (32448 − 300). Both
                // values fit a short, whose maximum is 32767.
                if (endpointMaxPacketSize > 0 && offset > -1 && numOfItemsInWords > 0 && numOfItemsInWords <= (RDAC_ARRAY_SIZE_IN_WORDS - offset)) {
                    if (RDACArray.length <= RDAC_ARRAY_SIZE_IN_WORDS * 2) {
                        byte[] features = new byte[4];
                        // Little-endian count then offset: 100 items at offset 300 (0x012C) gives
                        // {0x64, 0x00, 0x2C, 0x01}.
                        features[0] = (byte) numOfItemsInWords;
                        features[1] = (byte) (numOfItemsInWords >> 8);
                        features[2] = (byte) offset;
                        features[3] = (byte) (offset >> 8);
                        error = SUBI_SetRDACFeatures(SUBIHandle, features);

                        if (error != 0) {
                            return error;
                        }

                        int messageIndex = 0;
                        int flashBufferCount = 0;

                        Utils.appendLog(TAG, "Begin GETRDAC");
                        while (messageIndex < RDACArray.length) {
                            int messageFragmentSize = endpointMaxPacketSize;
                            if (messageIndex + endpointMaxPacketSize > RDACArray.length) {
                                messageFragmentSize = (RDACArray.length - messageIndex);
                            }
                            // Same pacing rule as VDAC: the counter grows by each fragment's size,
                            // and the 256-byte threshold is checked only after a successful
                            // transfer.
                            flashBufferCount += messageFragmentSize;
                            byte[] messageFragment = new byte[messageFragmentSize];
                            System.arraycopy(RDACArray, messageIndex, messageFragment, 0, messageFragmentSize);

                            bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                                    URB_SUBI_SET_RDAC_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                            if (bytesTransfered <= 0) {
                                Utils.appendLog(TAG, "SUBI_SetRDAC NO bytesTransfered");
                                error = 0x20000005;
                                break;
                            } else {
                                // Advancing by the accepted count means a partial acceptance
                                // resumes at the first byte the device did not take.
                                messageIndex += bytesTransfered;
                                totalBytesTransfered = messageIndex;
                                // give the device time to flash after every block of written data
                                if (flashBufferCount >= MAX_FLASHABLE_AMOUNT_OF_BYTES) {
                                    try {
                                        Thread.sleep(MEMORY_FLASHING_TIME);
                                    } catch (InterruptedException exception) {
                                        Utils.appendLog(TAG, "SUBI_SetRDAC flashBufferCount = " + flashBufferCount);
                                    }
                                    flashBufferCount = 0;
                                }
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetRDAC totalBytesTransfered =" + totalBytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Sends the 4-byte RDAC count-and-offset message and rejects other lengths with 0x20000002.
     * Unlike the VDAC helper, it does not log the message contents.
     */
    private int SUBI_SetRDACFeatures(final UsbDeviceConnection SUBIHandle, final byte[] Features) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                if (Features.length == 2 * 2) {

                    bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                            URB_SUBI_SET_RDAC_ARRAY_OFFSET_AND_ITEMS, 0, 0, Features, Features.length, TIME_OUT_IN_MILLISECONDS);

                    if (bytesTransfered == 0) {
                        error = 0x20000001;
                    } else if (bytesTransfered < 0) {
                        error = 0x20000005;
                    }
                } else {
                    error = 0x20000002;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetRDACFeatures bytesTransfered =" + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Reads RDAC data: it sends the count-and-offset message, then reads RDACArray.length bytes in
     * packet-sized IN transfers without pausing. Checks and codes match SUBI_GetVDAC apart from
     * the 32448-word bound.
     */
    public int SUBI_GetRDAC(final UsbDeviceConnection SUBIHandle, final byte[] RDACArray, final int endpointMaxPacketSize,
                            final short offset, final short numOfItemsInWords) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {
                if (endpointMaxPacketSize > 0 && offset > -1 && numOfItemsInWords > 0 && numOfItemsInWords <= (RDAC_ARRAY_SIZE_IN_WORDS - offset)) {
                    if (RDACArray.length <= RDAC_ARRAY_SIZE_IN_WORDS * 2) {

                        byte[] features = new byte[4];
                        features[0] = (byte) numOfItemsInWords;
                        features[1] = (byte) (numOfItemsInWords >> 8);
                        features[2] = (byte) offset;
                        features[3] = (byte) (offset >> 8);
                        error = SUBI_SetRDACFeatures(SUBIHandle, features);

                        if (error != 0) {
                            return error;
                        }

                        int messageIndex = 0;

                        while (messageIndex < RDACArray.length) {
                            int messageFragmentSize = endpointMaxPacketSize;
                            if (messageIndex + endpointMaxPacketSize > RDACArray.length) {
                                messageFragmentSize = (RDACArray.length - messageIndex);
                            }
                            byte[] messageFragment = new byte[messageFragmentSize];
                            Utils.appendLog(TAG, "SUBI_GetRDAC message.length = " + RDACArray.length +
                                    " messageIndex = " + messageIndex +
                                    " messageFragment.length = " + messageFragment.length +
                                    " messageFragment.index = " + 0 +
                                    " messageFragmentSize = " + messageFragmentSize);

                            bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                                    URB_SUBI_GET_RDAC_ARRAY, 0, 0, messageFragment, messageFragment.length, TIME_OUT_IN_MILLISECONDS);

                            if (bytesTransfered <= 0) {
                                Utils.appendLog(TAG, "SUBI_GetRDAC NO bytesTransfered");
                                error = 0x20000005;
                                break;
                            } else {
                                Utils.appendLog(TAG, "SUBI_GetRDAC bytesTransfered = " + bytesTransfered);
                                // The requested fragment length is copied at the running index,
                                // and the index then moves by the received count.
                                System.arraycopy(messageFragment, 0, RDACArray, messageIndex, messageFragmentSize);
                                messageIndex += bytesTransfered;
                            }
                        }
                    } else {
                        error = 0x20000002;
                    }
                } else {
                    error = 0x20000004;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetRDAC error =" + error);
            return error;
        }
    }

    /**
     * Reads firmware information into the caller's buffer with no length check, requesting
     * FirmwareInfo.length bytes. A null connection gives 0x20000003. With a non-null connection, a
     * null array throws NullPointerException.
     */
    public int SUBI_GetFirmwareInfo(final UsbDeviceConnection SUBIHandle, final byte[] FirmwareInfo) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            if (SUBIHandle != null) {

                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                        URB_SUBI_GET_FIRMWARE_INFO, 0, 0, FirmwareInfo, FirmwareInfo.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetFirmwareInfo bytesTransfered = " + bytesTransfered + " error =" + error);
            return error;
        }
    }

    /**
     * Opens a memory write. It packs the location and a 12-byte key into a 14-byte buffer; when
     * the key is null, 12 zero bytes take its place. A key of any other length returns 0x20000004
     * before any check of the connection. A null connection gives 0x20000006 rather than the
     * 0x20000003 used by the synchronized methods. This method does not take the instance lock.
     */
    public int SUBI_BeginMemoryWrite(final UsbDeviceConnection SUBIHandle, final short memoryLocation, final byte[] memoryAccessKey) {
        int errCode = 0;
        ByteBuffer msg = ByteBuffer.allocate(2 + 12);
        // ByteBuffer writes big-endian by default, so location 0x0102 is stored as 01 02. This
        // differs from the little-endian encoding the other methods build by hand.
        msg.putShort(memoryLocation);
        if(memoryAccessKey != null){
            if(memoryAccessKey.length != 12){
                return 0x20000004;
            }
            msg.put(memoryAccessKey);
        } else {
            for (int i = 0; i < 12; i++) {
                msg.put((byte) 0);
            }
        }
        ((Buffer) msg).rewind();

        if (SUBIHandle != null) {
            // msg.array() returns the whole 14-byte backing array; the length argument 2 limits
            // the data stage to its first two bytes, the location.
            int bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                    URB_SUBI_BEGIN_MEMORY_WRITE, 0, 0, msg.array(), 2, TIME_OUT_IN_MILLISECONDS);

            if (bytesTransfered == 0) {
                errCode = 0x20000001;
            } else if (bytesTransfered < 0) {
                errCode = 0x20000005;
            }
        } else {
            errCode = 0x20000006;
        }
        return errCode;
    }

    /**
     * Sends the first length bytes of data as one memory-write chunk. A length below 1 or above
     * data.length returns 0x20000004 before the connection is checked, and a null connection gives
     * 0x20000006. For example, SUBI_UpgradeFirmware passes its 32-byte buffer, so a final read of
     * 10 bytes sends only those first 10.
     */
    public int SUBI_WriteMemoryData(final UsbDeviceConnection SUBIHandle, byte[] data, short length) {
        int errCode = 0;
        if (length < 1 || length > 0xFFFF || length > data.length) {
            return 0x20000004;
        }

        if (SUBIHandle != null) {
            int bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                    URB_SUBI_WRITE_MEMORY_DATA, 0, 0, data, length, TIME_OUT_IN_MILLISECONDS);

            if (bytesTransfered == 0) {
                errCode = 0x20000001;
            } else if (bytesTransfered < 0) {
                errCode = 0x20000005;
            }
        } else {
            errCode = 0x20000006;
        }
        return errCode;
    }

    // Adds an unsigned byte to the running checksum, wrapping around past 65536.
    private static int UINTadd(int sum, byte value) {
        // Masks to the unsigned byte value, so a byte of -1 (0xFF) adds 255 rather than -1.
        int byteValue = 0x00FF & value;

        // Wrap rule: when the sum would exceed 65536, the result is what remains after subtracting
        // 65536. For a sum of 65530 plus 10, 65540 is over the limit, so the result is 10 − (65536
        // − 65530) = 4.
        if (sum + byteValue > 65536) {
            sum = byteValue - (65536 - sum);
        } else {
            sum += byteValue;
        }
        return sum;
    }

    /**
     * Closes a memory write by sending the two checksum bytes in swapped order: a caller array
     * {hi, lo} goes out as {lo, hi}. Elements 0 and 1 are read before the connection is checked,
     * so an array shorter than 2 throws ArrayIndexOutOfBoundsException. A null connection gives
     * 0x20000006.
     */
    public int SUBI_CompleteMemoryWrite(final UsbDeviceConnection SUBIHandle, byte[] dataChecksum) {
        int errCode = 0;
        byte[] msg = new byte[2];
        msg[0] = dataChecksum[1];
        msg[1] = dataChecksum[0];
        if (SUBIHandle != null) {
            int bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                    URB_SUBI_COMPLETE_MEMORY_WRITE, 0, 0, msg, 2, TIME_OUT_IN_MILLISECONDS);

            if (bytesTransfered == 0) {
                errCode = 0x20000001;
            } else if (bytesTransfered < 0) {
                errCode = 0x20000005;
            }
        } else {
            errCode = 0x20000006;
        }
        return errCode;
    }

    /**
     * Streams a firmware image from is to the device: a begin request at location 0 with no key, a
     * 200 ms pause, 32-byte data writes while summing every byte, a further 200 ms pause, and then
     * the complete request with the low 16 bits of the sum. Returns 0 on success. Otherwise it
     * returns the first failing step's code, or 0x20000004 when reading the stream throws. When
     * the begin request fails, the stream is not read.
     */
    public int SUBI_UpgradeFirmware(final UsbDeviceConnection SUBIHandle, final InputStream is) {
        int bErrCode, wErrCode, cErrCode;
        bErrCode = SUBI_BeginMemoryWrite(SUBIHandle, (short) 0, null);

        if (bErrCode == 0) {
            try {
                // Waits 200 ms between the begin request and the first data write. An interrupt
                // only prints the stack trace and the upgrade goes on.
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            byte[] buffer = new byte[32];
            int bytesRead = 0;

            int totalBytes = 0;
            int checksum = 0;
            while (bytesRead != -1) {
                // Preset on every pass so that an IOException from the read returns 0x20000004.
                bErrCode = 0x20000004;
                try {
                    bytesRead = is.read(buffer);
                } catch (IOException e) {
                    return bErrCode;
                }

                if (bytesRead != -1) {
                    totalBytes += bytesRead;
                    // The checksum covers exactly the bytes read, in stream order, folded with
                    // UINTadd.
                    for (int i = 0; i < bytesRead; i++) {
                        checksum = UINTadd(checksum, buffer[i]);
                    }
                    // bytesRead is at most 32 here, the buffer size, so the cast to short keeps
                    // its value. A failed chunk ends the upgrade with that chunk's code.
                    wErrCode = SUBI_WriteMemoryData(SUBIHandle, buffer, (short) bytesRead);
                    if (wErrCode != 0) {
                        bErrCode = wErrCode;
                        return bErrCode;
                    }
                } else {
                    try {
                        // The stream is closed when read returns -1; a close failure is printed
                        // and the loop still ends.
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            try {
                // A second 200 ms pause separates the last data write from the complete request.
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // The sum is written big-endian into four bytes and ch2 keeps the low two. A sum of
            // 0x1234 gives ch = 00 00 12 34 and ch2 = {0x12, 0x34}, which SUBI_CompleteMemoryWrite
            // then sends as {0x34, 0x12}.
            byte[] ch = new byte[4];
            ByteBuffer.wrap(ch).putInt(checksum);
            byte[] ch2 = {ch[2], ch[3]};

            cErrCode = SUBI_CompleteMemoryWrite(SUBIHandle, ch2);
            if (cErrCode != 0) {
                bErrCode = cErrCode;
                return bErrCode;
            }
            return 0;
        }
        return bErrCode;
    }

    /**
     * Polls the status word up to attemptsNumber times, back to back with no delay, and returns
     * true on the first reading whose bootloader bit is set. It returns false when the connection
     * is null, when attemptsNumber is zero or less, or when no attempt shows the bit. The status
     * returned by SUBI_GetFirstErrorCode is not checked, and a failed read leaves the newly
     * created all-zero array, so that attempt counts as not in bootloader mode.
     */
    public boolean SUBI_VerifyBootlooaderMode(final UsbDeviceConnection SUBIHandle, final int attemptsNumber) {
        boolean result = false;
        if (SUBIHandle != null && attemptsNumber > 0) {
            ByteBuffer SUBI_status;
            byte[] FirstErrorCode;
            for (int attempt = 0; attempt < attemptsNumber; attempt++) {
                FirstErrorCode = new byte[ERROR_SIZE_IN_BYTES];
                SUBI_GetFirstErrorCode(SUBIHandle, FirstErrorCode);
                SUBI_status = ByteBuffer.wrap(FirstErrorCode);
                if (SUBI_status != null) {
                    // Logging consumes the four bytes through getInt. The rewind that follows
                    // resets the position so the bit test reads the same word; without it, the
                    // second getInt would throw BufferUnderflowException.
                    Utils.appendLog(TAG, "verifyForBootlooaderMode SUBI_status = " + SUBI_status.getInt() + " attempt number = " + attempt);
                    ((Buffer) SUBI_status).rewind();
                    // The mask is 1 << 25 = 0x02000000. After the byte swap in
                    // SUBI_GetFirstErrorCode, this is bit 1 of the fourth byte received, so
                    // received 01 00 00 02 reads as 0x02000001 and returns true.
                    if ((SUBI_status.getInt() & (1 << SUBISystemStatus.eCUST_REQ_BOOTLOADER_MODE.getValue())) != 0) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts an image transfer by sending 4 bytes: the low 16 bits of the word count,
     * little-endian, followed by two zero bytes. For 19200 words (0x4B00) the message is {0x00,
     * 0x4B, 0x00, 0x00}. There is no range check, so a count above 65535 goes out reduced modulo
     * 65536. A null connection gives 0x20000003.
     */
    public int SUBI_StartGetImage(final UsbDeviceConnection SUBIHandle, int IMAGE_BUFFER_SIZE_IN_WORDS) {
        synchronized (this) {
            int bytesTransfered;
            int error = 0;
            final byte[] message = new byte[4];
            message[0] = (byte) IMAGE_BUFFER_SIZE_IN_WORDS;
            message[1] = (byte) (IMAGE_BUFFER_SIZE_IN_WORDS >> 8);
            message[2] = (byte) 0;
            message[3] = (byte) 0;
            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_START_GET_IMAGE_TRANSFER, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
                Utils.appendLog(TAG, "SUBI_StartGetImage bytesTransfered = " + bytesTransfered);
            } else {
                error = 0x20000003;
            }
            return error;
        }
    }

    /**
     * Platform identifiers whose value is sent as a single byte; SUBI_TargetPlatform sends the
     * Android entry.
     */
    public enum TargetPlatform {
        eSUBI_WINDOWS_TARGET(0),
        eSUBI_ANDROID_TARGET(1),
        eSUBI_MACOS_TARGET(2),
        eSUBI_IOS_TARGET(3);

        private final int value;

        TargetPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Tells the device the host platform by sending the one-byte value 1, eSUBI_ANDROID_TARGET.
     * There is no argument to choose another platform. The log shows the transfer count but not
     * the status.
     */
    public int SUBI_TargetPlatform(final UsbDeviceConnection SUBIHandle) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[1];
            message[0] = (byte) TargetPlatform.eSUBI_ANDROID_TARGET.getValue();
            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_TARGET_PLATFORM, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_TargetPlatform bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Indexes for SUBI_setFirmwareInfoFeatures, held as shorts to match that method's parameter.
     * eSUBI_FIRMWARE_DBG_LOG (14) is sent as {0x0E, 0x00}.
     */
    public enum FirmwareInfoFeatureIndex {
        eSUBI_FIRMWARE_VERSION(0),
        eSUBI_FIRMWARE_DBG_LOG_LENGTH(13),
        eSUBI_FIRMWARE_DBG_LOG(14);

        private final short value;

        FirmwareInfoFeatureIndex(int value) {
            this.value = (short) value;
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * Sends a 2-byte little-endian index chosen by the caller, for example from
     * FirmwareInfoFeatureIndex. Any short value is accepted without validation. A null connection
     * gives 0x20000003.
     */
    public int SUBI_setFirmwareInfoFeatures(final UsbDeviceConnection SUBIHandle, short commandIndex) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[2];
            message[0] = (byte) commandIndex;
            message[1] = (byte) (commandIndex >> 8);

            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_SET_FIRMWARE_INFO_FEATURES, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetFirmwareInfoFeatures bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Sends a fixed 2-byte payload {0x01, 0x01} with the reset request; the method has no argument
     * that changes what is sent.
     */
    public int SUBI_ResetDevice(final UsbDeviceConnection SUBIHandle) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[2];
            message[0] = (byte) 0x01;
            message[1] = (byte) 0x01;
            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_RESET_DEVICE, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_ResetDevice bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Sends a 6-byte little-endian message with the word count, offset and memory selector, in
     * that order. For 16 words at offset 0 in memory 1, the bytes are {0x10, 0x00, 0x00, 0x00,
     * 0x01, 0x00}. No argument is range-checked.
     */
    public int SUBI_SetFactorySettingsFeatures(final UsbDeviceConnection SUBIHandle, short words, short offset, short memory) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;
            byte[] message = new byte[6];
            message[0] = (byte) words;
            message[1] = (byte) (words >> 8);
            message[2] = (byte) offset;
            message[3] = (byte) (offset >> 8);
            message[4] = (byte) memory;
            message[5] = (byte) (memory >> 8);

            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_SET_FACTORY_SETTINGS_FEATURES, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetFactorySettingsFeatures bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Sends the caller's message as-is, at whatever length it has. This method does not send or
     * check the factory-settings features message, so any order with
     * SUBI_SetFactorySettingsFeatures is up to the caller. With a non-null connection, a null
     * message throws NullPointerException.
     */
    public int SUBI_SetFactorySettings(final UsbDeviceConnection SUBIHandle, byte[] message) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_OUT,
                        URB_SUBI_SET_FACTORY_SETTINGS, 0, 0, message, message.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_SetFactorySettings bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Reads up to response.length bytes of factory settings into response with no length check. A
     * positive count of any size returns 0.
     */
    public int SUBI_GetFactorySettings(final UsbDeviceConnection SUBIHandle, byte[] response) {
        synchronized (this) {
            int bytesTransfered = 0;
            int error = 0;

            if (SUBIHandle != null) {
                bytesTransfered = SUBIHandle.controlTransfer(USB_TYPE_VENDOR_TYRIAN | UsbConstants.USB_DIR_IN,
                        URB_SUBI_GET_FACTORY_SETTINGS, 0, 0, response, response.length, TIME_OUT_IN_MILLISECONDS);

                if (bytesTransfered == 0) {
                    error = 0x20000001;
                } else if (bytesTransfered < 0) {
                    error = 0x20000005;
                }
            } else {
                error = 0x20000003;
            }
            Utils.appendLog(TAG, "SUBI_GetFactorySettings bytesTransfered = " + bytesTransfered);
            return error;
        }
    }

    /**
     * Bit positions within the status word read by SUBI_GetFirstErrorCode. A condition is present
     * when bit 1 << getValue() is set in the swapped word; SUBI_VerifyBootlooaderMode tests
     * eCUST_REQ_BOOTLOADER_MODE this way.
     */
    enum SUBISystemStatus {
        eCUST_REQ_INVALID_OPERATION_MODE(0),
        eCUST_REQ_INVALID_SHUTTER_POLARITY(1),
        eCUST_REQ_INVALID_IMAGE_MODE(2),
        eCUST_REQ_INVALID_DATA_PAGE(3),
        eCUST_REQ_INVALID_PARAM(4),
        eCUST_REQ_INVALID_DATA_SIZE(5),
        eCUST_REQ_INVALID_IMAGE_SIZE(6),
        eCUST_REQ_INVALID_OFFSET(7),
        eCUST_REQ_INVALID_FIRMWARE(8),
        eCUST_REQ_INVALID_TARGET_PLATFORM(9),
        eCUST_REQ_IMAGE_BUFFER_OVERFLOW(10),
        eCUST_REQ_EXECUTE_COMMAND(11),
        eCUST_REQ_CMD_IN_PROGRESS(12),
        eCUST_REQ_PARTIAL_NVM_DATA(13),
        eCUST_REQ_TOTAL_NVM_DATA(14),
        eCUST_REQ_TOGGLE_SHUTTER(15),
        eCUST_REQ_OPERATION_MODE(16),
        eCUST_REQ_IMAGE_MODE(17),
        eCUST_REQ_DATA_PAGE(18),
        eCUST_REQ_CURRENT_COMMAND(19),
        eCUST_REQ_DEFAULT_COMMAND(20),
        eCUST_REQ_VDAC_DATA(21),
        eCUST_REQ_RDAC_DATA(22),
        eCUST_REQ_S19_RECORD(23),
        eCUST_REQ_FW_VERIFY(24),
        /**
         * Bit 25, tested as mask 0x02000000 in SUBI_VerifyBootlooaderMode.
         */
        eCUST_REQ_BOOTLOADER_MODE(25),
        eCUST_REQ_GET_IMAGE(26),
        eCUST_REQ_TARGET_PLATFORM(27);

        private final int value;

        SUBISystemStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
