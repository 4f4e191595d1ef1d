/*
 * Remote service contract that takes a flow page's base info and returns the extra tabs to show
 * for it.
 */
package com.zalmevel.workflow.common.remote;

import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;

import java.util.List;

public interface WfFlowPageRemotingService {
    /**
     * 扩展控件，扩展tab
     */
    List<ExtendFrameTabEntity> extendTabs(FlowPageBaseInfoEntity flowPageBaseInfoEntity);
}
