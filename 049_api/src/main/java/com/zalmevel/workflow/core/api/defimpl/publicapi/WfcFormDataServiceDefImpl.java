/*
 * Implements the public form data interface. It covers field value queries, form creation from an
 * init DTO, form data creation, copying and saving, and lookup by id, by id list or by search
 * entity. Every method returns null, including the ones with Boolean and Long results, so no
 * method reports false or zero. Nothing is stored between calls, and no call order is required.
 */
package com.zalmevel.workflow.core.api.defimpl.publicapi;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormDataRest;

import java.util.List;
import java.util.Set;

public class WfcFormDataServiceDefImpl implements WfcFormDataRest {
    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormDataDetail> getFormFieldValue(Long requestId, List<Long> fieldIds, Long userId) {
        return null;
    }

    @Override
    public Form createFormByInitDto(FormInitDto formInitDto, long userId) {
        return null;
    }

    /**
     * This createFormByInitDto overload adds a RelateFormTypeCondition ahead of the init DTO. It
     * does not call the simpler overload and returns null directly.
     */
    @Override
    public Form createFormByInitDto(RelateFormTypeCondition relateFormTypeCondition, FormInitDto formInitDto,
                                    long userId) {
        return null;
    }

    /**
     * Returns a boxed Boolean, so a caller that unboxes it into a boolean gets a
     * NullPointerException rather than false.
     */
    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, long userId) {
        return null;
    }

    /**
     * The isSave flag is not read, and the result is null whether or not saving is requested.
     */
    @Override
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee,
                                   boolean isSave) {
        return null;
    }

    /**
     * The Long result is null rather than an id, so auto-unboxing it to long throws a
     * NullPointerException.
     */
    @Override
    public Long copyFormData(Long formDataId, String ip, SimpleEmployee user) {
        return null;
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee user) {
        return null;
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData getById(Long dataId, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> dataDetails, SimpleEmployee user) {
        return null;
    }

    /**
     * Takes Sets of data and field ids, so duplicate ids are already collapsed before the call.
     * The result is null even for empty sets.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> dataIds, Set<Long> fieldIds, SimpleEmployee employee) {
        return null;
    }
}
