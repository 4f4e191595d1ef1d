/*
 * Handles the batch-maintenance card OPERATOR_ARCHIVE_SET for module WORKFLOW, as set in the class
 * annotation. doGetLayout returns a freshly generated workflowId/nodeId pair as strings.
 * doSaveLayout expands each submitted DTO into one workflowId/nodeId map per node ID. It hands
 * that list, the form data, the cover type and the current user to
 * WfpOperatorUtil.saveBatchOperatorData and returns its result unchanged.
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
 * @description 操作者设置-归档节点操作者设置，批量维护实现类
 **/
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.OPERATOR_ARCHIVE_SET,
        enable = true, desc = "操作者设置-结束节点操作者设置，批量维护实现类")
public class WfpBatchMaintainArchiveOperatorSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainArchiveOperatorSetImpl.class);

    /**
     * Spring fills this by field injection, so the save path only works on an instance managed as
     * a Spring bean.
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

        // Two new values come from IdGenerator.generate() on every call, and requestParams is not
        // read. Concatenation with an empty string turns each long into decimal text.
        long workflowId = IdGenerator.generate();
        long nodeId = IdGenerator.generate();
        map.put("workflowId", workflowId + "");
        map.put("nodeId", nodeId + "");

        return map;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Keeps nodeList order: DTOs (workflow 7, nodes [3, 4]) and (workflow 8, nodes [5]) give
        // {3,7}, {4,7}, {5,8}. Duplicate node IDs are not merged, and an empty nodeList gives an
        // empty list.
        List<Map<String, Long>> syncNodes = new ArrayList<>();

        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();
        for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {
            for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
                // Each node gets its own map so that list entries do not share one mutable pair.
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
