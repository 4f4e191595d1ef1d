/*
 * Saves one node overtime setting. It stamps the tenant and rewrites reject-to-node and
 * submit-to-node targets. It then updates the stored row when the id already exists, or inserts it
 * otherwise. Outside the batch data source value, an update is logged with the rows read before
 * and after it, and an insert triggers a node sync and an add log. Both branches then ask the
 * engine to reset task overtime for the node. On every path the flow remark is saved as a
 * multilingual value keyed by the setting id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveOvertimeCmd extends AbstractOvertimeCmd<Map<String, Object>> {
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;
    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;
    @Autowired
    WorkflowOvertimeSetUtil overtimeSetUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Data source value marking settings written by batch add; saves carrying it skip logging,
     * node sync and the engine reset.
     */
    public static final int BATCH_OVERTIME_SET_DATA_SRC = 11;
     private OvertimeSetEntity overtimeSetEntity;

    public SaveOvertimeCmd(OvertimeSetEntity overtimeSetEntity, WeaUser user) {
        this.overtimeSetEntity = overtimeSetEntity;
        this.user = user;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;
        long id = overtimeSetEntity.getId();
        tenantKey = user.getTenantKey();
        overtimeSetEntity.setTenantKey(tenantKey);

        String flowObjectIds = overtimeSetEntity.getFlowObjectIds();
        int flowType = overtimeSetEntity.getFlowType();
        // For the two to-node handle types flowObjectIds holds a single node id, which moves into
        // flowObjectNodeId (0L is the fallback passed to the parser) while flowObjectIds is
        // cleared; example: "15" becomes node id 15 and an empty string.
        if (flowType == WfpOvertimeHandleType.REJECT_TO_NODE.getType()
                ||flowType == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()){
            long flowObjectNodeId = DataTransUtil.getLongValue(flowObjectIds,0L);
            overtimeSetEntity.setFlowObjectNodeId(flowObjectNodeId);
            overtimeSetEntity.setFlowObjectIds("");

        }
        // A positive id with no stored row falls to the insert branch and keeps that id, so a
        // caller can supply the id of a new setting.
        if (id > 0 && overtimeSetDao.getOvertimeSetById(id, tenantKey) != null) {
            overtimeSetEntity.setUpdateTime(currentDateTime);
            // The old row is read before updateOvertime and the new row after it, so the log
            // compares the stored state on both sides of the write.
            OvertimeSetEntity oldOvertimeSetEntity = overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey);
            overtimeSetDao.updateOvertime(overtimeSetEntity);
            OvertimeSetEntity newOvertimeSetEntity = overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey);
            // 操作日志记录，batch_add_option默认不记录日志信息
            if (overtimeSetEntity.getDataSrc() != BATCH_OVERTIME_SET_DATA_SRC) {
                wfpOvertimeLogUtil.writeOvertimeLog(oldOvertimeSetEntity, newOvertimeSetEntity, WfLogOperateType.UPDATE, user);
            }
        } else {
            // Only a non-positive id is replaced with a generated one; the setting id is needed
            // afterwards as the key of the flow remark.
            id = id <= 0 ? IdGenerator.generate() : id;
            overtimeSetEntity.setId(id);
            overtimeSetEntity.setCreateTime(currentDateTime);
            overtimeSetEntity.setCreator(user.getUserId());
            overtimeSetDao.insertOvertime(overtimeSetEntity);
            if (overtimeSetEntity.getDataSrc() != BATCH_OVERTIME_SET_DATA_SRC) {
                // Node sync happens only on insert; the update branch does not call it.
                overtimeSetUtil.syncOvertimeNode(Arrays.asList(overtimeSetEntity.getNodeId()), user);
                wfpOvertimeLogUtil.writeOvertimeLog(null, overtimeSetEntity, WfLogOperateType.ADD, user);
            }
        }
        WfpMultilangSetDto operatorNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_overtime_flow_remark, overtimeSetEntity.getId() + "", overtimeSetEntity.getFlowRemark());
        // Runs for every save, batch data source included, after the id is final.
        wfpMultiLangUtil.saveMultiLangInputValue(operatorNameDto, user);

        // 1.1程序端重置加班工时
        if (overtimeSetEntity.getDataSrc() != BATCH_OVERTIME_SET_DATA_SRC) {
            // A failing reset is caught and reported under msg and exception, but result stays
            // true and the saved entity is still returned.
            try {
                wfcOperateDataRest.resetTaskByNodeidInThread(overtimeSetEntity.getWorkflowId(), overtimeSetEntity.getNodeId(), tenantKey);
            }catch (Exception e) {
                apiData.put("msg",e.getMessage());
                apiData.put("exception",e);
            }
        }
        apiData.put("result", result);
        apiData.put("entity",overtimeSetEntity);
        return apiData;
    }
}
