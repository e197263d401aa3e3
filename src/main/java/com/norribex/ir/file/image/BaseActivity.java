package com.norribex.ir.file.image;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.imagepro.R;
import com.norribex.seek.SeekActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The frame of the app's screens: the action bar with the menu button, the title and the right
 * button, the path strip above the screen's own layout, and the left sliding menu. A screen sets
 * left_menu_listener before super.onCreate, then loads its layout with LoadCenterView.
 */
public class BaseActivity extends Activity {

	/**
	 * Read by loadLeftMenu during onCreate, so it must be set before super.onCreate. If set later,
	 * the list keeps no listener.
	 */
	protected AdapterView.OnItemClickListener left_menu_listener;
	protected TextView ir_main_file_path;
	protected SlidingMenu menu;
	protected View rightButton;

	/** The left menu's icons, in the order of R.array.leftMenuItem. */
	private static final int[] LEFT_MENU_ICONS = {R.drawable.ico_image, R.drawable.ico_usb};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout holds the path strip and the center; LoadCenterView works only after this
		// call.
		setContentView(R.layout.activty_base);
		ir_main_file_path = (TextView) findViewById(R.id.ir_main_file_path);
		loadActionBar();
		loadLeftMenu();
	}

	private void loadActionBar() {
		// The theme must provide an action bar, else getActionBar returns null.
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setCustomView(R.layout.actionbar_layout);
		View custom = bar.getCustomView();
		((TextView) custom.findViewById(R.id.actionbar_title)).setText(getTitle());
		custom.findViewById(R.id.actionbar_LeftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menu is created in loadLeftMenu, which runs before any click can arrive.
				menu.toggle();
			}
		});
		rightButton = custom.findViewById(R.id.actionbar_RightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RightButtonClick();
			}
		});
	}

	private void loadLeftMenu() {
		View menuView = LayoutInflater.from(this).inflate(R.layout.ir_main_activity_left_menu, null);
		ListView list = (ListView) menuView.findViewById(R.id.irMain_Left_menu);
		String[] titles = getResources().getStringArray(R.array.leftMenuItem);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Icons are indexed by title position, so R.array.leftMenuItem may have no more
			// entries than LEFT_MENU_ICONS.
			item.put("image", LEFT_MENU_ICONS[i]);
			item.put("title", titles[i]);
			items.add(item);
		}
		// "image" binds to left_menu_image as a drawable id; "title" binds to left_menu_title.
		list.setAdapter(new SimpleAdapter(this, items, R.layout.irmain_left_menu_item,
				new String[]{"image", "title"}, new int[]{R.id.left_menu_image, R.id.left_menu_title}));
		list.setOnItemClickListener(left_menu_listener);
		menu = new SlidingMenu(this);
		// Only the content slides; the action bar stays in place.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(menuView);
	}

	/**
	 * Inflates the screen's layout into the frame, below the path strip.
	 */
	protected void LoadCenterView(int layout) {
		// Requires onCreate's setContentView first, because this container belongs to the base
		// layout.
		ViewGroup center = (ViewGroup) findViewById(R.id.ir_main_center_view);
		LayoutInflater.from(this).inflate(layout, center, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu action takes the same path as the right button.
		if (item.getItemId() == R.id.action_settings) {
			RightButtonClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The right button and the action item; a screen that offers one overrides this.
	 */
	protected void RightButtonClick() {
	}

	/**
	 * Runs the left menu's entry at position: the image folder returns the default folder, which the
	 * gallery then shows, and from another screen brings the gallery back anew to show it; the USB
	 * camera starts its live view.
	 */
	public String PossLeft_menu(int position) {
		switch (position) {
			case 0:
				// In the gallery nothing is started; elsewhere CLEAR_TOP finishes the screens
				// above an existing gallery.
				if (!(this instanceof IRMainActivity)) {
					startActivity(new Intent(this, IRMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				// The folder is returned in both cases for the caller to show.
				return IRPrefsClass.getInstance().getDefaulPath();
			case 1:
				startActivity(new Intent(this, SeekActivity.class));
				// Null means the caller has nothing to show.
				return null;
			default:
				return null;
		}
	}
}
