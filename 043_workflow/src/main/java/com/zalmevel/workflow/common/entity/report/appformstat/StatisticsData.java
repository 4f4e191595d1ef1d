package com.zalmevel.workflow.common.entity.report.appformstat;

import lombok.Data;

import java.io.Serializable;

@Data
public class StatisticsData implements Serializable {
}
