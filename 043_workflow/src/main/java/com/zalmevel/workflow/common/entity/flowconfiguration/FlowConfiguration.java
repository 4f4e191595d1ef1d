package com.zalmevel.workflow.common.entity.flowconfiguration;

import java.io.Serializable;

/**
 * A flow configuration entry (WfcGetRequestDataRest.createWeChartRemind).
 */
public class FlowConfiguration implements Serializable {
}
