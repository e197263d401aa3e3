/*
 * Shows live images from a thermal camera reached through the Seekware library, and lets the user
 * pick a color palette and draw point, line or rectangle shapes whose temperature statistics are
 * listed below the image. onStart starts the library and finds a device, permission leads to
 * opening it, and a successful open sizes the frame buffers and bitmap. Each new frame is read
 * into those buffers and then copied to the view on the UI thread, where whole-image max/min is
 * recomputed. Tool buttons refill one shared item list for a second menu, and lastclickToolID
 * records which tool filled it, so second-menu clicks are read against that tool.
 */
package com.norribex.seek;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norribex.ir.edit.view.BaseEditView;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.BaseActivity;
import com.norribex.ir.file.image.Ir_Temp_obj;
import com.norribex.ir.file.image.ShowIRObj_Info_Dialog;
import com.norribex.ir.file.image.adapter.Ir_main_gridview_edit_adapter;
import com.norribex.ir.file.image.adapter.ir_Edit_Objdata_adapter;
import com.norribex.ir.file.image.ui.HorizontalListView;
import com.norribex.ir.file.imagepro.R;
import com.branonex.swCore.Seekware;
import com.branonex.swCore.SeekwareDevice;
import com.branonex.swCore.SeekwareException;
import com.branonex.swCore.SeekwareLut;
import com.branonex.swCore.SeekwareResult;
import com.branonex.swCore.swAppClient;
import com.midelin.Seekware.SeekwareNativeLib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives device events as the swAppClient passed to Seekware.InitializeSeekware in onStart.
 */
public class SeekActivity extends BaseActivity implements swAppClient {
	private IREditView seekImageView;	
	private Bitmap seekBmp;
	/**
	 * Sized in devOpen from the frame format of each image type; myColorBuffer is also the lock
	 * shared by the frame reader and the UI copy.
	 */
	private ByteBuffer myRawBuffer, myColorBuffer;
	/**
	 * One float per pixel, row-major with the view's image width, read by getPointTemp, getMaxMin
	 * and the frame runnable.
	 */
	private FloatBuffer myTempBuffer;
	private ImageButton edit_image_tool1, edit_image_tool2, edit_image_tool3,
			edit_image_tool4;
	private HorizontalListView ir_edit_second_menu;
	private ir_Edit_Objdata_adapter datashowAdapter;
	private List<Integer> gridviewitem;
	private Ir_main_gridview_edit_adapter adapter;
	private int initcolorindex;
	/**
	 * Position 0 to 7 chosen in the palette menu, in the order of the color drawables.
	 */
	private int selecttcolorindex;
	/**
	 * 0 means the second menu is closed; otherwise the id of the tool whose items are in
	 * gridviewitem.
	 */
	private int lastclickToolID = 0;
	private HorizontalListView ir_edit_DataView;
	private ShowIRObj_Info_Dialog showObjDialog;
	/**
	 * Set by connectOnAttach, permission and open callbacks, and cleared on removal; frames from
	 * any other handle are ignored.
	 */
	private Seekware.psw myDevHandle;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Keeps the display on while live frames are shown.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before super.onCreate, which wires the left menu and so needs the listener already
		// present.
		left_menu_listener = new itemviewClick();
		super.onCreate(savedInstanceState);
		// The layout must be loaded before loadUI, whose findViewById calls look up its views.
		LoadCenterView(R.layout.activity_seek);
		ir_main_file_path.setVisibility(View.GONE);
		loadUI();
	}

	private void loadUI() {
		seekImageView = (IREditView) findViewById(R.id.imageviewer);
		// Finished, clicked and moved shapes are reported to editViewCallbacek, which keeps the
		// data list and statistics in step.
		seekImageView.setOnOverDrawObjCallback(new editViewCallbacek());

		// Each tool button gets its own ImageToolClick, which switches on the clicked view's id.
		edit_image_tool2 = (ImageButton) findViewById(R.id.edit_image_tool2);
		edit_image_tool2.setOnClickListener(new ImageToolClick());
		edit_image_tool3 = (ImageButton) findViewById(R.id.edit_image_tool3);
		edit_image_tool3.setOnClickListener(new ImageToolClick());
		edit_image_tool4 = (ImageButton) findViewById(R.id.edit_image_tool4);
		edit_image_tool4.setOnClickListener(new ImageToolClick());

		ir_edit_second_menu = (HorizontalListView) findViewById(R.id.ir_edit_second_menu);
		ir_edit_second_menu.setOnItemClickListener(new second_menuClick());
		// Backing list of the second menu; ImageToolClick clears and refills it, so the adapter
		// must be notified after each change.
		gridviewitem = new ArrayList<Integer>();
		adapter = new Ir_main_gridview_edit_adapter(gridviewitem);
		ir_edit_second_menu.setAdapter(adapter);

		ir_edit_DataView = (HorizontalListView) findViewById(R.id.ir_edit_DataView);
		datashowAdapter = new ir_Edit_Objdata_adapter();
		ir_edit_DataView.setAdapter(datashowAdapter);
		
		showObjDialog=new ShowIRObj_Info_Dialog(this);
		// Edits in the info dialog refresh the list and redraw; a delete removes the shape from
		// both the view and the data list so the two stay matched.
		showObjDialog.setOnShowIRObjDialogCallback(new ShowIRObj_Info_Dialog.ShowIRObjDialogCallback() {
		
			@Override
			public void Updata(IRDrawBaseObj obj) {
				datashowAdapter.notifyDataSetChanged();
				seekImageView.invalidate();
			}
		
			@Override
			public void Delect(IRDrawBaseObj obj) {
				seekImageView.RemoveDrawObj(obj);				
				datashowAdapter.RemoveDrawObj(obj);
			}
		});
		
	}

	class second_menuClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (lastclickToolID) {
			case R.id.edit_image_tool2:
				edit_image_tool2.setTag(position );
				selecttcolorindex = position ;
				if (myDevHandle != null) {
				   // Positions follow the order color1 to color8 were added, so position 4 selects
				   // LUT_FIRE; positions above 7 change nothing, and the tag and index are still
				   // saved when no device is held.
				   switch (selecttcolorindex) {
				   case 0:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_REDHOT);
				    break;
				   case 1:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_COLDEST);
				    break;
				   case 2:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_BLACK);
				    break;
				   case 3:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_COOL);
				    break;
				   case 4:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_FIRE);
				    break;
				   case 5:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_GEM);
				    break;
				   case 6:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_GLOW);
				    break;
				   case 7:
				    Seekware.swSetColorLUT(myDevHandle, SeekwareLut.LUT_GRAYSCALE);
				    break;
				   default:
				    break;
				   }
				}
				break;
			case R.id.edit_image_tool3:
				edit_image_tool3.setTag(position);
				// Positions 0 to 2 match analyse1 to analyse3; each case returns after its own
				// highlight update, so the update after the switch does not run again.
				switch (position) {
				case 0: // 点测温
					seekImageView.setDrawMode(IRObjType.Point);
					adapter.setSelectPosition(position);
					adapter.notifyDataSetChanged();
					return;
				case 1:	// 线测温
					seekImageView.setDrawMode(IRObjType.Line);
					adapter.setSelectPosition(position);
					adapter.notifyDataSetChanged();
					return;
				case 2:  // 框测温
					seekImageView.setDrawMode(IRObjType.Rect);
					adapter.setSelectPosition(position);
					adapter.notifyDataSetChanged();
					return;				
				default:
					adapter.setSelectPosition(position);
					adapter.notifyDataSetChanged();
					return;

				}
			// With no menu open, or the exit tool, a click only moves the highlight.
			default:
				break;
			}
			adapter.setSelectPosition(position);
			adapter.notifyDataSetChanged();
		}
	}

	class ImageToolClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cleared first so one tool's items replace another's, and a second click on the same
			// tool leaves the list empty while the menu closes.
			gridviewitem.clear();
			switch (v.getId()) {
			case R.id.edit_image_tool2:
				if (lastclickToolID != v.getId()) {
					gridviewitem.add(R.drawable.color1);
					gridviewitem.add(R.drawable.color2);
					gridviewitem.add(R.drawable.color3);
					gridviewitem.add(R.drawable.color4);
					gridviewitem.add(R.drawable.color5);
					gridviewitem.add(R.drawable.color6);
					gridviewitem.add(R.drawable.color7);
					gridviewitem.add(R.drawable.color8);
					lastclickToolID = v.getId();
				} else {
					lastclickToolID = 0;
				}
				break;
			case R.id.edit_image_tool3:
				if (lastclickToolID != v.getId()) {
					gridviewitem.add(R.drawable.analyse1);
					gridviewitem.add(R.drawable.analyse2);
					gridviewitem.add(R.drawable.analyse3);
					lastclickToolID = v.getId();
				} else {
					lastclickToolID = 0;
				}
				break;

			case R.id.edit_image_tool4:
				// Runs the shell input command with the Back key code, acting like a Back press;
				// the id is kept, so the menu stays shown with an empty list.
				lastclickToolID = v.getId();
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}
			// The tag holds the position last chosen in that tool's menu; for the analysis tool it
			// is restored only while a draw mode is active, otherwise nothing is highlighted.
			int selectposition = -1;
			if (v.getTag() != null
					&& (seekImageView.getDrawMode() != IRObjType.None || lastclickToolID != R.id.edit_image_tool3)) {
				selectposition = (int) v.getTag();
			}
			adapter.setSelectPosition(selectposition);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			// A second click on the open tool set the id to 0, which hides the menu.
			if (lastclickToolID == 0) {
				ir_edit_second_menu.setVisibility(View.GONE);
			} else {
				ir_edit_second_menu.setVisibility(View.VISIBLE);
			}
		}
	}

	class itemviewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Closes the side menu and passes the chosen position to PossLeft_menu.
			menu.toggle();
			PossLeft_menu(position);
		}
	}

	class editViewCallbacek implements BaseEditView.OnOverDrawObjCallback {

		@Override
		public void onDrawOver(IRDrawBaseObj obj) {
			// A finished shape clears the menu highlight; Global shapes skip getRectTemp because
			// getMaxMin fills their statistics every frame.
			adapter.setSelectPosition(-1);
			adapter.notifyDataSetChanged();
			if (obj != null  ) {
				if(obj.getType() != IRObjType.Global) {
					getRectTemp(obj);
				}
				datashowAdapter.AddDrawObj(obj);
			}
		}

		@Override
		public void onMoveOverObj(IRDrawBaseObj obj) {
		}
		@Override
		public void onClickObj(IRDrawBaseObj obj) {
			if(obj != null ) {
				showObjDialog.show(obj);
			}
		}
		/**
		 * A moved shape covers new pixels, so its statistics are recomputed before the list is
		 * redrawn.
		 */
		@Override
		public void onMoveObj(IRDrawBaseObj obj) {
			if (obj != null  ) {
				getRectTemp(obj);
				datashowAdapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	protected void onStart() {
 		super.onStart();
 		
 		// Starts the library with this activity as client, then looks for a device already plugged
 		// in; onDeviceAttached repeats the search for later ones.
 		Seekware.InitializeSeekware(this);
 
 		connectOnAttach();
 	}
	@Override
	 public void onDeviceAttached(Seekware.psw dev) {
		 connectOnAttach();
	}

	@Override
	public void onDeviceOpened(Seekware.psw dev, SeekwareResult result) {
	 devOpen(dev, result);
	}

	@Override
	public void onDevicePermissionGranted(Seekware.psw dev, boolean permissionGranted) {
 		// Opening is asynchronous; its result comes back through onDeviceOpened.
 		if (permissionGranted) {
 		myDevHandle = dev;
 		try {
 		 Seekware.swOpen(dev);
 		} catch (IllegalArgumentException e) {
 		 e.printStackTrace();
 		} catch (IllegalStateException e) {
 		 e.printStackTrace();
 		} catch (SeekwareException e) {
 		 e.printStackTrace();
 		}
 		}
	}

	@Override
	public void onDeviceRemoved(Seekware.psw dev) {
 		// Only the current handle is cleared, which makes newFrame ignore any further frames from
 		// it.
 		if (dev.equals(myDevHandle)) {
 		myDevHandle = null;
 		}
	}

	@Override
	public void onNewFrameAvailable(Seekware.psw dev, int frameIndex) {
	 newFrame(dev, frameIndex);		
	}
	
	private void devOpen(Seekware.psw dev, SeekwareResult status) {
	 // Only a successful open allocates; the temperature buffer is a float view, so its capacity
	 // is the thermal frame's byte size divided by 4.
	 switch (status) {
	 case SeekwareResultSuccess:
		 myDevHandle = dev;
		 SeekwareNativeLib.frameFormat displayFormat =myDevHandle.getFrameFormat(Seekware.sw_image_type.SW_DISPLAY);
		 myColorBuffer = ByteBuffer.allocate(displayFormat.getTotalFrameSizeInBytes());
		 myTempBuffer = ByteBuffer.allocate(myDevHandle.getFrameFormat(Seekware.sw_image_type.SW_THERMAL).getTotalFrameSizeInBytes()).asFloatBuffer();
		 myRawBuffer = ByteBuffer.allocate(myDevHandle.getFrameFormat(Seekware.sw_image_type.SW_RAW).getTotalFrameSizeInBytes());
		  
		 // ARGB_8888 needs 4 bytes per pixel, so the display frame must hold at least cols times
		 // rows times 4 bytes for copyPixelsFromBuffer.
		 seekBmp=Bitmap.createBitmap(displayFormat.getCols(), displayFormat.getRows(),Bitmap.Config.ARGB_8888);
		 SeekwareLut lut = Seekware.swGetColorLUT(dev);
		 // Keeps the device's current palette, falling back to grayscale when it reports none.
		 Seekware.swSetColorLUT(dev, lut != null ? lut : SeekwareLut.LUT_GRAYSCALE);
		 break;
	 default:
		 break;
	 }
	}
	
	private void newFrame(Seekware.psw dev, int frameIndex) {
		 // A null color buffer means devOpen has not yet succeeded, so frames before that are
		 // skipped.
		 if ((myColorBuffer != null) && (dev.equals(myDevHandle))) {
		  synchronized (myColorBuffer) {
		   // Resets the position to 0 before the library writes the new frame.
		   myColorBuffer.rewind();
		   try {
		    // raw, temperature and display frames are filled in one call
		     Seekware.swGetImage(dev, myRawBuffer, myTempBuffer, myColorBuffer);
		  } catch (IllegalArgumentException iae) {
		   iae.printStackTrace();
		  } catch (IllegalStateException ise) {
		   ise.printStackTrace();
		  }
		 }
		 // Make sure all UI operations go through the UI thread.
		 runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
		  // A frame that waited here while its device was removed is dropped, as newFrame drops it;
		  // the library drops the device (on this thread) before onDeviceRemoved clears the handle.
		  if (!dev.equals(myDevHandle) || !isAttached(dev)) return;
		  synchronized (myColorBuffer) {
		   myColorBuffer.rewind();
		   seekBmp.copyPixelsFromBuffer(myColorBuffer);
		   seekImageView.setImageBitmap(seekBmp);
		   seekImageView.setiRImageSize(seekBmp.getWidth(), seekBmp.getHeight());
		   // In portrait the view is turned 90 degrees; getMaxMin reads this rotation to map
		   // hotspot coordinates.
		   if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			   seekImageView.setRotation(90); 
		   }
		   seekImageView.invalidate();
		  }
		  float temp = -1f;
		  synchronized (myTempBuffer) {
			    // Always rewind the buffer to after we write data
			    myTempBuffer.rewind();
			    // Reads the float halfway through the buffer by absolute index, which leaves the
			    // position unchanged.
			    temp = myTempBuffer.get(myTempBuffer.capacity() / 2);
		  }
		  updateTemperatureReading(temp);
		  // Whole-image statistics are refreshed each frame, then the data list is redrawn to show
		  // them.
		  getMaxMin();
		  datashowAdapter.notifyDataSetChanged();
		 }
		 });
		 }
	}

	/**
	 * Clamps each shape point into the image, turns it into a row-major index, and tracks max, min
	 * and sum; with width 320, point (10.7, 2.2) becomes x 10, y 2, index 650, and (-3, 500) with
	 * height 240 becomes (0, 239).
	 */
	private void getRectTemp(IRDrawBaseObj obj) {
		// Far-out starting values that the first point always replaces.
		float v = -900000;
		float minv = 900000;
		PointF maxtemppoint = null;
		PointF mintemppoint = null;
		float tempValCount = 0;
		List<PointF> listpoint = obj.getAllPoint();
		if (listpoint != null && listpoint.size() > 0) {
			Ir_Temp_obj temp = obj.getTempobj();
			if (temp == null) {
				temp = new Ir_Temp_obj();
			}
			for (PointF g : listpoint) {
				int x = (int) g.x;
				int y = (int) g.y;
				// 计算各种温度
				if (y >= seekImageView.getIrImageHight()) {
					y = seekImageView.getIrImageHight() - 1;
				} else if (y < 0) {
					y = 0;
				}
				if (x >= seekImageView.getiRImageWith()) {
					x = seekImageView.getiRImageWith() - 1;
				} else if (x < 0) {
					x = 0;
				}
				int Index = seekImageView.getiRImageWith() * y + x;

				float temperatureInSomeUnit = getPointTemp(Index);

				if (temperatureInSomeUnit > v) {
					v = temperatureInSomeUnit;
					maxtemppoint = g;
				}
				if (temperatureInSomeUnit < minv) {
					minv = temperatureInSomeUnit;
					mintemppoint = g;
				}
				tempValCount += temperatureInSomeUnit;
			}

			// The size check above ensures the count is not zero here; values of -1 from
			// getPointTemp are included in the average.
			float av = tempValCount / listpoint.size();

			// Results are stored only once an image width is known, that is after a frame has been
			// shown.
			if (seekImageView.getiRImageWith() > 0) {
					temp.setMaxTemp(v);
					temp.setMinTemp(minv);
					temp.setAvgTemp(av);
					temp.setMaxTempPoint(maxtemppoint);
					temp.setMinTempPoint(mintemppoint);
					temp.setEess(95);
					temp.setDist(5);
			}
			
		}
	}
	
	private float getPointTemp(int x, int y) {
		int index = seekImageView.getiRImageWith() * y + x;
		return getPointTemp(index);
	}

	private float getPointTemp(int index) {
		float temp = -1;
		// Before a device is opened, or an index outside the buffer (-1 before the first frame
		// sized the image), returns -1 instead of throwing.
		if(myTempBuffer != null && index >= 0 && index < myTempBuffer.capacity()){
			temp = myTempBuffer.get(index);
		}
		return temp;
	}

	/**
	 * Scans every pixel with x = i % width and y = i / width; with width 320, i 650 gives (10, 2).
	 * Strict comparisons keep the first pixel on ties.
	 */
	private void getMaxMin() {
		float max = -9999;
		float min = 9999;

		float maxX = 0, maxY = 0, minX = 0, minY = 0;
		for (int i = 0; i < myTempBuffer.capacity(); i++) {
			float x = (i % seekImageView.getiRImageWith());
			float y = (i / seekImageView.getiRImageWith());
			float localTemp = myTempBuffer.get(i);
			if (localTemp > max) {
				max = localTemp;
				maxX = x;
				maxY = y;
			}
			if (localTemp < min) {
				min = localTemp;
				minX = x;
				minY = y;
			}
		}
		IRRectObj recobj;
		// The view's first rectangle is the whole-image one; it is created and added on the first
		// frame.
		if (seekImageView.getAllRectObj().size() < 1) {
			recobj = new IRRectObj(IRObjType.Global);
			seekImageView.AddDrawObj(recobj); // 添加到显示
		} else {
			recobj = seekImageView.getAllRectObj().get(0);
		}
		recobj.setMaxTemp(max);
		recobj.setMinTemp(min);
		float newMaxX, newMaxY, newMinX, newMinY;
		// When rotated 90 degrees a point maps to (height minus y, x); with height 240, (10, 2)
		// becomes (238, 10).
		if (seekImageView.getRotation() == 90) {
			newMaxX = seekImageView.getIrImageHight() - maxY;
			newMaxY = maxX;
			newMinX = seekImageView.getIrImageHight() - minY;
			newMinY = minX;
		} else {
			newMaxX = maxX;
			newMaxY = maxY;
			newMinX = minX;
			newMinY = minY;
		}
		// Points are created once and then changed in place, so anything holding them sees new
		// positions.
		if (recobj.getTempobj().getMaxTempPoint() == null) {
			recobj.getTempobj().setMaxTempPoint(new PointF(newMaxX, newMaxY));
			recobj.getTempobj().setMinTempPoint(new PointF(newMinX, newMinY));
		} else {
			recobj.getTempobj().getMaxTempPoint().x = newMaxX;
			recobj.getTempobj().getMaxTempPoint().y = newMaxY;
			recobj.getTempobj().getMinTempPoint().x = newMinX;
			recobj.getTempobj().getMinTempPoint().y = newMinY;
		}
	}
	
	/**
	 * The status call throws IllegalArgumentException for a handle the library no longer has,
	 * which is read here as not attached.
	 */
	private static boolean isAttached(Seekware.psw dev) {
		try {
			Seekware.swGetDeviceStatus(dev);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void updateTemperatureReading(float temperatureInSomeUnit) {
   switch (Seekware.swGetTemperatureUnit(myDevHandle)) {
   default:
    return;
   }
	}
	
	@Override
	protected void onResume() {
	 super.onResume();
	 runOnUiThread(new Runnable() 
	 {
	   @Override
	   public void run() {
	   }
	 });
	 // Reopens the held device on return only when it reports READY.
	 if(myDevHandle!=null){
		 try {
				if(Seekware.swGetDeviceStatus(myDevHandle).equals(SeekwareDevice.DEVICE_STATUS.READY)){
					Seekware.swOpen(myDevHandle);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SeekwareException e) {
				e.printStackTrace();
			}
	 }
	}
	
	@Override
	protected void onPause() {
	 super.onPause();
	 // Closes the device while paused; onResume opens it again.
	 if(myDevHandle!=null){
	 try {
	  Seekware.swClose(myDevHandle);
	 } catch (IllegalArgumentException e) {
	  e.printStackTrace();
	 } catch (IllegalStateException e) {
	  e.printStackTrace();
	 } catch (SeekwareException e) {
	  e.printStackTrace();
	 }
	 }
	}
	
	/**
	 * Fills the list with found devices and uses only the first; errors are shown in a long toast
	 * with their message.
	 */
	private void connectOnAttach() {
		ArrayList<Seekware.psw> devs = new ArrayList<Seekware.psw>();
	 	try {
	 		Seekware.swFind(devs);
	 		if (devs.size() > 0) {
	 			myDevHandle = devs.get(0);
	 			Toast.makeText(this, "尝试连接设备", Toast.LENGTH_SHORT).show();
	 			Seekware.swRequestPermission(myDevHandle);
	 		}
	 	} catch (IllegalArgumentException iae) {
	 		Toast.makeText(this, "错误1：" + iae.getMessage(), Toast.LENGTH_LONG).show();
	 	} catch (IllegalStateException ise) {
	 		Toast.makeText(this, "错误2：" + ise.getMessage(), Toast.LENGTH_LONG).show();
	 	}
	}
}
