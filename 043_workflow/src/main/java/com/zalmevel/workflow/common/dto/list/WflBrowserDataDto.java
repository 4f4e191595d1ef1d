package com.zalmevel.workflow.common.dto.list;

import java.io.Serializable;

/**
 * One chosen entry (workflow or node) of a browser field in the list settings. No caller reads
 * or writes a member yet.
 */
public class WflBrowserDataDto implements Serializable {
}
