/*
 * Declares one call that maps flow page base info to a list of ExtendFrameTabEntity tabs.
 */
package com.zalmevel.workflow.core.api.rest.flowpage;

import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;

import java.util.List;

public interface WfFlowPageRemotingService {

    List<ExtendFrameTabEntity> extendTabs(FlowPageBaseInfoEntity fp);

}
