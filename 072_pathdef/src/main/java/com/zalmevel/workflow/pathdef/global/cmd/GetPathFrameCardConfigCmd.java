/*
 * Works out which path-settings cards to show for one workflow and user, as a map from card to
 * visible flag. Module defaults from the layout filter config are first adjusted for the
 * workflow's status and the user's encryption-view right. Facts about the workflow, the form
 * designer, deployment and purchased modules are then gathered once before the loop. Each card
 * whose belong type is PATH then goes through per-card checks, a forced-hide list and a final
 * purchase gate. Cards of other belong types never appear in the result.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardBelongTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;
import com.zalmevel.workflow.pathdef.global.util.WfpDraftOpinionOpenUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCustomReportRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result maps each PATH-type card to whether the path settings frame shows it;
 * constructed per request with the workflow id and user.
 */
public class GetPathFrameCardConfigCmd extends AbstractCommonCommand<Map<FormCardEnum, Boolean>> {
    private static Logger log = LoggerFactory.getLogger(GetPathFrameCardConfigCmd.class);

    /**
     * Workflow whose cards are evaluated; passed to every lookup in execute.
     */
    private long workflowId;
    @Autowired
    private WfDeployUtil wfDeployUtil;
    @Autowired
    private WfpDraftOpinionOpenUtil wfpDraftOpinionOpenUtil;
    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Remote report service consulted only for the ADVANCED_REPORT_SET card, with a 5000 ms
     * timeout and one retry.
     */
    @RpcReference(group = "workflow_engine", timeout = 5000, retries = 1)
    private WfrCustomReportRest wfrCustomReportRestPathFrame;
    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private DoGetOpenTodocUtil doGetOpenTodocUtil;
    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    private ExternalFormUtil externalFormUtil;
    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;
    @Autowired
    TenantUtil tenantUtil;

    public GetPathFrameCardConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<FormCardEnum, Boolean> execute(CommandContext commandContext) {
        // Filled only inside the loop, so a key is present only when its belong type is PATH.
        Map<FormCardEnum, Boolean> result = new HashMap<>();
        //先拿定义模块的配置
        Map<FormCardEnum, Boolean> cardCfg = LayoutFormFiterConfig.getCardCfg(ModuleUtil.getModuleType());

        // 历史状态的流程,不展示权限设置卡片
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        // A workflow in HISTORY status loses the authorization card through cardCfg, which the
        // loop reads as that card's starting value.
        if (baseInfoEntity != null && WfpBaseStatus.HISTORY == baseInfoEntity.getStatus()) {
            cardCfg.put(FormCardEnum.BASESET_AUTHSET, false);
        }

        //如果没有节点视图查看加密的权限，则不支持开启加密
        boolean isViewPathEncryptSet = secondVerifySetUtil.getIsViewPathEncryptShare(user);
        // Without the right to view path encryption, the encryption card starts hidden; the
        // datasecurity check later can only keep it hidden.
        if (!isViewPathEncryptSet) {
            cardCfg.put(FormCardEnum.ADVANCED_ENCRYPT_SET, false);
        }

        WfpRelateFormEntity relateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        // A missing related form counts as not a Wea form, which later hides ADVANCED_DATARULE.
        boolean isWeaForm = relateFormEntity == null ? false : relateFormEntity.isWeaForm();

        //获取隐藏的卡片
        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);
        // Cards configured to be hidden for this workflow; they are applied after every per-card
        // rule, so they override any of them.
        List<FormCardEnum> hideCards = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getHideCard(condition, user);
        WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
        // This config is read only for PATH_SET_RELATE_MATTER.
        ModuleCardPathConfig moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();

        boolean isNewForm = false;
        // If the designer check throws, the error is logged and isNewForm stays false, so every
        // card that needs the new form designer is hidden.
        try {
            isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
        } catch (Exception e) {
            log.error("get isNewForm error", e);
        }

        boolean isPrivateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        // 获取用户购买的模块
        List<String> purchasedModules = modulePurchasedUtil.listPurchasedModules(user);
        boolean emailPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "email");
        boolean smsPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "sms");
        boolean imPurchased = modulePurchasedUtil.isPurchasedIM(purchasedModules);
        boolean documentPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "document");
        boolean signcontractPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "signcontract");
        boolean datasecurityPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "datasecurity");
        //是否支持 加总
        boolean isSupportAdditionSetTotalFlag = AddActionModuleUtil.supportAddAction(workflowId, user);
        // Uses the name-and-user overload, which returns a ModulePurchasedEnum, so only PURCHASED
        // counts as bought.
        boolean excelformula = modulePurchasedUtil.isPurchasedModule("excelformula", user) == ModulePurchasedEnum.PURCHASED;
        boolean datasourcePurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "datasource");
        boolean esbPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "esb");

        for (FormCardEnum key : FormCardEnum.values()) {
            //只处理流设置里面的
            if (key.getBelongTypeEnum() == FormCardBelongTypeEnum.PATH) {

                // Default visibility is true in the WORKFLOW module and false in any other, unless
                // cardCfg has an entry for this key.
                boolean show = ModuleUtil.getModuleType() == ModuleType.WORKFLOW ? true : false;
                if (cardCfg.get(key) != null) {
                    show = cardCfg.get(key);
                }

                if(show && key == FormCardEnum.PATH_SET_RELATE_MATTER){
                    // Relate-matter visibility comes from the workflow's module card config, and
                    // only when the card is still visible at this point.
                    show = moduleCardPathConfig.getEnableWfRelateMatter();
                }
                //只有显示的，才能去控制
                if (!show) {
                    // Cards already hidden skip all further checks and are stored as false, so the
                    // rules below can only decide cards that start visible.
                    result.put(key, show);
                } else {
                    // The report card depends on a remote permission check; any failure hides it.
                    // Only no-provider and network RpcExceptions are logged, while other
                    // exceptions are logged with the message.
                    if (key == FormCardEnum.ADVANCED_REPORT_SET) {
                        try {
                            WeaverSentinelContext.setDowngradeType(false);
                            show = wfrCustomReportRestPathFrame.hasOperateCustomReportPermission(user);
                        } catch (RpcException e) {
                            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                                log.error("wfrCustomReportRest.hasOperateCustomReportPermission WeaverDubboSentinel Trigger", e);
                            }
                            show = false;
                        } catch (Exception ex) {
                            log.error("wfrCustomReportRest.hasOperateCustomReportPermission 报错：", ex);
                            show = false;
                        }
                    }

                    // Assigns the purchase flag directly, so the email approval card tracks email
                    // purchase; the purchase gate at the end repeats this check.
                    if (key == FormCardEnum.FUNSET_EMAIL_APPROVE) {
                        show = emailPurchased ? true : false;
                    }

                    //流转到文档是否开启 没有开启的话不显示该卡片
                    if (key == FormCardEnum.WORKFLOW_TO_DOC) {
                        // Workflow-to-document needs both the to-doc switch for this user and the
                        // new form designer; failing either one hides it.
                        boolean show_to_doc = doGetOpenTodocUtil.getOpenTodoc(user);
                        if (!show_to_doc) {
                            show = false;
                        }
                        if (!isNewForm) {
                            show = false;
                        }
                    }

                    //非新建表单隐藏如下卡片
                    List<FormCardEnum> newFormShowCards = Arrays.asList(FormCardEnum.ADVANCED_LINKAGE_SET, FormCardEnum.ADVANCED_BROWSER_CONFIG, FormCardEnum.ADVANCED_DISPLAY_ATTR_LINKAGE,
                            FormCardEnum.BASESET_FILE, FormCardEnum.ADVANCED_FORMULA_SET);
                    // These five cards need the new form designer. ADVANCED_FORMULA_SET is
                    // assigned again further down, which replaces this result.
                    if (!isNewForm && newFormShowCards.contains(key)) {
                        show = false;
                    }

                    // 联动设置没有购买esb或者datasource的时候是不能打开的
                    if (key == FormCardEnum.ADVANCED_LINKAGE_SET && !datasourcePurchased && !esbPurchased) {
                        show = false;
                    }

                    // The draft opinion card needs the new form and the feature switched on for
                    // this user.
                    if (key == FormCardEnum.ADVANCED_DRAFT_OPINION && (!isNewForm || !wfpDraftOpinionOpenUtil.isOpen(user))) {
                        //草稿意见仅在新建表单且功能开启时展示
                        show = false;
                    }

                    // Data rules need a Wea form, a deployment that is not private, and a tenant
                    // allowed to show data rules.
                    if (key == FormCardEnum.ADVANCED_DATARULE && (!isWeaForm || isPrivateDeploy || !tenantUtil.tenantIsShowDataRule(user.getTenantKey()))) {
                        show = false;
                    }

                    // The custom page card works the other way: it needs a private deployment
                    // together with the ecode module purchased.
                    if(key ==FormCardEnum.ADVANCED_CUSTOM_PAGE && (!isPrivateDeploy || !ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("ecode",user)))){
                        show = false;
                    }

                    //免流程的，不展示阶段配置
                    if(baseInfoEntity != null && baseInfoEntity.getIsFree() == 1 && key == FormCardEnum.BASESET_STAGE_CONFIG){
                        show = false;
                    }

                    //加总按钮
                    if(!isSupportAdditionSetTotalFlag && key == FormCardEnum.ADVANCED_ADDITIONSETTOTAL){
                        show = false;
                    }

                    // The next three rules assign their value outright rather than only clearing
                    // it, so each replaces whatever the earlier checks decided for that key.
                    if(key == FormCardEnum.ADVANCED_FORMULA_SET){
                        show = excelformula;
                    }
                    if(key == FormCardEnum.PATH_AUTHRESP_SET){
                        show = wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
                    }

                    if(key == FormCardEnum.ADVANCED_EXTERNAL_SYSTEM){
                        show = externalFormUtil.enableExternalForm(user);
                    }

                    //判断 是否需要将该卡片强制迫使为隐藏
                    if (hideCards.contains(key)) {
                        show = false;
                    }
                    //最后判断模块购买的
                    if (show && (key == FormCardEnum.FUNSET_EMAIL_APPROVE)) {
                        show = emailPurchased;
                    } else {
                        if (show && (key == FormCardEnum.FUNSET_DOCSHARE_SET)) {
                            show = documentPurchased;
                        } else {
                            if (show && (key == FormCardEnum.APPLY_SET_ELEC_SIGNATURE)) {
                                show = signcontractPurchased;
                            } else {
                                // All five security-related cards share the datasecurity purchase.
                                if (show && (key == FormCardEnum.ADVANCED_ENCRYPT_SET || key == FormCardEnum.NODESET_SECONDVERIFY_SET
                                        || key == FormCardEnum.APPLY_SET_SECOND_VERFIY_VIEW || key == FormCardEnum.APPLY_SET_SECOND_VERFIY_HANDLE
                                        || key == FormCardEnum.APPLY_DATAPROTECTSET)) {
                                    show = datasecurityPurchased;
                                } else {
                                    if (show && (key == FormCardEnum.BASESET_REMIND)) {
                                        show = emailPurchased || smsPurchased || imPurchased;
                                    } else {
                                        if (show && (key == FormCardEnum.APPLY_SET_TODO_REMIND)) {
                                            show = emailPurchased || smsPurchased || imPurchased;
                                        } else {
                                            if (show && (key == FormCardEnum.APPLY_SET_REMIND_TYPE)) {
                                                show = emailPurchased || smsPurchased;
                                            } else {
                                                if (show && (key == FormCardEnum.APPLY_SET_ERR_DET_REMINDER)) {
                                                    show = imPurchased;
                                                } else {
                                                    if (show && (key == FormCardEnum.APPLY_SET_REMINDER)) {
                                                        show = imPurchased;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stores the final decision for a card that started visible.
                    result.put(key, show);
                }
            }
        }
        return result;
    }

    /**
     * No business log context is recorded for this read-only query.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
