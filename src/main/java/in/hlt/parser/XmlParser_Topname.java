/*
 * Streams an XML feed through a pull parser, copying the text of the id and itemcount tags into
 * the shared static topName array and turning each item element into a message that holds its
 * title and url. Callers must run parse() before reading topName, because parse() replaces the
 * array. The boolean overload returns null.
 */
package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_Topname extends BaseFeedParser {
	public XmlParser_Topname(String feedUrl) {
        super(feedUrl);
        
}

	/**
	 * Slot 0 holds the last id text seen and slot 1 the last itemcount text; the field stays null
	 * until parse() first runs.
	 */
	public static String  []topName=null;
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
	 topName= new String[2];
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
	 if ((name.equalsIgnoreCase("id"))) {
		 topName[0]=parser.nextText();
		 
		}
	 if ((name.equalsIgnoreCase("itemcount"))) {
		 topName[1]=parser.nextText();
		
		}
	 if (name.equalsIgnoreCase("item")){
	 currentMessage = new message();
	 }
	 else if (currentMessage != null){
	 if (name.equalsIgnoreCase("title")){
	 currentMessage.settitle(parser.nextText());
	 } else if (name.equalsIgnoreCase("url")){
	 currentMessage.seturl(parser.nextText());
	 
	 }
	 }
	 break;
	 case XmlPullParser.END_TAG:
	 name = parser.getName();
	 // An item is added only at its end tag, so an item cut short by a parse error is dropped, and
	 // the list built so far is still returned.
	 if (name.equalsIgnoreCase("item") && currentMessage != null){
	 messages.add(currentMessage);
	 } else if (name.equalsIgnoreCase("root")){
	 // Closing root stops the loop before END_DOCUMENT, so anything after it is ignored.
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
