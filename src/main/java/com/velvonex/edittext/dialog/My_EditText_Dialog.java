/*
 * A text-input dialog with a title, an edit field and OK/Cancel buttons. On OK it passes the
 * entered text and a caller-chosen view id to the registered callback. The id is set by the
 * two-argument setTitle overloads and handed back unchanged, so one callback can tell which caller
 * opened the dialog.
 */
package com.velvonex.edittext.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.ir.file.image.ui.MyDialog;
import com.norribex.ir.file.imagepro.R;

public class My_EditText_Dialog extends MyDialog {

	private TextView titletextview;
	private EditText eidttext;
	private Button buttonok;
	private Button buttoncancel;
	private EditDlalogCallback callback;
	/**
	 * Tag returned in onChangeText; it keeps its last value, initially 0, until a two-argument
	 * setTitle sets it again.
	 */
	private int viewid = 0;

	public My_EditText_Dialog(Context context) {
		super(context, R.style.myDialogfull);
		setContentView(R.layout.ir_edittext_dialog);
		loadview();
	}

	private void loadview() {
		titletextview = (TextView) findViewById(R.id.EditText_titele);
		eidttext = (EditText) findViewById(R.id.EditText_info);
		buttonok = (Button) findViewById(R.id.editText_ok);
		buttoncancel = (Button) findViewById(R.id.editText_cancel);
		buttonok.setOnClickListener(new viewclick());
		buttoncancel.setOnClickListener(new viewclick());
	}

	public void setTitle(String str) {
		titletextview.setText(str);
	}

	@Override
	public void setTitle(int strresid) {
		titletextview.setText(strresid);
	}

	public void setTitle(int strresid, int viewid) {
		setTitle(strresid);
		this.viewid = viewid;
	}

	public void setTitle(String str, int viewid) {
		setTitle(str);
		this.viewid = viewid;
	}

	public void setMsg(String str) {
		eidttext.setText(str);
	}

	public String getMsg() {
		return eidttext.getText() != null ? eidttext.getText().toString() : null;
	}

	class viewclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Either button closes the dialog before anything else happens; Cancel does nothing
			// more.
			My_EditText_Dialog.this.dismiss();
			switch (v.getId()) {
			case R.id.editText_ok:
				if (callback != null) {
					// Falls back to the empty string so the callback never gets null, unlike
					// getMsg, which can return null.
					String text = "";
					if (eidttext.getText() != null)
						text = eidttext.getText().toString();
					// The callback is skipped when none is registered, but the dialog has already
					// closed.
					callback.onChangeText(text, viewid);
				}
				break;
			case R.id.editText_cancel:
				break;

			}
		}
	}

	public void setEditDlalogCallback(EditDlalogCallback callback) {
		this.callback = callback;
	}

	public interface EditDlalogCallback {

		void onChangeText(String arg, int viewid);

	}
}
