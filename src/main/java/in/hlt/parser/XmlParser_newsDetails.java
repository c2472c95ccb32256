/*
 * Parses a news-detail feed into one message per item, storing the title, courtesy, long
 * description, images and comments on that message. It also copies id, sectionid, weburl and the
 * credit, city and date fields into static members shared across the class. Only parse() does the
 * work; parse(boolean) returns null. One-shot flags keep only the first title, credit, createddate
 * and updateddate in the whole document, because the flags are never reset between items.
 */
package in.hlt.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser_newsDetails extends BaseFeedParser {
	public XmlParser_newsDetails(String feedUrl) {
        super(feedUrl);
        
}
	public static String id = null;
	public static String  sectionid=null;
	/**
	 * Slots: 0 credit, 1 city, 2 createddate, 3 updateddate; parse() replaces the array on each
	 * run.
	 */
	public static String  []credit=null;
	public static String webUrl="";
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
	 List<message> comments = null;
	 message currentComment = null;
	 boolean done = false;
	 boolean comment=false;
	 boolean  ImagesFlag=true;
	 boolean  TitleFlag=true;
	 boolean  CreatedDateFlag=true;
	 boolean  UpdatedDateFlag=true;
	 boolean  CreditsFlag=true;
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
	 // These three tags update the statics even inside an item, because none of the branches below
	 // match their names.
	 if (((name.equalsIgnoreCase("id")))) {
		 id =parser.nextText();
		 
		
	 }
	 else if (((name.equalsIgnoreCase("sectionid")))) {
		 sectionid =parser.nextText();
		 
		
	 }
	 else if (((name.equalsIgnoreCase("weburl")))) {
		 webUrl =parser.nextText();
		 
		
	 }
	 if (name.equalsIgnoreCase("item")){
	 currentMessage = new message();
	 }
	 else if (currentMessage != null){
	 if (TitleFlag&&(name.equalsIgnoreCase("title"))){
	 currentMessage.settitle(parser.nextText());
	 TitleFlag=false;
	 } 
	 else if ((CreditsFlag)&& (name.equalsIgnoreCase("credit"))){
		 credit[0]=parser.nextText();
		 CreditsFlag=false;
		 }
	 else if ((CreatedDateFlag)&& comment==false &&(name.equalsIgnoreCase("createddate"))){
		 CreatedDateFlag=false;
		 credit[2]=parser.nextText();
		 }
	 else if ((UpdatedDateFlag)&&(name.equalsIgnoreCase("updateddate"))){
		 UpdatedDateFlag=false;
		 credit[3]=parser.nextText();
		 }
	 else if ((name.equalsIgnoreCase("city"))) {
			 credit[1]=parser.nextText();
		 }
	 
	 else if ((name.equalsIgnoreCase("courtesy"))){
		 currentMessage.setCourtesy(parser.nextText());
		}
	 
	 else if ((name.equalsIgnoreCase("longdescription"))){
		 currentMessage.setLongdescription(parser.nextText());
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
	 }
	 else if (name.equalsIgnoreCase("email")){
		 currentComment.setcredit(parser.nextText());
	 } else if (name.equalsIgnoreCase("createddate")){
		 currentComment.setcreateddate(parser.nextText());
		 }
	 }
	
	 else  if (name.equalsIgnoreCase("images")){
		 ImagesFlag =true;
	 }else if(ImagesFlag){
	 if  (name.equalsIgnoreCase("thumbimage")){
	 currentMessage.setthumbimage(parser.nextText());
	 } 
	 
	 else if (name.equalsIgnoreCase("largeimage")) {
	 currentMessage.setLargeimage(parser.nextText());
	 }
	 
	 }
	 }
	 break;
	 case XmlPullParser.END_TAG:
	 name = parser.getName();
	 if (name.equalsIgnoreCase("comment") && comments != null){
	 comments.add(currentComment);
	 } else if (name.equalsIgnoreCase("comments") && comments != null){
		 // Comments attach to the current item when the comments element closes; the item itself
		 // is added when the item element closes.
		 currentMessage.setComments(comments);
	 }else if (name.equalsIgnoreCase("images")){
		 ImagesFlag =false;
	 }
	 else if (name.equalsIgnoreCase("item") && currentMessage != null){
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
