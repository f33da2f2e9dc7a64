/*
 * Plays an asset video through a MediaPlayer bound to this view's own surface. setVideo must be
 * called before the surface is created, because surfaceCreated reads the descriptor then. The
 * player exists only from surfaceCreated to surfaceDestroyed, and its completion is passed on to
 * the listener.
 */
package org.cyvilio.artbook;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Plays one video on its own surface once that surface exists, and tells its listener when it ends. */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
	public interface OnFinishListener {
		void onVideoFinish();
	}

	private OnFinishListener listener;
	private AssetFileDescriptor video;
	private MediaPlayer player;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setVideo(AssetFileDescriptor video) {
		this.video = video;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			// The start offset and length pick the video's slice out of the asset's file, so only
			// that entry plays and not the whole packed file.
			player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
			player.setDisplay(holder);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Relies on surfaceCreated having set player; nulling it drops the released instance.
		player.release();
		player = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// setOnFinishListener must be called before playback can end, since the listener is used
		// here unchecked.
		listener.onVideoFinish();
	}
}
