/*
 * Declares reading, form display and saving of a workflow's forward setting.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * 转发配置-服务接口
 */


public interface ForwardConfigService {

    WfpForwardConfigEntity getForwardConfig(long workflowId);

    WeaForm getForwardForm(long workflowId);

    boolean saveForwardForm(Map<String, Object> params);

    /**
     * Takes only a language string and returns workflow ids, not settings.
     */
    List<Long> getForbidBatchForwardWfIds(String language);
}
