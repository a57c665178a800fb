/*
 * Holds process-wide static YouTube state: the API client, refresh and access tokens, a title, an
 * event id and a start flag.
 */
package com.altavo.nss.multiview;

import com.google.api.services.youtube.YouTube;

public class YoutubeParams {
	public static YouTube   youTube;

	public static String    refreshToken;
	public static String    accessToken;

	public static String    title;
	public static String    eventId;

	public static boolean   onStartButtonClicked = false;
}
