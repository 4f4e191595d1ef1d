package com.zalmevel.workflow.pathdef.api.rest.context;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Most lookups come in pairs: a deprecated form that takes a raw long userId and a current form
 * that takes a WeaUser. New callers should use the WeaUser form. Both form-context creation
 * methods are deprecated. Scalar ids are primitive long, so only the List arguments can be null.
 */
public interface WfpContextRest {

    /**
     * 获取字段上下文
     *
     * @param contextFieldId
     * @param userId
     * @return
     * @deprecated 调用时请使用{@link WfpContextRest#getContextField(long, WeaUser)}
     */
    @Deprecated
    WfpContextFieldEntity getContextField(long contextFieldId, long userId);

    /**
     * 获取字段上下文
     *
     * @param contextFieldId
     * @param user
     * @return
     */
    WfpContextFieldEntity getContextField(long contextFieldId, WeaUser user);

    /**
     * 生成表单字段上下文
     *
     * @param relateFormId
     * @param formFieldId
     * @param userId
     * @return
     * @deprecated 调用时请使用{@link WfpContextRest#batchAddFormContext(long, long, List, long)}
     */
    @Deprecated
    long addFormContext(long pathId,long relateFormId,String formFieldId,long userId);

    /**
     * 批量生成表单字段上下文
     *
     * @param pathId
     * @param relateFormId
     * @param formFieldIds
     * @param userId
     * @return
     */
    @Deprecated
    Map<String, Long> batchAddFormContext(long pathId,long relateFormId,List<String>formFieldIds,long userId);

    /**
     * 根据关联表单ID获取上下文对象列表
     *
     * @param relateFormId
     * @param userId
     * @return
     * @deprecated 调用时请使用{@link WfpContextRest#getContextListByRelateFormId(long, WeaUser)}
     */
    @Deprecated
    List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId,long userId);

    /**
     * 根据关联表单ID获取上下文对象列表
     *
     * @param relateFormId
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextListByRelateFormId(long relateFormId,WeaUser user);

    /**
     * 根据多关联表单ID获取上下文对象列表
     *
     * @param relateFormIds
     * @param userId
     * @return
     * @deprecated 调用时请使用{@link WfpContextRest#getContextListByRelateFormIds(List, WeaUser)}
     */
    @Deprecated
    List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, long userId);

    /**
     * 根据多关联表单ID获取上下文对象列表
     *
     * @param relateFormIds
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextListByRelateFormIds(List<Long> relateFormIds, WeaUser user);

    /**
     * 根据上下文字段ID获取上下文列表
     *
     * @param contextIds
     * @param userId
     * @return
     * @deprecated 调用时请使用{@link WfpContextRest#getContextFieldByIds(List, WeaUser)}
     */
    @Deprecated
    List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds,long userId);

    /**
     * 根据上下文字段ID获取上下文列表
     *
     * @param contextIds
     * @param user
     * @return
     */
    List<WfpContextFieldEntity> getContextFieldByIds(List<Long> contextIds,WeaUser user);

}
