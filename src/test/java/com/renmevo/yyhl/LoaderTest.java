/*
 * Tests image loading and local files. AsyncImageLoader fetches a server image in the background,
 * hands it to the callback and caches it, while FileManager picks its save folder by external
 * storage state. The application reads its face list from the assets and keeps one instance until
 * it is reloaded.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.renmevo.yyhl.api.FacesInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.util.remoteimgloader.tools.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class LoaderTest extends AppTest {

	@Test
	public void imageComesFromTheServerAndIsCachedForTheNextCall() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(false);
		loader.setContext(Robolectric.buildActivity(Activity.class).setup().get());
		String url = RenmeVoApiImpl.API + "img/u10001.png";
		Object[] got = new Object[2];
		// The first call finds nothing cached and returns null; the drawable arrives later through
		// the callback.
		assertNull(loader.loadDrawable(url, (drawable, imageUrl) -> {
			got[0] = drawable;
			got[1] = imageUrl;
		}));
		// Polls up to 100 times at 50 ms, about 5 seconds, running the main looper each time so
		// the callback posted there can run.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(url, got[1]);
		assertEquals(64, ((BitmapDrawable) got[0]).getBitmap().getWidth());
		// A second call returns the same drawable at once from the cache, so no callback is
		// needed.
		assertSame(got[0], loader.loadDrawable(url, null));
	}

	@Test
	public void saveFilePathIsOnTheSdCardOrInternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted external storage puts files under the package folder there; without it they go
		// to a photo folder under the app's data directory.
		assertEquals(Environment.getExternalStorageDirectory() + "/com.renmevo.yyhl/files/", FileManager.getSaveFilePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(Environment.getDataDirectory() + "/data/com.renmevo.yyhl/files/photo/", FileManager.getSaveFilePath());
	}

	@Test
	public void facesAreReadFromAssetsAndReloaded() throws Exception {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		FacesInfo faces = app.getLocalFacesInfo();
		assertEquals(6, faces.getFacesList().size());
		assertEquals("微笑 faces/f000.png", faces.getFacesList().get(0).name + " " + faces.getFacesList().get(0).file);
		for (FacesInfo.Face face : faces.getFacesList()) {
			assertNotNull(BitmapFactory.decodeStream(app.getAssets().open(face.file)));
		}
		// The face list is kept between calls until loadFacesRescource reads the assets again into
		// a new instance with the same six faces.
		assertSame(faces, app.getLocalFacesInfo());
		app.loadFacesRescource();
		assertNotSame(faces, app.getLocalFacesInfo());
		assertEquals(6, app.getLocalFacesInfo().getFacesList().size());
	}
}
