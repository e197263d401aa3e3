/*
 * Checks that the grid adapter shows selection check boxes only in edit mode, and that leaving
 * edit mode clears a selection. It uses a temporary folder that holds one file.
 */
package com.norribex.ir.file.image.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;

import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.file.imagepro.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Ir_main_gridview_show_adapterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editModeShowsCheckBoxesOfFilesAndStartsANewSelection() throws Exception {
		File folder = tmp.newFolder("pics");
		new File(folder, "a.pdf").createNewFile();
		Ir_main_gridview_show_adapter adapter = new Ir_main_gridview_show_adapter();
		adapter.setListShow(SD_tools.getfile(folder.getPath()));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		adapter.setEditMode(true);
		// With a null convertView, each getView call inflates a new row, so every check reflects
		// the mode set just before it. Row 0 is expected to have no check box and row 1 to show
		// one.
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.main_checkbox).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.main_checkbox).getVisibility());
		adapter.getDataList().get(1).setSelcet(true);
		// Turning edit mode off must both hide row 1's check box and reset the selection flag set
		// on its entry just above.
		adapter.setEditMode(false);

		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.main_checkbox).getVisibility());
		assertFalse(adapter.getDataList().get(1).isSelcet());
	}
}
