/*
 * Builds the editable-table description for a workflow's form layout list: six fixed columns with
 * labels and widths, custom components for the name and operation columns, and extra page
 * parameters. The workflow id comes from the passed WfNodeLayoutDto. Its base info supplies the
 * sub-company id for the permission lookup, and the first related form decides the form id and the
 * new-designer flag. Only columns and extra parameters are filled; no layout rows are loaded here.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程表单布局表格
 *
 */
public class GetWfFormLayoutTableCmd extends AbstractCommonCommand<EditTableEntity<WfNodeLayoutDto>> {

	/**
	 * Only its workflow id is read.
	 */
	private WfNodeLayoutDto params;
	private WeaUser user;
	@RpcReference(group = "workflow_engine")
	private WfcFormRest wfcFormRest;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;

	public GetWfFormLayoutTableCmd(WfNodeLayoutDto params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public EditTableEntity<WfNodeLayoutDto> execute(CommandContext commandContext) {

		EditTableEntity<WfNodeLayoutDto> res = new EditTableEntity<>();
		// 构造表格列信息
		res.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107031, "布局名称"), "layoutName", "layoutName", "20%"));
		res.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107032, "布局类型"), "layoutType", "layoutType", "15%"));
		res.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107033, "修改人"), "editor", "editor", "15%"));
		res.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107034, "最后修改时间"), "lastEditTime", "lastEditTime", "20%"));
		res.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(105544, "引用节点"), "quoteNodes", "quoteNodes", "20%"));
		// The operation column has no header text.
		res.getColumns().add(new EditTableColumnEntity(null, "moreOperate", "moreOperate", "10%"));

		HashMap<String, EditTableComEntity> columnProps = new HashMap<>();
		// Only the name and operation columns get a CUSTOM component; the other four have no entry
		// in this map.
		columnProps.put("layoutName", new EditTableComEntity(WeaFormItemType.CUSTOM));
		columnProps.put("moreOperate", new EditTableComEntity(WeaFormItemType.CUSTOM));
		res.setFormItemProps(columnProps);

		//其他参数
		Map<String, Object> otherParams = new HashMap<>();
		WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(params.getWorkflowId(),user);
		// Permissions are looked up, and the map is attached to the result, only when base info
		// exists for the workflow.
		if (wfpBaseComInfo != null) {
			Map<String, Boolean> permissionByMenuCode = pathAuthUtil.getAuthInfoMapByWorkflowId(params.getWorkflowId(), wfpBaseComInfo.getSubCompanyId(), user);
			otherParams.put("permissionMenuCode", permissionByMenuCode);
			res.setOtherParams(otherParams);
		}

		boolean isNewDesigner = false;
		// -1 and false remain when the workflow has no related form; with one, the first related
		// form's key serves as both the form id and the key for the designer check.
		long formId = -1;
		FormRelateService formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
		WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(params.getWorkflowId(), user);
		if (relateForm != null) {
			formId = relateForm.getRelateKey();
			isNewDesigner = wfcFormRest.isNewFormDesigner(relateForm.getRelateKey(), user.getUserId());
		}
		// The map was attached to the result by reference above, so entries added here are visible
		// through it; formId is sent as a string.
		otherParams.put("formId",formId+"");
		otherParams.put("isNewDesigner",isNewDesigner);
		return res;
	}
}
