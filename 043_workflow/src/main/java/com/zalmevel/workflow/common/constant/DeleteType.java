/*
 * Enum of request deletion states with int codes 0, 1 and 2; getDeleteType scans the constants to
 * turn a stored code back into one and throws WeaException for any other code, such as 3.
 */
package com.zalmevel.workflow.common.constant;

import com.zalmevel.common.component.exception.WeaException;

import java.io.Serializable;

/**
 * 请求删除类型
 */
public enum DeleteType implements Serializable {
 
	/**
	 * 未删除
	 */
	NO_DELETED(0),
	
	/**
	 * 逻辑删除
	 */
	TOMBSTONES(1),
	
	/**
	 * 物理删除
	 */
	PHYSICAL_DELETION(2);
	
	int value;
	
	private DeleteType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static DeleteType getDeleteType(int deleteType){
		DeleteType[] values = DeleteType.values();
		for (DeleteType type : values) {
			if(type.value == deleteType)
				return type;
		}
		throw new WeaException("DeleteType has no element match by deleteType, deleteType = "+deleteType);
	}

}
