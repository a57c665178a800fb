/*
 * Exercises NSInformWallManager and NSInformWallRender together: the manager hands out a wall
 * render under an id, and view renders are made on it by handle. Each view follows the wall's
 * surface. Views may exist before the surface does; setting a surface gives them the wall's
 * texture program, and clearing it takes the program back. Releasing the wall ends its render
 * thread. Geometry and video settings are changed through RunOnRenderThread, where the GL work
 * runs.
 */
package nss.translator.InformWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nss.translator.InformWall.NSInformWallManager.NSIWRenderFormat;
import nss.utils.IntPtr;

@RunWith(RobolectricTestRunner.class)
public class NSInformWallRenderTest {

	@Test(timeout = 20000)
	public void managerMakesAndStartsItsWallRenderAndViewsFollowTheWallSurface() throws InterruptedException {
		NSInformWallManager manager = NSInformWallManager.defaultInformWallManager();
		IntPtr id = new IntPtr();
		NSInformWallRender render = manager.GetNewWallRender(id);
		// The id written back through the IntPtr is the render's own, the key that
		// ReleaseWallRender takes later.
		assertEquals(render.m_ID, id.Get());
		assertTrue(manager.StartWallRendering(null));
		// Handle 8 is made before any surface exists, to check that it picks up the program later.
		NSInformViewRender decoded = render.CreateViewRender(8, NSIWRenderFormat.kIWRF_h264);

		// Robolectric's EGL gives a context: the view gets the wall's program with the surface.
		SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
		render.SetRenderSurface(RuntimeEnvironment.getApplication(), view.getHolder(), 1920, 1080);
		assertTrue(render.IsReadyForRendering());
		assertEquals(1080, render.GetWallRect().height());
		assertSame(render.GetTextureProgram(), decoded.m_glProgram);
		render.RunOnRenderThread(() -> decoded.UpdateGeometry(0, 0, 960, 540));
		// Top 1080 and bottom 540 put the view in the top half of a 1080-high wall, with y counted
		// up from the bottom. Rows 0 to 540 from the top therefore become 1080 down to 540.
		assertEquals(new Rect(0, 1080, 960, 540), decoded.m_Cleaner.m_CleanArea);

		// A null surface and zero size drop readiness and the views' program.
		render.SetRenderSurface(null, null, 0, 0);
		assertFalse(render.IsReadyForRendering());
		assertNull(decoded.m_glProgram);
		assertTrue(manager.StopWallRendering(null));

		// Released with its wall, the render lets go of the surface and ends its thread.
		Thread[] thread = new Thread[1];
		// Records which thread runs posted work, so the test can later check that it ends.
		render.RunOnRenderThread(() -> thread[0] = Thread.currentThread());
		// A surface is set again, so the release below has to let go of it as well.
		render.SetRenderSurface(RuntimeEnvironment.getApplication(), view.getHolder(), 1920, 1080);
		manager.ReleaseWallRender(id.Get());
		assertFalse(render.IsReadyForRendering());
		// Waits up to five seconds for the render thread to end.
		thread[0].join(5000);
		assertFalse(thread[0].isAlive());
	}

	@Test(timeout = 20000)
	public void viewsAreReachedByTheirHandleAndTakePicturesOrDecodedVideo() {
		NSInformWallManager manager = NSInformWallManager.defaultInformWallManager();
		final NSInformWallRender render = manager.GetNewWallRender(new IntPtr());
		// Handle 7 takes RGBA pictures and handle 8 decoded H.264, which gives the two surface
		// kinds cast below.
		final NSInformViewRender image = render.CreateViewRender(7, NSIWRenderFormat.kIWRF_rgba);
		final NSInformViewRender decoded = render.CreateViewRender(8, NSIWRenderFormat.kIWRF_h264);
		render.RunOnRenderThread(() -> {
			for (NSInformViewRender view : new NSInformViewRender[] { image, decoded }) {
				view.UpdateGeometry(0, 0, 640, 360);
				NSInformViewRender.VideoSetting setting = view.new VideoSetting();
				setting.Format = view == image ? NSIWRenderFormat.kIWRF_rgba : NSIWRenderFormat.kIWRF_h264;
				setting.Width = 640;
				setting.Height = 360;
				view.SetVideoAttributes(setting);
			}
		});

		NSVideoSurface_Image pictures = (NSVideoSurface_Image) manager.GetInformViewFromHandle(7).GetVideoSurface();
		// One row of 640 RGBA pixels (640*4 bytes) is less than a frame and is refused; 640*360*4
		// bytes is a full frame.
		assertFalse(pictures.WriteFrame(ByteBuffer.allocate(640 * 4)));
		assertTrue(pictures.WriteFrame(ByteBuffer.allocate(640 * 360 * 4)));
		assertTrue(pictures.isFrameUpdate());
		NSVideoSurface_AndroidSurface video = (NSVideoSurface_AndroidSurface) manager.GetInformViewFromHandle(8).GetVideoSurface();
		assertTrue(video.GetSurface() != null);

		render.ReleaseViewRender(7);
		render.ReleaseViewRender(8);
		// Released by handle, the view is gone from the wall, and the decoded view has let go of
		// its surface.
		assertNull(render.GetViewRender(7));
		assertNull(decoded.GetVideoSurface());
	}

	@Test(timeout = 20000)
	public void aPictureViewMadeBeforeTheWallSurfaceCanBeReleasedAfterIt() {
		NSInformWallManager manager = NSInformWallManager.defaultInformWallManager();
		NSInformWallRender render = manager.GetNewWallRender(new IntPtr());
		render.CreateViewRender(7, NSIWRenderFormat.kIWRF_rgba);
		SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
		render.SetRenderSurface(RuntimeEnvironment.getApplication(), view.getHolder(), 1920, 1080);
		assertTrue(render.IsReadyForRendering());

		// The picture view made before the surface must still release once the surface is set.
		render.ReleaseViewRender(7);
		assertNull(render.GetViewRender(7));
	}
}
