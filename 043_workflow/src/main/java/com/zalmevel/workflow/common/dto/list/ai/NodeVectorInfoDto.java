package com.zalmevel.workflow.common.dto.list.ai;

import java.io.Serializable;

/**
 * One node of a workflow's vector info. No caller reads or writes a member yet.
 */
public class NodeVectorInfoDto implements Serializable {
}
