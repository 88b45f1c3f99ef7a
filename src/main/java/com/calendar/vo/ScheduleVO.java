/*
 * Holds one row of the schedule table, as read by ScheduleDAO.query or built by ScheduleView
 * before saving. The fields mirror the table columns: scheduleDate is a display label, while year,
 * month and day are the values that queries filter on. Nothing changes a field after construction.
 */
package com.calendar.vo;

/**
 * 一条本地日程：某用户某天的一件事，状态为 plan(计划) 或 finish(完成)。
 */
public class ScheduleVO {
	private int scheduleID;
	private String uid;
	private int scheduleYear, scheduleMonth, scheduleDay;
	private String scheduleDate;
	private String scheduleContent;
	/**
	 * Every constructor call overwrites this, so a null argument leaves null here, not plan.
	 */
	private String status = "plan";

	public ScheduleVO(int scheduleID, String uid, int year, int month, int day,
			String scheduleDate, String scheduleContent, String status) {
		this.scheduleID = scheduleID;
		this.uid = uid;
		this.scheduleYear = year;
		this.scheduleMonth = month;
		this.scheduleDay = day;
		this.scheduleDate = scheduleDate;
		this.scheduleContent = scheduleContent;
		this.status = status;
	}

	public int getScheduleID() {
		return scheduleID;
	}

	public String getUid() {
		return uid;
	}

	public int getScheduleYear() {
		return scheduleYear;
	}

	public int getScheduleMonth() {
		return scheduleMonth;
	}

	public int getScheduleDay() {
		return scheduleDay;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public String getScheduleContent() {
		return scheduleContent;
	}

	public String getstatus() {
		return status;
	}
}
