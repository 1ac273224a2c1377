/*
 * Holds one work-order record with every value kept as a string. json2Entity builds a record from
 * JSON object text by reading twelve fixed keys and passing each value to the matching setter. The
 * getters and setters only read and write their fields, with no checks or conversion. Paging
 * values and status codes are stored as raw text like every other field, so callers must parse or
 * compare them themselves.
 */
package com.ixraro.mgp.sdk.mbi.cts.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *工单列表信息
 */
public class WorkOrderInfo {
	private String issue_id;// 工单唯一标识
	private String issue_type;// 分类ID
	private String issue_desc;// 问题描述
	private String create_time;// 工单创建时间
	private String feed_back_time;// 工单反馈时间
	private String process_status;// 会话状态
	/**
	 * Stored as text like the other fields, so a caller needing a number must parse it and handle
	 * bad or empty values.
	 */
	private String current_page;// 当前页数
	private String total_number;// 总条数
	private String evaluate_status;// 评价结果
	private String issue_type_name;// 反馈的分类名称
	private String form_id;// 动态表单ID
	private String form_name;// 动态表单名称

	public String getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(String issue_id) {
		this.issue_id = issue_id;
	}

	public String getIssue_type() {
		return issue_type;
	}

	public void setIssue_type(String issue_type) {
		this.issue_type = issue_type;
	}

	public String getIssue_desc() {
		return issue_desc;
	}

	public void setIssue_desc(String issue_desc) {
		this.issue_desc = issue_desc;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFeed_back_time() {
		return feed_back_time;
	}

	public void setFeed_back_time(String feed_back_time) {
		this.feed_back_time = feed_back_time;
	}

	public String getProcess_status() {
		return process_status;
	}

	public void setProcess_status(String process_status) {
		this.process_status = process_status;
	}

	public String getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getEvaluate_status() {
		return evaluate_status;
	}

	public void setEvaluate_status(String evaluate_status) {
		this.evaluate_status = evaluate_status;
	}

	public String getIssue_type_name() {
		return issue_type_name;
	}

	public void setIssue_type_name(String issue_type_name) {
		this.issue_type_name = issue_type_name;
	}

	public String getForm_id() {
		return form_id;
	}

	public void setForm_id(String form_id) {
		this.form_id = form_id;
	}

	public String getForm_name() {
		return form_name;
	}

	public void setForm_name(String form_name) {
		this.form_name = form_name;
	}

	/**
	 * Builds a record from a single JSON object string; every key must be present, and nothing is
	 * defaulted.
	 */
	public static WorkOrderInfo json2Entity(String josnString)
			throws JSONException {
		WorkOrderInfo workOrder = new WorkOrderInfo();
		// Throws JSONException if the text is not a JSON object.
		JSONObject jsonObject = new JSONObject(josnString);
		// getString throws JSONException when a key is missing, so one absent key aborts the whole
		// parse and no partial record is returned. Numbers and booleans come back in their text
		// form, for example 3 becomes "3".
		workOrder.setIssue_id(jsonObject.getString("issue_id"));
		workOrder.setIssue_type(jsonObject.getString("issue_type"));
		workOrder.setIssue_desc(jsonObject.getString("issue_desc"));
		workOrder.setCreate_time(jsonObject.getString("create_time"));
		workOrder.setFeed_back_time(jsonObject.getString("feed_back_time"));
		workOrder.setProcess_status(jsonObject.getString("process_status"));
		workOrder.setCurrent_page(jsonObject.getString("current_page"));
		workOrder.setTotal_number(jsonObject.getString("total_number"));
		workOrder.setEvaluate_status(jsonObject.getString("evaluate_status"));
		workOrder.setIssue_type_name(jsonObject.getString("issue_type_name"));
		workOrder.setForm_id(jsonObject.getString("form_id"));
		workOrder.setForm_name(jsonObject.getString("form_name"));
		return workOrder;
	}
}
