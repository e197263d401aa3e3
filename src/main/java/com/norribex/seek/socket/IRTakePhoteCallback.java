package com.norribex.seek.socket;

/**
 * Told where the Wi-Fi camera stored a photo it took.
 */
public interface IRTakePhoteCallback {
    /**
     * path is where the camera stored the photo, not a file on the phone.
     */
    void TakePhotoInfo(String path);
}
