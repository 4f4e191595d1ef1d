package com.zalmevel.workflow.pathdef.formdesigner.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;

/**
 * 表单管理页面业务处理
 */

public interface FormManagerExtendService {

    /**
     * 根据表单id获取表单被流程及范围配置里引用的配置信息
     * @param formId 表单id
     * @param user 当前用户
     * @return 流程信息
     */
    List<WfpBaseInfoEntity> getReferenceRelations(Long formId , WeaUser user);
}
