package com.zalmevel.workflow.common.dto.nodeoperator;

import java.io.Serializable;

/**
 * One field of an e-builder form offered for operator settings. No caller reads or writes a
 * member yet.
 */
public class WfEbFormFieldDto implements Serializable {
}
