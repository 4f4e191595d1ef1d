/*
 * Builds the default label and content-field choices for draft opinions from two enums. Each
 * constant becomes a map with a localized "name", an "id" string and a "key". The subcompany entry
 * of each enum is included only when the user's tenant has subcompany support turned on. The two
 * lists are returned together in one DraftOpinionContentEntity.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionContentFieldEnum;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionContentLabelEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionContentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 高级意见和布局基础信息
 * 
 */
public class GetDefaultDraftOpinionContentFieldInfoCmd extends AbstractCommonCommand<DraftOpinionContentEntity> {


	/**
	 * With this constructor user stays unset, so subcompany support is treated as off and both
	 * subcompany entries are left out.
	 */
	@Deprecated
	public GetDefaultDraftOpinionContentFieldInfoCmd() {
	}

	public GetDefaultDraftOpinionContentFieldInfoCmd(WeaUser user) {
		this.user = user;
	}

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
	public DraftOpinionContentEntity execute(CommandContext commandContext) {
		DraftOpinionContentEntity entity = new DraftOpinionContentEntity();
		//标签信息
		List<Map<String,String>> contentLabel = new ArrayList<>();
		//内容字段信息
		List<Map<String,String>> contentField = new ArrayList<>();
		// This stays false when there is no user, because the support check needs the tenant key.
		boolean subcompanySupport = false;
		if(Objects.nonNull(this.user)){
			//是否启用分部
			subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(this.user.getTenantKey());
		}
		for (WfpDraftOpinionContentLabelEnum labelValue: WfpDraftOpinionContentLabelEnum.values()) {

			// Every label is kept except OPERATION_SUBCOMPANY, which is kept only when subcompany
			// support is on.
			if(labelValue != WfpDraftOpinionContentLabelEnum.OPERATION_SUBCOMPANY || subcompanySupport){
				Map<String,String> entityMap = new HashMap<>();

				// The label id is looked up in the current language, and the enum's own name is
				// used as the fallback text.
				entityMap.put("name", SystemEnv.getHtmlLabelName(labelValue.getLabelMultilangId(),labelValue.getLabelName()));
				entityMap.put("id", labelValue.getLabelId() + "");
				entityMap.put("key", labelValue.getLabelKey());

				contentLabel.add(entityMap);
			}
		}


		for (WfpDraftOpinionContentFieldEnum fieldValue: WfpDraftOpinionContentFieldEnum.values()) {
			// Follows the same rule as the label loop, so both lists include or omit the
			// subcompany entry together.
			if(fieldValue != WfpDraftOpinionContentFieldEnum.OPERATION_SUBCOMPANY || subcompanySupport){
				Map<String,String> entityMap = new HashMap<>();
				entityMap.put("name", SystemEnv.getHtmlLabelName(fieldValue.getFieldMultiLangId(),fieldValue.getFieldName()));
				entityMap.put("id", fieldValue.getFieldId() + "");
				entityMap.put("key", fieldValue.getFieldKey());

				contentField.add(entityMap);
			}
		}
		entity.setContentLabel(contentLabel);
		entity.setContentField(contentField);
		return entity;
	}

}
