package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Data;

import java.io.Serializable;

@Data
public class DynamicNodeEntityDto implements Serializable {
}
