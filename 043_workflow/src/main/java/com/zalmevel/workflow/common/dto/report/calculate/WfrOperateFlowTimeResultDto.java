package com.zalmevel.workflow.common.dto.report.calculate;

import java.io.Serializable;

/**
 * Flow time of one operation within a request's flow-time result. No caller reads or writes a member yet.
 */
public class WfrOperateFlowTimeResultDto implements Serializable {
}
