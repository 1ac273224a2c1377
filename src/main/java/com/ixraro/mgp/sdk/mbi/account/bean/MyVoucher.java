/*
 * Bean for one voucher, filled field by field through setters. Several fields (aboutTo, batchType,
 * code, confine, endTime, startTime) have setters but no getters here.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

// JSON keys (parsed in CyNetwork): aboutTo, aboutToTag, batchName, batchType, code, confine, description,
// disabledType (1 used, else expired), endTime, startTime, value, valueTag, explain
public class MyVoucher {
	/**
	 * A flag with a display text in aboutToTag; the two are set separately and are not kept in
	 * step here.
	 */
	private boolean aboutTo;
	private String aboutToTag;
	private String batchName;
	private int batchType;
	private String code;
	/**
	 * A plain double like value, so arithmetic is binary floating point: 0.1 + 0.2 is not exactly
	 * 0.3, and amounts need rounding before display.
	 */
	private double confine;
	private String description;
	private int disabledType;
	/**
	 * Kept as the raw strings from parsing; comparing or ordering dates requires parsing them
	 * first.
	 */
	private String endTime;
	private String startTime;
	/**
	 * valueTag is a separate display string and is not derived from this number here.
	 */
	private double value;
	private String valueTag;
	/**
	 * A free text string, kept apart from description; both are exposed.
	 */
	private String explain;

	public void setAboutTo(boolean aboutTo) {
		this.aboutTo = aboutTo;
	}

	public String getAboutToTag() {
		return aboutToTag;
	}

	public void setAboutToTag(String aboutToTag) {
		this.aboutToTag = aboutToTag;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public void setBatchType(int batchType) {
		this.batchType = batchType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setConfine(double confine) {
		this.confine = confine;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDisabledType() {
		return disabledType;
	}

	public void setDisabledType(int disabledType) {
		this.disabledType = disabledType;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getValueTag() {
		return valueTag;
	}

	public void setValueTag(String valueTag) {
		this.valueTag = valueTag;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
