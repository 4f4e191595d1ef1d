/*
 * Picks the node id under which add-step settings are read: when the workflow's base info marks it
 * as free, the fixed id 99999 is returned, and every other case keeps the caller's node id.
 */
package com.zalmevel.workflow.engine.applyset.util.addstep;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpAddStepSetUtil {

    private static Logger log = LoggerFactory.getLogger(WfpAddStepSetUtil.class);

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    /**
     * 免流程版时加签节点id固定为99999，否则返回原节点id
     * @param workflowId
     * @param nodeId
     * @return
     */
    public long handleAddStepSetNodeId(long workflowId, long nodeId) {
        // Base info is looked up per workflow with the user taken from OrgUtil, so the result
        // depends on the caller's current session.
        WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, OrgUtil.getCurrentUser());
        // A missing entry is logged and handled like a non-free workflow. For example, (5, 12)
        // with no cached entry returns 12.
        if(null==wfpBaseComInfo){
            log.error("WfpAddStepSetUtil 缓存获取失败 workflowid:"+workflowId);
            return nodeId;
        }
        // 如果是免流程版，直接返回99999
        if(wfpBaseComInfo.getIsFree() == 1){
            return 99999L;
        }
        return nodeId;
    }


}
