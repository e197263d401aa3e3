/*
 * Activity that opens a temperature image file, shows it in an editable view next to its
 * visible-light picture, and lets the user add measuring shapes, change display mode, palette and
 * temperature range, then save. onCreate builds the views and parses the file into irdata/irobj,
 * and the first window-focus gain runs LoadUserData to restore saved settings and shapes. Each
 * tool button fills the shared gridviewitem list and records itself in lastclickToolID, and
 * second_menuClick then acts on the tapped item according to that id. The selected and initial
 * indexes, together with the update flags, decide whether the back key opens the save dialog,
 * which writes the chosen bitmap and the serialized shapes back to disk.
 */
package com.norribex.ir.file.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norribex.gps.Gps_Data;
import com.norribex.ir.edit.view.BaseEditView;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.edit.view.IR_ColorView;
import com.norribex.ir.edit.view.VisibleImage;
import com.norribex.ir.file.image.adapter.Ir_main_gridview_edit_adapter;
import com.norribex.ir.file.image.adapter.ir_Edit_Objdata_adapter;
import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_UserData_tools;
import com.norribex.ir.file.image.tools.IrImageShare;
import com.norribex.ir.file.image.ui.HorizontalListView;
import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class IRImageEdit extends BaseActivity
{

	private IREditView irImage;
	private VisibleImage visibleimage;
	private String mFilePath;
	private ImageButton edit_image_tool1,edit_image_tool2,edit_image_tool3,edit_image_tool4;
	/**
	 * Id of the tool button whose second-level menu is open, or 0 when it is closed; tapping the
	 * same button twice sets it back to 0 and hides the menu.
	 */
	private int lastclickToolID=0;
	private  HorizontalListView ir_edit_second_menu;
	private Irimage_data irdata;
	private Base_Irimage_data.Ir_data_obj irobj;
	/**
	 * Drawable ids listed in the second-level menu; the adapter holds this same list, so it is
	 * cleared and refilled in place and the adapter is notified afterwards.
	 */
	private List<Integer> gridviewitem;
	private Ir_main_gridview_edit_adapter adapter;
	private HorizontalListView ir_edit_DataView;
	private ir_Edit_Objdata_adapter datashowAdapter;
	private ShowIRObj_Info_Dialog showObjDialog;
	private IR_ColorView colorview;
	/**
	 * Each flag is set when the current choice differs from what was loaded; onKeyDown checks them
	 * with irImage.isUpdataObj() to decide whether to offer a save, and a successful save clears
	 * them.
	 */
	private boolean isUpdataColor,isUpadtaImageType,isUpdataLevelSpan;
	/**
	 * Image type index: 0 infrared, 1 visible light, 2 picture-in-picture, 3 fused. The init
	 * values come from saved user data or the file header, and the select values track the user's
	 * current choice.
	 */
	private int selecttcolorindex,selectImageTypeindex,initImageTypeindex,initcolorindex;
	private SweetAlertDialog saveDialog;
	private Gps_Data gpsdata;
	/**
	 * While false, onCreate never starts location lookup and the save uses the Save overload
	 * without a location.
	 */
	private boolean saveGPSinfo=false;
	/**
	 * Last location reported by the GPS callback; handed to Save only when saveGPSinfo is true.
	 */
	private  Location mloction;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// itemviewClick closes the side menu and forwards the tapped position to PossLeft_menu.
		left_menu_listener=new itemviewClick();
		super.onCreate(savedInstanceState);
		LoadCenterView(R.layout.ir_image_edit);
		
		menu.setTouchModeAbove(2);
		loadUI();
		mFilePath = getIntent().getStringExtra(IRPrefsClass.FILE_PATH);
		// Shows only the part after the last '/', e.g. "/sdcard/ir/a1.jpg" gives "a1.jpg"; with no
		// slash lastIndexOf returns -1, so the whole path is shown.
		ir_main_file_path.setText(mFilePath.substring(mFilePath.lastIndexOf("/")+1));
		irImage.setOnOverDrawObjCallback(new editViewCallbacek());
		
		// Only parses the file here; the bitmap itself is built later in LoadUserData, once the
		// views have a size.
		loadimage(mFilePath);
		irImage.setTextSize(getResources().getDimension(R.dimen.ir_edit_dataview_textSize));
		if(saveGPSinfo){
			LoadGps();
			gpsdata.getLocationByNetwork();
		}
	}
	private void LoadGps() {
		gpsdata = new Gps_Data(this);
		gpsdata.setGpsCallback(new Gps_Data.OnGPSCallBack() {
			
			@Override
			public void onLocationAddress(String address) {
				// The address is drawn inside the edit view, so invalidate() forces a redraw with
				// the new text.
				irImage.setGpsAddress(address);
				irImage.invalidate();
			}
			
			@Override
			public void onLocation(Location location) {
				// Stored for the next save; no redraw is needed because the location is not drawn.
				mloction=location;
			}
			
			@Override
			public void onErr(String msg) {
			}
		});
	}
	
	private void loadUI()
	{
		irImage=(IREditView)findViewById(R.id.ir_main_image_edit);
		visibleimage=(VisibleImage)findViewById(R.id.ir_main_image_visible);
		edit_image_tool1=(ImageButton)findViewById(R.id.edit_image_tool1);
		edit_image_tool1.setOnClickListener(new ImageToolClick());
		edit_image_tool2=(ImageButton)findViewById(R.id.edit_image_tool2);
		edit_image_tool2.setOnClickListener(new ImageToolClick());
		edit_image_tool3=(ImageButton)findViewById(R.id.edit_image_tool3);
		edit_image_tool3.setOnClickListener(new ImageToolClick());
		edit_image_tool4=(ImageButton)findViewById(R.id.edit_image_tool4);	
		edit_image_tool4.setOnClickListener(new ImageToolClick());
		ir_edit_second_menu=(HorizontalListView)findViewById(R.id.ir_edit_second_menu);
		ir_edit_second_menu.setOnItemClickListener(new second_menuClick());
		gridviewitem=new ArrayList<Integer>();
		// The adapter wraps gridviewitem itself, so later edits to that list reach it after
		// notifyDataSetChanged.
		adapter=new Ir_main_gridview_edit_adapter(gridviewitem);
		ir_edit_second_menu.setAdapter(adapter);
		ir_edit_DataView=(HorizontalListView)findViewById(R.id.ir_edit_DataView);
		datashowAdapter=new ir_Edit_Objdata_adapter();
		ir_edit_DataView.setAdapter(datashowAdapter);
		showObjDialog=new ShowIRObj_Info_Dialog(this);
		// Keeps the data list and the image in step with edits made in the object info dialog: an
		// update refreshes both, and a delete removes the object from the view and from the list
		// adapter.
		showObjDialog.setOnShowIRObjDialogCallback(new ShowIRObj_Info_Dialog.ShowIRObjDialogCallback() {
			
			@Override
			public void Updata(IRDrawBaseObj obj) {
				//更新界面
				datashowAdapter.notifyDataSetChanged();
				irImage.invalidate();
			}
			
			@Override
			public void Delect(IRDrawBaseObj obj) {
				//删除图形对象
				irImage.RemoveDrawObj(obj);
				datashowAdapter.RemoveDrawObj(obj);
		
			}
		});
		colorview=(IR_ColorView)findViewById(R.id.IRColorview);
		colorview.setOnColorPossitionCallback(new IR_ColorView.OnColorPositionCallback() {
			
			@Override
			public void onTemp(float newmaxtemp, float newmintemp) {
				//更新温度条带
				isUpdataLevelSpan=true;
				// Re-renders the image for the new temperature range; the zoom is read before and
				// restored after setImageBitmap so replacing the bitmap keeps the user's scale.
				Bitmap bmp= irdata.PossLevelSpan(newmaxtemp,newmintemp);
				float zooms=irImage.getScale();
				irImage.setImageBitmap(bmp);
				irImage.setScale(zooms);
			}
			
			@Override
			public void onPosition(float position) {
			}
		});
	}
	/**
	 * 更新不同的图片类型
	 */
	private void PossimageType(int position){
		// Clamps to the four known modes, e.g. 7 becomes 3 and -1 becomes 0.
		if(position>3)position=3;
		if(position<0)position=0;
		switch (position) {
		case 0://红外图片
		{
			// Infrared only: resets zoom, full opacity and any translation left over from
			// picture-in-picture, and enables touch again.
			irImage.setMinScale(1);
			irImage.setScale(1);
			irImage.setAlpha(255);
			// setTranslationX/Y exist from API 11 on; the check lets this run only above that
			// level.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
				irImage.setTranslationX(0);
				irImage.setTranslationY(0);
			}
			irImage.setEnabled(true);
			// Analysis and palette tools are shown again because they apply to the infrared image.
			if(edit_image_tool1.getVisibility()!=View.VISIBLE){
				edit_image_tool1.setVisibility(View.VISIBLE);
				edit_image_tool3.setVisibility(View.VISIBLE);
				
			}
			if(irImage.getVisibility()==View.GONE)irImage.setVisibility(View.VISIBLE);
			visibleimage.setVisibility(View.GONE);
			visibleimage.setEanbleShowRect(false);
			break;
		}
		case 1://可见光图片
		{
			irImage.setMinScale(1);
			irImage.setScale(1);
			
			visibleimage.setMinScale(1);
			visibleimage.setScale(1);
			visibleimage.setEnabled(true);
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
				visibleimage.setTranslationX(0);
				visibleimage.setTranslationY(0);
			}
			if(edit_image_tool1.getVisibility()!=View.INVISIBLE){
				edit_image_tool1.setVisibility(View.INVISIBLE);
				edit_image_tool3.setVisibility(View.INVISIBLE);	
			}
			if(visibleimage.getBitmap()==null)visibleimage.setImageBitmap(irobj.getVisibleImage());
			if(visibleimage.getVisibility()==View.GONE)visibleimage.setVisibility(View.VISIBLE);
			irImage.setVisibility(View.GONE);
			visibleimage.setEanbleShowRect(false);
			break;
		}
		case 2://画中画
		{
			visibleimage.setEanbleShowRect(true);
			if(edit_image_tool1.getVisibility()!=View.VISIBLE){
				edit_image_tool1.setVisibility(View.VISIBLE);
				edit_image_tool3.setVisibility(View.VISIBLE);
			}
			if(irImage.getVisibility()==View.GONE)irImage.setVisibility(View.VISIBLE);
			if(visibleimage.getBitmap()==null)visibleimage.setImageBitmap(irobj.getVisibleImage());
			if(visibleimage.getVisibility()==View.GONE)visibleimage.setVisibility(View.VISIBLE);
			possMerge2();
			break;
		}
		// Selecting the fused mode leaves the views as they are; only the index and flag below
		// change.
		case 3://融合图片
			break;

		default:
			break;
		}
		selectImageTypeindex=position;
		// The tool button's tag records the chosen item so ImageToolClick can highlight it the
		// next time the menu opens.
		edit_image_tool2.setTag(position);
		if(position!=initImageTypeindex){
			isUpadtaImageType=true;
		}else{
			isUpadtaImageType=false;
		}
	}
	/**
	 * 融合模式更新
	 */
	private void possMerge(){
		if(irobj.isMerge()){
			
			visibleimage.setScale(1);
			irImage.setScale(1);
			float irzoom=irobj.getMix_IR_Zoom();
			float visiblezoom=irobj.getMix_Visible_Zoom();
			short irx=irobj.getMix_IR_Hor_Offset();
			short iry=irobj.getMix_IR_Ver_Offset();
			short visiblex=irobj.getMix_Visible_Hor_Offset();
			short visibley=irobj.getMix_Visible_Ver_Offset();
			float newirw=irobj.getIR_Width()*irzoom;
			float newvisw=irobj.getVisibleImage().getWidth()*visiblezoom;
			
			RectF rectvisView=visibleimage.getDisplayRect();
			float zoomvisView=rectvisView.width()/newvisw;
			RectF rectirView=irImage.getDisplayRect();
			float zoomirView=rectirView.width()/newirw;
			// Ratio between the visible view's fit factor and the infrared view's fit factor; the
			// infrared view is scaled by it so both images share one pixel scale.
			float zoomview=zoomvisView/zoomirView;
			irImage.setMinScale(zoomview);
			irImage.setScale(zoomview,true);
			int translationX=irx-visiblex;
			int translationY=iry-visibley;
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
				visibleimage.setTranslationX(0);
				visibleimage.setTranslationY(0);
				irImage.setTranslationX(translationX/zoomview*2);
				irImage.setTranslationY(translationY/zoomview*2);
			}
			irImage.setAlpha(125);
			irImage.setEnabled(false);
			visibleimage.setEnabled(false);
		}
	}
	/**
	 * 融合模式更新
	 */
	private void possMerge2(){
		// Runs only when the file carries mixing data; the scales are reset first so both display
		// rects reflect the plain fitted size before measuring.
		if(irobj.isMerge()){
			visibleimage.setScale(1);
			irImage.setScale(1);
	
			float irzoom=irobj.getMix_IR_Zoom();
			float visiblezoom=irobj.getMix_Visible_Zoom();
			int irx=irobj.getMix_IR_Hor_Offset();
			int iry=irobj.getMix_IR_Ver_Offset();
			int visiblex=irobj.getMix_Visible_Hor_Offset();
			int visibley=irobj.getMix_Visible_Ver_Offset();
			
			RectF rectirView=irImage.getDisplayRect();
			// For seek files the visible offset is taken as the infrared offset; otherwise the
			// relative offset is the difference of the two, adjusted by the fixed amounts below.
			if(irdata.isSeekDevice()){//seek图片
				visiblex=irx;
				visibley=iry;
				
			}else{
				visiblex=irx-visiblex;
				visibley=iry-visibley-40;
				visiblex-=35;
				
			}
			float newirw=irobj.getIR_Width()*irzoom;
			float newvisw=irobj.getVisibleImage().getWidth()*visiblezoom;
			
			RectF rectvisView=visibleimage.getDisplayRect();
			// Fit factor of the visible image is the smaller of the width and height ratios, as in
			// fit-centre; e.g. a 1000x750 rect over a 640x480 image with zoom 1 gives 1000/640 =
			// 750/480 = 1.5625.
			float zoomvisView=rectvisView.width()/newvisw;
			float zoomvisViewH=rectvisView.height()/(irobj.getVisibleImage().getHeight()*visiblezoom);
			zoomvisView=Math.min(zoomvisView, zoomvisViewH);

			float zoomirView=rectirView.width()/newirw;
			float zoomirViewH=rectirView.height()/(irobj.getIR_Height()*irzoom);
			zoomirView=Math.min(zoomirView, zoomirViewH);
			
			// Scale the visible image needs so its pixels match the infrared view's pixel scale.
			float zoomview=zoomirView/zoomvisView;
			
			
			// Offsets in image pixels converted to screen pixels using the infrared fit factor.
			float vpx=visiblex*zoomirView;
			float vpy=visibley*zoomirView;
			// The visible view outlines the area where the infrared image is drawn.
			visibleimage.setShowRect(irImage.getDisplayRect());
			
			irImage.setAlpha(125);
			irImage.setEnabled(false);
			Matrix matrix=new Matrix();

			// Half the offset is shifted first, then the scale is applied around the view centre,
			// so the translation is scaled along with the image; both views are disabled so touch
			// cannot undo the alignment.
			matrix.postTranslate(-vpx/2, -vpy/2);
			matrix.postScale(zoomview, zoomview,visibleimage.getWidth()/2,visibleimage.getHeight()/2);

			visibleimage.setDisplayMatrix(matrix);
			visibleimage.setEnabled(false);
			
		}
	}
	/**
	 * 加载图片
	 * @param mFilePath 图片文件路径
	 */
	private void loadimage(String mFilePath)
	{
		try{
			// A missing file and any exception while parsing both end the activity after a toast.
			if(new File(mFilePath).exists()){
				irdata=new Irimage_data();
				irobj=irdata.loadImage(mFilePath);
				// Gives the view the infrared pixel size so shapes drawn on screen map to data
				// coordinates.
				this.irImage.setiRImageSize(irobj.getIR_Width(), irobj.getIR_Height());
			}else{
				Toast.makeText(getApplicationContext(),R.string.sd_nofile, Toast.LENGTH_SHORT).show();
				finish();
			}
		}catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), R.string.not_irImage, Toast.LENGTH_SHORT).show();	
			finish();
		}
	}
	/**
	 * 加载用户数据
	 */
	private void LoadUserData(){
		// A null bitmap marks the first call; once a bitmap is set, later focus changes skip all
		// of this, including adding the global rectangle again.
		if(irImage.getBitmap()==null){
			
			try{
				byte[] bytes=irobj.getUserByres();
				IR_User_SaveData usersave=null;
				// Empty or absent user bytes leave usersave null, which selects the header-based
				// branch.
				if(bytes!=null&&bytes.length>0)  usersave=IR_UserData_tools.BytesToUserObj(bytes);
				if(usersave!=null){
					 List<IRDrawBaseObj> userData=usersave.getUerObj();
					 irdata.setUserLevel(usersave.getUserLevel());
					 irdata.setUserSpan(usersave.getUserSpan());
					// Saved temperatures are used only when both are non-zero; otherwise the range
					// comes from the image data.
					if(usersave.getMaxTemp()!=0&&usersave.getMinTemp()!=0)
					colorview.setTemp(usersave.getMaxTemp(), usersave.getMinTemp(),irdata.getIRBaseData().getIrHeader().Temp_Range.get());
					else{
						colorview.setTemp(irdata.getMaxTemp(), irdata.getMinTemp(), irdata.getIRBaseData().getIrHeader().Temp_Range.get());
					}
					initcolorindex=usersave.getUserColor();
					initImageTypeindex=usersave.getUserImageType();
					
					selecttcolorindex=initcolorindex;
					Bitmap irimage= irdata.AdToBmp(initcolorindex);
					
					// The bitmap is set before PossimageType and before the shapes are added,
					// since the mode setup and the shapes work on the displayed image.
					irImage.setImageBitmap(irimage);
					PossimageType(initImageTypeindex);
					 for(IRDrawBaseObj irDrawBaseObj:userData){
						 irImage.AddDrawObj(irDrawBaseObj);
					 }
				}else{
					initcolorindex=irobj.getColorIndex();
					initImageTypeindex=irobj.getFlieType();
					Log.e("======>", "类型："+initImageTypeindex);
					// Maps the header's file type to a mode index: it is lowered by one, then 2 or
					// 4 gives 3 (fused), 3 or 5 gives 2 (picture-in-picture), anything else gives
					// 0. E.g. file type 4 becomes 3, then 2.
					initImageTypeindex-=1;
					if(initImageTypeindex<0)initImageTypeindex=0;
					else if(initImageTypeindex==2||initImageTypeindex==4)initImageTypeindex=3;
					else if(initImageTypeindex==3||initImageTypeindex==5)initImageTypeindex=2;
					else initImageTypeindex=0;
					Bitmap irimage= irdata.AdToBmp(initcolorindex);
					irImage.setImageBitmap(irimage);
					PossimageType(initImageTypeindex);
					selecttcolorindex=initcolorindex;
					selectImageTypeindex=initImageTypeindex;
					colorview.setTemp(irdata.getMaxTemp(), irdata.getMinTemp(), irdata.getIRBaseData().getIrHeader().Temp_Range.get());
				}
				
		
			}catch (Exception ex){
				Log.e("====>IRImageEdit", "加载用户数据错误："+ex.getMessage());
				// The image still shows, and the next focus change does not load it again.
				if(irImage.getBitmap()==null)irImage.setImageBitmap(irdata.AdToBmp(selecttcolorindex));
			}
			// The colour bar follows the palette actually in use in irdata.
			colorview.setColor(irdata.getSelectColorTpye());
			edit_image_tool2.setTag(selectImageTypeindex);
			edit_image_tool3.setTag(selecttcolorindex);
			// Global rectangle carrying the whole image's extreme temperatures and their points;
			// the save handler strips it when it is the first rectangle.
			IRRectObj recobj=new IRRectObj(IRObjType.Global);
			recobj.setMaxTemp(irdata.getGlobalMaxTemp());
			recobj.setMinTemp(irdata.getGlobalMinTemp());
			recobj.getTempobj().setMaxTempPoint(irdata.getGlobalMaxPoint());
			recobj.getTempobj().setMinTempPoint(irdata.getGlobalMinPoint());
			irImage.AddDrawObj(recobj);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//载入用户数据
		if(hasFocus){
			LoadUserData();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Only the first back press counts, not auto-repeats; with pending edits the dialog opens
		// and super is skipped, so the activity stays open until the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			//保存并退出
			if(irImage.isUpdataObj()||isUpdataColor||isUpadtaImageType||isUpdataLevelSpan){
				InfoDialog_Save();
				flag=false;
			}
		}
		
		if(flag) {
			flag=super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	/**
	 * 保存退出信息框
	 */
	private void InfoDialog_Save(){
		 // Kept in a field so onDestroy and the success handler can dismiss it.
		 saveDialog=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
		saveDialog.setTitleText(getString(R.string.ir_image_save_info)+"?")
		.setContentText(ir_main_file_path.getText().toString())
		.showCancelButton(true) 
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// Cancel discards all edits and leaves without saving.
				sDialog.dismiss();	
				finish();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				//保存文件
				IR_User_SaveData usersave=null;
				// User settings are stored only when something differs from zero; otherwise null
				// is passed and only the shapes are serialized.
				if(selecttcolorindex!=0||selectImageTypeindex!=0||irdata.getUserLevel()!=0||irdata.getUserSpan()!=0){
					usersave=new IR_User_SaveData();
					usersave.setUserColor((short)selecttcolorindex);
					usersave.setUserImageType((short)selectImageTypeindex);
					usersave.setUserLevel(irdata.getUserLevel());
					usersave.setUserSpan(irdata.getUserSpan());
					usersave.setMaxTemp(colorview.getMaxTemp());
					usersave.setMinTemp(colorview.getMinTemp());
				}
				IRRectObj recobj=null;
				// The global rectangle is removed before serializing so it is not saved as a user
				// shape, then put back at index 0 so the view keeps showing it.
				if(irImage.getAllRectObj().size()>0){
					 recobj=irImage.getAllRectObj().get(0);
					if(recobj.getType()==IRObjType.Global){
						irImage.getAllRectObj().remove(0);
					}else{
						recobj=null;
					}
					
				}
				byte[] userbyrtes=IR_UserData_tools.UserObjToBytes(irImage.getAllPointObj(), irImage.getAllLineObj(), irImage.getAllRectObj(), usersave);
				if(recobj!=null)irImage.getAllRectObj().add(0,recobj);
				Bitmap saveimage=null;
				
				// The saved bitmap follows the display mode: visible picture (infrared if none), a
				// screen crop of the visible view or of the infrared view, or the infrared image
				// with its drawings.
				switch (selectImageTypeindex){
					case 1://可见光
					{
						saveimage=irobj.getVisibleImage();
					    if(saveimage==null)saveimage=irobj.getiRimage();
						break;
					}
					case 2://画中画
					{
						saveimage=mergeShot(visibleimage);
						break;
					}
					case 3://融合图像
					{
						saveimage=mergeShot(irImage);
						break;
					}
						default:{//保存一个红外图片
							saveimage=irImage.GetIRDrawImage();
							break;
						}
				}
				String savepath=irdata.getIRFilePath();
				// Above API 18, a file outside the external storage directory is written to the
				// default folder under the same name, e.g. ".../other/a1.jpg" becomes default path
				// + "a1.jpg".
				if(!savepath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())
						&& Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){//不在外部存储目录下时改存到默认目录
					savepath=IRPrefsClass.getInstance().getDefaulPath()+savepath.substring(savepath.lastIndexOf("/")+1);
				}
				int iserr=0;
				// A non-zero return from Save means the write failed.
				if(!saveGPSinfo)iserr=irdata.Save(saveimage, userbyrtes,selectImageTypeindex,savepath);
				else iserr= irdata.Save(saveimage, userbyrtes,selectImageTypeindex,mloction,savepath);
				if(iserr!=0){
					// On failure the same dialog switches to an error with no handlers, so it only
					// closes.
					sDialog.setTitleText(getString(R.string.ir_image_save_success_err))
							.showCancelButton(false)
							.setCancelClickListener(null)
							.setConfirmClickListener(null)
							.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				}else{
					IrImageShare.SaveBitmapJpg(savepath);
					isUpdataColor=false;
					isUpadtaImageType=false;
					isUpdataLevelSpan=false;
					Intent result = new Intent();
                    // The result reports the path the activity was opened with, not savepath.
                    result.putExtra(IRPrefsClass.EDIT_SAVE,mFilePath);
                    setResult(RESULT_OK, result);
					sDialog.setTitleText(getString(R.string.ir_image_save_success_info))
							.setContentText("\""+ir_main_file_path.getText()+"\""+getString(R.string.ir_image_save_success_title))
							.showCancelButton(false)
							.setCancelClickListener(null)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									sDialog.dismiss();
									if(saveDialog!=null)saveDialog.dismiss();
									finish();
								}
							})
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				}
				
			}
		})
		.show();
	}
	/**
	 * 合并截图
	 */
	private Bitmap mergeShot(PhotoView imageview){
		 // Crops the window's drawing cache to the infrared image's display rect: the top uses the
		 // given view's screen y plus the rect top, the left uses only the rect's left, e.g. view
		 // y 200 and rect top 50 give y 250.
		 View view =getWindow().getDecorView();
		 view.buildDrawingCache();
		 int[] rect = new int[2];
		 imageview.getLocationOnScreen(rect);
		RectF rectvisView=irImage.getDisplayRect();
		int y=(int)(rect[1]+rectvisView.top);
		view.setDrawingCacheEnabled(true);
		int x=(int) rectvisView.left;
		int w=(int)rectvisView.width();
		int h=(int)rectvisView.height();
		// The cropped copy is taken before the cache is destroyed.
		Bitmap bmp= Bitmap.createBitmap(view.getDrawingCache(), x, y, w, h);
		view.destroyDrawingCache();
		return bmp;
	}

	@Override
	protected void onResume() {
		// Drawing colours and display switches are read again on every resume, so preference
		// changes made while away take effect.
		if(irImage!=null){//设置替换颜色
			irImage.setDrawIRobjSelectColor(IRPrefsClass.getInstance().getSelectColor());
			irImage.setDrawIRobjColor(IRPrefsClass.getInstance().getUnSelectColor());
			irImage.setMaxTempColor(IRPrefsClass.getInstance().getMaxTempColor());
			irImage.setMinTempColor(IRPrefsClass.getInstance().getMinTempColor());
			irImage.setDrawIRRecCOlor(IRPrefsClass.getInstance().getRectColor());
			//显示
			irImage.setDoubleLock(IRPrefsClass.getInstance().getDoubleLock());
			irImage.setShowGPS(IRPrefsClass.getInstance().getShowGPS());
			irImage.setShowTemp(IRPrefsClass.getInstance().getShowTemp());
			irImage.setShowGlobal(IRPrefsClass.getInstance().getShowMaxMin());
		}
		if(datashowAdapter!=null){
			datashowAdapter.notifyDataSetChanged();
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//卸载资源
		if(saveDialog!=null)saveDialog.dismiss();
		if(irdata!=null)irdata.CloseImage();
		if(gpsdata!=null)gpsdata.removeGPS();
		super.onDestroy();
	}
	
	 
	/**
	 * Opens, switches or closes the second-level menu for the tapped tool; the list is cleared
	 * first, so a second tap on the same tool leaves it empty and hidden.
	 */
	class ImageToolClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//抬起menu中的二级菜单
			gridviewitem.clear();
			switch (v.getId()){
				case R.id.edit_image_tool1://选择分析选项
				{
					
					if(lastclickToolID!=v.getId()){					
						gridviewitem.add(R.drawable.analyse1);
						gridviewitem.add(R.drawable.analyse3);
						lastclickToolID=v.getId();
					}else{
						lastclickToolID=0;
					}
					break;
				}						
				case R.id.edit_image_tool2:{//显示模式
					irImage.setDrawMode(IRObjType.None);
					if(lastclickToolID!=v.getId()){
						// Offered modes follow what the file holds: infrared always, visible only
						// with a visible picture, picture-in-picture only when mixing data also
						// exists, keeping list positions equal to PossimageType indexes.
						gridviewitem.add(R.drawable.image_show_mode1);
						Bitmap irvis=irobj.getVisibleImage();
						if(irvis!=null){
							gridviewitem.add(R.drawable.image_show_mode2);
							if(irobj.isMerge()){
								gridviewitem.add(R.drawable.image_show_mode3);
							}	
						}
						lastclickToolID=v.getId();
					}else{
						lastclickToolID=0;
					}
					break;
				}
				case R.id.edit_image_tool3:{//显示伪彩选项
					irImage.setDrawMode(IRObjType.None);
					if(lastclickToolID!=v.getId()){
						// Seek files list their own set of eight palettes; others list the default
						// eight.
						if(irdata.isSeekDevice()){//seek设备使用另一组伪彩
							gridviewitem.add(R.drawable.amber);
							gridviewitem.add(R.drawable.black);
							gridviewitem.add(R.drawable.grayscale);
							gridviewitem.add(R.drawable.iron);
							gridviewitem.add(R.drawable.spectrum);
							gridviewitem.add(R.drawable.tyrian);
							gridviewitem.add(R.drawable.hotmetalblue);
							gridviewitem.add(R.drawable.hotiron);
						}else{
							gridviewitem.add(R.drawable.color1);
							gridviewitem.add(R.drawable.color2);
							gridviewitem.add(R.drawable.color3);
							gridviewitem.add(R.drawable.color4);
							gridviewitem.add(R.drawable.color5);
							gridviewitem.add(R.drawable.color6);
							gridviewitem.add(R.drawable.color7);
							gridviewitem.add(R.drawable.color8);
						}
						lastclickToolID=v.getId();
					}else{
						lastclickToolID=0;
					}
					break;
				}
				case R.id.edit_image_tool4:{
					irImage.setDrawMode(IRObjType.None);
					lastclickToolID=v.getId();
					Runtime runtime = Runtime.getRuntime();
				
					try {
						//模拟返回事件
						runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			int position=-1;
			// Restores the highlight from the tapped button's tag; for the palette tool the draw
			// mode was just set to None, so its highlight stays -1 here.
			if(v.getTag()!=null){
				if(irImage.getDrawMode()!=IRObjType.None||lastclickToolID!=R.id.edit_image_tool3){
					position=(int)v.getTag();
				}
			}
			adapter.setSelectPosition(position);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			if(lastclickToolID==0){
				ir_edit_second_menu.setVisibility(View.GONE);
			}else{
				ir_edit_second_menu.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class second_menuClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (lastclickToolID){
                case R.id.edit_image_tool1:{//点分析
                    // Shape tools are ignored in visible-light mode; item 0 draws points, item 1
                    // rectangles.
                    if(selectImageTypeindex!=1){
						edit_image_tool1.setTag(position);
						switch (position){
							case 0:{
								irImage.setDrawMode(IRObjType.Point);
								break;
							}
							case 1:{
								irImage.setDrawMode(IRObjType.Rect);
								break;
							}
						}
                    }
                    break;
                }
                case R.id.edit_image_tool2:{//图片类型
					PossimageType(position);
					break;
				}
				case R.id.edit_image_tool3:{//显示色彩
					edit_image_tool3.setTag(position);
					// A palette change marks the image dirty only when it differs from the loaded
					// one, so choosing the original back clears the flag.
					selecttcolorindex=position;
					if(selecttcolorindex!=initcolorindex){
						isUpdataColor=true;
					}else{
						isUpdataColor=false;
					}
					if(irdata!=null){
						float zooms=irImage.getScale();
						// Rebuilds the bitmap with the new palette while keeping the current zoom.
						irImage.setImageBitmap(irdata.AdToBmp(position));
						colorview.setColor(irdata.getSelectColorTpye());
						irImage.setScale(zooms);
					}
					
					break;
				}
                default:{
                    break;
                }

            }
			adapter.setSelectPosition(position);
			adapter.notifyDataSetChanged();
		}
		
	}
	class itemviewClick   implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			menu.toggle();
			PossLeft_menu(position);
		}
	}
	class photoViewClick implements PhotoViewAttacher.OnViewTapListener
	{

		@Override
		public void onViewTap(View arg0, float arg1, float arg2) {
		}
	}
	class editViewCallbacek implements BaseEditView.OnOverDrawObjCallback
	{

		@Override
		public void onDrawOver(IRDrawBaseObj obj) {
			// A finished shape clears the menu highlight; temperatures are computed for user
			// shapes, while the global one already carries its values, and the shape is then added
			// to the data list.
			adapter.setSelectPosition(-1);
			adapter.notifyDataSetChanged();
			if(obj!=null){
				if(obj.getType()!=IRObjType.Global)irdata.getRectTemp(obj);
				datashowAdapter.AddDrawObj(obj);
			}
			
		}

		@Override
		public void onClickObj(IRDrawBaseObj obj) {
			//显示对象信息
			if(obj!=null){
				showObjDialog.show(obj);
			}
		}

		@Override
		public void onMoveObj(IRDrawBaseObj obj) {
			if(obj!=null){
				
				// Temperatures are recomputed on each move so the list shows values for the
				// shape's new place.
				irdata.getRectTemp(obj);//计算当前区域的温度信息
				datashowAdapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onMoveOverObj(IRDrawBaseObj obj) {
		}

	}
	class IrImageClick implements PhotoViewAttacher.OnPhotoTapListener{

		@Override
		public void onPhotoTap(View arg0, float arg1, float arg2) {
			//测温类型
			if(edit_image_tool1.getTag()==null||!edit_image_tool1.getTag().equals(1)){
				// Tap coordinates are fractions of the photo, scaled to infrared pixels, e.g. 0.5
				// on a 320-wide image gives x 160; this runs only while rectangle mode is not
				// selected, and the value is only logged.
				int x=(int)(irobj.getIR_Width()*arg1);
				int y=(int)(irobj.getIR_Height()*arg2); 
				float temp=irdata.getPointTemp(x,y);
				String tempvalue=String.format("%.1f°C", temp);
				Log.e("===>", "当前温度："+tempvalue);
				
				
			}
			
		}
	
	}

}
