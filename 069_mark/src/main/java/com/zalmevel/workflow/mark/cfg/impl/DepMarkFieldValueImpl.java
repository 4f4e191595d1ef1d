/*
 * Shows a department label in a mark field. getValue treats the field's original value as a form
 * field id and splits that form field's value on commas into department ids. For KV_DEP or
 * KV_PARENT_DEP it passes each id to getDeptShowValue, which picks one label from the department's
 * extra parameters by the field's show type; CreatorDepMarkFieldValueImpl also calls
 * getDeptShowValue directly.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldShowType;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DepMarkFieldValueImpl implements MarkFieldValueInterface<String> {

	@Override
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
		MarkFieldTypeEnum markFieldTypeEnum = fieldEntity.getMarkFieldType();
		Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
		WfFieldValueEntity wfFieldValueEntity = tableDatas.get(DataTransUtil.getLongValue(fieldEntity.getOrginalValue()));
		String tableValues = wfFieldValueEntity.getValue();
		// Each id overwrites the show value in turn, so with "12,34" the label of department 34
		// (or of its superior) is what remains.
		List<String> tableValueList = Arrays.asList(tableValues.split(","));
		for (String val : tableValueList) {
			long depId;
			switch (markFieldTypeEnum) {
			case KV_DEP://本部门
				depId = DataTransUtil.getLongValue(val);
				getDeptShowValue(fieldEntity,depId);
				break;
			case KV_PARENT_DEP://上级部门
				depId = DataTransUtil.getLongValue(val);
				// For KV_PARENT_DEP the id is first replaced by the id of the department the org
				// service returns as its superior.
				depId = OrgConfig.getDepService().getSuperDep(depId).getDepartMentId();
				getDeptShowValue(fieldEntity,depId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Needs only the field's show type and a department id; it reads neither the request nor the
	 * original value, which lets callers outside getValue reuse it.
	 */
	public void getDeptShowValue(MarkFieldEntity fieldEntity, long depId) {
		MarkFieldShowType markFieldShowType = fieldEntity.getShowType();
		DepartMentService departMentService = OrgConfig.getDepService();
		WeaDepartMent weaDepartMent = departMentService.getDepartMentById(depId);
		Map<String, Object> otherParams = weaDepartMent.getOtherParams();
		// Each show type reads one key of otherParams and casts it to String; a show type not
		// listed leaves the show value as it was.
		switch (markFieldShowType) {
		case SIMPLE_NAME://部门简称
			fieldEntity.setShowValue((String)otherParams.get("simpleName"));
			break;
		case FULL_NAME://部门名称
			fieldEntity.setShowValue((String)otherParams.get("fullName"));
			break;
		case CODE://部门编码
			fieldEntity.setShowValue((String)otherParams.get("code"));
			break;
		case ABBR://缩写
			fieldEntity.setShowValue((String)otherParams.get("abbr"));
			break;
		case PUB_ABBR:
			fieldEntity.setShowValue((String)otherParams.get("pubAbbr"));
			break;
		default:
			break;
		}
	}

	@Override
	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
		return null;
	}

}
