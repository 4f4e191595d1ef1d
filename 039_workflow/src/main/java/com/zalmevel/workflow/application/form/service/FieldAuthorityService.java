package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.entity.compatible.FieldAuthorityEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 节点字段权限
 **/
public interface FieldAuthorityService {


    /**
     * 通过FORM_ID获取字段权限
     * @param formId
     * @param user
     * @return
     */
    List<FieldAuthorityEntity> getFieldAuthority(long formId, WeaUser user);
}
