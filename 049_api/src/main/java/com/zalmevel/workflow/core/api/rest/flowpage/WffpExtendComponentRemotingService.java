/*
 * Declares one call that returns an ExtendComponentEntity for the given flow page base info.
 */
package com.zalmevel.workflow.core.api.rest.flowpage;

import com.zalmevel.workflow.common.entity.core.flowpage.ExtendComponentEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;

public interface WffpExtendComponentRemotingService {

    ExtendComponentEntity loadExtend(FlowPageBaseInfoEntity base);
}
