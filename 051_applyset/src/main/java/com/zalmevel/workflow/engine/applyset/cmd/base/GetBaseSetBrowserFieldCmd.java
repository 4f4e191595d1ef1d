/*
 * Loads the workflow base settings without their resolved lists, then fills in only the lists that
 * belong to the form card given at construction. It runs GetBaseSetInfoCmd with needAll false and
 * switches on the card. For path ranges it hands each stored key to one of the two
 * workflowForeignKey2BrowserEntities overloads, which fetch the linked ids through
 * MultiDataUtilNew and convert them to PATH browser entries; the exception card instead turns its
 * handler key into ids through userOrgKey2Ids. Each card's work has its own try block, so a
 * failure is logged and the settings are still returned with whatever was set before it.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 解析浏览按钮数据
 *
 */
public class GetBaseSetBrowserFieldCmd extends AbstractCommonCommand<WfpApplyBaseSetEntity> {

    private static final Logger logger = LoggerFactory.getLogger(GetBaseSetBrowserFieldCmd.class);

    /**
     * Chooses which group of lists execute resolves; null, or any card other than the four handled
     * ones, returns the settings exactly as loaded.
     */
    private FormCardEnum formCard;

    /**
     * Used only by userOrgKey2Ids to turn the exception-handler key into user or org records.
     */
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * The user goes into the inherited user field, which the nested settings command and every
     * lookup below receive.
     */
    public GetBaseSetBrowserFieldCmd(FormCardEnum formCard, WeaUser user) {
        this.formCard = formCard;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyBaseSetEntity execute(CommandContext commandContext) {
        // 获取流程基础设置信息
        WfpApplyBaseSetEntity baseSetInfo = CommandExecutorUtil.execute(new GetBaseSetInfoCmd(user, false));

        // Because the nested command ran with needAll false, it filled no handler list and no
        // range lists; only the card branch below fills its own group.
        if (formCard != null) {
            switch (formCard) {
                case APPLY_SET_PREDICT:
                    try {
                        // 可选路径范围
                        long rangeOfForecastSelectBrowser = baseSetInfo.getForecastSelectBrowser();
                        baseSetInfo.setForecastSelectPathRange(this.workflowForeignKey2BrowserEntities(rangeOfForecastSelectBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT, user));
                        // 不可选路径范围
                        long rangeOfForecastExcludeBrowser = baseSetInfo.getForecastExcludeBrowser();
                        baseSetInfo.setForecastExcludePathRange(this.workflowForeignKey2BrowserEntities(rangeOfForecastExcludeBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE, user));
                    } catch (Exception e) {
                        logger.error("流程图智能预测设置解析浏览按钮error", e);
                    }
                    break;
                case APPLY_SET_EXCEPTION:
                    // 异常处理
                    try {
                        // -1 is kept when the stored handler value is null or empty; e.g. a stored
                        // "1024" becomes key 1024. A non-numeric value makes parseLong throw,
                        // which the catch logs, and the handler list is then left unset.
                        long handlerUser = -1L;
                        if (baseSetInfo != null && !"".equals(DataTransUtil.null2String(baseSetInfo.getExceptionHandleUser()))) {
                            handlerUser = Long.parseLong(DataTransUtil.null2String(baseSetInfo.getExceptionHandleUser()));
                        }

                        // 设置异常处理指定人员ID
                        baseSetInfo.setExecHandlerUserList(this.userOrgKey2Ids(handlerUser, user));
                    } catch (Exception e) {
                        logger.error("解析审批异常处理指定人员error", e);
                    }
                    break;
                case APPLY_SET_AUTO_APPROVAL:
                    //        自动处理工作流
                    try {
                        // 可选路径范围
                        Long rangeOfAutoApprovalSelectBrowser = baseSetInfo.getRangeOfAutoApprovalSelectBrowser();
                        baseSetInfo.setAutoApprovalSelectPathRange(this.workflowForeignKey2BrowserEntities(rangeOfAutoApprovalSelectBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT, user));
                        // 不可选路径范围
                        Long rangeOfAutoApprovalExcludeBrowser = baseSetInfo.getRangeOfAutoApprovalExcludeBrowser();
                        baseSetInfo.setAutoApprovalExcludePathRange(this.workflowForeignKey2BrowserEntities(rangeOfAutoApprovalExcludeBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, user));
                    } catch (Exception e) {
                        logger.error("解析自动处理工作流error", e);
                    }
                    break;
                case APPLY_SET_SHARE:
                    try {
                        // 可选范围
                        long rangeOfShareSelectBrowser = baseSetInfo.getCreateAllowAddShareSelectBrowser();
                        baseSetInfo.setCreateAllowAddShareSelectPathRange(this.workflowForeignKey2BrowserEntities(rangeOfShareSelectBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT, user));
                        // 不可选范围
                        long rangeOfShareExcludeBrowser = baseSetInfo.getCreateAllowAddShareExcludeBrowser();
                        baseSetInfo.setCreateAllowAddShareExcludePathRange(this.workflowForeignKey2BrowserEntities(rangeOfShareExcludeBrowser,
                                MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE, user));
                    } catch (Exception e) {
                        logger.error("解析共享设置工作流error", e);
                    }
                    break;
                // Unhandled cards fall through untouched, so the loaded settings are returned as
                // they are.
                default:
                    break;
            }
        }

        return baseSetInfo;
    }

    /**
     * 外键转换成浏览按钮数据
     *
     * @param foreignKey 外键
     * @param dataScene  数据场景
     * @param user       当前用户
     * @return 浏览按钮数据
     */
    private List<BrowserEntity> workflowForeignKey2BrowserEntities(long foreignKey, MultiDataSceneEnum dataScene, WeaUser user) {
        List<BrowserEntity> browserEntities = new ArrayList<BrowserEntity>();
        // Keys below 0, such as -1, skip both lookups, so the caller receives an empty list and
        // never null.
        if (foreignKey > -1L) {
            List<Long> list = MultiDataUtilNew.getData(foreignKey, dataScene, user);
            // The ids linked to the key in the given scene are converted with browser type PATH,
            // and an empty map is passed as the extra argument.
            browserEntities = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
        }
        return browserEntities;
    }

    /**
     * 外键转换成浏览按钮数据
     *
     * @param foreignKey 外键
     * @param dataScene  数据场景
     * @param user       当前用户
     * @return 浏览按钮数据
     */
    private List<BrowserEntity> workflowForeignKey2BrowserEntities(Long foreignKey, MultiDataSceneEnum dataScene, WeaUser user) {
        List<BrowserEntity> browserEntities = new ArrayList<BrowserEntity>();
        // The null check runs first so an unset key short-circuits before the comparison unboxes
        // it.
        if (foreignKey != null && foreignKey > -1L) {
            List<Long> list = MultiDataUtilNew.getData(foreignKey, dataScene, user);
            browserEntities = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
        }
        return browserEntities;
    }

    /**
     * 外键转换用
     *
     * @param userKey 用户外键
     * @param user    当前用户
     * @return 用户/部门id列表
     */
    private List<Long> userOrgKey2Ids(long userKey, WeaUser user) {
        List<Long> userIds = new ArrayList<Long>();
        // A null or empty result gives an empty list; otherwise each record's id string is parsed
        // into a long, in the order the records were returned.
        List<BrowserDataDto> userInfoList = multiOrgUtil.getData(userKey, user);
        if (userInfoList != null && userInfoList.size() > 0) {
            for (BrowserDataDto userMap : userInfoList) {
                userIds.add(Long.parseLong(Util.null2String(userMap.getId())));
            }
        }
        return userIds;
    }
}
