/*
 * Drives testAnd through its static entry points under Robolectric, then checks the activity's
 * fields, the shadow players' states and the view tree. Each test starts from status 0 and a
 * freshly set-up activity, and every media source reports a 100 ms length, so idling the main
 * looper for one second lets any sound or video complete. No real surface exists, so video
 * surfaces are raised by hand through the fake holder's callbacks.
 */
package org.cyvilio.artbook;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.security.Permission;
import java.time.Duration;

import org.cyvilio.dengwozhangdale.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Calls testAnd's static methods as the game's native code does; media last 100 ms here. */
@RunWith(RobolectricTestRunner.class)
public class testAndTest {
	ActivityController<testAnd> controller;
	testAnd a;

	@Before
	public void launchActivity() {
		// MediaInfo(100, 0) gives a duration of 100 ms and no preparation delay, so prepare
		// returns at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// status is static and outlives each activity, so it is reset before the next one is
		// built.
		testAnd.status = 0;
		controller = Robolectric.buildActivity(testAnd.class).setup();
		a = controller.get();
	}

	static void idle() {
		// One second is ten times the 100 ms media length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Plays a video as native code asks for it and lets its surface come up and the video run out. */
	VideoView playVideoToEnd() {
		testAnd.playVideo("video.mp4");
		VideoView view = a.videoView;
		assertSame(a.group, view.getParent());
		assertEquals(1, testAnd.status);
		// Calls every registered callback, the VideoView itself among them, so its player is
		// created and started.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		// Lets the 100 ms video complete, which fires onCompletion and so the finish listener.
		idle();
		return view;
	}

	@Test
	public void launch() {
		assertSame(a, testAnd.test);
		assertEquals(a.getString(R.string.app_name), testAnd.str_appname);
		assertSame(a.getWindow().getDecorView(), a.group);
		ViewGroup content = a.findViewById(android.R.id.content);
		assertSame(testAnd.glSurfaceView2, content.getChildAt(0));
	}

	@Test
	public void videoEndsEarlyOrAfterLoad() {
		// Before finishLoad an ended video is detached and status goes from 1 to 4; after
		// finishLoad it goes to 5 and videoView is cleared.
		assertNull(playVideoToEnd().getParent());
		assertEquals(4, testAnd.status);
		testAnd.finishLoad();
		assertNull(playVideoToEnd().getParent());
		assertEquals(5, testAnd.status);
		assertNull(a.videoView);
	}

	@Test
	public void videoEndAfterRemoveChangesNothing() {
		// After remove, an ended video stays attached and status stays at 1.
		testAnd.remove();
		VideoView view = playVideoToEnd();
		assertSame(a.group, view.getParent());
		assertEquals(1, testAnd.status);
	}

	@Test
	public void soundReplacesThePlayingOneAndReportsItsEnd() {
		testAnd.PlayerFunwithInt(1);
		ShadowMediaPlayer first = shadowOf(a.player);
		assertEquals(STARTED, first.getState());
		// A second request for a sound releases the first player, which reaches END.
		testAnd.PlayerFunwithInt(1);
		assertEquals(END, first.getState());
		idle();
		assertFalse(a.isPlaying);
		// The replacing player also completes during idle and is released, clearing isPlaying.
		assertEquals(END, shadowOf(a.player).getState());
	}

	@Test
	public void soundZeroIsNotReleasedAndMissingSoundIsCaught() {
		// Sound 0 completes but is not released, so isPlaying stays true.
		testAnd.PlayerFunwithInt(0);
		idle();
		assertTrue(a.isPlaying);
		assertEquals(PLAYBACK_COMPLETED, shadowOf(a.player).getState());
		// A real player throws when it is stopped before it has loaded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ASSERT));
		// Sound 9 has no media behind it; the failure is caught and the new player stays in IDLE.
		testAnd.PlayerFunwithInt(9);
		assertFalse(a.isPlaying);
		assertEquals(IDLE, shadowOf(a.player).getState());
		// Stopping that unloaded player must not throw, even with invalid states asserting.
		testAnd.stopFunwithInt(9);
	}

	@Test
	public void jniPlayRestartsAndStopReleases() {
		testAnd.PlayerFunwithInt(1);
		a.player.pause();
		// JniPlay restarts the paused player.
		testAnd.JniPlay();
		assertEquals(STARTED, shadowOf(a.player).getState());
		testAnd.stopFunwithInt(1);
		assertFalse(a.isPlaying);
		assertEquals(END, shadowOf(a.player).getState());
	}

	@Test
	public void volumeKeysOnlyOnAugustRush() {
		AudioManager audio = a.getSystemService(AudioManager.class);
		// Volume starts at 5; clickUp leaves it alone on the default product and on the first
		// product string, then raises it to 6 on the second, and two clickDown calls bring it to
		// 4.
		audio.setStreamVolume(STREAM_MUSIC, 5, 0);
		testAnd.clickUp();
		ShadowBuild.setProduct("AugustRush_BraveHeart");
		testAnd.clickUp();
		assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
		ShadowBuild.setProduct("AugustRush_A");
		testAnd.clickUp();
		assertEquals(6, audio.getStreamVolume(STREAM_MUSIC));
		testAnd.clickDown();
		testAnd.clickDown();
		assertEquals(4, audio.getStreamVolume(STREAM_MUSIC));
	}

	@Test
	public void pagesAreReported() {
		// Each call logs its argument under its own tag.
		testAnd.pageUp("3");
		testAnd.pageDown("3");
		assertEquals("3", ShadowLog.getLogsForTag("pageup").get(0).msg);
		assertEquals("3", ShadowLog.getLogsForTag("pagedown").get(0).msg);
	}

	@Test
	public void pauseStopsSoundAndInterruptsVideo() {
		testAnd.PlayerFunwithInt(1);
		testAnd.playVideo("video.mp4");
		VideoView view = a.videoView;
		testAnd.finishLoad();
		// Pausing after finishLoad stops the sound and removes the video without finishing the
		// activity.
		controller.pause();
		assertFalse(a.isPlaying);
		assertEquals(END, shadowOf(a.player).getState());
		assertNull(view.getParent());
		assertNull(a.videoView);
		assertFalse(a.isFinishing());
	}

	@Test
	public void pauseWhileVideoLoadsFinishesAndExits() {
		testAnd.playVideo("video.mp4");
		int[] exit = {-1};
		// Traps System.exit so the test JVM keeps running: every other check passes, and the exit
		// status is recorded before the throw.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			// Pausing while the video still loads calls exit, and the trapping exception surfaces
			// here.
			controller.pause();
		} catch (RuntimeException trapped) {
		} finally {
			// Removes the manager so later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertTrue(a.isFinishing());
	}
}
