package com.bridenia.menu;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicManager {
    private MediaPlayer mp = new MediaPlayer();
    private Boolean prepare_next = false;


    /**
     * bool sets looping. The player starts at once and is stopped again if the "sound" setting is
     * off.
     */
    public void setMusic(Context context, String assetFilePath, Boolean bool){
		//Load sound from assets, falling back to a plain file path
		Boolean exceptionfound = false;
		try{
			AssetFileDescriptor desc = context.getAssets().openFd(assetFilePath);
			mp.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
			desc.close();
		}catch(Exception e){
			exceptionfound = true;
			e.printStackTrace();
		}
		if(exceptionfound){
			exceptionfound = false;
			// A failed setDataSource leaves the old player in an unusable state, so a fresh one is
			// made before the second try.
			mp = new MediaPlayer();
			try{
				AssetFileDescriptor desc = context.getAssets().openFd(assetFilePath);
				mp.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
				desc.close();
			}catch(Exception e){
				exceptionfound = true;
				e.printStackTrace();
			}
		}
		try{
			if(exceptionfound){
				// The last fallback treats the path as a file path instead of an asset.
				mp.setDataSource(assetFilePath);
			}
			mp.setLooping(bool);
			mp.prepare();
			mp.start();
		}catch(IllegalArgumentException e){
		}catch(IllegalStateException e){
		}catch(IOException e){
		}
	// Called again whether or not prepare succeeded; an unprepared player does not throw here,
	// it reports error -38 to its error listener and goes to its Error state.
	mp.start();
	if(!Main_Menu.prefs.getBoolean("sound", true)){
		mp.stop();
		// A stopped MediaPlayer must be prepared again before it can start; startMusic does this.
		prepare_next = true;
	}
	}

    /**Call this when pausing the Activity or activity is loosing focus**/
    public void pauseMusic(){
		try{
			if(mp.isPlaying()){
				mp.pause();
			}
		}catch(Exception e){}
	}

    public void startMusic(){
		try{
			if(Main_Menu.prefs.getBoolean("sound", true)){
				// prepare_next is set only when setMusic stopped playback because sound was off.
				if(prepare_next){
					try {
						mp.prepare();
						mp.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					prepare_next = false;
				}else{
					mp.start();
				}
			}
		}catch(Exception e){}
	}

    public void preparePlayer(){
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public void stopMusic(){
		mp.stop();
	}

    public void resetPlayer(){
		mp.reset();
	}

    public void release(){
		mp.release();
	}
}
