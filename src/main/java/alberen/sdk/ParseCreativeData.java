/*
 * Turns one ad-server response body into columns of strings. The Constants vectors are emptied,
 * the stream is read whole, and each element of the "ads" array appends one value to every vector,
 * so index i of any vector belongs to the i-th ad.
 */
package alberen.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's JSON answer, {"ads":[{...}]}, into the parallel Constants vectors: one
 * entry per ad in every vector, "" for a value the ad lacks.
 */
public class ParseCreativeData
{
	public void parseCreative(InputStream in)
	{
		Vector<?>[] all = {Constants.vZoneId, Constants.vType, Constants.vBannerURL, Constants.vWidth, Constants.vHeight,
				Constants.vContentType, Constants.vClickURL, Constants.vLogURL, Constants.vClickTrackURL, Constants.vVidTrack,
				Constants.vdTrackStartURLs, Constants.vdTrackFirstQUrls, Constants.vdTrackSecondQUrls,
				Constants.vdTrackMidPointUrls, Constants.vdTrackCompleteUrls, Constants.md5Vector};
		// Clearing first means a failed or empty answer leaves every vector empty rather than
		// holding the previous ads.
		for (Vector<?> vector : all)
			vector.removeAllElements();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[5000];
			for (int i; (i = in.read(buffer)) != -1; )
				out.write(buffer, 0, i);
			// Only reading, parsing, the "ads" lookup and getJSONObject can throw, and all of them
			// come before an ad's adds, so the vectors keep equal lengths even when the catch ends
			// the loop early.
			JSONArray ads = new JSONObject(out.toString("UTF-8")).getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++)
			{
				JSONObject ad = ads.getJSONObject(i);
				Constants.vZoneId.add(ad.optString("zoneid"));
				Constants.vType.add(ad.optString("type"));
				Constants.vBannerURL.add(ad.optString("banner"));
				Constants.vWidth.add(ad.optString("width"));
				Constants.vHeight.add(ad.optString("height"));
				Constants.vContentType.add(ad.optString("contenttype"));
				Constants.vClickURL.add(ad.optString("clickurl"));
				Constants.vLogURL.add(ad.optString("logurl"));
				Constants.vClickTrackURL.add(ad.optString("clicktrackurl"));
				Constants.vVidTrack.add(ad.optString("vidtrack"));
				Constants.vdTrackStartURLs.add(ad.optString("track_start"));
				Constants.vdTrackFirstQUrls.add(ad.optString("track_25"));
				Constants.vdTrackSecondQUrls.add(ad.optString("track_50"));
				Constants.vdTrackMidPointUrls.add(ad.optString("track_75"));
				Constants.vdTrackCompleteUrls.add(ad.optString("track_complete"));
				// Without an "md5" key the ad gets the md5 of its banner url.
				Constants.md5Vector.add(ad.optString("md5", Parameter.md5(ad.optString("banner"))));
			}
		}
		catch (Exception e)
		{
			Log.e("ParseCreativeData", "Exception parsing creatives : " + e);
		}
	}
}
