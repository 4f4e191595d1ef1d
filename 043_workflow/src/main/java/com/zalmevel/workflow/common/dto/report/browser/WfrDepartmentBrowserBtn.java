package com.zalmevel.workflow.common.dto.report.browser;

import java.io.Serializable;

/**
 * A department chosen in a report's creator-department browser. No caller reads or writes a member yet.
 */
public class WfrDepartmentBrowserBtn implements Serializable {
}
