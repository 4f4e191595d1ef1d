/*
 * Contract for a log subcategory: its code, its label id and the BizLogType it belongs to.
 */
package com.zalmevel.workflow.common.framework.constant;

public interface BizLogSmallType {

	int getCode();
	int getLableId();
	BizLogType getBizLogType();
}
