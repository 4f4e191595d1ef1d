/*
 * Describes one search condition: a searchKey and term, plus a value that can be given as a single
 * string, a list of strings, browser selections, date strings or a selected date option, with
 * three further option strings. All fields are independent and any number may be set at once; the
 * class does not choose which one is used.
 */
package com.zalmevel.workflow.common.entity.list.searchad;

import java.io.Serializable;
import java.util.List;

public class RequestListSystemSearchParams implements Serializable {

	/**
	 * A fixed UID keeps previously serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = -5644480844967867652L;

	private String searchKey;

	private String term;

	private String content;

	private List< String > multiContent;

	private List<RequestListBrowserSearchData> browserDatas;

	private List<String> dateContent;

	/**
	 * Its nested type must be Serializable, or serializing a bean with this field set throws
	 * NotSerializableException.
	 */
	private DateContentObj dateContent_obj;

	/**
	 * A primitive, so it reads false when never set, unlike the other fields, which read null.
	 */
	private boolean dateContent_selectedKeyPrior;

	private String hrmOpt;

	/**
	 * 被代理人的条件
	 */
	private String beAgentUserHrmOpt;

	/**
	 * 代理人的条件
	 */
	private String agentUserHrmOpt;


	public String getBeAgentUserHrmOpt() {
		return beAgentUserHrmOpt;
	}

	public void setBeAgentUserHrmOpt(String beAgentUserHrmOpt) {
		this.beAgentUserHrmOpt = beAgentUserHrmOpt;
	}

	public String getAgentUserHrmOpt() {
		return agentUserHrmOpt;
	}

	public void setAgentUserHrmOpt(String agentUserHrmOpt) {
		this.agentUserHrmOpt = agentUserHrmOpt;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<RequestListBrowserSearchData> getBrowserDatas() {
		return browserDatas;
	}

	public void setBrowserDatas(List<RequestListBrowserSearchData> browserDatas) {
		this.browserDatas = browserDatas;
	}

	public List<String> getDateContent() {
		return dateContent;
	}

	public void setDateContent(List<String> dateContent) {
		this.dateContent = dateContent;
	}

	public DateContentObj getDateContent_obj() {
		return dateContent_obj;
	}

	public void setDateContent_obj(DateContentObj dateContent_obj) {
		this.dateContent_obj = dateContent_obj;
	}

	public List<String> getMultiContent() {
		return multiContent;
	}

	public void setMultiContent(List<String> multiContent) {
		this.multiContent = multiContent;
	}

	public String getHrmOpt() {
		return hrmOpt;
	}

	public void setHrmOpt(String hrmOpt) {
		this.hrmOpt = hrmOpt;
	}

	/**
	 * The is- prefix, used for boolean getters, makes the bean property name
	 * dateContent_selectedKeyPrior.
	 */
	public boolean isDateContent_selectedKeyPrior() {
		return dateContent_selectedKeyPrior;
	}

	public void setDateContent_selectedKeyPrior(boolean dateContent_selectedKeyPrior) {
		this.dateContent_selectedKeyPrior = dateContent_selectedKeyPrior;
	}

	/**
	 * String fields are wrapped in single quotes. dateContent_obj, dateContent_selectedKeyPrior
	 * and the two agent-user option strings are not printed.
	 */
	@Override
	public String toString() {
		return "RequestListSystemSearchParams{" +
				"searchKey='" + searchKey + '\'' +
				", term='" + term + '\'' +
				", content='" + content + '\'' +
				", multiContent=" + multiContent +
				", browserDatas=" + browserDatas +
				", dateContent=" + dateContent +
				", hrmOpt='" + hrmOpt + '\'' +
				'}';
	}

	/**
	 * This class declares no serialVersionUID, so Java computes one from the class structure, and
	 * any change to its members changes that value.
	 */
	public static class DateContentObj implements Serializable{

		private String selectedKey;
		private String selectedName;

		public String getSelectedKey() {
			return selectedKey;
		}

		public void setSelectedKey(String selectedKey) {
			this.selectedKey = selectedKey;
		}

		public String getSelectedName() {
			return selectedName;
		}

		public void setSelectedName(String selectedName) {
			this.selectedName = selectedName;
		}
	}

}
