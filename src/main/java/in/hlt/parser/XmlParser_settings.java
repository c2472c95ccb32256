/*
 * Reads a settings feed into a list of messages. Each message is started by a title tag, whose
 * text becomes the title, and a following description tag is stored as its long description. The
 * message in progress is added at an item end tag, and parse(boolean) returns null.
 */
package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_settings extends BaseFeedParser {
	public XmlParser_settings(String feedUrl) {
        super(feedUrl);
        
}
	 public List<message> parse(boolean position) {
		 return null;
	 }

	 public List<message> parse() {
	 List<message> messages = null;
	 XmlPullParser parser = Xml.newPullParser();
	 try {
	 // auto-detect the encoding from the stream
	 parser.setInput(getInputStream(), null);
	 int eventType = parser.getEventType();
	 message currentMessage = null;
	 boolean done = false;
	
	 while (eventType != XmlPullParser.END_DOCUMENT){
	 if(done){
	 break;
	 }
	
	 String name = null;
	 switch (eventType){
	 case XmlPullParser.START_DOCUMENT:
	 messages = new ArrayList();
	 break;
	 case XmlPullParser.START_TAG:
	 name = parser.getName();
	 // A message starts at each title rather than at item, so an item with two titles keeps only
	 // the second, and an item with no title adds the previous message object again.
	 if (name.equalsIgnoreCase("title")){
		 currentMessage = new message();
		 currentMessage.settitle(parser.nextText());
	 } 
	 else if (currentMessage != null){
	if (name.equalsIgnoreCase("description")){
		 currentMessage.setLongdescription(parser.nextText());
	 } 
	}
	 break;
	 case XmlPullParser.END_TAG:
	 name = parser.getName();
	 if (name.equalsIgnoreCase("item") && currentMessage != null){
	 messages.add(currentMessage);
	 } else if (name.equalsIgnoreCase("root")){
	 done = true;
	 }
	 break;
	 }
	 
	 eventType = parser.next();
	 
	 }
	 	 } catch (Exception e) {
	 Log.e("Error Mian PullFeedParser", e.getMessage(),e);
	 }
	 return messages;
	 }
	}
