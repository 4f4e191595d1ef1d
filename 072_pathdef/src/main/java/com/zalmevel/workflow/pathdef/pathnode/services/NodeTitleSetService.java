package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;

import java.util.Map;

/**
 * 节点标题设置
 */
public interface NodeTitleSetService {

    Map<String, Object> addNodeTitleSet(WfpNodeTitleEntity wfpNodeTitleEntity);

    WfpNodeTitleEntity getNodeTitleSet(long workflowId, long nodeId);

    Map<String, Object> updateNodeTitleSet(WfpNodeTitleEntity wfpNodeTitleEntity);

    Map<String, Object> deleteNodeTitleSet(long workflowId, long nodeId);

    WeaForm getNodeTitleForm(long workflowId, long nodeId);
}
