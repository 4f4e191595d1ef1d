/*
 * Serves node form-layout lookups. The simple lookups go to an injected NodeLayoutService.
 * calculateLayoutReferNodeIds instead obtains PathLayoutManageServiceImpl per user through
 * ServiceUtil and reshapes its result into lists of node-id strings. The class keeps no state
 * besides the injected service.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLayoutRest;
import com.zalmevel.workflow.pathdef.form.entity.ReferenceNodeInfoDTO;
import com.zalmevel.workflow.pathdef.form.service.impl.PathLayoutManageServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLayoutService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpNodeLayoutRest")
public class WfpNodeLayoutRestImpl implements WfpNodeLayoutRest {
    /**
     * Injected by Spring, unlike the per-user services obtained through ServiceUtil elsewhere.
     * Every method except calculateLayoutReferNodeIds depends on it.
     */
    @Resource
    private NodeLayoutService nodeLayoutService;

    /**
     * Resolves the user from the id and returns the layout id the service picks for this workflow
     * node.
     */
    public Long getAloneLayoutId(long workflowId, long nodeId, long userId) {
        return nodeLayoutService.getFormDetailLayoutId(workflowId, nodeId, OrgUtil.getUser(userId));
    }

    public List<WfpNodeLayoutRelate> getNodeLayoutRelateList(WfpNodeLayoutRelate wfpNodeLayoutRelate, WeaUser user) {
        return nodeLayoutService.getNodeLayoutRelateList(wfpNodeLayoutRelate, user);
    }

    /**
     * Turns each layout's referenced node ids into strings, keeping the same layout keys. For
     * example, {"L1" -> [3, 7]} becomes {"L1" -> ["3", "7"]}. An empty map from the service gives
     * an empty result.
     */
    public Map<String, List<String>> calculateLayoutReferNodeIds(long workflowId, WfpTerminalTypeEnum terminalType, WeaUser user) {
        // A HashMap, so the result does not keep the order of the service's map.
        Map<String, List<String>> res = new HashMap<>();
        Map<String, ReferenceNodeInfoDTO> layoutReferNodeInfo = ServiceUtil.getService(PathLayoutManageServiceImpl.class, user).getLayoutReferNodeInfo(workflowId, terminalType, user);
        for (Map.Entry<String, ReferenceNodeInfoDTO> entry : layoutReferNodeInfo.entrySet()) {
            // Each id goes through DataTransUtil.null2String, and the list order within each
            // layout is kept.
            res.put(entry.getKey(), entry.getValue().getNodeIds().stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
        }
        return res;
    }
}
