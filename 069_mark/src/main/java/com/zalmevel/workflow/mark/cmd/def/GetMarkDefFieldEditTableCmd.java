/*
 * Builds the edit table used to maintain one workflow's multiple numbering definitions: two
 * columns, one row per eligible definition and an editor for each column. execute reads workflowId
 * from the parameters, then fills columns, rows and form items in that order inside one try block.
 * If any step throws, the exception is logged and the table is returned with whatever was added
 * before it. Row labels come from the mark SDK service, which execute fetches before these steps.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkDefFieldEditTableCmd extends AbstractCommonCommand<EditTableEntity<Map<String, Object>>> {
	private static Logger logger = LoggerFactory.getLogger(GetMarkDefFieldEditTableCmd.class);
	
	private long workflowId = -1;
	private Map<String, Object> params = new HashMap<>();
	/**
	 * Set by the two-argument constructor; setDatas reads it for the definition lookup and for
	 * every SDK call.
	 */
	private WeaUser user;
	@Autowired
	private WorkflowSeqAloneUtils workflowSeqAloneUtils;
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	private MarkSDKService markSdkService = null;
	public GetMarkDefFieldEditTableCmd() {
		
	}
	
	public GetMarkDefFieldEditTableCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}
	
	@Override
	public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		// The workflowId parameter must be a String value for this cast, and this line sits
		// outside the try block below.
		this.workflowId = DataTransUtil.getLongValue((String) this.params.get("workflowId"));
		EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
		try {
			setColumns(editTableEntity.getColumns());
			setDatas(editTableEntity.getData());
			setFormItem(editTableEntity.getFormItemProps());
		} catch (Exception e) {
			logger.error("据workflowId获取多套编号Table控件,编号维护页面使用", e);
		}
		return editTableEntity;
	}

	public void setColumns(List<EditTableColumnEntity> columns) {

		// The 40% and 60% widths split the table between the field name and the setting column;
		// each column's key matches the row map key and the form item key.
		EditTableColumnEntity contextIdName = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(101,"编号字段"),"contextIdName","contextIdName","40%");
		columns.add(contextIdName);

		EditTableColumnEntity setting = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58111,"设置"),"setting","setting","60%");
		columns.add(setting);

	}

	public void setDatas(List<Map<String, Object>> datas) {
		
		List<MarkDefEntity> markDefEntities = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(
				this.workflowId, this.user);
		
		if (markDefEntities.size() > 0) {
			for (MarkDefEntity markDefEntity : markDefEntities) {
				Map<String, Object> map = new HashMap<>();
				// Only definitions that are in use, whose rule type is not 1 and that belong to a
				// workflow become rows; any definition with rule type 1 is skipped entirely.
				if (markDefEntity.getUse() != 0 && markDefEntity.getRuleType() != 1 && markDefEntity.getWorkflowId() != -1) {
					// A contextId of -1 gets the fixed workflow number label instead of a field
					// label.
					if (markDefEntity.getContextId() == -1) {
						map.put("contextIdName", SystemEnv.getHtmlLabelName(58253,"流程编号"));
					} else if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
						// 如果是单据另编号，返回字段值
						MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(markDefEntity.getContextId(), user);
						if (markSdkFormFieldEntity != null) {
							map.put("contextIdName", markSdkFormFieldEntity.getFieldLabel());
						}
					} else {
						// Here the stored contextId is first passed with workflowId to
						// addMarkSdkContextId, and the returned id is used for the field lookup;
						// the workflowSeqAlone 1 branch instead looks up the stored id directly.
						long contextId = markSdkService.addMarkSdkContextId(this.workflowId, String.valueOf(markDefEntity.getContextId()), user);
						MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(contextId, user);
						// When no field info is found, the row still gets its id but has no
						// contextIdName entry.
						if (markSdkFormFieldEntity != null) {
							map.put("contextIdName", markSdkFormFieldEntity.getFieldLabel());
						}
					}
					// The id is sent as a string, so 123 becomes "123".
					map.put("id", markDefEntity.getId()+"");
					datas.add(map);
				}
			}
		}
	}

	public void setFormItem(Map<String, EditTableComEntity> formItemProps) {
		EditTableComEntity contextIdNameItem = new EditTableComEntity();
		contextIdNameItem.setItemType(WeaFormItemType.INPUT);

		EditTableComEntity settingItem = new EditTableComEntity();
		settingItem.setItemType(WeaFormItemType.CUSTOM);
		String setting = SystemEnv.getHtmlLabelName(58111,"设置");
		// The setting column shows the translated setting label as its default value, while the
		// name column is a plain input.
		settingItem.setDefaultValue(setting);

		formItemProps.put("contextIdName", contextIdNameItem);
		formItemProps.put("setting", settingItem);
	}

	public BizLogContext getLogContext() {
		return null;
	}

}
