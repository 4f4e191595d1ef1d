package com.zalmevel.workflow.pathdef.formdef.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 节点权限调用工具类<br>
 * 方法均为空实现
 */
@Component
@Deprecated
public class WfpNodeFormUtil {

    @RpcReference(group = "workflow_engine")
    private WfcNodeFormRest wfcNodeFormRest;

    /**
     * 根据权限的旧id复制节点权限信息<br/>
     *
     * @param oldPermissionId
     * @return 权限的新id
     */
    @Deprecated
    public long copyPermission(Long oldPermissionId, long userId) {
        // Always returns 0 and never calls wfcNodeFormRest, so callers receive 0 as the new
        // permission id.
        return 0;
    }

    /**
     * 根据权限的旧id复制节点权限信息<br/>
     *
     * @param oldFormId      复制表单关联id
     * @param oldPermissionId 旧权限ID
     * @param fieldMapping   字段新旧id对应关系
     * @return 权限的新id
     */
    @Deprecated
    public long copyPermissionByFieldMapping(long oldFormId, long oldPermissionId, Map<Long, Long> fieldMapping, long userId) {
        // Likewise returns 0 and ignores fieldMapping.
        return 0;
    }

}
