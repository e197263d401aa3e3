package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javolution.io.Struct;

/**
 * The IR file format (README, "IR file format"). A file is an ordinary JPEG picture followed by the
 * IR part: sections at the offsets the type table gives (IR_Header_t, the raw AD data of
 * IR_Width x IR_Height unsigned 16-bit values, the visible image, the user data of
 * IR_UserData_tools), then TypeNum Type_Data_t entries, then File_Para_t as the file's last bytes.
 * Offsets are from the start of the file; all numbers are little-endian. An AD value is the
 * temperature in the header's encoding, degrees Celsius x 10 + 1000.
 */
public class Base_Irimage_data {

	/** File_Para_t.Flag of an IR file. */
	public static final String FILE_FLAG = "IRFILE";
	/** Producer of the files of Seek cameras, which use their own palettes. */
	public static final String SEEK_PRODUCER = "Seek";

	static final int TYPE_HEADER = 1;
	static final int TYPE_AD = 2;
	static final int TYPE_VISIBLE = 3;
	static final int TYPE_USER = 4;

	/**
	 * One parsed IR file.
	 */
	public static class Ir_data_obj {
		String fileName;
		File_Para_t para;
		IR_Header_t header;
		int[] ad;
		byte[] visibleBytes;
		Bitmap visibleImage;
		byte[] userBytes;
		Bitmap iRimage;

		public int getIR_Width() {
			return para.IR_Width.get();
		}

		public int getIR_Height() {
			return para.IR_Height.get();
		}

		/**
		 * The visible-light image, or null when the file has none.
		 */
		public Bitmap getVisibleImage() {
			// Decoded once and kept. If decoding fails the result stays null and the next call
			// tries again.
			if (visibleImage == null && visibleBytes != null) {
				visibleImage = BitmapFactory.decodeByteArray(visibleBytes, 0, visibleBytes.length);
			}
			return visibleImage;
		}

		/**
		 * The IR image as last rendered by Irimage_data.AdToBmp.
		 */
		public Bitmap getiRimage() {
			return iRimage;
		}

		/**
		 * Whether the file can show picture-in-picture: a visible image and both mix zooms set.
		 */
		public boolean isMerge() {
			// Picture-in-picture needs both zooms above 0; a file with a visible image but a zero
			// zoom does not merge.
			return visibleBytes != null && para.Mix_IR_Zoom.get() > 0 && para.Mix_Visible_Zoom.get() > 0;
		}

		public float getMix_IR_Zoom() {
			return para.Mix_IR_Zoom.get();
		}

		public float getMix_Visible_Zoom() {
			return para.Mix_Visible_Zoom.get();
		}

		public short getMix_IR_Hor_Offset() {
			return para.Mix_IR_Hor_Offset.get();
		}

		public short getMix_IR_Ver_Offset() {
			return para.Mix_IR_Ver_Offset.get();
		}

		public short getMix_Visible_Hor_Offset() {
			return para.Mix_Visible_Hor_Offset.get();
		}

		public short getMix_Visible_Ver_Offset() {
			return para.Mix_Visible_Ver_Offset.get();
		}

		/**
		 * The user data block (markers and editor settings), or null.
		 */
		public byte[] getUserByres() {
			return userBytes;
		}

		/**
		 * The palette the file was taken with (IR_Header_t.Color).
		 */
		public int getColorIndex() {
			return header.Color.get();
		}

		public int getFlieType() {
			return para.File_Type.get();
		}

		public String getFileName() {
			return fileName;
		}

		public String getSave_Time() {
			return para.Save_Time.get();
		}

		public IR_Header_t getIrHeader() {
			return header;
		}
	}

	/**
	 * Parses an IR file; null when the file is no IR file.
	 */
	protected static Ir_data_obj read(String path) throws IOException {
		byte[] data = readFile(new File(path));
		Ir_data_obj obj = new Ir_data_obj();
		obj.fileName = new File(path).getName();
		obj.para = new File_Para_t();
		// File_Para_t takes the last bytes, so a file shorter than it is no IR file.
		int paraAt = data.length - obj.para.size();
		if (paraAt < 0) {
			return null;
		}
		obj.para.UnStruct(data, paraAt);
		int count = obj.para.TypeNum.get();
		// The type table sits just before File_Para_t as TypeNum fixed-size entries. With 4
		// entries of size s, it starts 4 x s bytes before paraAt.
		int tableAt = paraAt - count * new Type_Data_t().size();
		// Length must equal the real file size, so a truncated file or one with extra bytes is
		// rejected.
		if (!hasFlag(data, paraAt) || obj.para.Length.get() != data.length || tableAt < 0) {
			return null;
		}
		for (int i = 0; i < count; i++) {
			Type_Data_t entry = new Type_Data_t();
			entry.UnStruct(data, tableAt + i * entry.size());
			int start = entry.pointer.get();
			int length = entry.length.get();
			// Every section must end before the type table starts.
			if (start < 0 || length < 0 || start + length > tableAt) {
				return null;
			}
			byte[] section = new byte[length];
			System.arraycopy(data, start, section, 0, length);
			// Unknown types are skipped. A later entry of a known type replaces an earlier one.
			switch (entry.type.get()) {
				case TYPE_HEADER:
					obj.header = new IR_Header_t();
					obj.header.UnStruct(section);
					break;
				case TYPE_AD:
					// Two bytes per value, little-endian and unsigned; an odd last byte is
					// dropped. Example: bytes 0xE2 0x04 give 0x04E2, which is 1250, or 25.0
					// degrees.
					obj.ad = new int[length / 2];
					for (int p = 0; p < obj.ad.length; p++) {
						obj.ad[p] = (section[2 * p] & 0xFF) | (section[2 * p + 1] & 0xFF) << 8;
					}
					break;
				case TYPE_VISIBLE:
					obj.visibleBytes = section;
					break;
				case TYPE_USER:
					obj.userBytes = section;
					break;
				default:
					break;
			}
		}
		// The AD count must fill the IR frame exactly, so that pixel (x, y) is ad[y x IR_Width +
		// x].
		if (obj.header == null || obj.ad == null || obj.ad.length != obj.getIR_Width() * obj.getIR_Height()) {
			return null;
		}
		return obj;
	}

	/**
	 * Whether File_Para_t at paraAt starts with FILE_FLAG; compared as bytes, since other bytes need
	 * not be UTF-8.
	 */
	private static boolean hasFlag(byte[] data, int paraAt) {
		byte[] flag = FILE_FLAG.getBytes();
		for (int i = 0; i < flag.length; i++) {
			if (data[paraAt + i] != flag[i]) {
				return false;
			}
		}
		// The flag must be followed by a NUL byte, so a longer flag that starts with IRFILE does
		// not match.
		return data[paraAt + flag.length] == 0;
	}

	/**
	 * The bytes of a file: picture as JPEG, then obj's header, AD data and visible image, the given
	 * user data, the type table and obj's File_Para_t with the new file type, picture size and
	 * save time.
	 */
	protected static byte[] write(Ir_data_obj obj, Bitmap picture, byte[] userData, int fileType) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JPEG comes first, so the section pointers count its bytes.
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		byte[] ad = new byte[obj.ad.length * 2];
		for (int p = 0; p < obj.ad.length; p++) {
			// Only the low 16 bits of each value are kept, so values must lie in 0 to 65535.
			ad[2 * p] = (byte) obj.ad[p];
			ad[2 * p + 1] = (byte) (obj.ad[p] >> 8);
		}
		List<Type_Data_t> table = new ArrayList<Type_Data_t>();
		addSection(out, table, TYPE_HEADER, bytesOf(obj.header));
		addSection(out, table, TYPE_AD, ad);
		// A null visible image or null user data gets no section and no table entry; TypeNum
		// counts only the sections written.
		addSection(out, table, TYPE_VISIBLE, obj.visibleBytes);
		addSection(out, table, TYPE_USER, userData);
		for (Type_Data_t entry : table) {
			out.write(bytesOf(entry), 0, entry.size());
		}
		File_Para_t para = new File_Para_t();
		// Works on a copy of obj.para, so the parsed file is left as it was.
		para.UnStruct(bytesOf(obj.para));
		para.Flag.set(FILE_FLAG);
		para.TypeNum.set(table.size());
		para.File_Type.set(fileType);
		para.Image_Width.set(picture.getWidth());
		para.Image_Height.set(picture.getHeight());
		// Locale.US keeps the digits ASCII whatever the device language is.
		para.Save_Time.set(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
		// Set before File_Para_t is written and counting its own size, so it equals the final file
		// length that read checks.
		para.Length.set(out.size() + para.size());
		out.write(bytesOf(para), 0, para.size());
		return out.toByteArray();
	}

	private static void addSection(ByteArrayOutputStream out, List<Type_Data_t> table, int type, byte[] bytes) {
		if (bytes == null) {
			return;
		}
		Type_Data_t entry = new Type_Data_t();
		entry.type.set(type);
		entry.pointer.set(out.size());
		entry.length.set(bytes.length);
		out.write(bytes, 0, bytes.length);
		table.add(entry);
	}

	/**
	 * A struct's own bytes, wherever in its buffer it is mapped.
	 */
	static byte[] bytesOf(Struct struct) {
		// A struct can be mapped at an offset inside a larger buffer, so the copy starts at its
		// own position.
		ByteBuffer buffer = struct.getByteBuffer();
		byte[] bytes = new byte[struct.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = buffer.get(struct.getByteBufferPosition() + i);
		}
		return bytes;
	}

	private static byte[] readFile(File file) throws IOException {
		// Sized to the file up front, but the loop still reads until the end of the stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
