/*
 * Stand-in for the ad SDK's InterstitialAd, which is not served here. There is no ad network, so
 * an ad never loads: isLoaded() stays false and show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public boolean isLoaded()
	{
		return false;
	}

	/**
	 * The body is empty, so nothing is shown, unlike the SDK, which shows the loaded ad full
	 * screen.
	 */
	public void show()
	{
	}
}
