package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 模板公告栏
 */
public interface TemplateService {
    /**
     * <p>
     * 模板公告栏设置表单
     * </p>
     *
     * @param params
     * @return WeaForm
     */
    WeaForm getTemplateForm(HashMap<String, Object> params);

    /**
     * <p>
     * 模板公告栏设置保存
     * </p>
     *
     * @return Boolean
     */
    public Boolean saveTemplate(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList);
}
