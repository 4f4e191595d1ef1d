/*
 * Registered for the approval flow-page title field. It fills blank language values by delegating
 * to ApplyTitleConfigMultiLangCmd with a fixed HTML template as the default title. That command
 * decides whether a blank entry receives the stored base-setting title or this template.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;

import java.util.List;
import java.util.Map;

/**
 * 审批流多语言额外处理类-审批流标题配置
 *
 */
@WfpMultiLangGetExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content)
public class WfpApplyFlowPageTitleMultiLangHandler implements WfpMultiLangGetExtendHandler {
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        // otherParams is not used. The command is run through CommandExecutorUtil, and its edited
        // list is returned as the result.
        return CommandExecutorUtil.execute(new ApplyTitleConfigMultiLangCmd(tablefield, targetId, multilangsetBeanList, "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>", user));
    }
}
