/*
 * Holds one record of approval-flow base settings as a mutable bean, where each private field is
 * read and written through a plain getter and setter. Nearly every field carries an ElogTransform
 * annotation with a display name, and many carry a label id and a map from stored values to
 * labels. Several scopes are kept three ways: a foreign key, a BrowserEntity list marked ignore,
 * and a separate LogValue string that carries a label id. The static initBaseSet builds an
 * instance with the defaults for a new record, and initDataBaseParams then stamps the id,
 * timestamps, creator, tenant and delete type onto it. The two write disjoint fields, so they can
 * run in either order.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ErrorReminderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.PermissionDurationEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * The annotation ties the class to the wfp_apply_set table name. The class implements Serializable
 * and declares no transient fields, so Java serialization writes every field.
 */
@ElogTransform(tablename = "wfp_apply_set", name = "基础设置", labelId = 65942)
public class WfpApplyBaseSetEntity implements Serializable {
    /**
     * ToStringSerializer writes the long id as a JSON string, so 123 becomes "123". JSON readers
     * that hold numbers as doubles would otherwise round ids above 2^53.
     */
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * The jsr310 deserializer and serializer let Jackson map this java.time value to and from
     * JSON. initDataBaseParams fills it, and initBaseSet leaves it null.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * Filled together with createTime by initDataBaseParams. No setter in this class touches it
     * when another field changes, so an edit does not refresh it unless the caller calls
     * setUpdateTime.
     */
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Receives user.getUserId() in initDataBaseParams. As a primitive long, an unset creator reads
     * as 0, never null.
     */
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;

    /**
     * Copied from the user by initDataBaseParams. Unlike id, the timestamps and creator above, its
     * annotation is not flagged ignore.
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    /******** 基础设置 start ************/
    @ElogTransform(name = "开启个人审批流", labelId = 61480, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int personalApprove;
    /**
     * Like personalApprove above, this int has a two-key value map. Both are 0 in a bare instance
     * and are written as 0 again by initBaseSet.
     */
    @ElogTransform(name = "开启关联事项权限传递", labelId = 61481, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int authorityTransfer;
    /**
     * planScan and planScanFrequency further down share this annotation name and label id. Their
     * initializers, 1 and 60, match what initBaseSet writes to each.
     */
    @ElogTransform(name = "扫描频率分钟", labelId = 115383)
    private int planScan = 1;
    /**
     * These three ints have no ElogTransform annotation at all. Each starts at 1, and initBaseSet
     * writes 1 to each again.
     */
    private int overtimeIsOpen = 1;
    private int overtimeWorkday = 1;
    private int feedbackIsOpen = 1;
    /**
     * Has no initializer, and initBaseSet sets it to null explicitly, so readers of
     * getPermissionDuration must handle null on every new record.
     */
    @ElogTransform(name = "催办权限重构时间范围",ignore = true)
    private PermissionDurationEnum permissionDuration;
    /*流程转意见显示个人签章*/
    @ElogTransform(name = "审批流转意见中显示个人签章",ignore = true)
    private int personalSignature;
    /**
     * signatureShowAll, personalSignature above and signaturePicMaxHeight below are all written as
     * 0 by initBaseSet. The height is a plain int with no range check anywhere in this class.
     */
    @ElogTransform(name = "全部显示签章",ignore = true)
    private int signatureShowAll;
    /*签章图片最大高度(像素)*/
    @ElogTransform(name = "签章图片最大高度(像素)",ignore = true)
    private int signaturePicMaxHeight;
    /**
     * unfoldSignInput and textSignInput are separate ints, both 0 after initBaseSet. Nothing here
     * stops both from being 1 at once.
     */
    @ElogTransform(name = "始终展开签字意见输入框",ignore = true)
    private int unfoldSignInput;
    @ElogTransform(name = "使用纯文本意见输入框",ignore = true)
    private int textSignInput;
    /**
     * initBaseSet never writes this field, so a new record keeps the field default of 0. The
     * getter and setter use the name exactly as spelled here.
     */
    @ElogTransform(name = "PC端默认展开图例", labelId = 243891, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int chartLengndIsOpen;
    /**
     * chartAiIsOpen, chartAiPC and chartAiMobile are all written as 0 by initBaseSet. The PC and
     * mobile flags live in separate fields, so each platform is toggled on its own.
     */
    @ElogTransform(name = "启用流程图智能预测功能", labelId = 84440, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int chartAiIsOpen;

    /**
     * Of the five chart flags, this is the only one initBaseSet sets to 1. A bare constructor
     * leaves it 0.
     */
    @ElogTransform(name = "可查看完整流程图", labelId = 179142, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int chartAllIsOpen;
    @ElogTransform(name = "PC端启用查看流程图时默认显示智能预测结果", labelId = 136282, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int chartAiPC;
    /*移动端*/
    @ElogTransform(name = "移动端启用查看流程图时默认显示智能预测结果", labelId = 136283, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int chartAiMobile;
    /**
     * Scope selector whose value map has keys 0, 1 and 2. initBaseSet sets it to 0 and sets both
     * forecast foreign keys below to -1.
     */
    @ElogTransform(name = "流程图智能预测功能设置-审批流范围选择框", labelId = 179143, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int forecastSelectValue;
    /**
     * These foreign keys are primitive longs. initBaseSet passes the int -1, which widens to -1L,
     * while a bare instance holds 0.
     */
    @ElogTransform(name = "流程图智能预测审批流范围选择框外键-选择",ignore = true)
    private long forecastSelectBrowser;
    @ElogTransform(name = "流程图智能预测审批流范围选择框外键-排除",ignore = true)
    private long forecastExcludeBrowser;

    /**
     * Not written by either factory method, so a new record holds null here. The getter hands back
     * the same list object the setter received.
     */
    @ElogTransform(name = "流程图智能预测审批流范围-选择",ignore = true)
    private List<BrowserEntity> forecastSelectPathRange;

    @ElogTransform(name = "流程图智能预测审批流范围-排除",ignore = true)
    private List<BrowserEntity> forecastExcludePathRange;
    /**
     * Logged text forms of the forecast select and exclude ranges. Nothing in this class derives
     * them from the lists above, so a caller that changes a list must update the matching string
     * itself.
     */
    @ElogTransform(name = "流程图智能预测审批流范围-选择", labelId = 179144)
    private String forecastSelectPathRangeLogValue;

    @ElogTransform(name = "流程图智能预测审批流范围-排除", labelId = 179145)
    private String forecastExcludePathRangeLogValue;

    /**
     * A plain int that initBaseSet sets to 0. This class checks no scale range.
     */
    @ElogTransform(name = "图片缩放比例",ignore = true)
    private int formPictureScale;
    /**
     * asyncSubmit is separate from enableSingleSubmitAsyn and enableBatchSubmitAsyn further down.
     * This class keeps no link between the three, and initBaseSet sets each to 0.
     */
    @ElogTransform(name = "允许审批异步提交",ignore = true)
    private int asyncSubmit;

    /***** 流程异常处理 ****/
    @ElogTransform(name = "启用审批异常处理", labelId = 103374, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int exceptionHandleIsOpen = 1;

    /**
     * exceptionHandleIsOpen just above starts at 1, but initBaseSet writes 0 to it when isPrivate
     * is true. This enum's value map names four constants. initBaseSet picks APPLICANT, while a
     * bare instance leaves it null.
     */
    @ElogTransform(name = "审批异常处理方式", labelId = 136284, valuesKVPairs = "{\"DESIGNATED_PERSON\":\"58051\",\"APPLICANT\":\"58053\",\"AUTO_FLOW\":\"58054\",\"USER_APPOINT\":\"58052\"}")
    private ExceptionHandleWayEnum exceptionHandleWay;
    /**
     * The handler key is a String, not a number. initBaseSet stores the text "-1", and the
     * readable form sits separately in exceptionHandleUserLogValue.
     */
    @ElogTransform(name = "审批异常处理指定人员处理人外键",ignore = true)
    private String exceptionHandleUser;

    /**
     * Neither factory method fills this string, so it stays null until a caller sets it.
     */
    @ElogTransform(name = "审批异常处理-指定人员处理-处理人", labelId = 136285)
    private String exceptionHandleUserLogValue;
    /*节点抄送人类型*/
    @ElogTransform(name = "节点抄送人", labelId = 271646, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"156629\"}")
    private int exceptionHandleCcType = 0;
    /**
     * errorReminderType and errorReminder have no initializers. initBaseSet sets both to null
     * explicitly, which matches a bare instance.
     */
    @ElogTransform(name = "流转错误默认提醒人类型",ignore = true)
    private ErrorReminderTypeEnum errorReminderType;
    @ElogTransform(name = "流转错误默认提醒人",ignore = true)
    private String errorReminder;
    /**
     * This is the only enum field with an initializer. initBaseSet writes the same
     * CURRENT_OPERATOR value, so a bare instance and a factory-built one agree.
     */
    @ElogTransform(name = "审批消息发送者设置",ignore = true)
    private MessageSenderTypeEnum messageSenderType = MessageSenderTypeEnum.CURRENT_OPERATOR;
    /**
     * emailRemind, emailRemindDelay and smsRemind are independent ints with no value maps, all 0
     * after initBaseSet.
     */
    @ElogTransform(name = "审批提醒方式邮件提醒，审批操作",ignore = true)
    private int emailRemind;
    @ElogTransform(name = "审批提醒方式邮件提醒，审批延期",ignore = true)
    private int emailRemindDelay;
    @ElogTransform(name = "审批提醒方式短信提醒，审批操作",ignore = true)
    private int smsRemind;

    /**
     * adjacentAutoProcess, adjacentProxy and adjacentCommentMark are stored separately. Nothing
     * here resets the proxy or comment flags when the main switch is 0.
     */
    @ElogTransform(name = "启用审批相邻节点自动处理",ignore = true)
    private int adjacentAutoProcess;

    @ElogTransform(name = "审批相邻节点，开启存在代理的情况下不自动处理",ignore = true)
    private int adjacentProxy;

    @ElogTransform(name = "审批相邻节点，意见留痕",ignore = true)
    private int adjacentCommentMark;
    /**
     * The initializer and initBaseSet both give 4. As a plain int, it accepts 0 or negative values
     * without any check.
     */
    @ElogTransform(name = "默认PC端审批详情快捷菜单个数",ignore = true)
    private int menuMaxCount = 4;

    /**
     * Written as 0 by initBaseSet, the same as its field default.
     */
    @ElogTransform(name = "允许使用“所有人”常用组",ignore = true)
    private int groupAllIsOpen;

    /**
     * Only initDataBaseParams writes this field, and it writes 0. initBaseSet leaves the field
     * default of 0 in place.
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;

    /**
     * Not set by either factory method, so a new record holds null here. The setter stores the
     * caller's list reference, so later changes the caller makes to that list show up through the
     * getter.
     */
    @ElogTransform(name = "流程异常处理人信息", ignore = true)
    private List<Long> execHandlerUserList;

    /*退回/干预/撤回后到达的节点及后续节点遵循自动处理规则*/
    @ElogTransform(name = "退回/干预/撤回后到达的节点及后续节点遵循自动处理规则", labelId = 61493, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int autoProcIsOpen;

    /*新建审批时可添加共享*/
    @ElogTransform(name = "新建审批时可添加共享", labelId = 85442, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int createAllowAddShare;


    /**
     * initBaseSet leaves this null. Unlike flowPageTitle, no template text is supplied.
     */
    @ElogTransform(name = "列表显示标题默认设置", labelId = 85567)
    private String cusTitletemplate;

    /**
     * The single-submit and batch-submit async switches are independent ints, both 0 after
     * initBaseSet.
     */
    @ElogTransform(name = "启用审批单条提交异步处理", labelId = 86329, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableSingleSubmitAsyn;

    @ElogTransform(name = "启用审批批量提交异步处理", labelId = 86330, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableBatchSubmitAsyn;

    /**
     * Three-key scope selector for the async settings. initBaseSet sets it to 0 and sets
     * rangeOfApprovalFlowBrowserfk to -1L.
     */
    @ElogTransform(name = "审批异步设置-审批流范围选择框", labelId = 136286, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int rangeOfApprovalFlowSelect;

    /**
     * Logged text for the async scope. It is filled by neither factory method and is never derived
     * from the foreign key.
     */
    @ElogTransform(name = "审批异步设置-单条提交异步处理审批流范围", labelId = 136287)
    private String rangeOfApprovalFlowBrowserLogValue;

    /**
     * A boxed Long, so a bare instance holds null here while initBaseSet writes -1L. Unboxing the
     * getter's result on a bare instance throws NullPointerException.
     */
    @ElogTransform(name = "审批流范围浏览按钮外键",ignore = true)
    private Long rangeOfApprovalFlowBrowserfk;

    // 允许审批暂停功能
    @ElogTransform(name = "启用审批暂停功能", labelId = 101117, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int useStop;

    // 允许审批撤销功能
    @ElogTransform(name = "启用审批撤销功能", labelId = 101791, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int useRevoke;

    /**
     * This field is reached through two accessor pairs, getDatasrc/setDatasrc and
     * getDataSrc/setDataSrc. Both pairs read and write this same field.
     */
    @ElogTransform(name = "数据来源",ignore = true)
    private int dataSrc;

    /**
     * Defaults to 1 in both the initializer and initBaseSet, so either way of creating the object
     * starts with it on.
     */
    @ElogTransform(name = "关联审批可选择共享数据", labelId = 100732, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int shareApprovalCanBeSelect = 1;

    /**
     * Three-key selector for the share scope, set to 0 by initBaseSet. initBaseSet also sets the
     * select and exclude foreign keys below to -1L.
     */
    @ElogTransform(name = "共享设置-审批流范围选择框", labelId = 136291, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int shareSelectValue;

    /**
     * These share keys are primitive longs, while the auto-processing keys further down are boxed
     * Long. A bare instance therefore gives 0 for these and null for those.
     */
    @ElogTransform(name = "关联审批可选择共享数据节点范围-选择",ignore = true)
    private long createAllowAddShareSelectBrowser;

    @ElogTransform(name = "关联审批可选择共享数据节点范围-排除",ignore = true)
    private long createAllowAddShareExcludeBrowser;

    /**
     * Both share range lists stay null after the factory methods. The LogValue strings below hold
     * their logged form and are kept in step by the caller, not by this class.
     */
    @ElogTransform(name = "关联审批可选择共享数据节点范围-选择",ignore = true)
    private List<BrowserEntity> createAllowAddShareSelectPathRange;

    @ElogTransform(name = "关联审批可选择共享数据节点范围-排除",ignore = true)
    private List<BrowserEntity> createAllowAddShareExcludePathRange;

    @ElogTransform(name = "关联审批可选择共享数据节点范围-选择", labelId = 136292)
    private String createAllowAddShareSelectPathRangeLogValue;

    @ElogTransform(name = "关联审批可选择共享数据节点范围-排除", labelId = 136293)
    private String createAllowAddShareExcludePathRangeLogValue;

    /**
     * Two-key int that initBaseSet sets to 0, the same as a bare instance.
     */
    @ElogTransform(name = "共享身份", labelId = 124103, valuesKVPairs = "{\"0\":\"124101\",\"1\":\"124102\"}")
    private int shareIdentity;

    /**
     * Selector for the auto-processing scope. initBaseSet sets it to 0 and both of its boxed
     * foreign keys to -1L, while the lists and LogValue strings stay null.
     */
    @ElogTransform(name = "审批后续节点自动处理规则设置-审批流范围选择框", labelId = 136288, valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int autoApprovalValue;

    @ElogTransform(name = "自动处理范围外键-选择",ignore = true)
    private Long rangeOfAutoApprovalSelectBrowser;

    /**
     * The select and exclude LogValue strings sit between the two foreign keys. Each must be
     * updated by the caller alongside its key.
     */
    @ElogTransform(name = "遵循自动处理规则节点范围-选择", labelId = 136289)
    private String autoApprovalSelectPathRangeLogValue;

    @ElogTransform(name = "自动处理范围外键-排除",ignore = true)
    private Long rangeOfAutoApprovalExcludeBrowser;

    @ElogTransform(name = "遵循自动处理规则节点范围-排除", labelId = 136290)
    private String autoApprovalExcludePathRangeLogValue;

    /**
     * These two lists reuse the annotation names of the foreign key fields above them. All four
     * fields are marked ignore.
     */
    @ElogTransform(name = "自动处理范围外键-选择",ignore = true)
    private List<BrowserEntity> autoApprovalSelectPathRange;

    @ElogTransform(name = "自动处理范围外键-排除",ignore = true)
    private List<BrowserEntity> autoApprovalExcludePathRange;

    /**
     * The value map has six keys, 0 to 5. A bare instance holds 0, but initBaseSet writes 3, so
     * the two ways of creating the object disagree here.
     */
    @ElogTransform(name = "督办权限重构时间范围", labelId = 105983, valuesKVPairs = "{\"0\":\"102833\",\"1\":\"96338\",\"2\":\"96339\",\"3\":\"105981\",\"4\":\"96341\",\"5\":\"105982\"}")
    private int refactorTimeRange;

    /*启用审批超时功能*/
    @ElogTransform(name = "启用审批超时功能", labelId = 107454, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int useOverTime = 1;

    //超时跳过非工作时间
    @ElogTransform(name = "超时跳过非工作时间", labelId = 116378, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int skipNonWork;

    /**
     * The value map includes the key -1, so negative values are expected. initBaseSet stores 0.
     */
    @ElogTransform(name = "超时标记显示规则", labelId = 124105, valuesKVPairs = "{\"0\":\"124093\",\"1\":\"124095\",\"-1\":\"59728\"}")
    private int overtimeMarkViewRule;

    /**
     * Initialized to 60, and initBaseSet writes 60 again. As noted for planScan, it shares that
     * field's annotation name and label id.
     */
    @ElogTransform(name = "扫描频率分钟", labelId = 115383)
    private int planScanFrequency = 60;

    /*启用审批反馈功能*/
    @ElogTransform(name = "启用审批反馈功能", labelId = 123146, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableFeedBack = 1;

    /**
     * initBaseSet fills this with an HTML fragment: an inline paragraph holding two span
     * placeholders written between $ signs and joined by a spaced hyphen. This class stores the
     * fragment as text and resolves nothing.
     */
    @ElogTransform(name = "PC端审批详情顶部标题", labelId = 140488)
    private String flowPageTitle;

    /**
     * initBaseSet copies its module argument here unchanged, with no range check.
     */
    @ElogTransform(name = "所属模块", labelId = 70118,ignore = true)
    private int sdkModule;

    /**
     * A bare instance holds 0, but initBaseSet sets it to 1.
     */
    @ElogTransform(name = "允许使用”所有人“类型", labelId = 149498, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowAllPerson;

    /**
     * showSysFieldPc follows isPrivate in initBaseSet: 0 for a private set, 1 otherwise. The
     * mobile and print switches below follow the same rule.
     */
    @ElogTransform(name = "PC端显示顶部系统字段区域", labelId = 149503, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showSysFieldPc;

    /**
     * Three-key option for the PC area, set to 0 by initBaseSet. Its key pcSysFieldWf is set to
     * -1L there.
     */
    @ElogTransform(name = "PC端显示顶部系统字段区域工作流范围下拉框", labelId = 208381, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int pcSysFieldOption;

    /**
     * A boxed Long: null on a bare instance, -1L after initBaseSet. Its logged text is kept in
     * pcSysFieldWfLogValue, which the caller sets separately.
     */
    @ElogTransform(name = "PC端显示顶部系统字段区域工作流范围数据多选外键",ignore = true)
    private Long pcSysFieldWf;
    @ElogTransform(name = "PC端显示顶部系统字段区域工作流范围", labelId = 208382)
    private String pcSysFieldWfLogValue;

    /**
     * Mobile counterpart of showSysFieldPc, given 0 or 1 from isPrivate in the same way.
     */
    @ElogTransform(name = "移动端显示顶部系统字段区域", labelId = 149504, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showSysFieldMobile;

    /**
     * Same value map as the PC option. initBaseSet sets it to 0 and sets mobileSysFieldWf to -1L.
     */
    @ElogTransform(name = "移动端显示顶部系统字段区域工作流范围下拉框", labelId = 208383, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int mobileSysFieldOption;

    /**
     * A boxed Long, null until initBaseSet or a caller sets it.
     */
    @ElogTransform(name = "移动端显示顶部系统字段区域工作流范围数据多选外键",ignore = true)
    private Long mobileSysFieldWf;
    @ElogTransform(name = "移动端显示顶部系统字段区域工作流范围", labelId = 208384)
    private String mobileSysFieldWfLogValue;

    /**
     * Written as 0 by initBaseSet.
     */
    @ElogTransform(name = "允许流程在钉钉中打开时显示DING按钮", labelId = 160924, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowDing;

    /**
     * initBaseSet sets viewUnderTodo and viewDirectUnderTodo below to 0. They are stored
     * independently, so the direct-only flag can be 1 while this one is 0.
     */
    @ElogTransform(name = "允许查看下属待办流程", labelId = 177725, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int viewUnderTodo;

    /**
     * Marked ignore even though it has a value map, unlike viewUnderTodo above.
     */
    @ElogTransform(name = "仅查看直接下属待办流程", labelId = 177726, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int viewDirectUnderTodo;

    /**
     * Neither factory method writes pageTitle, so it starts null, unlike flowPageTitle.
     */
    @ElogTransform(name = "浏览器窗口标题", labelId = 177917)
    private String pageTitle;

    /**
     * Print counterpart of showSysFieldPc, set from isPrivate by initBaseSet in the same way.
     */
    @ElogTransform(name = "网页版打印显示顶部系统字段区域", labelId = 204037, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showSysFieldPrint;

    /**
     * Same value map as the PC and mobile options, and set to 0 by initBaseSet.
     */
    @ElogTransform(name = "网页版打印显示顶部系统字段区域工作流范围下拉框", labelId = 208385, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int printSysFieldOption;

    /**
     * Boxed Long, set to -1L by initBaseSet. Its logged text is printSysFieldWfLogValue below.
     */
    @ElogTransform(name = "网页版打印显示顶部系统字段区域工作流范围数据多选外键",ignore = true)
    private Long printSysFieldWf;

    @ElogTransform(name = "网页版打印显示顶部系统字段区域工作流范围", labelId = 208386)
    private String printSysFieldWfLogValue;

    /**
     * The value map gives -1 and 0 the same label. The initializer and initBaseSet both use -1, so
     * a new record starts at -1, not 0.
     */
    @ElogTransform(name = "启用微搜", labelId = 221244, valuesKVPairs = "{\"-1\":\"56887\",\"0\":\"56887\",\"1\":\"107\"}")
    private int enableEsearch = -1;

    /**
     * None of the switch-layout fields are touched by either factory method. A new record has this
     * switch and the type at 0, the key at 0, and the log string null.
     */
    @ElogTransform(name = "允许用户切换查看PC布局", labelId = 257388, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int switchLayoutEnable;

    @ElogTransform(name = "允许用户切换查看PC布局的工作流范围类型", labelId = 257389, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int switchLayoutType;

    /**
     * The annotation has an empty name and label id 0 and is marked ignore.
     * switchLayoutMultiKeyLog below carries the logged form.
     */
    @ElogTransform(name = "", labelId = 0, ignore = true)
    private long switchLayoutMultiKey;

    @ElogTransform(name = "允许用户切换查看PC布局-选择/排除的工作流", labelId = 257390)
    private String switchLayoutMultiKeyLog;

    /**
     * Marked ignore with label id -1. versionPublicConfigLog below shares its annotation name but
     * carries a real label id, and the caller sets the two separately.
     */
    @ElogTransform(name = "允许工作流多版本共用的设置", labelId = -1, ignore = true)
    private String versionPublicConfig;

    @ElogTransform(name = "允许工作流多版本共用的设置", labelId = 283069)
    private String versionPublicConfigLog;

    /**
     * homePagePc and homePageMobile have empty annotation names and are marked ignore. Both
     * factory methods leave them at 0.
     */
    @ElogTransform(name = "", ignore = true)
    private long homePagePc;

    @ElogTransform(name = "", ignore = true)
    private long homePageMobile;

    /************** 基础设置 end ****************/

    public int getDatasrc() {
        // Reads the same field as getDataSrc further down, so the two getters always agree.
        return dataSrc;
    }

    public void setDatasrc(int dataSrc) {
        // Writes the same field as setDataSrc, so a value set through either setter is seen by
        // both getters.
        this.dataSrc = dataSrc;
    }

    public List<Long> getExecHandlerUserList() {
        // Returns the stored reference itself, or null on a new record, since no factory method
        // fills the list.
        return execHandlerUserList;
    }

    public void setExecHandlerUserList(List<Long> execHandlerUserList) {
        this.execHandlerUserList = execHandlerUserList;
    }

    public long getId() {
        // Returns 0 until initDataBaseParams or a caller assigns an id.
        return id;
    }

    public void setId(long id) {
        // initDataBaseParams replaces whatever id was set here with a freshly generated one.
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        // Null until initDataBaseParams runs.
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        // Null until initDataBaseParams copies the user's tenant key or a caller sets it.
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getPlanScan() {
        // Returns 1 for both a bare instance and one from initBaseSet.
        return planScan;
    }

    public void setPlanScan(int planScan) {
        this.planScan = planScan;
    }

    public PermissionDurationEnum getPermissionDuration() {
        // May return null, because initBaseSet writes null here and the field has no initializer.
        return permissionDuration;
    }

    public void setPermissionDuration(PermissionDurationEnum permissionDuration) {
        this.permissionDuration = permissionDuration;
    }

    public int getSignaturePicMaxHeight() {
        return signaturePicMaxHeight;
    }

    public void setSignaturePicMaxHeight(int signaturePicMaxHeight) {
        this.signaturePicMaxHeight = signaturePicMaxHeight;
    }

    public int getFormPictureScale() {
        return formPictureScale;
    }

    public void setFormPictureScale(int formPictureScale) {
        this.formPictureScale = formPictureScale;
    }

    public ExceptionHandleWayEnum getExceptionHandleWay() {
        // Null on a bare instance, APPLICANT after initBaseSet.
        return exceptionHandleWay;
    }

    public void setExceptionHandleWay(ExceptionHandleWayEnum exceptionHandleWay) {
        this.exceptionHandleWay = exceptionHandleWay;
    }

    public String getExceptionHandleUser() {
        // Returns the text "-1" after initBaseSet, and null on a bare instance.
        return exceptionHandleUser;
    }

    public void setExceptionHandleUser(String exceptionHandleUser) {
        this.exceptionHandleUser = exceptionHandleUser;
    }

    public ErrorReminderTypeEnum getErrorReminderType() {
        // Null after both a bare constructor and initBaseSet.
        return errorReminderType;
    }

    public void setErrorReminderType(ErrorReminderTypeEnum errorReminderType) {
        this.errorReminderType = errorReminderType;
    }

    public String getErrorReminder() {
        return errorReminder;
    }

    public void setErrorReminder(String errorReminder) {
        this.errorReminder = errorReminder;
    }

    public MessageSenderTypeEnum getMessageSenderType() {
        // Never null unless a caller passes null to the setter, since the initializer and
        // initBaseSet both supply CURRENT_OPERATOR.
        return messageSenderType;
    }

    public void setMessageSenderType(MessageSenderTypeEnum messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    public int getMenuMaxCount() {
        return menuMaxCount;
    }

    public void setMenuMaxCount(int menuMaxCount) {
        this.menuMaxCount = menuMaxCount;
    }

    public int getDeleteType() {
        // Returns 0 after either factory method, because both leave or write 0.
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getCusTitletemplate() {
        return cusTitletemplate;
    }

    public void setCusTitletemplate(String cusTitletemplate) {
        this.cusTitletemplate = cusTitletemplate;
    }

    public int getEnableSingleSubmitAsyn() {
        return enableSingleSubmitAsyn;
    }

    public void setEnableSingleSubmitAsyn(int enableSingleSubmitAsyn) {
        this.enableSingleSubmitAsyn = enableSingleSubmitAsyn;
    }

    public int getEnableBatchSubmitAsyn() {
        return enableBatchSubmitAsyn;
    }

    public void setEnableBatchSubmitAsyn(int enableBatchSubmitAsyn) {
        this.enableBatchSubmitAsyn = enableBatchSubmitAsyn;
    }

    public int getRangeOfApprovalFlowSelect() {
        return rangeOfApprovalFlowSelect;
    }

    public void setRangeOfApprovalFlowSelect(int rangeOfApprovalFlowSelect) {
        this.rangeOfApprovalFlowSelect = rangeOfApprovalFlowSelect;
    }

    public Long getRangeOfApprovalFlowBrowserfk() {
        // Returns a boxed Long: null on a bare instance, -1L after initBaseSet.
        return rangeOfApprovalFlowBrowserfk;
    }

    public void setRangeOfApprovalFlowBrowserfk(Long rangeOfApprovalFlowBrowserfk) {
        this.rangeOfApprovalFlowBrowserfk = rangeOfApprovalFlowBrowserfk;
    }

    public int getPersonalApprove() {
        return personalApprove;
    }

    public void setPersonalApprove(int personalApprove) {
        this.personalApprove = personalApprove;
    }

    public int getAuthorityTransfer() {
        return authorityTransfer;
    }

    public void setAuthorityTransfer(int authorityTransfer) {
        this.authorityTransfer = authorityTransfer;
    }

    public int getOvertimeIsOpen() {
        return overtimeIsOpen;
    }

    public void setOvertimeIsOpen(int overtimeIsOpen) {
        this.overtimeIsOpen = overtimeIsOpen;
    }

    public int getOvertimeWorkday() {
        return overtimeWorkday;
    }

    public void setOvertimeWorkday(int overtimeWorkday) {
        this.overtimeWorkday = overtimeWorkday;
    }

    public int getFeedbackIsOpen() {
        return feedbackIsOpen;
    }

    public void setFeedbackIsOpen(int feedbackIsOpen) {
        this.feedbackIsOpen = feedbackIsOpen;
    }

    public int getPersonalSignature() {
        return personalSignature;
    }

    public void setPersonalSignature(int personalSignature) {
        this.personalSignature = personalSignature;
    }

    public int getSignatureShowAll() {
        return signatureShowAll;
    }

    public void setSignatureShowAll(int signatureShowAll) {
        this.signatureShowAll = signatureShowAll;
    }

    public int getUnfoldSignInput() {
        return unfoldSignInput;
    }

    public void setUnfoldSignInput(int unfoldSignInput) {
        this.unfoldSignInput = unfoldSignInput;
    }

    public int getTextSignInput() {
        return textSignInput;
    }

    public void setTextSignInput(int textSignInput) {
        this.textSignInput = textSignInput;
    }

    public int getChartAiIsOpen() {
        return chartAiIsOpen;
    }

    public void setChartAiIsOpen(int chartAiIsOpen) {
        this.chartAiIsOpen = chartAiIsOpen;
    }

    public int getChartAiPC() {
        return chartAiPC;
    }

    public void setChartAiPC(int chartAiPC) {
        this.chartAiPC = chartAiPC;
    }

    public int getChartAiMobile() {
        return chartAiMobile;
    }

    public void setChartAiMobile(int chartAiMobile) {
        this.chartAiMobile = chartAiMobile;
    }

    public int getAsyncSubmit() {
        return asyncSubmit;
    }

    public void setAsyncSubmit(int asyncSubmit) {
        this.asyncSubmit = asyncSubmit;
    }

    public int getExceptionHandleIsOpen() {
        // Returns 1 on a bare instance, but after initBaseSet it returns 0 when isPrivate was true
        // and 1 otherwise.
        return exceptionHandleIsOpen;
    }

    public void setExceptionHandleIsOpen(int exceptionHandleIsOpen) {
        this.exceptionHandleIsOpen = exceptionHandleIsOpen;
    }

    public int getEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(int emailRemind) {
        this.emailRemind = emailRemind;
    }

    public int getEmailRemindDelay() {
        return emailRemindDelay;
    }

    public void setEmailRemindDelay(int emailRemindDelay) {
        this.emailRemindDelay = emailRemindDelay;
    }

    public int getSmsRemind() {
        return smsRemind;
    }

    public void setSmsRemind(int smsRemind) {
        this.smsRemind = smsRemind;
    }

    public int getAdjacentAutoProcess() {
        return adjacentAutoProcess;
    }

    public void setAdjacentAutoProcess(int adjacentAutoProcess) {
        this.adjacentAutoProcess = adjacentAutoProcess;
    }

    public int getAdjacentProxy() {
        return adjacentProxy;
    }

    public void setAdjacentProxy(int adjacentProxy) {
        this.adjacentProxy = adjacentProxy;
    }

    public int getAdjacentCommentMark() {
        return adjacentCommentMark;
    }

    public void setAdjacentCommentMark(int adjacentCommentMark) {
        this.adjacentCommentMark = adjacentCommentMark;
    }

    public int getGroupAllIsOpen() {
        return groupAllIsOpen;
    }

    public void setGroupAllIsOpen(int groupAllIsOpen) {
        this.groupAllIsOpen = groupAllIsOpen;
    }

    public int getAutoProcIsOpen() {
        return autoProcIsOpen;
    }

    public void setAutoProcIsOpen(int autoProcIsOpen) {
        this.autoProcIsOpen = autoProcIsOpen;
    }

    public int getCreateAllowAddShare() {
        return createAllowAddShare;
    }

    public void setCreateAllowAddShare(int createAllowAddShare) {
        this.createAllowAddShare = createAllowAddShare;
    }

    public int getDataSrc() {
        // Same field as getDatasrc.
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        // Same field as setDatasrc.
        this.dataSrc = dataSrc;
    }

    public int getShareApprovalCanBeSelect() {
        return shareApprovalCanBeSelect;
    }

    public void setShareApprovalCanBeSelect(int shareApprovalCanBeSelect) {
        this.shareApprovalCanBeSelect = shareApprovalCanBeSelect;
    }

    public int getUseStop() {
        return useStop;
    }

    public void setUseStop(int useStop) {
        this.useStop = useStop;
    }

    public int getUseRevoke() {
        return useRevoke;
    }

    public void setUseRevoke(int useRevoke) {
        this.useRevoke = useRevoke;
    }

    public int getShareSelectValue() {
        return shareSelectValue;
    }

    public void setShareSelectValue(int shareSelectValue) {
        this.shareSelectValue = shareSelectValue;
    }

    public long getCreateAllowAddShareSelectBrowser() {
        // Returns 0 on a bare instance and -1 after initBaseSet.
        return createAllowAddShareSelectBrowser;
    }

    public void setCreateAllowAddShareSelectBrowser(long createAllowAddShareSelectBrowser) {
        this.createAllowAddShareSelectBrowser = createAllowAddShareSelectBrowser;
    }

    public long getCreateAllowAddShareExcludeBrowser() {
        return createAllowAddShareExcludeBrowser;
    }

    public void setCreateAllowAddShareExcludeBrowser(long createAllowAddShareExcludeBrowser) {
        this.createAllowAddShareExcludeBrowser = createAllowAddShareExcludeBrowser;
    }

    public List<BrowserEntity> getCreateAllowAddShareSelectPathRange() {
        // Returns the stored list reference, which is null after both factory methods.
        return createAllowAddShareSelectPathRange;
    }

    public void setCreateAllowAddShareSelectPathRange(List<BrowserEntity> createAllowAddShareSelectPathRange) {
        this.createAllowAddShareSelectPathRange = createAllowAddShareSelectPathRange;
    }

    public List<BrowserEntity> getCreateAllowAddShareExcludePathRange() {
        return createAllowAddShareExcludePathRange;
    }

    public void setCreateAllowAddShareExcludePathRange(List<BrowserEntity> createAllowAddShareExcludePathRange) {
        this.createAllowAddShareExcludePathRange = createAllowAddShareExcludePathRange;
    }

    public int getAutoApprovalValue() {
        return autoApprovalValue;
    }

    public void setAutoApprovalValue(int autoApprovalValue) {
        this.autoApprovalValue = autoApprovalValue;
    }

    public Long getRangeOfAutoApprovalSelectBrowser() {
        // Boxed Long: null on a bare instance, -1L after initBaseSet.
        return rangeOfAutoApprovalSelectBrowser;
    }

    public void setRangeOfAutoApprovalSelectBrowser(Long rangeOfAutoApprovalSelectBrowser) {
        this.rangeOfAutoApprovalSelectBrowser = rangeOfAutoApprovalSelectBrowser;
    }

    public Long getRangeOfAutoApprovalExcludeBrowser() {
        return rangeOfAutoApprovalExcludeBrowser;
    }

    public void setRangeOfAutoApprovalExcludeBrowser(Long rangeOfAutoApprovalExcludeBrowser) {
        this.rangeOfAutoApprovalExcludeBrowser = rangeOfAutoApprovalExcludeBrowser;
    }

    public List<BrowserEntity> getAutoApprovalSelectPathRange() {
        return autoApprovalSelectPathRange;
    }

    public void setAutoApprovalSelectPathRange(List<BrowserEntity> autoApprovalSelectPathRange) {
        this.autoApprovalSelectPathRange = autoApprovalSelectPathRange;
    }

    public List<BrowserEntity> getAutoApprovalExcludePathRange() {
        return autoApprovalExcludePathRange;
    }

    public void setAutoApprovalExcludePathRange(List<BrowserEntity> autoApprovalExcludePathRange) {
        this.autoApprovalExcludePathRange = autoApprovalExcludePathRange;
    }

    public int getRefactorTimeRange() {
        // Returns 3 after initBaseSet but 0 on a bare instance.
        return refactorTimeRange;
    }

    public void setRefactorTimeRange(int refactorTimeRange) {
        this.refactorTimeRange = refactorTimeRange;
    }

    public int getUseOverTime() {
        return useOverTime;
    }

    public void setUseOverTime(int useOverTime) {
        this.useOverTime = useOverTime;
    }

    public int getSkipNonWork() {
        return skipNonWork;
    }

    public void setSkipNonWork(int skipNonWork) {
        this.skipNonWork = skipNonWork;
    }

    public int getPlanScanFrequency() {
        // Returns 60 for both a bare instance and one from initBaseSet.
        return planScanFrequency;
    }

    public void setPlanScanFrequency(int planScanFrequency) {
        this.planScanFrequency = planScanFrequency;
    }

    public int getEnableFeedBack() {
        return enableFeedBack;
    }

    public void setEnableFeedBack(int enableFeedBack) {
        this.enableFeedBack = enableFeedBack;
    }

    public int getOvertimeMarkViewRule() {
        return overtimeMarkViewRule;
    }

    public void setOvertimeMarkViewRule(int overtimeMarkViewRule) {
        this.overtimeMarkViewRule = overtimeMarkViewRule;
    }

    public int getShareIdentity() {
        return shareIdentity;
    }

    public void setShareIdentity(int shareIdentity) {
        this.shareIdentity = shareIdentity;
    }

    public String getExceptionHandleUserLogValue() {
        return exceptionHandleUserLogValue;
    }

    public void setExceptionHandleUserLogValue(String exceptionHandleUserLogValue) {
        this.exceptionHandleUserLogValue = exceptionHandleUserLogValue;
    }

    public String getAutoApprovalSelectPathRangeLogValue() {
        return autoApprovalSelectPathRangeLogValue;
    }

    public void setAutoApprovalSelectPathRangeLogValue(String autoApprovalSelectPathRangeLogValue) {
        this.autoApprovalSelectPathRangeLogValue = autoApprovalSelectPathRangeLogValue;
    }

    public String getAutoApprovalExcludePathRangeLogValue() {
        return autoApprovalExcludePathRangeLogValue;
    }

    public void setAutoApprovalExcludePathRangeLogValue(String autoApprovalExcludePathRangeLogValue) {
        this.autoApprovalExcludePathRangeLogValue = autoApprovalExcludePathRangeLogValue;
    }

    public String getCreateAllowAddShareSelectPathRangeLogValue() {
        return createAllowAddShareSelectPathRangeLogValue;
    }

    public void setCreateAllowAddShareSelectPathRangeLogValue(String createAllowAddShareSelectPathRangeLogValue) {
        this.createAllowAddShareSelectPathRangeLogValue = createAllowAddShareSelectPathRangeLogValue;
    }

    public String getCreateAllowAddShareExcludePathRangeLogValue() {
        return createAllowAddShareExcludePathRangeLogValue;
    }

    public void setCreateAllowAddShareExcludePathRangeLogValue(String createAllowAddShareExcludePathRangeLogValue) {
        this.createAllowAddShareExcludePathRangeLogValue = createAllowAddShareExcludePathRangeLogValue;
    }

    public String getRangeOfApprovalFlowBrowserLogValue() {
        return rangeOfApprovalFlowBrowserLogValue;
    }

    public void setRangeOfApprovalFlowBrowserLogValue(String rangeOfApprovalFlowBrowserLogValue) {
        this.rangeOfApprovalFlowBrowserLogValue = rangeOfApprovalFlowBrowserLogValue;
    }

    public String getFlowPageTitle() {
        // Returns the HTML template after initBaseSet, and null on a bare instance.
        return flowPageTitle;
    }

    public void setFlowPageTitle(String flowPageTitle) {
        this.flowPageTitle = flowPageTitle;
    }

    public int getSdkModule() {
        // Holds whatever module value initBaseSet received.
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public int getAllowAllPerson() {
        return allowAllPerson;
    }

    public void setAllowAllPerson(int allowAllPerson) {
        this.allowAllPerson = allowAllPerson;
    }

    public int getShowSysFieldPc() {
        return showSysFieldPc;
    }

    public void setShowSysFieldPc(int showSysFieldPc) {
        this.showSysFieldPc = showSysFieldPc;
    }

    public int getShowSysFieldMobile() {
        return showSysFieldMobile;
    }

    public void setShowSysFieldMobile(int showSysFieldMobile) {
        this.showSysFieldMobile = showSysFieldMobile;
    }

    public int getAllowDing() {
        return allowDing;
    }

    public void setAllowDing(int allowDing) {
        this.allowDing = allowDing;
    }

    public int getChartAllIsOpen() {
        // Returns 1 after initBaseSet, 0 on a bare instance.
        return chartAllIsOpen;
    }

    public void setChartAllIsOpen(int chartAllIsOpen) {
        this.chartAllIsOpen = chartAllIsOpen;
    }

    public int getForecastSelectValue() {
        return forecastSelectValue;
    }

    public void setForecastSelectValue(int forecastSelectValue) {
        this.forecastSelectValue = forecastSelectValue;
    }

    public long getForecastSelectBrowser() {
        // Returns -1 after initBaseSet, 0 on a bare instance.
        return forecastSelectBrowser;
    }

    public void setForecastSelectBrowser(long forecastSelectBrowser) {
        this.forecastSelectBrowser = forecastSelectBrowser;
    }

    public long getForecastExcludeBrowser() {
        return forecastExcludeBrowser;
    }

    public void setForecastExcludeBrowser(long forecastExcludeBrowser) {
        this.forecastExcludeBrowser = forecastExcludeBrowser;
    }

    public List<BrowserEntity> getForecastSelectPathRange() {
        // Null after both factory methods. The setter stores the caller's reference without
        // copying it.
        return forecastSelectPathRange;
    }

    public void setForecastSelectPathRange(List<BrowserEntity> forecastSelectPathRange) {
        this.forecastSelectPathRange = forecastSelectPathRange;
    }

    public List<BrowserEntity> getForecastExcludePathRange() {
        return forecastExcludePathRange;
    }

    public void setForecastExcludePathRange(List<BrowserEntity> forecastExcludePathRange) {
        this.forecastExcludePathRange = forecastExcludePathRange;
    }

    public String getForecastSelectPathRangeLogValue() {
        return forecastSelectPathRangeLogValue;
    }

    public void setForecastSelectPathRangeLogValue(String forecastSelectPathRangeLogValue) {
        this.forecastSelectPathRangeLogValue = forecastSelectPathRangeLogValue;
    }

    public String getForecastExcludePathRangeLogValue() {
        return forecastExcludePathRangeLogValue;
    }

    public void setForecastExcludePathRangeLogValue(String forecastExcludePathRangeLogValue) {
        this.forecastExcludePathRangeLogValue = forecastExcludePathRangeLogValue;
    }

    public int getViewUnderTodo() {
        return viewUnderTodo;
    }

    public void setViewUnderTodo(int viewUnderTodo) {
        this.viewUnderTodo = viewUnderTodo;
    }

    public int getViewDirectUnderTodo() {
        return viewDirectUnderTodo;
    }

    public void setViewDirectUnderTodo(int viewDirectUnderTodo) {
        this.viewDirectUnderTodo = viewDirectUnderTodo;
    }

    public int getChartLengndIsOpen() {
        // Always 0 on a new record, because initBaseSet does not set it.
        return chartLengndIsOpen;
    }

    public void setChartLengndIsOpen(int chartLengndIsOpen) {
        this.chartLengndIsOpen = chartLengndIsOpen;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getShowSysFieldPrint() {
        return showSysFieldPrint;
    }

    public void setShowSysFieldPrint(int showSysFieldPrint) {
        this.showSysFieldPrint = showSysFieldPrint;
    }

    public int getPcSysFieldOption() {
        return pcSysFieldOption;
    }

    public void setPcSysFieldOption(int pcSysFieldOption) {
        this.pcSysFieldOption = pcSysFieldOption;
    }

    public Long getPcSysFieldWf() {
        // Boxed Long: null on a bare instance, -1L after initBaseSet.
        return pcSysFieldWf;
    }

    public void setPcSysFieldWf(Long pcSysFieldWf) {
        this.pcSysFieldWf = pcSysFieldWf;
    }

    public int getMobileSysFieldOption() {
        return mobileSysFieldOption;
    }

    public void setMobileSysFieldOption(int mobileSysFieldOption) {
        this.mobileSysFieldOption = mobileSysFieldOption;
    }

    public Long getMobileSysFieldWf() {
        return mobileSysFieldWf;
    }

    public void setMobileSysFieldWf(Long mobileSysFieldWf) {
        this.mobileSysFieldWf = mobileSysFieldWf;
    }

    public int getPrintSysFieldOption() {
        return printSysFieldOption;
    }

    public void setPrintSysFieldOption(int printSysFieldOption) {
        this.printSysFieldOption = printSysFieldOption;
    }

    public Long getPrintSysFieldWf() {
        return printSysFieldWf;
    }

    public void setPrintSysFieldWf(Long printSysFieldWf) {
        this.printSysFieldWf = printSysFieldWf;
    }

    public String getPcSysFieldWfLogValue() {
        return pcSysFieldWfLogValue;
    }

    public void setPcSysFieldWfLogValue(String pcSysFieldWfLogValue) {
        this.pcSysFieldWfLogValue = pcSysFieldWfLogValue;
    }

    public String getMobileSysFieldWfLogValue() {
        return mobileSysFieldWfLogValue;
    }

    public void setMobileSysFieldWfLogValue(String mobileSysFieldWfLogValue) {
        this.mobileSysFieldWfLogValue = mobileSysFieldWfLogValue;
    }

    public String getPrintSysFieldWfLogValue() {
        return printSysFieldWfLogValue;
    }

    public void setPrintSysFieldWfLogValue(String printSysFieldWfLogValue) {
        this.printSysFieldWfLogValue = printSysFieldWfLogValue;
    }

    public int getEnableEsearch() {
        // Returns -1 after both the initializer and initBaseSet.
        return enableEsearch;
    }

    public void setEnableEsearch(int enableEsearch) {
        this.enableEsearch = enableEsearch;
    }

    public int getSwitchLayoutEnable() {
        return switchLayoutEnable;
    }

    public void setSwitchLayoutEnable(int switchLayoutEnable) {
        this.switchLayoutEnable = switchLayoutEnable;
    }

    public int getSwitchLayoutType() {
        return switchLayoutType;
    }

    public void setSwitchLayoutType(int switchLayoutType) {
        this.switchLayoutType = switchLayoutType;
    }

    public long getSwitchLayoutMultiKey() {
        // Returns 0 on a new record, since no factory method writes it.
        return switchLayoutMultiKey;
    }

    public void setSwitchLayoutMultiKey(long switchLayoutMultiKey) {
        this.switchLayoutMultiKey = switchLayoutMultiKey;
    }

    public String getSwitchLayoutMultiKeyLog() {
        return switchLayoutMultiKeyLog;
    }

    public void setSwitchLayoutMultiKeyLog(String switchLayoutMultiKeyLog) {
        this.switchLayoutMultiKeyLog = switchLayoutMultiKeyLog;
    }

    public String getVersionPublicConfig() {
        // Null on a new record. versionPublicConfigLog holds the logged text separately.
        return versionPublicConfig;
    }

    public void setVersionPublicConfig(String versionPublicConfig) {
        this.versionPublicConfig = versionPublicConfig;
    }

    public String getVersionPublicConfigLog() {
        return versionPublicConfigLog;
    }

    public void setVersionPublicConfigLog(String versionPublicConfigLog) {
        this.versionPublicConfigLog = versionPublicConfigLog;
    }

    public long getHomePagePc() {
        // Returns 0 on a new record.
        return homePagePc;
    }

    public void setHomePagePc(long homePagePc) {
        this.homePagePc = homePagePc;
    }

    public long getHomePageMobile() {
        return homePageMobile;
    }

    public void setHomePageMobile(long homePageMobile) {
        this.homePageMobile = homePageMobile;
    }

    public int getExceptionHandleCcType() {
        // Returns 0 on a new record, since initBaseSet leaves the initializer value in place.
        return exceptionHandleCcType;
    }

    public void setExceptionHandleCcType(int exceptionHandleCcType) {
        this.exceptionHandleCcType = exceptionHandleCcType;
    }

    /**
     * Creates a new instance and writes the defaults for a fresh base-setting record. isPrivate
     * switches exception handling and the PC, mobile and print system-field areas to 0 instead of
     * 1, and module goes straight into sdkModule. Example: initBaseSet(true, 7) gives
     * exceptionHandleIsOpen, showSysFieldPc, showSysFieldMobile and showSysFieldPrint all 0 and
     * sdkModule 7, while initBaseSet(false, 7) gives those four 1. It sets no id, timestamps,
     * creator, tenant or delete type; initDataBaseParams covers those.
     */
    public static WfpApplyBaseSetEntity initBaseSet(boolean isPrivate, int module) {
        WfpApplyBaseSetEntity baseSetInfo = new WfpApplyBaseSetEntity();
        baseSetInfo.setPersonalApprove(0);
        baseSetInfo.setAuthorityTransfer(0);
        baseSetInfo.setPlanScan(1);
        baseSetInfo.setOvertimeIsOpen(1);
        baseSetInfo.setOvertimeWorkday(1);
        baseSetInfo.setFeedbackIsOpen(1);
        // Writes null, which a bare instance already holds, so this line and the other explicit
        // null writes leave the value unchanged.
        baseSetInfo.setPermissionDuration(null);
        baseSetInfo.setPersonalSignature(0);
        baseSetInfo.setSignaturePicMaxHeight(0);
        baseSetInfo.setUnfoldSignInput(0);
        baseSetInfo.setTextSignInput(0);
        baseSetInfo.setChartAiIsOpen(0);
        baseSetInfo.setChartAiPC(0);
        baseSetInfo.setChartAiMobile(0);
        baseSetInfo.setFormPictureScale(0);
        baseSetInfo.setAsyncSubmit(0);
        // The first of four isPrivate ternaries. Each stores 0 when isPrivate is true and 1 when
        // it is false.
        baseSetInfo.setExceptionHandleIsOpen(isPrivate ? 0 : 1);
        baseSetInfo.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);
        // The handler key is stored as the string "-1", not as a number.
        baseSetInfo.setExceptionHandleUser("-1");
        baseSetInfo.setErrorReminderType(null);
        baseSetInfo.setErrorReminder(null);
        baseSetInfo.setMessageSenderType(MessageSenderTypeEnum.CURRENT_OPERATOR);
        baseSetInfo.setEmailRemind(0);
        baseSetInfo.setEmailRemindDelay(0);
        baseSetInfo.setSmsRemind(0);
        baseSetInfo.setAdjacentAutoProcess(0);
        baseSetInfo.setAdjacentProxy(0);
        baseSetInfo.setAdjacentCommentMark(0);
        baseSetInfo.setMenuMaxCount(4);
        baseSetInfo.setGroupAllIsOpen(0);
        baseSetInfo.setAutoProcIsOpen(0);
        baseSetInfo.setSignatureShowAll(0);
        baseSetInfo.setDataSrc(0);
        baseSetInfo.setCusTitletemplate(null);
        baseSetInfo.setCreateAllowAddShare(0);
        baseSetInfo.setEnableSingleSubmitAsyn(0);
        baseSetInfo.setEnableBatchSubmitAsyn(0);
        baseSetInfo.setRangeOfApprovalFlowSelect(0);
        // Boxed Long keys receive -1L here, so their getters return -1 rather than the null a bare
        // instance would give.
        baseSetInfo.setRangeOfApprovalFlowBrowserfk(-1L);
        baseSetInfo.setUseStop(0);
        baseSetInfo.setUseRevoke(0);
        baseSetInfo.setShareApprovalCanBeSelect(1);
        baseSetInfo.setCreateAllowAddShareSelectBrowser(-1L);
        baseSetInfo.setCreateAllowAddShareExcludeBrowser(-1L);
        baseSetInfo.setShareSelectValue(0);
        baseSetInfo.setAutoApprovalValue(0);
        baseSetInfo.setRangeOfAutoApprovalSelectBrowser(-1L);
        baseSetInfo.setRangeOfAutoApprovalExcludeBrowser(-1L);
        // Differs from the field default of 0, so an instance built without this method reads 0
        // here.
        baseSetInfo.setRefactorTimeRange(3);
        baseSetInfo.setUseOverTime(1);
        baseSetInfo.setSkipNonWork(0);
        baseSetInfo.setPlanScanFrequency(60);
        baseSetInfo.setEnableFeedBack(1);
        baseSetInfo.setShareIdentity(0);
        baseSetInfo.setOvertimeMarkViewRule(0);
        // Stores the HTML template verbatim. Its $-delimited placeholders are left for other code
        // to fill in.
        baseSetInfo.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
        // The PC, mobile and print system-field switches all take the same isPrivate-driven value.
        baseSetInfo.setShowSysFieldPc(isPrivate ? 0 : 1);
        baseSetInfo.setPcSysFieldOption(0);
        baseSetInfo.setPcSysFieldWf(-1L);
        baseSetInfo.setShowSysFieldMobile(isPrivate ? 0 : 1);
        baseSetInfo.setMobileSysFieldOption(0);
        baseSetInfo.setMobileSysFieldWf(-1L);
        baseSetInfo.setAllowAllPerson(1);
        baseSetInfo.setAllowDing(0);
        baseSetInfo.setViewUnderTodo(0);
        baseSetInfo.setViewDirectUnderTodo(0);
        // The one chart switch turned on by default. The other chart flags stay 0.
        baseSetInfo.setChartAllIsOpen(1);
        baseSetInfo.setForecastSelectValue(0);
        // Passes the int -1, which widens to the long -1L for these primitive foreign keys.
        baseSetInfo.setForecastSelectBrowser(-1);
        baseSetInfo.setForecastExcludeBrowser(-1);
        baseSetInfo.setShowSysFieldPrint(isPrivate ? 0 : 1);
        baseSetInfo.setPrintSysFieldOption(0);
        baseSetInfo.setPrintSysFieldWf(-1L);
        // Copies the module argument as is, with no check on its value.
        baseSetInfo.setSdkModule(module);
        // Repeats the field initializer of -1, so the result matches a bare instance here.
        baseSetInfo.setEnableEsearch(-1);
        // Fields not set here keep their initializers: chartLengndIsOpen, exceptionHandleCcType,
        // and the switch-layout, version-sharing and home-page fields stay at 0 or null.
        // pageTitle, every LogValue string and every list also stay null.
        return baseSetInfo;
    }

    /**
     * Stamps record identity onto the given entity and returns that same instance: a generated id,
     * the DateTimeUtil value for both timestamps, the creator and tenant from the user, and
     * deleteType 0. A null entity comes back as null without user being read. A non-null entity
     * with a null user throws NullPointerException at getUserId, after the id and timestamps have
     * already been written.
     */
    public static WfpApplyBaseSetEntity initDataBaseParams(WfpApplyBaseSetEntity wfpApplyBaseSetEntity, WeaUser user){
        // Returns before any user access, so passing null for both arguments returns null rather
        // than throwing.
        if (null == wfpApplyBaseSetEntity) {
            return wfpApplyBaseSetEntity;
        }
        // Overwrites any id already present, so calling this twice on one entity gives it a second
        // new id.
        wfpApplyBaseSetEntity.setId(IdGenerator.generate());
        // createTime and updateTime each come from their own getCurrentDate call.
        wfpApplyBaseSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // user must be non-null here. This is the first point the method dereferences it.
        wfpApplyBaseSetEntity.setCreator(user.getUserId());
        wfpApplyBaseSetEntity.setTenantKey(user.getTenantKey());
        // Writes 0 regardless of the entity's current deleteType.
        wfpApplyBaseSetEntity.setDeleteType(0);
        return wfpApplyBaseSetEntity;
    }

}
