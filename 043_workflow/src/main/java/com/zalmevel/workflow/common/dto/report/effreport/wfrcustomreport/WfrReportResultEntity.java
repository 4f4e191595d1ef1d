package com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport;

import java.io.Serializable;

/**
 * 自定义报表保存/编辑结果. Only the report RPC interfaces (078_rest) name it; no caller in this program reads or
 * writes its members.
 */
public class WfrReportResultEntity implements Serializable {
}
