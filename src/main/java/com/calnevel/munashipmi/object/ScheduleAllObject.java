/*
 * Groups a list of ScheduleObject entries under one date string. It holds the list by reference,
 * with no copy, so changes made through getListSchedule or through the caller's own reference show
 * in both.
 */
package com.calnevel.munashipmi.object;

import java.util.ArrayList;

public class ScheduleAllObject {

	ArrayList<ScheduleObject> listSchedule;
	String schedule_group_date;
	
	public ScheduleAllObject(ArrayList<ScheduleObject> listSchedule,
			String schedule_group_date) {
		super();
		this.listSchedule = listSchedule;
		this.schedule_group_date = schedule_group_date;
	}

	public ArrayList<ScheduleObject> getListSchedule() {
		return listSchedule;
	}

	public void setListSchedule(ArrayList<ScheduleObject> listSchedule) {
		this.listSchedule = listSchedule;
	}

	public String getSchedule_group_date() {
		return schedule_group_date;
	}

	public void setSchedule_group_date(String schedule_group_date) {
		this.schedule_group_date = schedule_group_date;
	}
	
}
