package com.zalmevel.workflow.pathdef.form.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.form.entity.WfpPermissionTransferDetailEntity;

import java.util.List;
import java.util.Map;

/**
 * This handles scanning of pending permission data and restoring it. The whole-scan and
 * per-workflow scans return a bare boolean, while the restore methods return WeaResult<Boolean>.
 * The single-node scan is keyed by tenant, workflow and formId, not by a node id.
 */
public interface WfpPermissionTransferService {

    /**
     * 根据传入条件查询node id、form id 换算的表 、字段名
     * select node_id, table_name, field_name from pathdef_layout_permission_detail
     * where workflow_tenant = ? and workflow_id = ? [or node_id = ?]
     * [group by node_id, table_name, field_name]
     * @return
     */
    List<WfpPermissionTransferDetailEntity> selectPermissionTransferDetail(QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper);

    /**
     * 获取扫描的状态：1-进行中；2-暂停；0-未扫描；
     * @param beforeUser
     * @return
     */
    Map<String,Object> getCheckStatus(WeaUser beforeUser);

    /**
     * @description: 整体扫描
     * @param beforeUser
     * @return: true-执行成功
     */
    boolean scanForPendingPermissionData(WeaUser beforeUser);

    /**
     * 根据工作流id扫描未处理的数据
     */
    boolean scanForPendingPermissionData(long wfId, WeaUser user);
    /**
     * 根据工作流id复原未处理完成的数据
     */
    WeaResult<Boolean> handleHistoryPermissionData(long wfId, WeaUser user);

    /**
     * 根据工作流id+节点id扫描未处理的数据
     */
    boolean scanForPendingPermissionDataSingleNode(long tenant, long wfId, WeaUser beforeUser,String formId);

    /**
     * 根据formId复原未处理完成的数据
     */
    WeaResult<Boolean> handleHistoryPermissionDataByFormId(long wfId, WeaUser user, WfpRelateFormType relateFormId);

    /**
     * 根据流程id查询流程的节点信息
     */
    List<Map<String, Object>> getNodeInfoByWorkflowId(long workflowId, WeaUser beforeUser);

    /**
     * 根据流程id查询流程的名称、创建日期、节点信息
     */
    Map<String, Object> getWorkflowAndNodeInfoByWorkflowId(long workflowId, WeaUser beforeUser);

    /**
     * 根据流程id查询扫描未处理的数据失败原因
     */
    Map<String, Object> getScanErrorMsgByWfIdAndNodeId(long workflowId, long nodeId, WeaUser beforeUser);

}
