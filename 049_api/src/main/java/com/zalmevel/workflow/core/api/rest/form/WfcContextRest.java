package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 请求的字段上下文取值 (RPC)
 */
public interface WfcContextRest {

    /** 请求中某字段的值 */
    List<WfFieldValueEntity> getContextValue(long requestId, long fieldId, long userId);

    /** 请求中所有字段的值 */
    List<WfFieldValueEntity> getAllContextValue(long requestId, long userId);

    /** 请求中一组上下文的值 */
    List<WfFieldValueEntity> getContextValueByContextIds(long requestId, List<Long> contextIds, WeaUser user);

    List<WfFieldValueEntity> getContextValueByContextIds(long requestId, List<Long> contextIds, Map<String, Object> otherParams, WeaUser user);
}
