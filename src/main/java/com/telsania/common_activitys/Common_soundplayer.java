/*
 * Keeps one static MediaPlayer for the hello clip, which the static play and stop methods use and
 * a static mute flag gates. The constructor must run before those methods, because they use the
 * player it creates.
 */
package com.telsania.common_activitys;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import com.telsania.R;

/**
 * 主要的语音服务
 */

public class Common_soundplayer implements Runnable
{
	private static MediaPlayer mMoveVoice = null;
	private static MediaPlayer Callhelp_Alert = null;
	private static boolean mIsMute = false;

	public Common_soundplayer(Context context) 
	{
		mMoveVoice = MediaPlayer.create(context, R.raw.hello);
	}

	public void run()
	{
	}

	public static void playHellozzt()
	{
		if (!mIsMute)
		{
			mMoveVoice.start();
		}
	}
	
	public static void StopVoice()
	{
		// A stopped MediaPlayer needs prepare before it can start again.
		mMoveVoice.stop();
		try
		{
			mMoveVoice.prepare();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void setMute(boolean b)
	{
		mIsMute = b;
	}
	
	public void free()
	{
		mMoveVoice.release();//释放资源
	}
}
