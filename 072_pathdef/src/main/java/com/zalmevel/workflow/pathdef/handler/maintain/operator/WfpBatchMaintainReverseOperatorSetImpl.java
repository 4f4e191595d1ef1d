/*
 * Handles the batch-maintenance card OPERATOR_REVERSE_SET for module WORKFLOW, as set in the class
 * annotation. Its layout step returns a freshly generated workflowId/nodeId pair as strings.
 * Unlike the other operator handlers in the document, it holds no WfpOperatorUtil and builds no
 * node list. It also declares a doWriteLog hook that takes the layout data and a WeaUser.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.dto.WfpMaintainLayoutDataDTO;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 节点设置-基础设置-超时设置，批量维护实现类
 **/
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.OPERATOR_REVERSE_SET,
        enable = true, desc = "节点设置-基础设置-超时设置，批量维护实现类")
public class WfpBatchMaintainReverseOperatorSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainReverseOperatorSetImpl.class);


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

        // Each call draws two new values from IdGenerator.generate(); requestParams is not read,
        // so the request content has no effect on the result.
        long workflowId = IdGenerator.generate();
        long nodeId = IdGenerator.generate();
        // String concatenation stores each long as its decimal text under the keys workflowId and
        // nodeId, e.g. 1234567 becomes "1234567".
        map.put("workflowId", workflowId + "");
        map.put("nodeId", nodeId + "");

        return map;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        return null;
    }

    public void doWriteLog(WfpMaintainLayoutDataDTO layoutDataDTO, WeaUser user) throws Exception {
    }

}
