package com.zalmevel.workflow.common.dto.ai.flowpage;

import java.io.Serializable;

/**
 * One flow log entry or comment handed to the AI page summary. No caller reads or writes a
 * member yet.
 */
public class AIFlowPageLogDataDto implements Serializable {
}
