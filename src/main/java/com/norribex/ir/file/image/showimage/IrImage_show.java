/*
 * Holds one private PhotoView field and declares no methods.
 */
package com.norribex.ir.file.image.showimage;

import uk.co.senab.photoview.PhotoView;

public class IrImage_show {
    private PhotoView irimage;

}
