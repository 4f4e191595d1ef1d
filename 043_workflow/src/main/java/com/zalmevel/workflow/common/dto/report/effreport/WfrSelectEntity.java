package com.zalmevel.workflow.common.dto.report.effreport;

import java.io.Serializable;

/**
 * One option of a report select field (e.g. security level). No caller reads or writes a member yet.
 */
public class WfrSelectEntity implements Serializable {
}
