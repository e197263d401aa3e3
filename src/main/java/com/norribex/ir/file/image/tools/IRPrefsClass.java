/*
 * Keeps the app's settings in a single lazily created instance backed by a private
 * SharedPreferences file. Init must run before any getter or setter, because it creates the
 * preferences and editor and copies every stored value into a field. Getters return those cached
 * fields. Each Save or set method updates its field and commits that one key at once. The three
 * file-path getters build their paths from the default path that Init resolves.
 */
package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.norribex.ir.file.imagepro.R;

import java.io.File;

public class IRPrefsClass {
	
	public static String  PREVIEW_RESULT="PreviewResult";
	public static String  PREVIEW_DEL="PreviewDelete";
	public static String  PREVIEW_UPDATA="PreviewUpdata";
	public static String  FILE_PATH="filepath";
	public static String  FILE_PATH_INDEX="filepathIndex";
	public static String  FILE_PATH_List="filepathList";
	public static String  FILE_PATH_List_index="filepathListIndex";
	public static String  EDIT_SAVE="fliesave";
	
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static IRPrefsClass instance =null;
	private SharedPreferences settings;
	/**
	 * Every save goes through this one editor and is committed right away, so values are stored
	 * one key at a time.
	 */
	private SharedPreferences.Editor editor;
	private Context   contxt;
	
	/**
	 * Stays null when the external cache directory is unavailable.
	 */
	private String    cacheFilePath;
	
	/** 温度单位 0：摄氏度，1：华氏度，2：绝对温度  */
	private int temptype;
	private final String Config_TEMPUNIT = "TEMPUNIT";
	
	/** 视频大小 */
	private int videwtype;
	private final String Config_VIEDOSIZE = "VIEDOSIZE";
	
	/** 圈选区域颜色*/
	private int selectColor=0xFFD0BE42;
	private final String Config_SelectCOLOR = "SelectCOLOR";
	
	/** 非圈选区域颜色*/
	private int unSelectColor=0xFFFFFFFF;
	private final String Config_UNSelectCOLOR = "UNSelectCOLOR";
	
	/** 最高温颜色*/
	private int maxTempColor=0xFFFF0000;
	private final String Config_MAXTempCOLOR = "MAXTempCOLOR";
	
	/** 最低温颜色*/
	private int minTempColor=0xFF0000FF;
	private final String Config_MINTempCOLOR = "MINTempCOLOR";
	
	/** 温度区的颜色 */
	private int rectColor=0xFF0000FF;
	private final String Config_RECTCOLOR = "RECTCOLOR";
	
	private boolean doublelock=true;
	private final String Config_DOUBLELOCK = "DOUBLELOCK";
	private final String Config_SHOWTEMP = "SHOWTEMP";
	
	
	/** 是否显示GPS值 */
	private boolean showGPS=true;
	private final String Config_SHOWGPS = "SHOWGPS";

	
	/** 是否显示最高温，最低温 */
	private boolean showMaxMin=true;
	private final String Config_SHOWMAXMIN = "SHOWMAXMIN";
	
	/** 水印 头部字符串*/
	private String headstr="";
	private final String Config_HEADSTR = "HEADSTR";
	
	/** 水印 头部尾局*/
	private String footerstr="";
	private final String Config_FOOTERSTR = "_FOOTERSTR";
	
	/** 水印图标*/
	private boolean enableico=false;
	private final String Config_ENSBLEICO = "ENSBLEICO";
	
	private String icopath;
	private final String Config_ICOPATH = "ICOPATH";
	
	/** 默认路径*/
	private String defaulpath=Environment.getExternalStorageDirectory().getAbsolutePath();
	private final String Config_DELAULPATH = "DELAULPATH";
	
	/** 程序是否首次运行 */
	private boolean firstRun;
	private final String Config_FIRSTRUN = "FIRSTRUN";
	
	/** 设置系统语言 */
	private String syslanguage;
	private final String Config_LANGUAGE = "LANGUAGE";
	
	
	private String mobleID;
	private final String Config_mobleID ="MOBLEID";
	
	private String userID;
	private final String Config_UserID ="UserID";
	
	private boolean enableSync;
	private final String Config_EnableSync ="EnableSync";
	
	private boolean autoSync;
	private final String Config_AutoSync ="AutoSync";
	
	/** 判断是否是通过wifi连接的设备 */
	private boolean wifiDevice = false;
	
	/**
	 * Synchronized so that threads calling at the same moment cannot create two instances.
	 */
	public static synchronized IRPrefsClass getInstance() {
		if (null == instance) {
			instance = new IRPrefsClass();
		}
		return instance;
	}
	
	public void Init( Context contxt)
	{
			this.contxt = contxt;
			// The preferences file takes the fully qualified class name and is private to the app.
			settings = contxt.getSharedPreferences(this.getClass().getName(),
					Context.MODE_PRIVATE);
			editor = settings.edit();
			// getExternalCacheDir() returns null when external storage is unavailable.
			File cacheDir = contxt.getExternalCacheDir();
			cacheFilePath = cacheDir != null ? cacheDir.getPath() : null;
			
			temptype = readInt(Config_TEMPUNIT);
			videwtype =readInt(Config_VIEDOSIZE);
			
			// readInt returns 0 for a missing key, so 0 counts as unset and the ARGB default is
			// kept. This also means a color saved as 0 is not restored.
			int color = readInt(Config_SelectCOLOR);
			if(color!=0) selectColor=color;
			color = readInt(Config_UNSelectCOLOR);
			if(color!=0) unSelectColor=color;
			color = readInt(Config_MAXTempCOLOR);
			if(color!=0) maxTempColor=color;
			color = readInt(Config_MINTempCOLOR);
			if(color!=0) minTempColor=color;
			color = readInt(Config_RECTCOLOR);
			if(color!=0) rectColor=color;
			
			boolean defdoublelock = true;
			
			try{
				// The resource is a comma-separated list, and a sixth entry of "0" turns the
				// doublelock default off. For example, "1,1,1,1,1,0" gives false. A missing
				// resource or bad entry is swallowed, and the default stays true.
				String[] showdrawitem = contxt.getString(R.string.temp_set_show).split(",");
				if(showdrawitem!=null&& showdrawitem.length>5 && showdrawitem[5].equals("0"))
				{
					defdoublelock = false;
				}
			}catch(Exception ex)
			{}
			
			
			// A stored value always wins, so the resource only decides the value before the first
			// save.
			doublelock = readBoolean( Config_DOUBLELOCK,defdoublelock);
			
			showTemp = readBoolean( Config_SHOWTEMP,true);
			// With no stored value this sets false, replacing the field's initial value of true.
			showGPS = readBoolean( Config_SHOWGPS,false);
			showMaxMin = readBoolean( Config_SHOWMAXMIN,true);
			
			// readString returns "" for a missing key, so these strings are never null after Init.
			headstr =readString(Config_HEADSTR);
			footerstr =readString(Config_FOOTERSTR);
			enableico =readBoolean(Config_ENSBLEICO,false);
			icopath =readString(Config_ICOPATH);
			
			String defpath=readString(Config_DELAULPATH);
			// A saved non-empty path is used exactly as stored.
			if(defpath!=null&&defpath.length()>0)
			{
				defaulpath=defpath;
			}else
			{
				// For an app name of X this gives "<storage root>/X/". The trailing slash matters
				// because the image paths below append their folder names directly.
				defaulpath +="/"+contxt.getString(R.string.app_name)+"/";
			}
			
			File file=new File(defaulpath);
			if(!file.exists())
			{
				// Creates the default directory and any missing parents.
				file.mkdirs();
			}
			
			firstRun=readBoolean(Config_FIRSTRUN,true);
			// The flag is stored as false at once, so only the first Init ever reads true, while
			// the field stays true for the rest of this session.
			if(firstRun) saveBoolean(Config_FIRSTRUN,false);
			
			String lang=readString(Config_LANGUAGE);
			// The language is copied into memory only. setSysLanguage never writes it back to the
			// preferences.
			setSysLanguage(lang);
			
			mobleID = readString(Config_mobleID);
			userID = readString(Config_UserID);
			
			boolean defSync=true;
			
			try{
				// Same rule as the display list: a sixth entry of "0" in this resource turns the
				// default for both sync flags off.
				String[] showsync = contxt.getString(R.string.main_set).split(",");
				if(showsync!=null&& showsync.length>5 && showsync[5].equals("0"))
				{
					defSync = false;
				}
			}catch(Exception ex)
			{}
			
			autoSync =readBoolean(Config_AutoSync,defSync);
			enableSync =readBoolean(Config_EnableSync,defSync);

	}
	
	/**
	 * commit writes synchronously, so each save returns only after that single key has been
	 * stored.
	 */
	private void saveString(String key,String value)
	{
		editor.putString(key, value);
		editor.commit();
	}
	private String readString(String key)
	{
	   return settings.getString(key, "");
	}
	
	private void saveInt(String key,int value)
	{
		editor.putInt(key, value);
		editor.commit();
	}
	private int readInt(String key)
	{
		return settings.getInt(key, 0);
	}
	
	/**
	 * The value is a Boolean, so passing null unboxes in putBoolean and throws
	 * NullPointerException.
	 */
	private void saveBoolean(String key,Boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
	}
	private boolean readBoolean(String key,boolean defvalue)
	{
		return settings.getBoolean(key, defvalue);
	}
	
	/**
	 * Returns 0 for Celsius, 1 for Fahrenheit and 2 for Kelvin, matching the cases in
	 * IR_Tools.unitTemp.
	 */
	public int getTempUnit()
	{
		return temptype;
	}
	
	public void SaveTempUnit(int type)
	{
		temptype =type;
		saveInt(Config_TEMPUNIT,type);
	}
	
	public int getVideoSize()
	{
		return videwtype;
	}
	
	public void SaveVideoSize(int type)
	{
		videwtype=type;
		saveInt(Config_VIEDOSIZE,type);
	}
	
	/** 选择区域颜色 1 */
	public void  SaveSelectColor(int color)
	{
		this.selectColor=color;
		saveInt(Config_SelectCOLOR,color);
	}
	public int getSelectColor()
	{
		return selectColor;
	}
	
	/** 非选择区域颜色 1 */
	public void  SaveUnSelectColor(int color)
	{
		this.unSelectColor=color;
		saveInt(Config_UNSelectCOLOR,color);
	}
	public int getUnSelectColor()
	{
		return unSelectColor;
	}
	
	public void  SaveMaxTempColor(int color)
	{
		this.maxTempColor=color;
		saveInt(Config_MAXTempCOLOR,color);
	}
	public int getMaxTempColor()
	{
		return maxTempColor;
	}
	
	public void  SaveMinTempColor(int color)
	{
		this.minTempColor=color;
		saveInt(Config_MINTempCOLOR,color);
	}
	public int getMinTempColor()
	{
		return minTempColor;
	}
	
	public void  SaveRectColor(int color)
	{
		this.rectColor=color;
		saveInt(Config_RECTCOLOR,color);
	}
	public int getRectColor()
	{
		return rectColor;
	}
	
	public void  SaveDoubleLock(Boolean vlaue)
	{
		this.doublelock=vlaue;
		saveBoolean(Config_DOUBLELOCK,vlaue);
	}
	public boolean getDoubleLock()
	{
		return doublelock;
	}
	
	
	public void  SaveShowGPS(Boolean vlaue)
	{
		this.showGPS=vlaue;
		saveBoolean(Config_SHOWGPS,vlaue);
	}
	
	
	
	public boolean getShowGPS()
	{
		return showGPS;
	}
	
	
	public boolean getShowMaxMin() {
		return showMaxMin;
	}
	public void SaveShowMaxMin(boolean showMaxMin) {
		this.showMaxMin = showMaxMin;
		saveBoolean(Config_SHOWMAXMIN,showMaxMin);
	}
	
	/**
	 * Loaded in Init with a default of true.
	 */
	private boolean showTemp;
	public void SaveShowTemp(Boolean vlaue)
	{
		this.showTemp=vlaue;
		saveBoolean(Config_SHOWTEMP,vlaue);
	}
	public boolean getShowTemp()
	{
		return showTemp;
	}
	
	
	public void SaveHeadStr(String vlaue)
	{
		this.headstr=vlaue;
		saveString(Config_HEADSTR,vlaue);
	}
	
	public String getHeadStr()
	{
		return headstr;
	}
	
	public void SaveFooterStr(String vlaue)
	{
		this.footerstr=vlaue;
		saveString(Config_FOOTERSTR,vlaue);
	}
	
	public String getFooterStr()
	{
		return footerstr;
	}
	
	
	public void  SaveEnableico(Boolean vlaue)
	{
		this.enableico=vlaue;
		saveBoolean(Config_ENSBLEICO,vlaue);
	}
	public boolean getEnableico()
	{
		return enableico;
	}
	
	
	public void  SaveIcoPath(String vlaue)
	{
		this.icopath=vlaue;
		saveString(Config_ICOPATH,vlaue);
	}
	public String getIcoPath()
	{
		return icopath;
	}
	
	
	public void  SaveDefaluPath(String vlaue)
	{
		this.defaulpath=vlaue;
		saveString(Config_DELAULPATH,vlaue);
	}
	
	public String getCacheFilePath()
	{
		return cacheFilePath;
	}
	
	
	public String getDefaulPath()
	{
		return defaulpath;
	}
	
	/**
	 * Videos go straight into the default directory, with no subfolder.
	 */
	public String getDefalu_File_Video_Path()
	{
		return defaulpath ;
	}
	
	public String getDefalu_File_Image_Path()
	{
		// With a default path of "<root>/X/" this returns "<root>/X/capture/".
		return defaulpath+"capture/";
	}
	public String getDefalu_File_WIFI_Image_Path()
	{
		return defaulpath+"WIFI/";
	}

	public boolean getFirstRun()
	{
		return firstRun;
	}
	 /**
	  * Writes the stored flag first and then the cached field. Only this call can set the stored
	  * flag back to true.
	  */
	 public void SaveAppFirstRun( boolean vlaue)
	  {
		 saveBoolean(Config_FIRSTRUN,vlaue);
		 this.firstRun=vlaue;
	  }
	 
	 public String getSysLanguage() {
		return syslanguage;
	}

	/**
	 * Sets the cached value only, so it is lost when the process restarts.
	 */
	public void setSysLanguage(String syslanguage) {
		
		this.syslanguage  =syslanguage;
	}
	
	 private void setLanguage( String language )
	 {
		 Resources resources = contxt.getResources();
		 resources.getConfiguration();
		 resources.getDisplayMetrics();
	 }
	 
	 
	 public void setMobleID(String mobleid)
	 {
		this.mobleID =mobleid;
		saveString(Config_mobleID,mobleid);
	 }
	 public String getMobleID()
	 {
		 return mobleID;
	 }
	 public void setUserID(String userID)
	 {
		this.userID =userID;
		saveString(Config_UserID,userID);
	 }
	 public String getUserID()
	 {
		 return userID;
	 }

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
		saveBoolean(Config_AutoSync,autoSync);
	}

	public boolean isEnableSync() {
		return enableSync;
	}

	public void setEnableSync(boolean enableSync) {
		this.enableSync = enableSync;
		saveBoolean(Config_EnableSync,enableSync);
	}
	public boolean isWifiDevice() {
		return wifiDevice;
	}
	/**
	 * Kept in memory only and reset to false with each new instance.
	 */
	public void setWifiDevice(boolean wifiDevice) {
		this.wifiDevice = wifiDevice;
	}
	
	
	
}
