package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;

/**
 * 节点操作配置：流程导入
 */
public interface RequestImportSetService {

    WeaForm getRequestImportForm(long workflowId, long nodeId);

    WfpNodeRequestImportEntity insertNodeRequestImportSetInfo(WfpNodeRequestImportEntity wfpNodeRequestImportEntity);

    WfpNodeRequestImportEntity getNodeRequestImportSetInfo(long workflowId, long nodeId);

    WfpNodeRequestImportEntity updateNodeRequestImportSetInfo(WfpNodeRequestImportEntity wfpNodeRequestImportEntity);

    Boolean deleteNodeRequestImportSetInfo(long workflowId, long nodeId);
}
