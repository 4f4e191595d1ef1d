package com.zalmevel.workflow.common.dto.report.effreport;

import java.io.Serializable;

/**
 * Security-level range of a custom report share. No caller reads or writes a member yet.
 */
public class WfrReportShareSafeLevelEntity implements Serializable {
}
