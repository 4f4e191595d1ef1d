package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 标题相关的规则名称，这些名称是配置在流程基本信息 标题设置里面的
 */
public class WfpFlowPageTitleConfig {
    // 申请设置默认值
    public static final String applySetDefaultValue = "<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>";

    // 申请设置默认值（日志中显示的名称）
    public static final String applySetDefaultLogValue = "<p style='display:inline'>&nbsp;<span>$审批标题$</span>&nbsp;-&nbsp;<span>$当前节点名称$</span>&nbsp;</p>";

    // ec规则 申请设置默认值
    public static final String ecApplySetDefaultValue = "<p style='display: inline;'>&nbsp;<span>$-102$</span>&nbsp;</p>";

    // 标签页名称默认值
    public static final String applyTabTitleDefaultValue = "<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>";

    // 标题设置默认值
    public static final String applyListTitleDefaultValue = "<p style=\"display: inline;\"><span>$-313$</span> <span style = \"color:#999;font-size:12px; font-size: 12px;\"><span>$-312$</span></span></p>";

}
