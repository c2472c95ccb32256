/*
 * Plays a list of video URLs, passed as the "url" string-list extra, starting from the index in
 * the "pos" extra. StartVideoPlay loads the entry at pos into the VideoView and shows a buffering
 * dialog until the player is prepared. Each completion increments pos and calls StartVideoPlay
 * again, so entries play in order until pos passes the end and the activity finishes. For example,
 * three URLs with pos 1 play entries 1 and 2 and then finish; entry 0 is never played. A playback
 * error shows a toast and closes the screen.
 */
package in.hlt.headlines;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import in.hlt.utils.DivumActivity;
import in.hlt.utils.Log;

import java.util.ArrayList;

public class DivumVideoPlayer extends DivumActivity
{
	Button back;
	final String TAG = "Divum Video Player";
	/**
	 * Index of the entry now playing. Only the completion listener advances it.
	 */
	int pos;
	ArrayList<String> videoUrlList;
	ProgressDialog progressDialog;
	
	public DivumVideoPlayer()
	{
		videoUrlList = new ArrayList<String>();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.videoplayer);
		Bundle bundle = getIntent().getExtras();
		// Replaces the list made in the constructor. If the extra is missing or empty, nothing
		// plays and the screen stays open with an empty surface.
		videoUrlList = bundle.getStringArrayList("url");
		pos = bundle.getInt("pos");
		
		if(videoUrlList != null && videoUrlList.size() > 0) 
		{
			Log.e(TAG,"videoUrlList -> "+videoUrlList.size());
			StartVideoPlay();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses the dialog from the latest ProgressShow in case the screen closes while still
		// buffering.
		if (progressDialog != null)
			progressDialog.dismiss();
		System.gc();
		super.onDestroy();
	}
	
	protected void StartVideoPlay()
	{
		try
		{
			// A pos at or past the end, including one passed in too large, ends the playlist at
			// once.
			if(pos < videoUrlList.size())
			{
				ProgressShow("Buffering...","");
				VideoView v = (VideoView) findViewById(R.id.videosurface_view);
				v.setVideoPath(videoUrlList.get(pos));
				MediaController ctrl = new MediaController(this);
				ctrl.setMediaPlayer(v);
				v.setMediaController(ctrl);
				v.requestFocus();
				v.start();
				v.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						ProgressCancel();
					}
				});
				v.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra)
					{
						ProgressCancel();
						Log.i("Video","Play Error");
						Toast.makeText(DivumVideoPlayer.this, "Your phone does not support this feature since it is an earlier " +
								"version. Please upgrade to enjoy our services", Toast.LENGTH_LONG).show();
						DivumVideoPlayer.this.finish();
						
						return true;
					}
				});
				// play the next entry of the list when one finishes
				v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
	        	    public void onCompletion(MediaPlayer mp)
	        	    {
	        	    	pos++;
	        	    	StartVideoPlay();
	        	    }
	        	});
			}
			else
			{
				Log.e(TAG,"PLayList Finished");
				finish();
			}
		}
		catch(Exception e)
		{
			// Any setup failure, such as a negative pos making get throw, closes the dialog and is
			// logged, leaving the screen open.
			ProgressCancel();
			Log.e(TAG,"error in loading divum video player" + e);
		}

	}
	
	public void ProgressShow(String title,String msg) 
	{	
		// Each call makes a new dialog and keeps only the latest in the field. "Please wait..." is
		// appended to the message, and the user can cancel the dialog with back.
		progressDialog = ProgressDialog.show(this, title, msg + "Please wait...");
		progressDialog.setCancelable(true);
	}
	public void ProgressCancel() 
	{
		progressDialog.dismiss();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back finishes the screen and returns false. Every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			System.gc();
			finish();
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
