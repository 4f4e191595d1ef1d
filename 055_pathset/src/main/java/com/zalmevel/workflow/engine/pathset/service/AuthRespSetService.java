package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;

import java.util.Map;

/**
 * Reads and saves a workflow's default permissions together with the view rights of job position
 * strategies. Also builds the settings forms, returned as a map of WeaForm.
 */
public interface AuthRespSetService {
    /**
     * 获取流程默认权限以及工作岗位策略的查看权限相关数据
     * @param workflowId 流程id
     * @param user
     * @return
     */
    public AuthRespSetEntity getAuthRespSetInfo(long workflowId, WeaUser user);

    /**
     * 流程默认权限设置保存
     * @param authRespSetEntity 流程默认权限设置实体类
     * @param user
     * @return
     */
    public Map<String, Object> saveAuthRespSet(AuthRespSetEntity authRespSetEntity, WeaUser user);

    /**
     * 获取流程默认权限设置表单
     * @param workflowId
     * @param user
     * @return
     */
    Map<String, WeaForm> getAuthRespSetForm(long workflowId, WeaUser user);
}
