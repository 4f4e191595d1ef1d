/*
 * Decides which APPLY-type form cards are shown and returns a map from each such card to its flag;
 * cards of other belong types are never put in the map. A card starts visible only in the workflow
 * module, then a per-module card config may override that. Deployment type (private or public
 * cloud), tenant switches, second-verify and draft-opinion settings and an SDK config row can then
 * hide it. Module purchases are checked last, and the associate-process card is decided apart from
 * every earlier rule.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardBelongTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;
import com.zalmevel.workflow.pathdef.global.util.WfpDraftOpinionOpenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class GetApplyCardsCmd extends AbstractCommonCommand<Map<FormCardEnum, Boolean>> {
    /**
     * Logs only a failed read of the SDK config row.
     */
    private final Logger logger = LoggerFactory.getLogger(GetApplyCardsCmd.class);

    @Autowired
    private WfDeployUtil wfDeployUtil;
    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private WfpDraftOpinionOpenUtil wfpDraftOpinionOpenUtil;
    @Autowired
    SdkConfigDao sdkConfigDao;
    @Autowired
    TenantUtil tenantUtil;
    /**
     * Compared case-insensitively with "true" below; when the property is absent it defaults to
     * "false".
     */
    @Value("${weaver.workflow.applyset.isShowAssociateProcessForm:false}")
    private String isShowAssociateProcessForm;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user is kept in the inherited field and drives the purchase lookup, the tenant key and
     * the per-user switches.
     */
    public GetApplyCardsCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Map<FormCardEnum, Boolean> execute(CommandContext commandContext) {
        //已购模块
        List<String> purchasedModules = modulePurchasedUtil.listPurchasedModules(user);
        //邮件
        boolean emailPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "email");
        //短信
        boolean smsPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "sms");
        //im
        boolean imPurchased = modulePurchasedUtil.isPurchasedIM(purchasedModules);
        //文件
        boolean documentPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "document");
        //电子签章
        boolean signcontractPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "signcontract");
        //数据安全
        boolean datasecurityPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "datasecurity");
        //es搜索
        boolean esearchPurchased = modulePurchasedUtil.isPurchasedModule(purchasedModules, "esearch");

        Map<FormCardEnum, Boolean> finalCards = new HashMap<>();
        // Holds per-module-type overrides; a key with no entry keeps the default from the rules
        // above.
        Map<FormCardEnum, Boolean> cardCfg = LayoutFormFiterConfig.getCardCfg(ModuleUtil.getModuleType());

        // Computed once per call and reused for every card.
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        for (FormCardEnum key : FormCardEnum.values()) {
            if (key.getBelongTypeEnum() == FormCardBelongTypeEnum.APPLY) {
                boolean show = true;
                if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
                    show = false;
                }
                if (key == FormCardEnum.APPLY_SET_COMPOSE) {//默认都不展示
                    show = false;
                }
                // Because the override comes after the defaults, config can re-enable the compose
                // card or cards in non-workflow modules, but rules further down can still hide
                // them.
                if (cardCfg.get(key) != null) {
                    show = cardCfg.get(key);
                }
                if (!privateDeploy && key == FormCardEnum.APPLY_SET_PLAN_SCAN_FREQUENCY) {//计划任务,公有云隐藏
                    show = false;
                }

                if (key == FormCardEnum.APPLY_SET_SECOND_VERFIY_HANDLE || key == FormCardEnum.APPLY_SET_SECOND_VERFIY_VIEW) {
                    boolean isViewApplySecondVerify = secondVerifySetUtil.getIsViewApplySecondVerifySet(user);
                    if (!isViewApplySecondVerify) {
                        show = false;
                    }
                }
                // The data rule card survives this only on public cloud with the tenant's
                // data-rule switch on; private deployment always hides it here.
                if ((privateDeploy || tenantUtil.tenantIsShowDataRule(user.getTenantKey()) == false) && key == FormCardEnum.ADVANCED_DATARULE) {//流程数据规则,公有云前提暗码开启
                    show = false;
                }
                if (!privateDeploy && key == FormCardEnum.APPLY_SET_DING) {//钉钉配置,公有云隐藏
                    show = false;
                }
                if (key == FormCardEnum.APPLY_SET_SIGNSTYLE_DRAFT_OPINION && !wfpDraftOpinionOpenUtil.applyIsOpen(user)) {//草稿意见,暗码隐藏
                    show = false;
                }
                // Only checked on private deployment; the card is hidden when no "viewUnderTodo"
                // row exists, when its value is "close", or when the lookup throws.
                if (privateDeploy && key == FormCardEnum.APPLY_SET_VIEWUNDERTODO) {//我的代办查看下级对象, 暗码sdk隐藏
                    try {
                        SdkConfigEntity sdkConfigEntity = sdkConfigDao.selectOne(
                                new LambdaQueryWrapper<SdkConfigEntity>().eq(SdkConfigEntity::getConfigName, "viewUnderTodo"));
                        if (sdkConfigEntity == null || "close".equals(DataTransUtil.null2String(sdkConfigEntity.getConfigValue()))) {
                            show = false;
                        }
                    } catch (Exception e) {
                        show = false;
                        logger.error("read sdkConfig error", e);
                    }
                }
                // Purchase rules run only for cards still shown, so they can hide a card but never
                // re-show it. For example, with only sms bought, BASESET_REMIND stays shown while
                // APPLY_SET_ERR_DET_REMINDER is hidden.
                if (show) {
                    if (key == FormCardEnum.FUNSET_EMAIL_APPROVE) {
                        show = emailPurchased;//邮件审批,未购买邮件隐藏
                    } else if (key == FormCardEnum.FUNSET_DOCSHARE_SET) {
                        show = documentPurchased;//文档共享，未购买文件隐藏
                    } else if (key == FormCardEnum.APPLY_SET_ELEC_SIGNATURE) {
                        show = signcontractPurchased;//电子签章，未购买电子签章隐藏
                    } else if (key == FormCardEnum.ADVANCED_ENCRYPT_SET || key == FormCardEnum.NODESET_SECONDVERIFY_SET
                            || key == FormCardEnum.APPLY_SET_SECOND_VERFIY_VIEW || key == FormCardEnum.APPLY_SET_SECOND_VERFIY_HANDLE
                            || key == FormCardEnum.APPLY_DATAPROTECTSET) {
                        //工作流表单加密，未购买数据安全隐藏
                        //工作流二次验证，未购买数据安全隐藏
                        //工作流流程转发方式，未购买数据安全隐藏
                        //工作流节点操作二次验证，未购买数据安全隐藏
                        //工作流流程安全保护，未购买数据安全隐藏
                        show = datasecurityPurchased;
                    } else if (key == FormCardEnum.BASESET_REMIND) {
                        show = (emailPurchased || smsPurchased || imPurchased);//基础功能提醒，未购买邮件、短信、信通隐藏
                    } else if (key == FormCardEnum.APPLY_SET_TODO_REMIND) {
                        show = (emailPurchased || smsPurchased || imPurchased);//待办提醒，未购买邮件、短信、信通隐藏
                    } else if (key == FormCardEnum.APPLY_SET_REMIND_TYPE) {
                        show = (emailPurchased || smsPurchased);//提醒功能，未购买邮件、短信隐藏
                    } else if (key == FormCardEnum.APPLY_SET_ERR_DET_REMINDER) {
                        show = imPurchased;//流程异常检测提醒，未购买信通隐藏
                    } else if (key == FormCardEnum.APPLY_SET_REMINDER) {
                        show = imPurchased;//微提醒，未购买信通隐藏
                    }
                }
                // Sits outside the show block, so it overrides every earlier rule: with esearch
                // bought and the property "true" the card shows even in a non-workflow module or
                // when the card config says false.
                if (key == FormCardEnum.APPLY_SET_ASSOCIATEPROCESS) {
                    show = esearchPurchased && "true".equalsIgnoreCase(isShowAssociateProcessForm);//关联流程、表单，未购买es隐藏 隐藏暗码
                }
                // Every APPLY card gets an entry, whether shown or not.
                finalCards.put(key, show);
            }
        }
        return finalCards;
    }
}
