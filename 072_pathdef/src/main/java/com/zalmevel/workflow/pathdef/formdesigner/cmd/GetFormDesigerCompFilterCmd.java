/*
 * Builds the list of form-designer component keys to hide and returns it under the key "111".
 * Every component type except the two special ones is always hidden. The request-log component is
 * also hidden when the designer is opened from form management or workflow creation, when the
 * layout is a dynamic default, or when the workflow is personal. The draft-opinion component is
 * hidden under those same conditions and also when the draft-opinion switch is off, the first
 * related form is an ebuilder form, or the running module is ebuilder. Workflow, form and layout
 * data come from the relate-form service, the layout REST client and the path info utility.
 */
package com.zalmevel.workflow.pathdef.formdesigner.cmd;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.formdesigner.WfFormDesignerEntranceEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.formcomp.WfFormDesignerParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfpDraftOpinionOpenUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取表单布局组件过滤命令
 */
public class GetFormDesigerCompFilterCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Result-map key under which the hidden component keys are returned.
     */
    private static final String FLOW_COMP_TYPE = "111";

    private WfFormDesignerParamDto designerParamDto;

    @Autowired
    private WfpDraftOpinionOpenUtil wfpDraftOpinionOpenUtil;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public GetFormDesigerCompFilterCmd(WfFormDesignerParamDto designerParamDto, WeaUser user) {
        this.designerParamDto = designerParamDto;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Null log context: no business log is written for this query.
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        List<String> hidefields = new ArrayList<>();
        // With no entrance given, the designer is treated as opened from form management, which
        // hides both special components.
        WfFormDesignerEntranceEnum entrance = designerParamDto.getEntrance() != null ? designerParamDto.getEntrance() : WfFormDesignerEntranceEnum.formManager;
        // The layout counts as the default when the flag reads "true" or converts to an empty
        // string, so a missing flag also counts as default.
        boolean isDefault = DataTransUtil.null2String(designerParamDto.getIsDefault()).equals("true") || DataTransUtil.null2String(designerParamDto.getIsDefault()).equals("");
        designerParamDto.getLayoutMultiId();
        boolean isDynamicDefaultLayout = false;
        boolean isPersonalWf = false;
        long workflowId = DataTransUtil.getLongValue(designerParamDto.getWorkflowId());

        if (isDefault) {
            // 非表单管理
            if (workflowId > 0) {
                List<WfpRelateFormEntity> relateFormList = ServiceUtil.getService(FormRelateServiceImpl.class, user).getRelateFormList(workflowId, user);
                // Only the first related form is used to look up the default layout ids.
                if (relateFormList != null && relateFormList.size() > 0) {
                    long formId = relateFormList.get(0).getRelateKey();
                    Map<WfpTerminalTypeEnum, Long> defaultLayoutId = wfcFormLayoutRest.getDefaultLayoutId(workflowId, formId, user);
                    // 无默认布局时为动态默认布局
                    if (defaultLayoutId.size() == 0) {
                        isDynamicDefaultLayout = true;
                    }
                }

                WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
                if (wfpBaseComInfo != null) {
                    isPersonalWf = wfpBaseComInfo.getBelongType() == WfpBelongType.PERSONAL;
                }
            } else {
                // Without a positive workflow id there is no workflow to read layouts from, so a
                // default layout is always treated as dynamic.
                isDynamicDefaultLayout = true;
            }


        }

        // 先定义表单没有布局时及个人流程标识组件隐藏
        if (entrance == WfFormDesignerEntranceEnum.formManager || entrance == WfFormDesignerEntranceEnum.wfCreate || isDynamicDefaultLayout || isPersonalWf) {
            hidefields.add(WfFormDesignerCompType.NodeRequestLog.getCompKey());
        }

        // This lookup runs even when workflowId is 0; with no related form the type falls back to
        // WEA_FORM, which does not hide the component.
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class, user).getFirstRelateForm(workflowId, user);
        WfpRelateFormType formType = firstRelateForm != null ? firstRelateForm.getRelateType() : WfpRelateFormType.WEA_FORM;
        if (entrance == WfFormDesignerEntranceEnum.formManager || entrance == WfFormDesignerEntranceEnum.wfCreate
                || !wfpDraftOpinionOpenUtil.isOpen(user) || isDynamicDefaultLayout || isPersonalWf || formType == WfpRelateFormType.WEA_EBUILDER
                || ModuleType.EBUILDER == ModuleUtil.getModuleType()) {
            hidefields.add(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey());
        }

        // Every other component type is added unconditionally, so the list names all types except
        // the two special ones whenever they stay visible.
        for (WfFormDesignerCompType type : WfFormDesignerCompType.values()) {
            if (type == WfFormDesignerCompType.NodeRequestLog || type == WfFormDesignerCompType.FlowPageDraftOpinion) {
                continue;
            }
            hidefields.add(type.getCompKey());
        }
        result.put(FLOW_COMP_TYPE, hidefields);
        return result;
    }
}
