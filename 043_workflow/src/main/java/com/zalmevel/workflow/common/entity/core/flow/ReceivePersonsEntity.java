/*
 * Holds a flow's received and all-received persons as comma-separated id and name strings, with
 * value equality over all four strings. Two separately built objects with the same text compare
 * equal.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.Objects;

public class ReceivePersonsEntity implements Serializable {
    //当前已经接收者id，多个逗号分隔 示例：1,2
    private String receivedPersonids;
    //当前已经接收者，多个逗号分隔
	private String receivedPersons;
    //重新流转接收者id（包含当前），多个逗号分隔 示例：1,2
    private String allReceivedPersonids;
    //重新流转接收者，多个逗号分隔
    private String allReceivedPersons;

	public ReceivePersonsEntity() {
    }
	
	/**
	 * Stores the arguments as given, with no splitting or checking, so an id list such as 1,2
	 * stays one string and its element order matters for equality.
	 */
	public ReceivePersonsEntity(String receivedPersonids, String receivedPersons, String allReceivedPersonids, String allReceivedPersons) {
		this.receivedPersonids = receivedPersonids;
		this.receivedPersons = receivedPersons;
		this.allReceivedPersonids = allReceivedPersonids;
		this.allReceivedPersons=allReceivedPersons;
	}
	public String getReceivedPersonids() {
		return receivedPersonids;
	}
	public void setReceivedPersonids(String receivedPersonids) {
		this.receivedPersonids = receivedPersonids;
	}
	public String getReceivedPersons() {
		return receivedPersons;
	}
	public void setReceivedPersons(String receivedPersons) {
		this.receivedPersons = receivedPersons;
	}
	public String getAllReceivedPersonids() {
		return allReceivedPersonids;
	}
	public void setAllReceivedPersonids(String allReceivedPersonids) {
		this.allReceivedPersonids = allReceivedPersonids;
	}
	public String getAllReceivedPersons() {
		return allReceivedPersons;
	}
	public void setAllReceivedPersons(String allReceivedPersons) {
		this.allReceivedPersons = allReceivedPersons;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// can still compare equal.
		if (obj instanceof ReceivePersonsEntity) {
			ReceivePersonsEntity receivePersonsEntityTemp = (ReceivePersonsEntity) obj;
			// Passes each field through DataTransUtil.null2String on both sides before
			// String.equals, so a null field does not throw here. Returns false at the first field
			// that differs and true only when all four match.
			if (!DataTransUtil.null2String(this.receivedPersonids)
					.equals(DataTransUtil.null2String(receivePersonsEntityTemp.getReceivedPersonids()))) {
				return false;
			}
			if (!DataTransUtil.null2String(this.receivedPersons)
					.equals(DataTransUtil.null2String(receivePersonsEntityTemp.getReceivedPersons()))) {
				return false;
			}
			if (!DataTransUtil.null2String(this.allReceivedPersonids)
					.equals(DataTransUtil.null2String(receivePersonsEntityTemp.getAllReceivedPersonids()))) {
				return false;
			}
			if (!DataTransUtil.null2String(this.allReceivedPersons)
					.equals(DataTransUtil.null2String(receivePersonsEntityTemp.getAllReceivedPersons()))) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null fields and combines the four raw strings in declaration order.
		return Objects.hash(this.receivedPersonids, this.receivedPersons, this.allReceivedPersonids, this.allReceivedPersons);
	}

}
