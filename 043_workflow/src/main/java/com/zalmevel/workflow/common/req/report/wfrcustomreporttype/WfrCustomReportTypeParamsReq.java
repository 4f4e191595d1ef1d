package com.zalmevel.workflow.common.req.report.wfrcustomreporttype;

import java.io.Serializable;

/**
 * 自定义报表类型请求参数 (save, edit and list of report types). Only the report RPC interfaces (078_rest) name it; no caller in this program reads or
 * writes its members.
 */
public class WfrCustomReportTypeParamsReq implements Serializable {
}
