package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

/**
 * Base properties of a request to be created (held by WfcRequestCreateParamEntity).
 */
public class WfcRequestBasePropEntity implements Serializable {
}
