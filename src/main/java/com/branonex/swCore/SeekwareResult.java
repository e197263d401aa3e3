/*
 * Lists result codes, each bound to a fixed integer; the codes fall in separate numeric bands: 0
 * for success, 1 to 9, 64 to 67, 128 to 130, 192 to 194 and 257 to 261.
 */
package com.branonex.swCore;

public enum SeekwareResult {
    SeekwareResultSuccess(0),

    SeekwareResultGeneralFailure(1),
    SeekwareResultUnimplemented(2),
    SeekwareResultDeprecated(3),
    SeekwareResultInvalidParameter(4),
    SeekwareResultInvalidOperation(5),
    SeekwareResultNotRegistered(6),
    SeekwareResultInvalidAppHandle(7),
    SeekwareResultBufferTooSmall(8),
    SeekwareResultLutNotFound(9),

    SeekwareResultInvalidDeviceHandle(64),
    SeekwareResultDeviceNotFound(65),
    SeekwareResultDeviceCommError(66),
    SeekwareResultDeviceImagingError(67),

    SeekwareResultPermissionsError(128),
    SeekwareResultSystemMemoryError(129),
    SeekwareResultDiskMemoryError(130),

    SeekwareResultInvalidPath(192),
    SeekwareResultIOError(193),
    SeekwareResultFileExists(194),

    SeekwareResultFirmwareWriteInProgress(257),
    SeekwareResultFirmwareVerifyInProgress(258),
    SeekwareResultFirmwareWriteFailed(259),
    SeekwareResultFirmwareVerifyFailed(260),
    SeekwareResultReAttatchNeeded(261);

    private final int id;
    SeekwareResult(int id) {
        this.id = id;
    }
    /**
     * Returns the declared code, not the ordinal: SeekwareResultInvalidDeviceHandle gives 64 while
     * its ordinal is 10.
     */
    public int getValue() {
        return this.id;
    }
}
