/*
 * Builds the left-hand tab menu of the path settings frame for one workflow. The order is fixed:
 * base and function first, then form management and node layout depending on the form, and print,
 * flow and advanced last. Tabs that the external config lists as hidden are then removed. Platform
 * extension tabs are appended after that, and the list is passed through the tab menu hook, whose
 * return value is the result.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.bridge.ExtendTabScene;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.TabMenuTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.util.WfTabMenuHookUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流设置-左侧菜单栏
 *
 */
public class GetPathFrameTabCmd extends AbstractCommonCommand<List<WfTabEntity>> {

    private final Logger logger = LoggerFactory.getLogger(GetPathFrameTabCmd.class);

    /**
     * Workflow whose related form and config decide the tabs.
     */
    private long workflowId;

    @Autowired
    private WfTabMenuHookUtil wfpTabMenuHookUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;
    /**
     * Remote form service, used only to check whether the related form is an old advanced form.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    public GetPathFrameTabCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<WfTabEntity> execute(CommandContext commandContext) {
        WfTabEntity base = new WfTabEntity("base", SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        WfTabEntity function = new WfTabEntity("function", SystemEnv.getHtmlLabelName(58115L, "功能设置"));

        WfpRelateFormEntity relateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
        boolean isAdvance = false;
        // With no related form, isAdvance and isWeaForm both stay false, which takes the
        // third-party branch below.
        if (relateForm != null) {
            long formId = relateForm.getRelateKey();
            // The relate key of the first related form is used as the form id for the remote
            // lookup.
            WfFormEntity wfForm = wfcFormRest.getFormByRelateKey(formId, user.getUserId());
            isAdvance = wfForm != null && wfForm.isOldAdvance();
        }

        boolean isNewForm = false;
        // If the designer check throws, the error is logged and the tab is treated as not new, so
        // Wea forms lose the form management tab.
        try {
            isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
        } catch (Exception e) {
            logger.error("get isNewForm error", e);
        }

        boolean isWeaForm = relateForm != null && relateForm.isWeaForm();

        WfTabEntity formManager = new WfTabEntity("formManager", SystemEnv.getHtmlLabelName(33789L, "表单管理"));
        WfTabEntity nodeLayout = new WfTabEntity("nodeLayout", SystemEnv.getHtmlLabelName(117398L, "布局管理"));
        WfTabEntity print = new WfTabEntity("print", SystemEnv.getHtmlLabelName(66619L, "打印模板"));
        WfTabEntity flow = new WfTabEntity("flow", SystemEnv.getHtmlLabelName(65943L, "流转设置"));
        WfTabEntity advanced = new WfTabEntity("advanced", SystemEnv.getHtmlLabelName(57797L, "高级设置"));

        List<WfTabEntity> result = new ArrayList<>();

        // 基础设置
        result.add(base);
        // 功能设置
        result.add(function);

        // A Wea form shows form management only with the new designer. It shows node layout only
        // when the FORM_ENGINE function is enabled and the form is not an old advanced form.
        if (isWeaForm) {
            // 新版流程的表单管理
            if (isNewForm) {
                result.add(formManager);
            }
            boolean judgeFunctionEnable = ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FORM_ENGINE);
            // 非旧高级版表单时展示节点布局管理
            if (judgeFunctionEnable && !isAdvance) {
                result.add(nodeLayout);
            }
        } else {
            // 第三方表单不受流程版本及类型控制
            result.add(formManager);
            result.add(nodeLayout);
        }

        // 打印模板
        result.add(print);
        // 流转设置
        result.add(flow);
        // 高级设置
        result.add(advanced);

        // Runs before extension tabs are appended, so this removal can only drop the built-in tabs
        // above.
        dynamicHide(result, user);
        // 增加平台扩展Tab
        result = workflowPathUtil.appendTabInfo(result, workflowId, ExtendTabScene.PATH_FRAME, false, user);
        // The hook receives the module type and the command's params and may reorder or replace
        // the list it returns.
        return wfpTabMenuHookUtil.handler(ModuleUtil.getModuleType(), TabMenuTypeEnum.PATH_TAB_MENU, result, user, params);
    }

    /**
     * 动态隐藏
     */
    private void dynamicHide(List<WfTabEntity> tabs, WeaUser user) {
        // 组装参数
        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);

        // 获取功能项
        String[] funcItems = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getFuncItem(condition, FuncEnum.FRAME_PATH_TAB, user);
        // A null or empty item list means nothing is hidden, so the list is left as it is.
        if (funcItems == null || funcItems.length == 0) {
            // 无隐藏的tab
            return;
        }

        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // 移除隐藏的tab
        List<String> funcItemList = Arrays.stream(funcItems).collect(Collectors.toList());
        // Matches on tab id, for example items ["print","flow"] remove the print and flow tabs and
        // keep the rest in order.
        tabs.removeIf(i -> funcItemList.contains(i.getId()));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


}
