/*
 * A reduced view of ShareEntry that holds only the target id and entry type, filled by
 * ShareEntry.simple through property copying.
 */
package com.zalmevel.teams.domain.workreport.share;

public class SimpleShareEntry {
	private static final long serialVersionUID = 8767587000949007532L;
	/**
	 * 分配对象id
	 */
	private Long sid;
	/**
	 * 入口类型
	 */
	private EntryType entryType;
	
	public Long getSid() {
		return sid;
	}
	public void setSid(Long sid) {
		this.sid = sid;
	}
	public EntryType getEntryType() {
		return entryType;
	}
	public void setEntryType(EntryType entryType) {
		this.entryType = entryType;
	}
}
