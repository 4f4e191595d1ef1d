package com.zalmevel.workflow.common.dto.report.browser;

import java.io.Serializable;

/**
 * A person chosen in a report's creator browser. No caller reads or writes a member yet.
 */
public class WfrHrmResourceBrowserBtn implements Serializable {
}
