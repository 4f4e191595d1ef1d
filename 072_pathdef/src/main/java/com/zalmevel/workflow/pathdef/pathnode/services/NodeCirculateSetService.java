/*
 * Declares the node circulate-setting contract: read the stored setting entity by node id, build
 * its form data from a parameter map, and save from a parameter map with a boolean wrapped in
 * WeaResult.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;

import java.util.Map;

public interface NodeCirculateSetService {

    /**
     * 获取抄送设置
     *
     * @param nodeId
     * @return
     */
    WfpNodeCirculateSetEntity getNodeCirculateSet(long nodeId);

    Map<String, Object> getNodeCirculateSetForm(Map<String, Object> paramMap);

    WeaResult<Boolean> saveNodeCirculateSet(Map<String, Object> paramMap);
}
