/*
 * An ImageView that ties an IR image file to a native handle. LoadImage parses the file through
 * Irimage_data and opens the same path through NativeIR, keeping the returned handle. CloseView
 * releases that handle, so it must follow LoadImage, which is the only place irnative is set.
 */
package com.norribex.ir.file.image.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.ir.file.image.irdata.NativeIR;

public class IrImageEdit extends ImageView{
	private int fileHandle;
	private NativeIR irnative;
	private Irimage_data irdata;
	private Base_Irimage_data.Ir_data_obj obj;

	public IrImageEdit(Context context) {
		super(context);

	}

	public IrImageEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrImageEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IrImageEdit(Context context, AttributeSet attrs, int defStyleAttr,
					   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public void LoadImage(String filePath){
		irdata = new Irimage_data();
		obj = irdata.loadImage(filePath);
		irnative = new NativeIR();
		// The handle is kept in a field so CloseView can pass the same value back to FPGA_close.
		fileHandle = irnative.FPGA_open(filePath);
	}

	public void CloseView(){
		irnative.FPGA_close(fileHandle);
	}


	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// No case does any work, so the result is always whatever ImageView returns.
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: // 第一个手指按下事件
				break;
			case MotionEvent.ACTION_MOVE: // 手指移动事件
				break;
			case MotionEvent.ACTION_UP: // 手指放开事件
				break;
			default:
				break;
		}

		return super.onTouchEvent(motionEvent); // 委托给父类
	}
}
