/*
 * Codes the five control kinds found in chart XML (area, horizontal group, vertical group, text
 * and common-segment area) as 0 to 4.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

/**
 * XML控件类型
 */
public enum FlowChartControlType {
	/** 区域组 **/
	AREA_GROUP(0), 
	/** 横向组 **/
	WIDTHWISE_GROUP(1), 
	/** 纵向组 **/
	LONGITUDINAL_GROUP(2), 
	/** 文本信息 **/
	TEXT_INFO(3),
	/** 公共片段区域 **/
	COMMON_SEGMENT_AREA(4);
	
	private int type;
	
	FlowChartControlType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	
}
