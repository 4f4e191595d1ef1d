/*
 * Implements WfcFnaRest, which covers id-to-entity conversion, field lookups, form data and
 * request queries, request submit and reject, and form data changes. Every one of its fourteen
 * methods ignores its arguments and returns null. Boxed results such as Long and Boolean throw
 * NullPointerException when unboxed, and list or map results must be null-checked before use. No
 * fields are kept, so the calls share no state.
 */
package com.zalmevel.workflow.core.api.defimpl.fna;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;
import com.zalmevel.workflow.core.api.rest.fna.WfcFnaRest;

import java.util.List;
import java.util.Map;

public class WfcFnaDefImplRest implements WfcFnaRest {

	/**
	 * The result is null whatever the FormBrowserTypeEnum is, not a list of converted entities.
	 */
	@Override
	public List<Object> convertIdsToEntity(List<Long> data, FormBrowserTypeEnum type, long userId) {
		return null;
	}

	@Override
	public WfFormFieldEntity getField(long fieldId, long userId) {
		return null;
	}

    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee user) {
        return null;
    }

    /**
     * A null Long here means no form data id, and assigning it to a long throws
     * NullPointerException.
     */
    @Override
    public Long getFormDataIdByRequestId(Long requestId, SimpleEmployee user) {
        return null;
    }

    @Override
    public WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user) {
        return null;
    }

    @Override
    public Map<String, Object> getRequestInfoAndFormDataNameMap(SimpleEmployee user, long requestId) {
        return null;
    }

    @Override
    public List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<RequestBaseInfoEntity> queryByRequestIds(List<Long> requestIds, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<Long> queryCurrentNodeAllOperatorIds(long requestId, long employeeId) {
        return null;
    }

    /**
     * No reject takes place and formDataDto is not read. The caller receives null rather than a
     * WeaResult, so there is no success flag to check.
     */
    @Override
    public WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        return null;
    }

    /**
     * Submission behaves the same way: nothing changes, and the returned WeaResult is null.
     */
    @Override
    public WeaResult<WfcRequestOperationResultDto> submitRequest(WfcRequestOperateParamDataEntity wfcOperateData, SimpleEmployee employee, FormDataDto formDataDto) {
        return null;
    }

	@Override
	public WeaResult<List<FormField>> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
		return null;
	}

    /**
     * The Boolean result is null, not false, so a caller that tests it directly in an if unboxes
     * null and throws.
     */
    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user) {
        return null;
    }

	@Override
	public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId) {
		return null;
	}
}
