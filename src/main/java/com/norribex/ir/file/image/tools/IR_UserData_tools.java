/*
 * Turns user-drawn point, line and rectangle objects plus display parameters into one byte block
 * stored in an image file, and parses such a block back. UserObjToBytes writes a 4-byte
 * little-endian length, then the basic parameter struct, then one descriptor struct per non-empty
 * object list, then the raw object bytes. Each descriptor holds a type, an item count, a per-item
 * size and the absolute offset of its data. BytesToUserObj walks the same layout through those
 * offsets, with bytestouserbyte bounds-checking every slice.
 */
package com.norribex.ir.file.image.tools;

import android.util.Log;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.struct.IR_UserBasic_Struct;
import com.norribex.ir.file.image.struct.IR_User_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************
 * 【用途】：用户自定义对象存储与解析
 **********************************************************************************************/
public class IR_UserData_tools {
	
	/**
	 * Written into VersionCode whenever parameters are stored; nothing here changes it.
	 */
	private static int uservaluecode = 1;
	
	/**********************************************************************************************
	 * 【用途】：来将用户自定义的对象与附加参数转化byts数组，并返回用于存储文件中
	 * @param point 用户点对象集合
	 * @param line	用户线对象集合
	 * @param rect	用户矩形对象集合
	 * @param usersave 用户附加参数	
	 * @return　返回相应的字节数组
	 *********************************************************************************************/
	public static byte[] UserObjToBytes(List<IRPointObj> point,List<IRLineObj> line,
			List<IRRectObj> rect,IR_User_SaveData usersave){
		byte[] datas = null;
		// Returns null when all three lists are null or empty and no parameters are given; a
		// non-null usersave alone still yields a block with Count 0 and no descriptors.
		if((point != null && point.size() > 0) ||(line != null && line.size() > 0) 
				||(rect != null && rect.size() > 0)||  usersave != null){
			IR_UserBasic_Struct userbasic = new IR_UserBasic_Struct();
			// Starts as the basic struct size. That size is both the length prefix and the basic
			// struct's pointer field, and the variable is reused below as a running offset.
			int datalength = userbasic.size() ;
			// Counts the non-empty lists (0 to 3), which equals the number of descriptor structs
			// written after the basic struct.
			int pointcount = 0;
			IR_User_Struct user = new IR_User_Struct();
			if(point != null && point.size() > 0){
				pointcount++;
			}
			if(line != null && line.size() > 0){
				pointcount++;
			}
			if(rect != null && rect.size() > 0){
				pointcount ++;
			}
			userbasic.Count.set(pointcount);
			userbasic.pointer.set(datalength);
			// Without usersave, every parameter field, VersionCode included, keeps the new
			// struct's defaults.
			if(usersave != null){
				userbasic.UserColor.set(usersave.getUserColor());
				userbasic.UserImageType.set(usersave.getUserImageType());
				userbasic.UserLevel.set(usersave.getUserLevel());
				userbasic.UserSpan.set(usersave.getUserSpan());
				userbasic.MaxTemp.set(usersave.getMaxTemp());
				userbasic.MinTemp.set(usersave.getMinTemp());
				//每次都重新赋值
				userbasic.VersionCode.set(uservaluecode);
				userbasic.ShowMax.set((short) usersave.getShowMax());
				userbasic.ShowMin.set((short) usersave.getShowMin());
				userbasic.IrUserOfficeX.set(usersave.getIrUserOfficeX());
				userbasic.IrUserOfficeY.set(usersave.getIrUserOfficeY());
				userbasic.ShowDataType.set(usersave.getShowDataType());
			}
			// The prefix is taken before datalength is reset, so it records the basic struct size
			// that BytesToUserObj uses to slice the struct.
			byte[] lengarr = intToByteArray(datalength);
			ByteBuffer buff = userbasic.ANStruct();
			byte[] userbasicarr = bufftoByte(buff);
			datalength = 0;
			// Header size is 4 + basic struct bytes + one descriptor per non-empty list, which is
			// where object data begins; e.g. a 40-byte basic struct, 12-byte descriptors and two
			// non-empty lists give 4+40+24 = 68.
			datalength += lengarr.length + userbasicarr.length +
					user.size()*pointcount;
			byte[] pointuser = null;
			byte[] pointdata = null;
			byte[] lineuser = null;
			byte[] linedata = null;
			byte[] rectuser= null;
			byte[] rectdata = null;
			if(point != null && point.size() > 0){
				IR_User_Struct puser = new IR_User_Struct();
				puser.Type.set((short)0);
				puser.Count.set((short)point.size());
				// Per-item size comes from the first element only, so every object in a list must
				// serialize to that same byte count for the reader's pointer + j*Size arithmetic
				// to land on item boundaries.
				puser.Size.set(point.get(0).getByteSize());
				// Absolute offset of this list's data in the final array; continuing the example,
				// 3 points of 16 bytes sit at 68 and move the offset to 116, which becomes the
				// next list's pointer.
				puser.pointer.set(datalength);
				pointuser = bufftoByte(puser.ANStruct());
				pointdata = getPointBytes(point);
				datalength += pointdata.length;
			}
			if(line != null && line.size() > 0){
				IR_User_Struct puser = new IR_User_Struct();
				puser.Type.set((short)1);
				puser.Count.set((short)line.size());
				puser.Size.set(line.get(0).getByteSize());
				puser.pointer.set(datalength);
				lineuser = bufftoByte(puser.ANStruct());
				linedata = getLineBytes(line);
				datalength += linedata.length;
			}
			if(rect != null && rect.size() > 0){
				IR_User_Struct puser = new IR_User_Struct();
				puser.Type.set((short)2);
				puser.Count.set((short)rect.size());
				puser.Size.set(rect.get(0).getByteSize());
				puser.pointer.set(datalength);
				rectuser = bufftoByte(puser.ANStruct());
				rectdata = getRectBytes(rect);
				datalength += rectdata.length;
			}
			// datalength now equals the header plus all object data, so the copies below fill the
			// array exactly.
			datas = new byte[datalength ];
			System.arraycopy(lengarr, 0, datas, 0, lengarr.length);
			System.arraycopy(userbasicarr, 0, datas, lengarr.length, userbasicarr.length);
			// Descriptors are copied in point, line, rect order, then the data in the same order,
			// matching the offsets assigned above; changing one order without the other breaks the
			// pointers.
			int recindex = lengarr.length + userbasicarr.length;
			if(pointuser != null){
				System.arraycopy(pointuser, 0, datas, recindex,
						pointuser.length);
				recindex+=pointuser.length;
			}
			if(lineuser != null){
				System.arraycopy(lineuser, 0, datas, recindex,
						lineuser.length);
				recindex+=lineuser.length;
			}
			if(rectuser != null){
				System.arraycopy(rectuser, 0, datas, recindex,
						rectuser.length);
				recindex+=rectuser.length;
			}
			if(pointdata != null){
				System.arraycopy(pointdata, 0, datas, recindex,
						pointdata.length);
				recindex +=pointdata.length;
			}
			if(linedata != null){
				System.arraycopy(linedata, 0, datas, recindex,
						linedata.length);
				recindex +=linedata.length;
			}
			if(rectdata != null){
				System.arraycopy(rectdata, 0, datas, recindex,
						rectdata.length);
				recindex +=rectdata.length;
			}
		}
		return datas;
	}
	/******************
	 * 把ByteBuffer转化为字节数组
	 * @param buff
	 * @return
	 ******************/
	public static byte[] bufftoByte(ByteBuffer buff){
		// Reads limit() bytes with relative get() from the current position, so the buffer must be
		// at position 0; afterwards it sits at its limit.
		int length = buff.limit();
		byte[] datas = new byte[length];
		for(int i=0;i<length;i++){
			datas[i] = buff.get();
		}
		return datas;
	}
	
	/**************************************************************************************
	 * 【功能】：把字节数组转换用户参数
	 * @param datas 原始字节数组
	 * @return 返回用户参数
	 **************************************************************************************/
	public static IR_User_SaveData BytesToUserObj(byte[] datas){
		// Stays null if parsing fails before the parameter object is created; a later failure
		// returns it holding the objects parsed so far.
		IR_User_SaveData userdata = null;
		try{
			List<IRDrawBaseObj> uerObj = new ArrayList<IRDrawBaseObj>();
			int datalengindex = 0;
			// A null datas makes this slice null and byteArrayToInt throw, which the catch below
			// turns into a null result.
			byte[] lentharr = bytestouserbyte(datas, datalengindex, 4) ;
			int length = byteArrayToInt(lentharr);
			datalengindex+=4;
			IR_UserBasic_Struct basic = new IR_UserBasic_Struct();
			// length is the basic struct size written as the prefix by UserObjToBytes.
			byte[] userbyte = bytestouserbyte(datas, datalengindex, length);
			datalengindex += length;
			basic.UnStruct(userbyte);
			userdata = new IR_User_SaveData();
			userdata.setUserColor((short)basic.UserColor.get());
			userdata.setUserImageType((short) basic.UserImageType.get());
			userdata.setUserLevel((int)basic.UserLevel.get());
			userdata.setUserSpan((int)basic.UserSpan.get());
			userdata.setMaxTemp(basic.MaxTemp.get());
			userdata.setMinTemp(basic.MinTemp.get());
			userdata.setVersionCode(basic.VersionCode.get());
			userdata.setShowMax((byte)basic.ShowMax.get());
			userdata.setShowMin((byte)basic.ShowMin.get());
			userdata.setIrUserOfficeX(basic.IrUserOfficeX.get());
			userdata.setIrUserOfficeY(basic.IrUserOfficeY.get());
			userdata.setShowDataType(basic.ShowDataType.get());
			userdata.setUerObj(uerObj);
			for(int i=0;i<basic.Count.get();i++){
				IR_User_Struct user = new IR_User_Struct();
				// Descriptor i sits right after the basic struct at 4 + length + i*descriptor
				// size; an out-of-range slice comes back null and that descriptor is skipped.
				userbyte  = bytestouserbyte(datas, datalengindex+user.size()*i, user.size() );
				if(userbyte != null){
					user.UnStruct(userbyte);
					// 0：点，1：线，2：矩形
					switch(user.Type.get()){
					case 0:
						for(int j=0;j<user.Count.get();j++){
							// Each item is read at the absolute offset stored in the descriptor
							// plus j times the stored per-item size.
							userbyte = bytestouserbyte(datas, (int) (user.pointer.get()+j*user.Size.get()), 
									(int) user.Size.get());
							IRPointObj temppoit = new IRPointObj();
							temppoit.setBytes(userbyte);
							uerObj.add(temppoit);
						}
						break;
					case 1:
						for(int j=0;j<user.Count.get();j++){
							userbyte = bytestouserbyte(datas, (int) (user.pointer.get()+j*user.Size.get()), 
									(int) user.Size.get());
							IRLineObj temppoit = new IRLineObj();
							temppoit.setBytes(userbyte);
							uerObj.add(temppoit);
						}
						break;
					case 2:
						for(int j=0;j<user.Count.get();j++){
							userbyte = bytestouserbyte(datas, (int) (user.pointer.get()+j*user.Size.get()), 
									(int) user.Size.get());
							IRRectObj temppoit = new IRRectObj();
							temppoit.setBytes(userbyte);
							uerObj.add(temppoit);
						}
						break;
					}
				}
			}
		}catch(Exception e){
			// Any exception, such as an object rejecting its bytes, stops parsing and is only
			// logged.
			Log.e("====>", "读取用户数据错误"+e);
		}
		return userdata;
	}
	
	/************
	 * 【功能】：原字节中截取相应长度的字节，并返回截取的字节
	 * @param datas
	 * @param startindex
	 * @param length
	 * @return
	 ************/
	private static byte[] bytestouserbyte(byte[] datas,int startindex,int length){
		byte[] userdatas = null;
		// Slices of 512000 bytes (1024*500) or more give null. So do slices running past the end
		// of datas, and any exception from a null array, a negative length or a negative start.
		if(length <1024*500){
			try{
				userdatas = new byte[length];
				if(datas.length - startindex >= length){
					System.arraycopy(datas, startindex, userdatas, 0, 
							userdatas.length);
				}else{
					userdatas = null;
				}
			}catch(Exception e){
				userdatas = null;
			}
		}
		return userdatas;
	}
	
	/****************************
	 * 点集合转化成为一个byte[]数组
	 * @param objlist
	 * @return 返回对应的字节数组
	 ****************************/
	private static byte[] getPointBytes(List<IRPointObj > objlist){
		// Returns null for a null or empty list; otherwise it allocates the first item's length
		// times the list size and places item k at k times that length.
		byte[] datas = null;
		if(objlist != null && objlist.size() > 0){
			int objindex =0;
			for(IRDrawBaseObj obj : objlist){
				byte[] temparr = obj.getBytes();
				if(datas == null){
					datas = new byte[temparr.length*objlist.size()];
				}
				System.arraycopy(temparr, 0, datas, temparr.length*objindex,
						temparr.length);
				objindex++;
			}
		}
		return datas;
	}
	
	/****************************
	 * 线集合转化成为一个byte[]数组
	 * @param objlist
	 * @return 返回对应的字节数组
	 ****************************/
	private static byte[] getLineBytes(List<IRLineObj> objlist){
		// Same layout as getPointBytes, applied to line objects.
		byte[] datas = null;
		if(objlist != null && objlist.size() > 0){
			int objindex =0;
			for(IRDrawBaseObj obj : objlist){
				byte[] temparr = obj.getBytes();
				if(datas == null){
					datas = new byte[temparr.length*objlist.size()];
				}
				System.arraycopy(temparr, 0, datas, temparr.length*objindex,
						temparr.length);
				objindex++;
			}
		}
		return datas;
	}
	/****************************
	 * 矩形集合转化成为一个byte[]数组
	 * @param objlist
	 * @return 返回对应的字节数组
	 ****************************/
	private static byte[] getRectBytes(List<IRRectObj> objlist){
		// Same layout as getPointBytes, applied to rectangle objects.
		byte[] datas = null;
		if(objlist != null && objlist.size() > 0){
			int objindex =0;
			for(IRDrawBaseObj obj : objlist){
				byte[] temparr = obj.getBytes();
				if(datas == null){
					datas = new byte[temparr.length*objlist.size()];
				}
				System.arraycopy(temparr, 0, datas, temparr.length*objindex,
						temparr.length);
				objindex++;
			}
		}
		return datas;
	}
	
	/**
	 * Lowest byte goes to index 0, e.g. 300 gives {0x2C, 0x01, 0, 0}; byteArrayToInt reverses
	 * this.
	 */
	private static byte[] intToByteArray(int i) {
		byte[] result = new byte[4];
		//由高位到低位
		result[3] = (byte) ((i >> 24) & 0xFF);
		result[2] = (byte) ((i >> 16) & 0xFF);
		result[1] = (byte) ((i >> 8) & 0xFF);
		result[0] = (byte) (i & 0xFF);
		return result;
	}
	
	/**
	 * Each byte is masked after shifting so a negative byte's sign extension cannot spill into
	 * higher bits; {0x2C, 0x01, 0, 0} gives back 300. Needs at least 4 bytes.
	 */
	private static int byteArrayToInt(byte[] b) {
		return  (b[3] << 24) & 0xFF000000|
				(b[2] << 16 )& 0xFF0000|
				(b[1] << 8) & 0xFF00|
				(b[0]) & 0xFF;
	}
	
}
