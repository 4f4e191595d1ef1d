/*
 * Extends the list row type with what a to-do row needs: when the request reached its node, the
 * remaining node count, the current operator and the current node finish time. Jackson writes both
 * LocalDateTime fields in the yyyy-MM-dd HH:mm:ss pattern. remainingNodeShow and arriveTimeShow
 * are plain strings filled by whoever builds the row; nothing here derives them from the raw
 * values.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description: 待办事宜
 */
public class RequestComingListDataVoEntity extends RequestListDataVoEntity implements Serializable {

	private static final long serialVersionUID = 2856401766875084117L;
	/**
	 * 到达节点的时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime arriveTime;

	/**
	 * 剩余节点数
	 */
	private int remainingNode;

	/**
	 * 剩余节点数显示
	 */
	private String remainingNodeShow;

	/**
	 * 显示formatTime
	 */
	private String arriveTimeShow;

	/**
	 * 节点是否超时
	 */
	private boolean isOverAvgTime;

	/**
	 * 当前操作人
	 */
	private Long operatorid;

	/**
	 * 当前节点完成时间
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime curnodeFinishTime;

	public LocalDateTime getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(LocalDateTime arriveTime) {
		this.arriveTime = arriveTime;
	}

	/**
	 * remainingNode is a primitive int, so a count that was never set reads as 0.
	 */
	public int getRemainingNode() {
		return remainingNode;
	}

	public void setRemainingNode(int remainingNode) {
		this.remainingNode = remainingNode;
	}

	public String getRemainingNodeShow() {
		return remainingNodeShow;
	}

	public void setRemainingNodeShow(String remainingNodeShow) {
		this.remainingNodeShow = remainingNodeShow;
	}

	public String getArriveTimeShow() {
		return arriveTimeShow;
	}

	public void setArriveTimeShow(String arriveTimeShow) {
		this.arriveTimeShow = arriveTimeShow;
	}

	/**
	 * The getter is named isOverAvgTime and the setter setOverAvgTime, so bean-based mappers such
	 * as Jackson see the property as overAvgTime, not isOverAvgTime.
	 */
	public boolean isOverAvgTime() {
		return isOverAvgTime;
	}

	public void setOverAvgTime(boolean overAvgTime) {
		isOverAvgTime = overAvgTime;
	}

	public LocalDateTime getCurnodeFinishTime() {
		return curnodeFinishTime;
	}

	public Long getOperatorid() {
		return operatorid;
	}

	public void setOperatorid(Long operatorid) {
		this.operatorid = operatorid;
	}

	public void setCurnodeFinishTime(LocalDateTime curnodeFinishTime) {
		this.curnodeFinishTime = curnodeFinishTime;
	}
}
