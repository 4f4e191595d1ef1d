/*
 * Declares a lookup that returns the workflow path base records referencing one form, resolved for
 * a given user.
 */
package com.zalmevel.workflow.pathdef.formrelate.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;

public interface FormManagerExtendService {

    // 获取指定表单的引用关系
    List<WfpBaseInfoEntity> getReferenceRelations(Long formId, WeaUser user);

}
