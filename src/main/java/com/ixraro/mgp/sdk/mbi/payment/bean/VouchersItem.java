/*
 * Mutable voucher record filled through setters. check holds list selection state next to the
 * voucher data, so an adapter can toggle it and read it on the same object.
 */
package com.ixraro.mgp.sdk.mbi.payment.bean;

/**
 * 代金券
 */
public class VouchersItem {

	private boolean aboutTo;
	private String batchName;
	private int batchType;
	private String code;
	private double confine;
	private String description;
	private boolean enabled;
	private String endTime;
	private String startTime;
	private double value;
	/** 列表中是否选中 */
	private boolean check;

	public boolean isAboutTo() {
		return aboutTo;
	}

	public void setAboutTo(boolean aboutTo) {
		this.aboutTo = aboutTo;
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

	public String getCode() {
		return code;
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

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * enabled is independent of check; setting one does not change the other.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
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

	public boolean isCheck() {
		return check;
	}

	/**
	 * Setting check changes only this object. Clearing other items for single selection is up to
	 * the caller.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
