/*
 * Carries the outcome of parsing a node's opinion-display settings: the content entity, the
 * settings as a fastjson JSONObject, the HTML split into the parts before, inside and after the
 * table markers, and a flag for whether such a block exists. It holds no logic. The three HTML
 * parts start as empty strings, the JSON object as null and the flag as false, so an unfilled
 * result still yields empty text for the parts.
 */
package com.zalmevel.workflow.common.entity.pathdef.signshow;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 意见显示内容解析结果实体
 */
public class WfpSignShowContentParseRestultEntity implements Serializable {
	
	/** 节点的意见显示内容html字符串以及替换关键字 */
	private WfpSignShowContentEntity nodeFormDesc;
	/** 意见显示设置json对象 */
	private JSONObject showDescJsonObject = null;
	/** 开始标签之前的意见html */
	private String contentBefore = "";
	/** 结束标签之后的意见html */
	private String contentAfter = "";
	/** 表格开始标签和结束标签之间的表格html */
	private String showdescHtml = "";
	/** 是否存在表格标签块 */
	private boolean isTableShow;

	public WfpSignShowContentParseRestultEntity() {
		super();
	}

	public WfpSignShowContentEntity getNodeFormDesc() {
		return nodeFormDesc;
	}

	public void setNodeFormDesc(WfpSignShowContentEntity nodeFormDesc) {
		this.nodeFormDesc = nodeFormDesc;
	}

	public JSONObject getShowDescJsonObject() {
		return showDescJsonObject;
	}

	public void setShowDescJsonObject(JSONObject showDescJsonObject) {
		this.showDescJsonObject = showDescJsonObject;
	}

	public String getContentBefore() {
		return contentBefore;
	}

	public void setContentBefore(String contentBefore) {
		this.contentBefore = contentBefore;
	}

	public String getContentAfter() {
		return contentAfter;
	}

	public void setContentAfter(String contentAfter) {
		this.contentAfter = contentAfter;
	}

	public String getShowdescHtml() {
		return showdescHtml;
	}

	public void setShowdescHtml(String showdescHtml) {
		this.showdescHtml = showdescHtml;
	}

	public boolean isTableShow() {
		return isTableShow;
	}

	/**
	 * Writes the field read by isTableShow; the setter name drops the is prefix.
	 */
	public void setTableShow(boolean tableShow) {
		isTableShow = tableShow;
	}
}
