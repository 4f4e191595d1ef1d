/*
 * Declares how a context field is created for a form, and how relation field ids and context field
 * ids map to each other, one id at a time or in batch, with every call taking the acting user.
 */
package com.zalmevel.workflow.pathdef.interfaces;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public interface FmContextService {

    /**
     * 新增上下文字段
     */
    long addContextField(long formId, long relationFieldId, String relationFormName, WeaUser user);

    /**
     * 根据关联字段id获取上下文字段id
     */
    long getContextFieldId(long relationFieldId, WeaUser user);

    /**
     * 根据关联字段id获取上下文id，批量
     */
    Map<Long, Long> getContextFieldByIds(List<Long> relationFieldIds, WeaUser user);

    /**
     * 根据上下文字段id获取关联字段id
     */
    long getRelateFormId(long contextFieldId, WeaUser user);
}
