/*
 * Serializable bean for one link in a free-flow path: a link id, a name, the source and
 * destination node ids, and two int values. It has plain getter and setter pairs and no logic of
 * its own.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfcFreeNodeLinkEntity implements Serializable {
	/**
	 * Jackson's ToStringSerializer writes this long as a JSON string, so 9007199254740993 goes out
	 * as "9007199254740993". That keeps JavaScript readers from losing digits above 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	
	/**
	 * This int also goes out as a JSON string, so a value of 1 appears as "1". A reader expecting
	 * a JSON number must parse it.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private int freeLink;
	
	private String linkName;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long srcNodeId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long destNodeId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private int ispass;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFreeLink() {
		return freeLink;
	}

	public void setFreeLink(int freeLink) {
		this.freeLink = freeLink;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public long getSrcNodeId() {
		return srcNodeId;
	}

	public void setSrcNodeId(long srcNodeId) {
		this.srcNodeId = srcNodeId;
	}

	public long getDestNodeId() {
		return destNodeId;
	}

	public void setDestNodeId(long destNodeId) {
		this.destNodeId = destNodeId;
	}

	public int getIspass() {
		return ispass;
	}

	public void setIspass(int ispass) {
		this.ispass = ispass;
	}
	
	
}
