package alberen.sdk;

import android.util.Log;

/**
 * Sends one tracking url (impression, opportunity, click or video progress) and ignores the answer.
 */
public class RequestProcessor implements Runnable
{
	private final String strUrl;
	private final String strType;

	public RequestProcessor(String strUrl, String strType)
	{
		this.strUrl = strUrl;
		this.strType = strType;
	}

	public void run()
	{
		// Null, empty or blank urls are skipped without a request.
		if (strUrl == null || strUrl.trim().length() == 0)
			return;
		try
		{
			// Opening the response stream sends the GET; the body is never read.
			ServerCommunication.open(strUrl.trim()).getInputStream().close();
		}
		catch (Exception e)
		{
			Log.e("RequestProcessor", "Exception sending " + strType + " : " + e);
		}
	}
}
