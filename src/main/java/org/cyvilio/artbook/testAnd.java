/*
 * Hosts the Cocos2d-x GL view and serves native code through static entry points: playVideo lays a
 * VideoView from assets over the window, PlayerFunwithInt and stopFunwithInt play and stop
 * numbered mp3 assets through one shared MediaPlayer, clickUp and clickDown change music volume,
 * and pageUp and pageDown report page timing to StatService. Results go back to native code
 * through finishVideo and finishPlaySound. Most static entry points reach the activity through
 * test, so they need onCreate to have run first. The shared status field ties video playback to
 * onPause, which ends the process while status is 1 or 4.
 */
package org.cyvilio.artbook;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cyvilio.dengwozhangdale.R;

public class testAnd extends Cocos2dxActivity implements VideoView.OnFinishListener{	
	public static native void finishVideo(String args,int status);
	private static native Boolean endPlay(int Num);
	public static native void finishPlaySound(String temp,int i);
	/**
	 * The running activity, set in onCreate; the static entry points reach instance state through
	 * it.
	 */
	public static testAnd test;
	ViewGroup group;
	VideoView videoView;
	Boolean isRemoved=false;
	Boolean isPlaying;
	MediaPlayer player;
	static int isAuto;
	Boolean isLoaded,isInterrupted;
	static int PlayNum;
	/**
	 * Set to 1 when a video is added, 4 when a video ends before finishLoad, and 5 after
	 * finishLoad or a video ending after it.
	 */
	static int status;
	static String str_appname;
	static Cocos2dxGLSurfaceView glSurfaceView2;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		isPlaying=false;
		testAnd.isAuto=0;
		// Created here so the unconditional release() at the start of the first playSound call has
		// a player to release.
		player = new MediaPlayer();
		isLoaded=false;
		isInterrupted=false;
		// Prefix for the page names that pageUp and pageDown send to StatService.
		str_appname=getString(R.string.app_name);
		super.onCreate(savedInstanceState);
		//百度统计
		StatService.setSessionTimeOut(30);
        StatService.setOn(this, StatService.EXCEPTION_LOG);
        StatService.setLogSenderDelayed(10);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		testAnd.test=this;
		group=(ViewGroup) getWindow().getDecorView();
	}
	
	/**
	 * Runs on the UI thread. If the asset can't be opened, native code is told at once with
	 * finishVideo("",0) and status is left unchanged.
	 */
	private void startVideo(String name){
		Log.i("","name=" + name);
		videoView=new VideoView(this);
		videoView.setOnFinishListener(this);
		try {
			AssetFileDescriptor afd=getAssets().openFd(name);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
			videoView=null;
			finishVideo("",0);
			return;
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
		status=1;
	}
	/**
	 * Does nothing before onCreate has set test; the view work is posted to the UI thread because
	 * views may only be changed there.
	 */
	public static void playVideo(final String name){
		if(test !=null){
			test.runOnUiThread(new Runnable(){
				public void run(){
					test.startVideo(name);
				}
			});
		}
	}
	
    static {
         System.loadLibrary("game");
     }
     public Cocos2dxGLSurfaceView onCreateView() {
    	 	 Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
         // testAndroid should create stencil buffer
         glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
         glSurfaceView2=glSurfaceView;
         return glSurfaceView;
     }
     
 	public synchronized void playSound(int Num){
    	 // The previous player is stopped if playing and always released before a new one replaces
    	 // it; skipping this would leak a native player per sound.
    	 if(isPlaying){
    			isPlaying=false;
    			player.stop();	
    	}
    	player.release();
    	 
 		// For example, Num 3 loads the asset "type1/3.mp3".
 		String path="type1/"+Num+".mp3";
  		player = new MediaPlayer();
  	    AssetFileDescriptor fd;
  	    
  		try {
  			fd = getAssets().openFd(path);
  			player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
  			fd.close();
  			player.prepare();
  			player.start();
  			// Set only once the sound has started, so stop() never stops a player that failed to
  			// load; the next playSound releases that one.
  			isPlaying=true;
  			// Sound 0 gets no completion listener, so it never triggers finishPlaySound and
  			// isPlaying stays true after it ends.
  			if(Num!=0)
  			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
  				@Override
  				public void onCompletion(MediaPlayer mp) {
  					// Native code stops and replaces sounds from the GL thread; the lock keeps it
  					// from stopping this player between these two lines.
  					synchronized(testAnd.this){
  					isPlaying=false;
  					mp.release();
  					}
  					// Queued on the GL thread so the native callback runs on the same thread as
  					// the rest of the game code.
  					testAnd.glSurfaceView2.queueEvent(new Runnable(){
  						public void run() {
  							finishPlaySound("",1);
  				          }
  					});
  				}                    		
  			 }
  			);
  		 } catch (IllegalArgumentException e) {
  				e.printStackTrace();
  		 } catch (IllegalStateException e) {
  				e.printStackTrace();
  		 } catch (IOException e) {
  				e.printStackTrace();
  		 }
 	}
     /**
      * Resumes only a sound that playSound started and that hasn't completed or been stopped.
      */
     public synchronized void play(){
    	 if(isPlaying)
   			player.start();
     }
     public static void JniPlay(){
    	 test.play();
     }
     public synchronized void stop(){
    	 if(isPlaying){
     		isPlaying=false;
    		player.stop();
    		player.release();
       }
     }
     public static void clickUp(){
    	 // volume is adjusted here only on specific devices
    	 String product=Build.PRODUCT.toLowerCase(Locale.getDefault());
    	 // Volume changes only when the product name contains "augustrush" and neither of the two
    	 // other names.
    	 if(!product.contains("braveheart")&&!product.contains("casablanca")&&product.contains("augustrush")){
    	 AudioManager anAudioManager;
         anAudioManager = (AudioManager)test.getSystemService(Context.AUDIO_SERVICE); 
         anAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
    	 }
     }
     public static void clickDown(){
    	 String product=Build.PRODUCT.toLowerCase(Locale.getDefault());
    	 if(!product.contains("braveheart")&&!product.contains("casablanca")&&product.contains("augustrush")){
         AudioManager anAudioManager;
         anAudioManager = (AudioManager)test.getSystemService(Context.AUDIO_SERVICE); 
         anAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
    	 }
     }
     public static void setAuto(int auto){
    	 testAnd.isAuto=auto;
     }
     public static void PlayerFunwithInt(int Num){
    	 testAnd.PlayNum=Num;
    	 test.playSound(Num);
     }
     public static void stopFunwithInt(int Num){
    	 test.stop();
     }
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
		stop();
		if(videoView!=null){
			group.removeView(videoView);
			videoView=null;
			isInterrupted=true;
			finishVideo("",0); //暂停,视频中断
		}
		if(status==4||status==1){
			if(videoView!=null){
				group.removeView(videoView);
				videoView=null;
				isInterrupted=true;
				finishVideo("",0);
			}
			test.finish();
			System.exit(0);
		}
	}	
	/**
	 * Status 5 keeps onPause from exiting and makes a later video end report code 3.
	 */
	static void finishLoad(){
		test.isLoaded=true;
		status=5;
	}
	static void remove(){
		test.removeView();
	}
	public void removeView(){ 
		isRemoved=true;
	}
	
	static void pageUp(String page){
		StatService.onPageStart(test, str_appname+page);
		Log.e("pageup",page);
	}
	static void pageDown(String page){
		StatService.onPageEnd(test, str_appname+page);
		Log.e("pagedown",page);
	}
	@Override
	public void onVideoFinish() {
		// Once removeView() has set isRemoved, a finishing video is left on screen and native code
		// hears nothing.
		if(!isRemoved){
		// After finishLoad, the end is reported with code 3 and status becomes 5. Otherwise it
		// counts as an interruption with code 0 and status 4, so the next onPause exits.
		if(isLoaded){
			status=5;
			group.removeView(videoView);
			videoView=null;
			finishVideo("",3);
			}else{
			status=4;
			group.removeView(videoView);
			videoView=null;
			isInterrupted=true;
			finishVideo("",0);
		}
		}
	}
}
