/*
 * Builds GET connections with spaces escaped and the configured timeouts. It then hands back the
 * body stream, reads the body into bytes, or just fires the request. Only fetchData counts
 * failures, in iXmlFailure.
 */
package alberen.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests to the ad server, with the failure counts that BackgroundService keeps.
 */
public class ServerCommunication
{
	private static final String TAG = "ServerCommunication";
	public static int iRuntimeXmlRetryFailure = 0;
	/**
	 * Both limits are parsed once, when the class loads, so a later change to strXmlRetryLimit
	 * does not reach them.
	 */
	public static int iRuntimeXmlRetryLimit = Integer.parseInt(Constants.strXmlRetryLimit);
	public static int iXmlFailure = 0;
	public static int iXmlRetryLimit = Integer.parseInt(Constants.strXmlRetryLimit);

	/**
	 * @return the body of a successful response, or null
	 */
	public InputStream openHttpConnectionForRuntimeConfParams(String strUrl)
	{
		try
		{
			// A non-200 answer and any exception both give null, and the caller closes the
			// returned stream.
			HttpURLConnection connection = open(strUrl);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return connection.getInputStream();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception runtime configuration : " + e);
		}
		return null;
	}

	/**
	 * @return the whole body of a successful response, or null after counting a failure
	 */
	public byte[] fetchData(String strUrl)
	{
		long lStart = System.currentTimeMillis();
		try
		{
			HttpURLConnection connection = open(strUrl);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[5000];
				for (int i; (i = in.read(buffer)) != -1; )
					out.write(buffer, 0, i);
				in.close();
				// lTimeXml is set only on success and covers connect plus read, in milliseconds.
				Constants.lTimeXml = System.currentTimeMillis() - lStart;
				return out.toByteArray();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception fetch data : " + e);
		}
		iXmlFailure++;
		return null;
	}

	public void openHttpConnectionForClickTrackURL(String strUrl)
	{
		try
		{
			// getInputStream sends the request, and the body is closed unread.
			open(strUrl).getInputStream().close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception click track : " + e);
		}
	}

	static HttpURLConnection open(String strUrl) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(strUrl.replaceAll(" ", "%20")).openConnection();
		// Both timeouts use strAdFetchTimeout as milliseconds; text that is not a number throws
		// here and lands in the caller's catch.
		connection.setConnectTimeout(Integer.parseInt(Constants.strAdFetchTimeout));
		connection.setReadTimeout(Integer.parseInt(Constants.strAdFetchTimeout));
		return connection;
	}
}
