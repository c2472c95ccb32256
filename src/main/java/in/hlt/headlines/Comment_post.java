/*
 * Sends a reader comment to the feed server's save-comment endpoint as an HTTP GET and returns the
 * response body as text. postData URL-encodes the comment, name and email with Utils.URLencode,
 * but appends id, contentType and source exactly as given.
 */
package in.hlt.headlines;

import in.hlt.utils.Log;
import in.hlt.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Comment_post{
	final String TAG = "Comment_post";
	public Comment_post()
	{
		
	}
	public String postData(String id,String post_comment,String post_name,String contentType,
			String source,String post_email){
		// A new client is made per call. The request runs on the calling thread and blocks it
		// until the reply is read.
		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httppost = new HttpGet("http://feeds.news.example/feeds/hlt-apps/savecomment-api.jsp?comment="+Utils.URLencode(post_comment)+"&contentid="+id+"&name="+Utils.URLencode(post_name)+"&email="+Utils.URLencode(post_email)+"&contenttype="+contentType+"&contentsource="+source);
		
		String responseString = null;
		try {
			  HttpResponse response = httpclient.execute(httppost);
			  HttpEntity entity = response.getEntity();
			  BufferedReader in =new BufferedReader(new InputStreamReader(entity.getContent()));
			  Log.e(TAG, "Normal data");
			  StringBuffer data= new StringBuffer();
			  String temp="";
			  // readLine drops line breaks, so a multi-line reply comes back as one joined string.
			  while((temp=in.readLine())!=null)
			  {
				    data.append(temp);
			   }

				 responseString=data.toString();

			  Log.e(TAG,"--------------"+responseString);
			}

		catch (ClientProtocolException e) {}
		catch (IOException e) {}

		
		// Null when a protocol or I/O error occurs, since both catches are empty; otherwise the
		// whole body, which may be empty.
		return responseString;
		
	}
	
	
	
	

}
