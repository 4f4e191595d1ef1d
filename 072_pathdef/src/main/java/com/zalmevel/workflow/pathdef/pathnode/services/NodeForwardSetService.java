/*
 * Declares reading a node's forward setting by node id, building its form data and a sync form
 * from parameter maps, and saving it with a WeaResult boolean outcome.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;

import java.util.Map;

public interface NodeForwardSetService {
    WfpNodeForwardSetEntity getNodeForwardSet(long nodeId);

    Map<String,Object> getNodeForwardSetForm(Map<String,Object> paramMap);

    WeaResult<Boolean> saveNodeForwardSet(Map<String, Object> paramMap);

    WeaForm getForwardSetSyncForm(Map<String, Object> paramMap);

}
