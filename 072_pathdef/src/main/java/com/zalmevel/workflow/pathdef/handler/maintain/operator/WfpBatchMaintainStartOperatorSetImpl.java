/*
 * Handles the batch-maintenance card OPERATOR_START_SET for module WORKFLOW, as set in the class
 * annotation. doGetLayout returns a freshly generated workflowId/nodeId pair as strings.
 * doSaveLayout turns the chosen nodes into one workflowId/nodeId map per node ID. It then calls
 * WfpOperatorUtil.saveBatchOperatorData with that list, the form data, the cover type and the
 * current user, and returns what that call returns.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 操作者设置-发起节点操作者设置，批量维护实现类
 **/
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.OPERATOR_START_SET,
        enable = true, desc = "节点设置-基础设置-超时设置，批量维护实现类")
public class WfpBatchMaintainStartOperatorSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainStartOperatorSetImpl.class);

    /**
     * Spring sets this by field injection, so doSaveLayout needs the handler to be obtained as a
     * Spring bean.
     */
    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        return null;
    }

    /**
     * 获取模板元素数据
     *
     * @param requestParams 批量维护-基础参数
     * @return 模板元素数据 Map
     */
    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        Map<String, Object> map = new HashMap<>();

        // Two new values per call come from IdGenerator.generate(), independent of requestParams;
        // each is stored as decimal text via string concatenation.
        long workflowId = IdGenerator.generate();
        long nodeId = IdGenerator.generate();
        map.put("workflowId", workflowId + "");
        map.put("nodeId", nodeId + "");

        return map;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Follows nodeList order: DTOs (workflow 30, nodes [11, 12]) and (workflow 31, nodes [13])
        // give {11,30}, {12,30}, {13,31}. Repeated node IDs remain separate entries, and an empty
        // nodeList gives an empty list.
        List<Map<String, Long>> syncNodes = new ArrayList<>();
        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();
        for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {
            for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
                // A separate map for each node prevents every entry from pointing at the same last
                // pair.
                Map<String, Long> map = new HashMap<>();
                map.put("nodeId", nodeId);
                map.put("workflowId", wfpMaintainNodeDataDTO.getWorkflowId());
                syncNodes.add(map);
            }
        }

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        return wfpOperatorUtil.saveBatchOperatorData(syncNodes, formDatas, layoutDataEntity.getCoverType(), OrgUtil.getCurrentUser());

    }


}
