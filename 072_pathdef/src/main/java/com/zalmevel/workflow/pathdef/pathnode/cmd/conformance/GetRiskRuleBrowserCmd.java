/*
 * Builds the browser setup for picking one risk document rule: a single-select riskRuleBrowser
 * under the path-definition module URL, with advanced search and a localized placeholder. It
 * fetches no data and only configures and returns the bean.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 高级检测 -》风险文档规则
 */
public class GetRiskRuleBrowserCmd extends PubConformanceCmd<WeaBrowserBean>{

    private WeaUser currentUser;

    public GetRiskRuleBrowserCmd(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public WeaBrowserBean execute(CommandContext commandContext) {
        WeaBrowserBean riskRuleBrowser = new WeaBrowserBean();
        riskRuleBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        riskRuleBrowser.setType("riskRuleBrowser"); // 风险文档规则浏览框
        riskRuleBrowser.setMultiple(false); // 单选
        riskRuleBrowser.setHasAdvanceSearch(true);
        // Associative props carry hints for the browser's input box, and only the placeholder is
        // set here.
        Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		riskRuleBrowser.setBrowserAssociativeProps(associativeProps);
        return riskRuleBrowser;
    }
}
