/*
 * Collects the field names of the ES documents that hold workflow list data as public string
 * constants, so every query, sort and write spells a field the same way. Plain values address
 * top-level document fields. Values prefixed with operateLogData. use the dotted path to fields
 * nested under the operateLogData object. Some constants share a value, for example createDateTime
 * and createTime are both createTime. moduleName holds the module code WORKFLOW rather than a
 * field name. Java inlines each compile-time constant into the classes that use it, so those
 * classes must be recompiled after a value changes.
 */
package com.zalmevel.workflow.common.constant.list.es;

/**
 * es库中字段定义汇总实现类
 */
public class FlowListEsField {
    /**
     * 主键id
     */
    public static final String id = "id";

    /**
     * 模块名称
     */
    public static final String moduleName = "WORKFLOW";

    /**
     * 租户key
     */
    public static final String tenantKey = "tenant_key";


    /**
     * 逻辑删除字段
     */
    public static final String deleteType = "deleted";

    /**
     * 请求是否测试数据
     */
    public static final String isTest = "isTest";

    /**
     * 查询条件人员历史字段
     */
    public static final String shareUser = "shareUser";

    /**
     * 模块编码
     */
    public static final String module = "module";
    /**
     * 流程id
     */
    public static final String workflowId = "workflowId";

    /**
     * 最后一个操作节点
     */
    public static final String lastNodeId = "lastNodeId";

    /**
     * 数据来源
     */
    public static final String dataSrc = "dataSrc";

    /**
     * 流程类型
     */
    public static final String workflowType = "workflowType";

    /**
     * 流程请求编号
     */
    public static final String requestId = "requestId";


    /**
     * 最后评论时间
     */
    public static final String lastCommentTime = "lastCommentTime";


    /**
     * Top-level userMasterId field. Its counterpart inside the operation log is opUserMasterId,
     * whose value is operateLogData.userMasterId, just as userId (value employeeId) pairs with
     * opUserId.
     */
    public static final String userMasterId = "userMasterId";

    /**
     * 员工id
     */
    public static final String userId = "employeeId";

    /**
     * 创建时间
     */
    public static final String createDateTime = "createTime";

    /**
     * 创建人
     */
    public static final String creater = "creater";

    /**
     * 流程状态
     */
    public static final String flowStatus = "flowStatus";

    /**
     * 流程触发来源
     */
    public static final String triggerSource = "triggerSource";

    /**
     * 安全级别
     */
    public static final String secLevel = "secLevel";

    /**
     * 标题
     */
    public static final String title = "title";

    /**
     * 内容
     */
    public static final String contents = "contents";

    /**
     * 名称 标题转换html 不带格式化页面标签的工作流名称
     */
    public static final String requestNameTitle = "requestNameTitle";

    /**
     * 名称 转换后的html 带有格式化页面标签的工作流名称
     */
    public static final String requestNameHtml = "requestNameHtml";

    /**
     * 名称 请求name原文标题
     */
    public static final String requestNameMark = "requestNameMark";

    /**
     * 未转换流程名称, 原文未转换
     */
    public static final String originRequestName = "originRequestName";

    /**
     * 未转换流程名称, 原文转换为html
     */
    public static final String originRequestNameHtml = "originRequestNameHtml";

    /**
     * 未转换流程名称, 原文转换为title
     */
    public static final String originRequestNameTitle = "originRequestNameTitle";

    /**
     * 当前操作节点
     */
    public static final String currentNodeId = "currentNodeId";

    /**
     * 流程请求的标签
     */
    public static final String requestMark = "requestMark";

    /**
     * 显示的顺序
     */
    public static final String showOrder = "showOrder";

    /**
     * 查看时间
     */
    public static final String viewDateTime = "viewDateTime";

    /**
     * 请求日志编号
     */
    public static final String requestLogId = "requestLogId";

    /**
     * 超时时间
     */
    public static final String overtimeDateTime = "overtimeDateTime";

    /**
     * 转发权限
     */
    public static final String forwardRight = "forwardRight";

    /**
     * 状态
     */
    public static final String status = "status";

    /**
     * 请求级别
     */
    public static final String requestLevel = "requestLevel";


    /**
     * 最后一次反馈人
     */
    public static final String lastFeedbackOperator = "lastfeedbackoperator";

    /**
     * 完成时间
     */
    public static final String finishDateTime = "finishDateTime";

    /**
     * 申请人工号
     */
    public static final String creatorCode ="creatorCode";

    /**
     * 申请人公司
     */
    public static final String creatorSubcom ="creatorSubcom";

    /**
     * 申请人部门
     */
    public static final String creatorDept ="creatorDept";

    /**
     * 申请人岗位
     */
    public static final String creatorJob ="creatorJob";

    /**
     * 发布时间
     */
    public static final String createTime = "createTime";

    /**
     * 更新时间
     */
    public static final String updateTime = "updateTime";

    /**
     * 流程发起者
     */
    public static final String creator = "creator";

    /**
     * 督办时间
     */
    public static final String minOverTime = "minOverTime";

    /**
     * 初次查看流程时间
     */
    public static final String firstViewDateTime = "firstViewDateTime";

    /**
     * 系统id
     */
    public static final String sysId ="sysId";

    /**
     * 判断该流程的被代理人是否生效或失效
     */
    public static final String invalidField = "invalidField";

    /**
     * 操作日志
     */
    public static final String operateLogData = "operateLogData";

    /**
     * 操作员工id
     */
    public static final String opUserId = "operateLogData.employeeId";

    /**
     * 操作员masterId
     */
    public static final String opUserMasterId = "operateLogData.userMasterId";

    /**
     * 操作日志状态
     */
    public static final String isRemark = "operateLogData.isRemark";

    /**
     * 待办、已办、抄送、办结节点ID
     */
    public static final String nodeId = "operateLogData.nodeId";

    /**
     * 操作日志接收时间
     */
    public static final String receiveDateTime = "operateLogData.receiveDatetime";

    /**
     * 操作日志操作时间
     */
    public static final String operateDateTime = "operateLogData.operateDatetime";

    /**
     * 操作日志是否已处理
     */
    public static final String isProcessed = "operateLogData.isProcessed";

    /**
     * 待办反馈待办
     */
    public static final String needWfBack = "operateLogData.needWfBack";

    /**
     * 操作日志处理反馈状态
     */
    public static final String feedBackStatus = "operateLogData.feedBackStatus";

    /**
     * 操作类型是否是驳回
     */
    public static final String isBereject = "operateLogData.isBereject";


    /**
     * 操作日志之前的状态
     */
    public static final String preIsRemark = "operateLogData.preIsRemark";

    /**
     * 督办状态
     */
    public static final String supervisionStatus = "operateLogData.upervisionStatus";

    /**
     * 操作日志自增id
     */
    public static final String cid = "operateLogData.cid";

    /**
     * 最后反馈时间
     */
    public static final String lastFeedbackDateTime = "operateLogData.lastFeedbackDateTime";

    /**
     * 被代理人员工id
     */
    public static final String beAgentUserId = "operateLogData.beAgentUserId";
}
