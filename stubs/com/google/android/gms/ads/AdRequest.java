/*
 * Stand-in for the ad SDK's AdRequest, which is not served here. There is no ad network, so a
 * request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
