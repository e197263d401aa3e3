/*
 * Produces JPEG copies of images for sharing, optionally with a caption drawn at the bottom-left.
 * ShareBitmap derives a .jpg path beside the source, decodes the source, passes it through
 * drawTextAtBitmap and writes it with saveFile. SaveBitmapJpg does the same conversion without a
 * caption. Both return the output path, or null when writing fails.
 */
package com.norribex.ir.file.image.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*************************************************************************************************
 * 【用途】：图片分享
 ************************************************************************************************/

public class IrImageShare {

	/********************************************************************************************
	 * 【功能】：分享图片
	 * 
	 * @param imagePath 图片原始路径
	 * @param str 注释
	 ********************************************************************************************/
	public static String ShareBitmap(String imagePath,String str){
		// imagePath must contain a '.', or substring throws. An existing .jpg next to the source
		// is reused without being regenerated, unless a caption is to be drawn on it.
		String img_path = imagePath.substring(0, imagePath.lastIndexOf("."))+".jpg";
		File f = new File(img_path);
		if(!f.exists() || (str != null && str.length() > 0)){
			try{
				saveFile(drawTextAtBitmap(BitmapFactory.decodeFile(imagePath), str), img_path);
			}catch(Exception e){
				// Also covers decode failures, since a null bitmap makes drawTextAtBitmap or
				// saveFile throw.
				img_path = null;
			}
		}
		return img_path;
	}
	

	/****************************************************
	 * 创建一张图片对应的文字水印图片
	 * 
	 * @param Img
	 * @return
	 ****************************************************/
	private static Bitmap drawTextAtBitmap(Bitmap Img, String str) {
		Bitmap bitmapLoad = null;
		if (str == null || str.length() <= 0)
			return Img;
		int width = Img.getWidth();
		int height = Img.getHeight();
		bitmapLoad = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapLoad);
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL);
		// The source is drawn first so the box and text sit on top of it.
		canvas.drawBitmap(Img, 0, 0, paint);
		paint.setColor(Color.BLACK);
		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);
		int shadow_x = 10;
		// Places the caption box its own height plus 10 px above the bottom. E.g. a 480 px image
		// and 15 px text give 455, a black box from x 9, y 457 to y 474, and text at x 10 on
		// baseline 470.
		int text_y = height - bounds.height() - shadow_x;

		canvas.drawRect(shadow_x - 1, text_y + 2, bounds.width() + 2
				+ shadow_x, bounds.height() + 4 + text_y, paint);
		paint.setColor(Color.parseColor("#c6c6c6"));
		canvas.drawText(str, shadow_x, text_y + bounds.height(), paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmapLoad;
	}
	/*****************************************************
	 * 
	 * 【功用】这个方法会将图片另存为同名的JPG图片。 【参数】path 所图片所在的全路径，如"/mnt/sdcard
	 * /ZEXIFJ_B071.3_042003_124501.jpg";
	 * 
	 * @return 处理后的图片全路径
	 ****************************************************/
	public static String SaveBitmapJpg(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// With no '/' in path, loc is -1 and the output is a bare relative name. The path must
		// contain a '.' after the last '/', or substring throws outside the try.
		int loc=path.lastIndexOf("/");
		int loc_s = loc + 1;
		String Path = path.substring(0, loc_s);
		String Name = path.substring(loc_s, path.lastIndexOf("."))
				+ ".jpg";
		// A source that already ends in .jpg is rewritten in place at the same path.
		String outpath = Path + Name;
		try{
			saveFile(bitmap, outpath);
		}catch(Exception e){
			outpath = null;
		}
		return outpath;
	}

	
	/**
	 * Writes bm as a JPEG to fileName, replacing any existing file, and throws IOException for a
	 * null bitmap or a write failure.
	 */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(fileName);
		if(!dirFile.exists()){
			dirFile.delete();
		}

		// No file is made for a missing bitmap, so no empty jpg is left to be reused.
		if(bm == null){
			throw new IOException("no image for " + fileName);
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(dirFile));
		try{
			// JPEG at quality 100; close runs in finally even if compress or flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		}finally{
			bos.close();
		}
		// The bitmap is recycled after a successful write, so callers must not use bm afterwards.
		if(!bm.isRecycled()){
			bm.recycle();
		}
	}

}
