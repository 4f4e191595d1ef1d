/*
 * Fills a mark field from the department of the request's creator. It reads the creator id, asks
 * the org user service for that user's department, and lets DepMarkFieldValueImpl format the
 * department by the field's show type. It then stores the department id as the original value.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

public class CreatorDepMarkFieldValueImpl implements MarkFieldValueInterface<String> {

	@Override
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
		long creator = requestInfo.getRequestBaseInfo().getCreator();
		long deptId = OrgConfig.getUserService().getUserDepartMent(creator).getDepartMentId();
		new DepMarkFieldValueImpl().getDeptShowValue(fieldEntity, deptId);
		// Stores the department id, converted by DataTransUtil.null2String, as the original value,
		// so it matches the department whose label was just shown.
		fieldEntity.setOrginalValue(DataTransUtil.null2String(deptId));
	}

	@Override
	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
		return null;
	}

}
