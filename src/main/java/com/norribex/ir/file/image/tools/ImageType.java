/*
 * Enumerates image source kinds, from None (no source) through URL, file path and Assets to
 * Drawable, Content and Bitmap.
 */
package com.norribex.ir.file.image.tools;

/*************************************************************************************************
 * 【用途】：图片类型枚举类型
 ************************************************************************************************/
public enum ImageType {
	/**空**/
	None,
	/**URL地址**/
	URL,
	/**文件地址**/
	SDFile,
	/**Assets文件**/
	Assets,
	
	Drawable,
	Content,
	Bitmap,
	
}
