/*
 * Returns one custom query's detail: its id, written to JSON as a string, plus two lists of
 * CustomQueryDetailItemEntity, the left-side conditions and the right-side ones held in destDatas.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class CustomQueryDetailResultEntity implements Serializable {

	private static final long serialVersionUID = -1561371920030150351L;

	/**
	 * 自定义查询Id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long queryId;

	/**
	 * 左侧条件
	 */
	private List<CustomQueryDetailItemEntity> leftDatas;

	/**
	 * 右侧条件
	 */
	private List<CustomQueryDetailItemEntity> destDatas;

	public CustomQueryDetailResultEntity() {
	}

	/**
	 * Stores both lists by reference, in the order left then dest; passing them swapped moves the
	 * conditions to the other side with no error.
	 */
	public CustomQueryDetailResultEntity(long queryId, List<CustomQueryDetailItemEntity> leftDatas,
			List<CustomQueryDetailItemEntity> destDatas) {
		this.queryId = queryId;
		this.leftDatas = leftDatas;
		this.destDatas = destDatas;
	}

	public long getQueryId() {
		return queryId;
	}

	public void setQueryId(long queryId) {
		this.queryId = queryId;
	}

	/**
	 * Returns the stored list itself, which is null when the empty constructor was used and no
	 * setter ran.
	 */
	public List<CustomQueryDetailItemEntity> getLeftDatas() {
		return leftDatas;
	}

	public void setLeftDatas(List<CustomQueryDetailItemEntity> leftDatas) {
		this.leftDatas = leftDatas;
	}

	public List<CustomQueryDetailItemEntity> getDestDatas() {
		return destDatas;
	}

	public void setDestDatas(List<CustomQueryDetailItemEntity> destDatas) {
		this.destDatas = destDatas;
	}

}
