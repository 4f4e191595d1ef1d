/*
 * Declares reading a node's consult setting by node id, building its form from a parameter map,
 * and saving it from a map with a WeaResult boolean outcome.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;

import java.util.Map;

public interface NodeConsultSetService {
    WfpNodeConsultSetEntity getNodeConsultSet(long nodeId);

    WeaForm getNodeConsultSetForm(Map<String, Object> paramMap);

    WeaResult<Boolean> saveConsultSet(Map<String,Object> paramMap);
}
