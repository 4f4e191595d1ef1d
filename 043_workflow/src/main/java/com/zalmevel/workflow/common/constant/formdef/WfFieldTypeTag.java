/*
 * Defines the string keys that classify form fields; WeaFieldTag combines several of them per
 * designer component. Each constant holds one key, which is always the constant's name in
 * lowercase (WF_READY_ONLY holds "wf_ready_only"). getFieldTypeTag turns a key string back into
 * its constant without regard to case. Because keys and names line up, a key and its constant name
 * are interchangeable as lookup input.
 */
package com.zalmevel.workflow.common.constant.formdef;

/**
 * 字段类型，wf_key
 */
public enum WfFieldTypeTag {
    /**
     * 数字
     */
    WF_NUMBER("wf_number"),
    /**
     * 文本
     */
    WF_TEXT("wf_text"),

    /**
     * 整数
     */
    WF_INTEGER("wf_integer"),

    /**
     * 小数
     */
    WF_DECIMAL("wf_decimal"),
    /**
     * 下拉框
     */
    WF_SELECT("wf_select"),
    /**
     * 多选框
     */
    WF_CHECKBOX("wf_checkbox"),

    /**
     * 主表
     */
    WF_MAIN("wf_main"),

    /**
     * 明细表
     */
    WF_DETAIL("wf_detail"),

    /**
     * 多人力资源
     */
    WF_HRMRESOURCE("wf_hrmresource"),
    /**
     * 单人力资源
     */
    WF_HRMRESOURCE_SINGLE("wf_hrmresource_single"),

    /**
     * 员工反显
     */
    WF_HRMRESOURCE_NEGATIVE("wf_hrmresource_negative"),

    /**
     * 部门
     */
    WF_DEPARTMENT("wf_department"),

    /**
     * 文档字段
     */
    WF_DOCUMENT("wf_document"),

    /**
     * 项目字段
     */
    WF_PROJECT("wf_project"),

    /**
     * 客户
     */
    WF_CLIENT("wf_client"),

    /**
     * 附件
     */
    WF_ANNEX("wf_annex"),

    /**
     * 自定义html展现
     */
    WF_HTML("wf_html"),

    /**
     * echarts 图表字段
     */
    WF_CHART("wf_chart"),

    /**
     * 特殊字段，无法知道其实际类型
     */
    WF_SPECIAL("wf_special"),


    /* ************常用特殊类型字段******************* */

    /**
     * 合同字段
     */
    WF_CONTRACT("wf_contract"),

    /**
     * 发票字段
     */
    WF_INVOICE("wf_invoice"),

    /**
     * 日期时间
     */
    WF_DATETIME("wf_datetime"),

    /**
     * 绩效考核记录控件
     */
    WF_PERFORMANCE("wf_performance"),

    /**
     * 报价单字段
     */
    WF_QUOTATION("wf_quotation"),

    /**
     * 竞争对手字段
     */
    WF_OPPONENT("wf_opponent"),

    /**
     * 日报周报字段
     */
    WF_REPORT("wf_report"),

    /**
     * 审批中心字段
     */
    WF_APPROVE("wf_approve"),

    /**
     * 项目任务字段
     */
    WF_TASK("wf_task"),

    /**
     * 出差与请假
     */
    WF_ATTEND("wf_attend"),

    /**
     * 客户线索
     */
    WF_CLUE("wf_clue"),

    /**
     * 活动
     */
    WF_ACTIVE("wf_active"),

    /**
     * 数据源字段
     */
    WF_DATASOURCE("wf_datasource"),

    /**
     * 流程注册表单字段
     */
    WF_MODULE_DATA("wf_module_data"),

    /**
     *  项目机会字段
     */
    WF_BUSINESS("wf_business"),

    /**
     * 表单明细字段
     */
    WF_FORM("wf_form"),

    /**
     * 树形选择字段
     */
    WF_TREE("wf_tree"),

    /**
     * 单行文本
     */
    WF_SINGLE_TEXT("wf_single_text"),

    /**
     * 多行编辑框
     */
    WF_TEXTAREA("wf_textarea"),

    /**
     * 签章字段
     */
    WF_SIGN("wf_sign"),

    /**
     * 只读字段
     */
    WF_READY_ONLY("wf_ready_only"),

    /**
     * 单选框
     */
    WF_RADIO("wf_radio"),

    /**
     * 日期
     */
    WF_DATE("wf_date"),

    /**
     * 浏览框
     */
    WF_BROWSER("wf_browser"),

    /**
     * 产品字段
     */
    WF_PRODUCT("wf_product"),

    /**
     * 日程字段
     */
    WF_SCHEDULE("wf_schedule"),

    /**
     * 订单字段
     */
    WF_ORDER("wf_order"),

    /**
     * 时间
     */
    WF_TIME("wf_time"),

    /**
     * eBuilder字段
     */
    WF_EBUILDER("wf_ebuilder"),

    /**
     * 计算公式
     */
    WF_CALCULATION("wf_calculation"),

    /**
     * 打分
     */
    WF_SCORE("wf_score"),

    /**
     * 自动编号
     */
    WF_SERIAL_NUMBER("wf_serial_number"),

    /**
     * 进度条
     */
    WF_PROGRESS_BAR("wf_progress_bar"),

    /**
     * 电子邮件
     */
    WF_EMAIL("wf_email"),

    /**
     * 固定电话
     */
    WF_TELEPHONE("wf_telephone"),

    /**
     * 移动电话
     */
    WF_MOBILE("wf_mobile"),

    /**
     * 身份证
     */
    WF_IDCARD("wf_idcard"),

    /**
     * 下拉菜单
     */
    WF_SELECT_MENU("wf_select_menu"),

    /**
     * 多级下拉
     */
    WF_SELECT_MULTISTAGE("wf_select_multistage"),

    /**
     * 图片单选
     */
    WF_IMAGE_RADIO("wf_image_radio"),

    /**
     * 图片多选
     */
    WF_IMAGE_CHECKBOX("wf_image_checkbox"),

    /**
     * 单选框
     */
    WF_SINGLE_BOX("wf_single_box"),

    /**
     * 多选框
     */
    WF_MULTIPLE_BOX("wf_multiple_box"),

    /**
     * 联系人字段
     */
    WF_CUSTOMER_CONTACT("wf_customer_contact"),

    /**
     * 选配件字段
     */
    WF_OPTION_MATRIX("wf_option_matrix"),

    /**
     * 金额字段
     */
    WF_MONEY("wf_money"),



    /**
     * ODoc公文收发控件
     */
    WF_DOC_RECEIVE_SEND("wf_doc_receive_send"),

    /**
     * 分部
     */
    WF_SUB_COMPANY("wf_sub_company"),

    /**
     * 日期区间字段
     */
    WF_DATE_INTERVAL("wf_date_interval"),

    /**
     * 文件字段
     */
    WF_FILE_ANNEX("wf_file_annex"),

    /**
     * 关联浏览框
     */
    WF_BROWSER_RELATE("wf_browser_relate"),

    /**
     * 集成浏览框
     */
    WF_INTEGRATE_RELATE("wf_integrate_relate"),

    /**
     * 会议室
     */
    WF_MEETING_ROOM("wf_meeting_room"),

    /**
     * 角色
     */
    WF_ROLE("wf_role"),

    /**
     * 职务
     */
    WF_POST("wf_post"),

    /**
     * 会议类型
     */
    WF_MEETING_TYPE("wf_meeting_type"),

    /**
     * 禁用组件更新
     */
    WF_DISABLE_UPDATE("wf_disable_update"),

    /**
     * 开关控件
     */
    WF_SWITCH("wf_switch"),

    /**
     * 人员范围
     */
    WF_HRM_MULTI_RANGE("wf_hrm_multi_range"),

    /**
     * 组织架构
     */
    WF_HRM_MULTI_GROUP("wf_hrm_multi_group"),

    /**
     * 分权控件
     */
    WF_HRM_MULTI_CONDITION("wf_hrm_multi_condition"),

    /**
     * 会议
     */
    WF_MEETING("wf_meeting"),

    /**
     * 流程类型，工作流名称、工作流描述
     */
    WF_WORKFLOW_TYPE("wf_workflow_type"),

    /**
     * 多级组织架构
     */
    WF_ORGANIZATION("wf_organization"),

    /**
     * 字符串
     */
    WF_STRING("wf_string");






    ;

    /**
     * The key string for this constant. All keys are distinct even when case is ignored, since
     * they are lowercased distinct constant names, so the lookup below can return at its first
     * hit.
     */
    private String tag;

    private WfFieldTypeTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Finds the constant whose key equals the argument, ignoring case, by scanning values() in
     * order. Both "wf_text" and "WF_TEXT" return WF_TEXT. Unlike valueOf, which throws
     * IllegalArgumentException for an unknown name, this returns null.
     */
    public static WfFieldTypeTag getFieldTypeTag(String tag){
        WfFieldTypeTag[] tags = WfFieldTypeTag.values();
        for(WfFieldTypeTag t:tags){
            // The receiver is the constant's key and never null, so a null argument only makes
            // equalsIgnoreCase return false. The method then ends with null instead of throwing.
            if(t.getTag().equalsIgnoreCase(tag)){
                return t;
            }
        }
        return null;
    }

}
