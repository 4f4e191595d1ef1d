package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;

import java.util.Map;

/**
 * @description: 组织机构格式配置Service
 */
public interface OrgFormatSetService {


    /**
     * 获取组织机构格式配置表单信息
     * @return
     */
    Map<String, WeaForm> getOrgFormatSetForm();

    /**
     * 保存组织机构格式配置信息
     * @param dto
     * @return
     */
    Map<String, Object> saveOrgFormatSet(WfpOrgFormatSetEntity dto);

    /**
     * 获取组织机构格式配置信息
     * @param currentUser
     * @return
     */
    WfpOrgFormatSetEntity getOrgFormatSetInfo(WeaUser currentUser);

}
