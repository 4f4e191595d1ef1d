package com.zalmevel.workflow.core.api.rest.impl.datasync;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;

import java.util.List;
import java.util.Map;

/**
 * @Description 工单对接 rpc接口
 *
 */
public interface WfcIntiasRest {

    /**
     * @Description 根据表单id，流程id，请求id，用户id 获取字段信息
     *
     * @param params {"tenantId":"租户id","fieldId":字段id,"requestId":"流程id"}
     */
    List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> params, long userId);


    /**
     * @Description 通过条件查询字段值
     */
    List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, long userId);
}
