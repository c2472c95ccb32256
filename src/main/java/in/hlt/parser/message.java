/*
 * Mutable data holder filled by the feed parsers. String fields start empty rather than null, and
 * the comments and parts lists start empty, so getters return non-null values unless a setter was
 * given null. Comments and video parts are themselves message objects, held in a parent's lists,
 * so one type represents items, comments and parts.
 */
package in.hlt.parser;

import java.util.ArrayList;
import java.util.List;

public class message {
	
	 private String name ="";
	 private String  id ="";
	 private String title= "";
	 private String shortdescription = "";
	 private String thumbimage = "";
	 private String largeimage = "";
	 private String url= "";
	 private String createddate = "";
	 private String updateddate = "";
	 private String credit = "";
	 private String city = "";
	 private String courtesy = "";
	 private String longdescription = "";
	 private String Photo = "";
	 private String Video = "";
	 /**
	  * Both setters for these lists store the list passed in without copying it, so the parser's
	  * list and this message share one object.
	  */
	 private List<message> comments = new ArrayList<message>();
	 private List<message> parts = new ArrayList<message>();
	 public String getcredit() {
		 return credit;
	 }
	 public String gettitle() {
	 return title;
	 }
	 public String getshortdescription() {
	 return shortdescription;
	 }
	 public String getthumbimage() {
	 return thumbimage;
	 }
	 public String geturl() {
	 return url;
	 }
	 public String getcreateddate() {
	 return createddate;
	 }
	 public String getname() {
	 return name;
	 }
	 public String getid() {
	 return id;
	 }
	 public void setname(String name) {
	 this.name = name;
	 }
	 public void settitle(String title) {
	 this.title = title;
	 }
	 public void setshortdescription(String shortdescription) {
	 this.shortdescription = shortdescription;
	 }
	 public void setthumbimage(String thumbimage) {
	 this.thumbimage = thumbimage;
	 }
	 /**
	  * For video parts, this holds the text of a part tag.
	  */
	 public void seturl(String url) {
	 this.url = url;
	 }
	 public void setcreateddate(String createddate) {
	 this.createddate = createddate;
	 }
	 /**
	  * The detail and video parsers store a comment's commenttext here for comment messages.
	  */
	 public void setid(String id) {
		 this.id = id;
	 }
	 /**
	  * For comment messages, the parsers store the email tag's text here.
	  */
	 public void setcredit(String credit) {
		 this.credit = credit;
	 }
	 
	 public void setUpdateddate(String updateddate) {
		 this.updateddate = updateddate;
	 }
	 public String getUpdateddate() {
		 return updateddate;
	 }
	 //setting city
	 public void setCity(String city) {
		 this.city = city;
	 }
	 
	 public String getCity() {
		 return city;
	 }
	 //setting courtesy
	 public void setCourtesy(String courtesy) {
		 this.courtesy = courtesy;
	 }
	 
	 public String getCourtesy() {
		 return courtesy;
	 }
	//setting long description
	 public void setLongdescription(String longdescription) {
		 this.longdescription = longdescription;
	 }
	 
	 public String getLongdescription() {
		 return longdescription;
	 }
	 //setting video
	 public void setVideo(String Video) {
		 this.Video = Video;
	 }
	 
	 public String getVideo() {
		 return Video;
	 }
	 //setting Photo
	 public void setPhoto(String Photo) {
		 this.Photo = Photo;
	 }
	 
	 public String getPhoto() {
		 return Photo;
	 }
	 //setting Comments
	 public void setComments(List<message> comments) {
		 this.comments = comments;
	 }
	 
	 public List<message> getComments() {
		 return comments;
	 }
	 public void setLargeimage(String largeimage) {
		 this.largeimage = largeimage;
	 }
	 
	 public String getLargeimage() {
		 return largeimage;
	 }
	 
	//setting parts
		 public void setParts(List<message> parts) {
			 this.parts = parts;
		 }
		 
		 public List<message> getParts() {
			 return parts;
		 }
	
}
