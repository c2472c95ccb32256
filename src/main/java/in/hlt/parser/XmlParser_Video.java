/*
 * Parses a video feed into one message per item, each carrying its video part urls and reader
 * comments, while copying page-level fields into static arrays and strings shared across the
 * class. The work is done by parse(boolean); the no-argument parse returns null. START_TAG opens
 * containers and fills fields, and END_TAG attaches the finished lists to the current item and
 * adds it to the result.
 */
package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_Video extends BaseFeedParser {
	protected XmlParser_Video(String feedUrl) {
        super(feedUrl);
        
}
	public static String id = null;
	public static String  sectionid=null;
	/**
	 * Slots: 0 longdescription, 1 title, 2 a line built from a date and courtesy, 3 largeimage, 4
	 * thumbimage.
	 */
	public static String  []topName;
	/**
	 * Slots: 0 credit, 1 city, 2 createddate, 3 updateddate.
	 */
	public static String  []credit;
	public static String webUrl="";
	 public List<message> parse() {
		 return null;
	 }

	 public List<message> parse(boolean position) {
	 List<message> messages = null;
	 XmlPullParser parser = Xml.newPullParser();
	 try {
	 // auto-detect the encoding from the stream
	 parser.setInput(getInputStream(), null);
	 int eventType = parser.getEventType();
	 message currentMessage = null;
	 message currenttotalMessage = null;
	 List<message> comments = null;
	 List<message> videoPartsMessage = null;
	
	 message currentComment = null;
	 boolean done = false;
	 boolean comment=false;
	 boolean VideoParts=false;
	 boolean  titleFlag=true;
	 // With position false, the first non-comment createddate is appended to topName[2] and later
	 // ones go to credit[2]; with true, every one goes to credit[2].
	 if(position==true)
	 titleFlag=false;
	 else
		 titleFlag=true;
	
	 topName= new String[5];
	 // Slot 2 starts empty so the appends below build one line: date D then courtesy C gives "  D
	 // | C".
	 topName[2]="";
	 credit= new String[4];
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
	 
	 // The id and sectionid tags are tested with plain ifs outside the chain below, so they
	 // overwrite the statics wherever they appear.
	 if (((name.equalsIgnoreCase("id")))) {
		 id =parser.nextText();
		 
		}
	 
	 if (((name.equalsIgnoreCase("sectionid")))) {
		 sectionid =parser.nextText();
		 
		}
	 
	 if (name.equalsIgnoreCase("item")){
	 currenttotalMessage = new message();
	 
	 }
	 // Each part tag inside videoparts becomes a message whose url is the tag's text; VideoParts
	 // is cleared at the closing videoparts tag, so part tags outside it are not collected.
	 if (name.equalsIgnoreCase("videoparts")){
		 videoPartsMessage = new ArrayList();
		VideoParts =true;
		 }
	 else  if (name.equalsIgnoreCase("part")&& videoPartsMessage!=null&& VideoParts) {
		 currentMessage = new message();
		 
		currentMessage.seturl(parser.nextText());
		videoPartsMessage.add(currentMessage);
		 
		 }
	
	 else if ((name.equalsIgnoreCase("longdescription"))) {
		 topName[0]=parser.nextText();
		 
		 
		}
	 else if ((name.equalsIgnoreCase("title"))) {
		 topName[1]=parser.nextText();
		 
		}
	 else if ((name.equalsIgnoreCase("credit"))) {
		 credit[0]=parser.nextText();
		 
		}
	 
	 else if ((name.equalsIgnoreCase("createddate"))&& titleFlag&&comment==false) {
		 topName[2]=topName[2]+"  "+parser.nextText();
		 titleFlag=false;
		}
	
	 else if ((name.equalsIgnoreCase("createddate"))&& titleFlag==false&&comment==false) {
		 credit[2]=parser.nextText();
		 
		}
	 else if ((name.equalsIgnoreCase("updateddate")) ) {
		 credit[3]=parser.nextText();
		}
	 else if ((name.equalsIgnoreCase("weburl")))
		 webUrl=parser.nextText();
	 else if ((name.equalsIgnoreCase("city"))) {
		 credit[1]=parser.nextText();
		}
	 
	 else if ((name.equalsIgnoreCase("courtesy"))) {
		 topName[2]=topName[2]+" | "+parser.nextText();
		 
		}
	 else if ((name.equalsIgnoreCase("largeimage"))) {
		 topName[3]=parser.nextText();
		
		}
	 else if ((name.equalsIgnoreCase("thumbimage"))) {
			topName[4]=parser.nextText();
		 
		}
	 
	 else if ((name.equalsIgnoreCase("comments"))) {
			comments = new ArrayList();
		 }
	 else if (comments != null&& name.equalsIgnoreCase("comment")){
		 currentComment = new message();
		 comment=true;
		 }
	 else if (currentComment != null){
	
	 if (name.equalsIgnoreCase("commenttext")){
	 currentComment.setid(parser.nextText());
	 }
	
	 else if (name.equalsIgnoreCase("name")){
		 currentComment.setname(parser.nextText());
	 }else if (name.equalsIgnoreCase("email")){
		 currentComment.setcredit(parser.nextText());
	 } else if (name.equalsIgnoreCase("createddate")){
		 currentComment.setcreateddate(parser.nextText());
		 }
	 }
	
	 break;
	 case XmlPullParser.END_TAG:
	 name = parser.getName();
	 if (name.equalsIgnoreCase("comment") && comments != null){
	 comments.add(currentComment);
	 } else if (name.equalsIgnoreCase("comments") && comments != null){
	 // The comments list and the parts list are handed to the current item at their closing tags;
	 // each opening tag starts a fresh list.
	 currenttotalMessage.setComments(comments);
	 } 
	 else if (name.equalsIgnoreCase("videoparts")){
		 currenttotalMessage.setParts(videoPartsMessage);
		 VideoParts=false;
		 } 
	 else if (name.equalsIgnoreCase("item") && currenttotalMessage != null){
	 messages.add(currenttotalMessage);
	 } else if (name.equalsIgnoreCase("root")){
	 done = true;
	 }
	 break;
	 }
	 
	 eventType = parser.next();
	 
	 }
	 	 } catch (Exception e) {
	 Log.e("XmlParserVideo " ,	 e.getMessage(),e);
	 }
	 return messages;
	 }
	}
