/*
 * Holds one schedule entry as five strings: an id, the group it belongs to, a detail text, and
 * when and where it happens. Values are stored exactly as given and each can be replaced through a
 * setter; no field is parsed or checked.
 */
package com.calnevel.munashipmi.object;

public class ScheduleObject {

	String schedule_id;
	/**
	 * schedule_group is text only. Nothing in this class links it to a ScheduleAllObject or its
	 * schedule_group_date, so any grouping by this value happens in other code.
	 */
	String schedule_group;
	String schedule_detail;
	String schedule_event_when;
	String schedule_event_where;
	
	public ScheduleObject(String schedule_id, String schedule_group,
			String schedule_detail, String schedule_event_when,
			String schedule_event_where) {
		super();
		this.schedule_id = schedule_id;
		this.schedule_group = schedule_group;
		this.schedule_detail = schedule_detail;
		this.schedule_event_when = schedule_event_when;
		this.schedule_event_where = schedule_event_where;
	}

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getSchedule_group() {
		return schedule_group;
	}

	public void setSchedule_group(String schedule_group) {
		this.schedule_group = schedule_group;
	}

	public String getSchedule_detail() {
		return schedule_detail;
	}

	public void setSchedule_detail(String schedule_detail) {
		this.schedule_detail = schedule_detail;
	}

	public String getSchedule_event_when() {
		return schedule_event_when;
	}

	public void setSchedule_event_when(String schedule_event_when) {
		this.schedule_event_when = schedule_event_when;
	}

	public String getSchedule_event_where() {
		return schedule_event_where;
	}

	public void setSchedule_event_where(String schedule_event_where) {
		this.schedule_event_where = schedule_event_where;
	}
	
}
