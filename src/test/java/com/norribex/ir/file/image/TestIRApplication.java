package com.norribex.ir.file.image;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norribex.seek.socket.SEEKWIFI;
import com.branonex.swCore.Seekware;

import java.lang.reflect.Field;

/**
 * The Application Robolectric uses in tests (it takes the "Test" name beside the manifest's). A
 * test starts the app anew, but the singletons live as long as the test JVM: they are dropped
 * first, and the image loader let go of the last test's application, as a new process would have
 * them.
 */
public class TestIRApplication extends IRApplication {

	/**
	 * Each of these keeps its instance in a static field of its own type.
	 */
	static final Class<?>[] SINGLETONS = {IRPrefsClass.class, SEEKWIFI.class, Seekware.class};

	@Override
	public void onCreate() {
		try {
			for (Class<?> type : SINGLETONS) {
				for (Field field : type.getDeclaredFields()) {
					// Only static fields of the class's own type are cleared; other statics keep
					// their values.
					if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Destroyed only when set up, so the loader holds nothing of the last test's application.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Called last, so the app starts with the singletons cleared.
		super.onCreate();
	}
}
