/*
 * Fills a mark field from the request's creator: the creator's user id comes from the request base
 * info, and the org user service loads that user. The user name becomes the show value, and the
 * id, as text, becomes the original value; no configuration controls are offered.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

public class CreatorMarkFieldValueImpl implements MarkFieldValueInterface<String> {

	@Override
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
		long creator = requestInfo.getRequestBaseInfo().getCreator();
		WeaUser weaUser = OrgConfig.getUserService().getUserById(creator);
		fieldEntity.setShowValue(weaUser.getUserName());
		fieldEntity.setOrginalValue(DataTransUtil.null2String(creator));
	}

	@Override
	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
		// Returns null, not an empty map, so callers get no configuration controls for this field
		// kind.
		return null;
	}

}
