/*
 * Implements WfcFmComponentRest so that each method returns a fixed value and reads none of its
 * arguments. Object and list lookups return null, the long-valued calls return 0, and the boolean
 * check returns false. No state is kept and no call depends on another, so the methods can be
 * called in any order. A caller must null-check each returned list or entity before it iterates
 * over it or reads from it.
 */
package com.zalmevel.workflow.core.api.defimpl.fieldmapping;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.fieldmapping.WfcFmComponentRest;

import java.util.List;
import java.util.Map;

public class WfcFmComponentDefImplRest implements WfcFmComponentRest {
    @Override
    public RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey) {
        // Returns null for every requestId and tenant, so no RequestBaseInfoEntity is ever found
        // here.
        return null;
    }

    @Override
    public long updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity) {
        // Reports 0 and stores nothing; the entity passed in is not read.
        return 0;
    }

    @Override
    public long getFormDataId(long requestId, long relateFormId, WeaUser user) {
        return 0;
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByRelId(Long relateFormId, Map<String, Object> otherParams, WeaUser user) {
        return null;
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByValueCondition(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        return null;
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        // Returns a null Boolean rather than true or false, so a caller that unboxes it into a
        // primitive boolean gets a NullPointerException.
        return null;
    }

    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity entity, SimpleEmployee employee) {
        return null;
    }

    /**
     * Both listFormDataDetailsByRowIds overloads return null; the extra relateFormTypeCondition in
     * this one changes nothing.
     */
    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIds(RelateFormTypeCondition relateFormTypeCondition, FormDataSearchEntity entity, SimpleEmployee employee) {
        return null;
    }

    /**
     * 判断id对应的表单是否为新设计器设计
     *
     * @param formId 表单id
     * @param userId 用户id
     * @return
     */
    @Override
    public boolean isNewFormDesigner(Long formId, long userId) {
        // Always false, so a caller that branches on this takes the false branch for every form
        // id, null included.
        return false;
    }

    /**
     * 根据条件查询字段选项库
     *
     * @param condition
     * @param userId
     * @return
     */
    @Override
    public List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId) {
        return null;
    }

    /**
     * 根据字段条件，查询字段列表
     *
     * @param condition
     * @param userId
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId) {
        return null;
    }

    /**
     * 获取流程中明细表记录最大排序号
     *
     * @param fieldValueCondition
     * @param user
     * @return
     */
    @Override
    public long getDetailDataMaxIndex(WfFieldValueCondition fieldValueCondition, WeaUser user) {
        // The maximum index is 0 for every condition. For example, a caller that computes next =
        // max + 1 would get 1.
        return 0;
    }

    /**
     * 流程中创建明细数据
     *
     * @param params
     * @param user
     * @return
     */
    @Override
    public List<FormDataDetail> createRequestAssignmentExecute(Map<String, Object> params, WeaUser user) {
        // Creates no detail rows. The params map is not read, and the result is null rather than
        // an empty list.
        return null;
    }
}
