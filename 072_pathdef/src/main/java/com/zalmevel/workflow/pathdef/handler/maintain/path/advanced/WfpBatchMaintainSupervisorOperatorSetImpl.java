/*
 * Backs the batch-maintenance card for the supervisor operator settings. Loading the card returns
 * no form, only a map with a fresh workflowId and nodeId. Saving resolves the target workflow ids
 * from the chosen range and passes them to WfpOperatorUtil with the form data and cover type. The
 * current user comes from OrgUtil rather than from the request entity.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.advanced;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 高级设置-督办操作者维护</p>
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_ADVANCE_SUPERVISE_SET,
        desc = "操作者设置-督办操作者设置，批量维护实现类", enable = true)
public class WfpBatchMaintainSupervisorOperatorSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainSupervisorOperatorSetImpl.class);

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;
    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        // Returns no config. doSaveLayout ignores its layoutConfig and does not call the base
        // save.
        return null;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        Map<String, Object> map = new HashMap<>();
        // Every call generates two new ids from IdGenerator, and they are returned as strings.
        long workflowId = IdGenerator.generate();
        long nodeId = IdGenerator.generate();
        map.put("workflowId", workflowId + "");
        map.put("nodeId", nodeId + "");
        return map;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The target set is resolved from range type, the include-history flag, the explicitly
        // chosen workflow ids and the current user.
        List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(), layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(), OrgUtil.getCurrentUser());
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // The map from saveBatchSupervisorData is returned as it is, so it forms the whole save
        // response. coverType is passed through unchanged.
        return wfpOperatorUtil.saveBatchSupervisorData(workflowIds,formDatas,layoutDataEntity.getCoverType(), OrgUtil.getCurrentUser());
    }
}
