/*
 * Splash activity. A background thread counts up in 100 ms sleeps until it reaches
 * splashScreenTime or a touch clears threadActive. Its finally block then starts the activity for
 * the CLEARSPLASH action and finishes, so an interrupt leads to the same handoff. The touch
 * handler and the timer thread share only threadActive.
 */
package com.galrafen.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.galrafen.digitalsignature.R;

/**
 * Shows the splash for up to splashScreenTime ms, then opens the activity for the CLEARSPLASH
 * action and closes.
 */
public class SplashScreen extends Activity{
	 protected boolean threadActive = true;
	 protected int splashScreenTime = 2000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		  
		 Thread logoTimer = new Thread() {
	            public void run(){
	                int logoTimer = 0;
	                try {
	                    // At 2000 ms this is 20 sleeps; after a touch the loop exits on its next
	                    // check, so the splash ends about one sleep later.
	                    while(threadActive && (logoTimer < splashScreenTime)) {
	                        sleep(100);
	                        if(threadActive)
	                            logoTimer += 100;
	                    }
	                } catch (InterruptedException e) {

	                }finally{
	                    startActivity(new Intent("com.google.app.splashy.CLEARSPLASH"));
	                    finish();
	                }
	            }
	        };
	        logoTimer.start();
	}
	/**
	 * Only ACTION_DOWN ends the wait early; returning true consumes every touch event.
	 */
	@Override
	 public boolean onTouchEvent(MotionEvent evt){
		//if touched
    if(evt.getAction() == MotionEvent.ACTION_DOWN)
       threadActive = false;
    return true;
}
}
