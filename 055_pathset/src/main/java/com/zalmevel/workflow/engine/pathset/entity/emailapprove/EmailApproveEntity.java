/*
 * Serializable data holder for email-approval settings that extends WfpEmailApproveEntity with
 * logged title and content text, a list of node settings alongside a list of node ids, and
 * multilingual parameters for title and content; every accessor reads or writes its field
 * directly, with no checks or defaults.
 */
package com.zalmevel.workflow.engine.pathset.entity.emailapprove;

import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.io.Serializable;
import java.util.List;

public class EmailApproveEntity extends WfpEmailApproveEntity implements Serializable {

	/** 邮件标题内容日志记录 */
	private String titleLog;
	/**
	 * Counterpart of titleLog for the email body; it stays null until it is set.
	 */
	private String contentLog;

	public String getTitleLog() {
		return titleLog;
	}

	public void setTitleLog(String titleLog) {
		this.titleLog = titleLog;
	}

	public String getContentLog() {
		return contentLog;
	}

	public void setContentLog(String contentLog) {
		this.contentLog = contentLog;
	}

	/** ---------------------------已有业务需求---------------------------------- */
	private List<EmailApproveNodeSetEntity> nodesetList;
	private List<Long> delNodeIds;

	/**
	 * Returns the stored list itself, so any change a caller makes to it shows up in this entity.
	 */
	public List<EmailApproveNodeSetEntity> getNodesetList() {
		return nodesetList;
	}

	public void setNodesetList(List<EmailApproveNodeSetEntity> nodesetList) {
		this.nodesetList = nodesetList;
	}

	public List<Long> getDelNodeIds() {
		return delNodeIds;
	}

	public void setDelNodeIds(List<Long> delNodeIds) {
		this.delNodeIds = delNodeIds;
	}

	/** ---------------------支持多语言改造增加字段---------------------------- */

	private WfpMultilangCommonParam titleLang;
	private WfpMultilangCommonParam contentLang;

	public WfpMultilangCommonParam getTitleLang() {
		return titleLang;
	}

	public void setTitleLang(WfpMultilangCommonParam titleLang) {
		this.titleLang = titleLang;
	}
	
	public WfpMultilangCommonParam getContentLang() {
		return contentLang;
	}

	public void setContentLang(WfpMultilangCommonParam contentLang) {
		this.contentLang = contentLang;
	}

}
