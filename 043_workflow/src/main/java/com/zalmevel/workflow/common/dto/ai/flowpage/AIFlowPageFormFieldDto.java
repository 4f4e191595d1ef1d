package com.zalmevel.workflow.common.dto.ai.flowpage;

import java.io.Serializable;

/**
 * One form field (system, main table or detail row) handed to the AI page summary. No caller
 * reads or writes a member yet.
 */
public class AIFlowPageFormFieldDto implements Serializable {
}
