/*
 * Declares an empty public class with no fields or methods.
 */
package com.norribex.ir.file.image.tools;

public class BitmapPossUnit {
}
