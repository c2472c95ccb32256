/*
 * Carries one calendar event as a creative describes it. The FIELD_ strings are the JSON keys that
 * Util.mapW3CCalendarObject reads. The getters and setters only store and return values, with no
 * checks.
 */
package com.dranevia.mobilesdk.view.w3ccalendar;

import java.util.Calendar;

/**
 * A W3C calendar event, as a creative asks for it, keyed by the FIELD_ names.
 */
public class W3CCalendarEvent {

	public static final String FIELD_ID = "id";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_LOCATION = "location";
	public static final String FIELD_SUMMARY = "summary";
	/**
	 * The only key the mapping requires; an event without it makes the mapping throw.
	 */
	public static final String FIELD_START = "start";
	public static final String FIELD_END = "end";
	/**
	 * Status and transparency values are matched to the enum names after upper-casing.
	 */
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_TRANSPARENCY = "transparency";

	/**
	 * The order is read by ordinal: tentative and pending are saved as tentative, cancelled as
	 * cancelled and confirmed as confirmed.
	 */
	public enum Status {
		UNKNOWN, PENDING, TENTATIVE, CANCELLED, CONFIRMED
	}

	private String id;
	private String description;
	private String location;
	private String summary;
	private Calendar start;
	/**
	 * Stays null when the request gives no end.
	 */
	private Calendar end;
	/**
	 * Stays null when the request gives no status.
	 */
	private Status status;
	private W3CTransparency transparency;
	/**
	 * The JSON mapping never sets this field; it stays null until setRecurrence is called.
	 * Util.mapW3CCalendarRepeatRule builds such rules.
	 */
	private W3CCalendarRepeatRule recurrence;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Calendar getStart() {
		return start;
	}

	public void setStart(Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public W3CTransparency getTransparency() {
		return transparency;
	}

	public void setTransparency(W3CTransparency transparency) {
		this.transparency = transparency;
	}

	public W3CCalendarRepeatRule getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(W3CCalendarRepeatRule recurrence) {
		this.recurrence = recurrence;
	}
}
