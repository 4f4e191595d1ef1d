package com.zalmevel.workflow.engine.applyset.constant;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;

/**
 * 设置表的开关字段与选择范围字段对应的多数据场景
 */
public enum ChooseWorkflowRangeSceneEnum {
    /**
     * Each constant points to the MultiDataSceneEnum constant of the same name, so renaming one
     * side means renaming the other to keep the pairing readable.
     */
    WFP_APPLYSET_PCSYSFIELDWORKFLOW("wfp_apply_set", "show_sys_field_pc", "pc_sys_field_option",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW),
    WFP_APPLYSET_MOBILESYSFIELDWORKFLOW("wfp_apply_set", "show_sys_field_mobile", "mobile_sys_field_option",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW),
    WFP_APPLYSET_PRINTSYSFIELDWORKFLOW("wfp_apply_set", "show_sys_field_print", "print_sys_field_option",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW),
    //流程自动审批
    WFP_APPLYSET_APPROVAL_CONFIG_SELECT("wfp_apply_set", "auto_proc_isopen", "auto_approval_select",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT),
    //流程共享加签范围
    WFP_APPLYSET_SHARE_SELECT("wfp_apply_set", "share_approval_can_be_select", "allow_addshare_select",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT),
    //流程预测范围
    WFP_APPLYSET_FORECAST_SELECT("wfp_apply_set", "chart_ai_isopen", "forecast_select_value",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT),
    //审批流程可选范围
    WFP_RANGE_OF_APPROVAL("wfp_apply_set", "enable_single_submit_asyn", "range_of_approval_flow_select",
        "sdk_module", MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL),
    // 切换布局方式
    APPLY_SET_SWITCH_LAYOUT_SET("wfp_apply_set", "switch_layout_enable", "switch_layout_type",
        "sdk_module", MultiDataSceneEnum.APPLY_SET_SWITCH_LAYOUT_SET),

    //全局待办提醒设置
    WFP_APPLYSET_TODOREMIND_WFIDS("wfp_global_todoremind", "isopen", "flow_scope",
        "belong_module", MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS),
    //电子签章设置
    WFP_APPLYSET_AUTOLOADRANGE("wfp_apply_elecsignature", "auto_load", "auto_load_rangetype",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE),
    /**
     * Uses the same electronic signature table as the entry above, and differs only in its switch
     * and range columns.
     */
    WFP_APPLYSET_SHOWSIGNRANGE("wfp_apply_elecsignature", "show_sign", "show_sign_rangetype",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE),
    //签字意见设置
    WFP_APPLYSET_RELATED_ME_RANGE_PATH("wfp_apply_sign_comment_set", "show_related_me",
        "related_me_range_type",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_RELATED_ME_RANGE_PATH),
    /**
     * Uses the same sign comment table as the entry above, with its own switch and range columns.
     */
    WFP_APPLYSET_VIEW_LOG_RANGE_PATH("wfp_apply_sign_comment_set", "show_view_log", "view_log_range_type",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_VIEW_LOG_RANGE_PATH),
    /**
     * This is the last sign comment entry, and it ends the constant list with a semicolon before
     * the fields.
     */
    WFP_APPLYSET_OPERATE_LOG_RANGE_PATH("wfp_apply_sign_comment_set", "show_operate_log", "operate_log_range_type",
        "sdk_module", MultiDataSceneEnum.WFP_APPLYSET_OPERATE_LOG_RANGE_PATH);

    /**
     * 表名
     */
    private String tableName;
    /**
     * 开关的字段名
     */
    private String switchColumnName;
    /**
     * 选择范围的字段名
     */
    private String rangeColumnName;
    /**
     * 模块字段名
     */
    private String sdkModule;
    /**
     * The multi-data scene tied to this table and column pair; getMultiDataSceneEnum returns it as
     * passed in.
     */
    private MultiDataSceneEnum multiDataSceneEnum;

    /**
     * Stores the five values in declaration order: table, switch column, range column, module
     * column, scene.
     */
    ChooseWorkflowRangeSceneEnum(String tableName, String switchColumnName, String rangeColumnName,
        String sdkModule, MultiDataSceneEnum multiDataSceneEnum) {
        this.tableName = tableName;
        this.switchColumnName = switchColumnName;
        this.rangeColumnName = rangeColumnName;
        this.sdkModule = sdkModule;
        this.multiDataSceneEnum = multiDataSceneEnum;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSwitchColumnName() {
        return switchColumnName;
    }

    public String getRangeColumnName() {
        return rangeColumnName;
    }

    public MultiDataSceneEnum getMultiDataSceneEnum() {
        return multiDataSceneEnum;
    }

    public String getSdkModule() {
        return sdkModule;
    }


}
