/*
 * Holds a workflow's sign-opinion and comment settings as a serializable data object, with Lombok
 * generating a getter and setter for every field. Jackson writes the long ids and long paths as
 * JSON strings through ToStringSerializer, and it reads and writes the two timestamps with the
 * JSR-310 LocalDateTime serializer and deserializer. Each field also carries an ElogTransform
 * annotation that names the change-log table, a label id and, for coded values, a map from stored
 * value to label id; fields marked ignore=true are left out of that log. The three display ranges
 * (related-to-me, view log, operate log) each keep a single path, a path list, a browser list and
 * a log string, and of these four only the log string is logged.
 */
package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Flags are plain ints whose valuesKVPairs have only the keys 0 and 1, and each range type has the
 * keys 0, 1 and 2. Java primitives default to 0, so an unset flag reads as its 0 entry, while the
 * list and map fields stay null until set. The sign input display enum is mapped by its constant
 * names CLICKBUTTON_DISPLAY and JSUT_DISPLAY, so renaming a constant breaks its log label. The
 * relate-range and upload-catalog settings follow the same split as the ranges: the raw value and
 * the browser list are ignored, and a separate log-value string under the same label id is what
 * gets logged. sdkModule is ignored and is the only field with no labelId.
 */
@Getter
@Setter
@ElogTransform(tablename = "wfp_apply_sign_comment_set", name = "意见及评论设置",labelId = 115311)
public class WfpApplySignCommentSetEntity implements Serializable {
    /**
     * 主键
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "主键",ignore=true,labelId=11163)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",ignore=true,labelId=66132)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间",ignore=true,labelId=16741)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name = "创建人",ignore=true,labelId=56187)
    private long creator;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key",labelId=70107)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型",labelId=70106)
    private int deleteType;

    /**
     * 签字意见输入框显示方式
     */
    @ElogTransform(name = "签字意见输入框显示方式",labelId=95382,valuesKVPairs = "{\"CLICKBUTTON_DISPLAY\":\"95380\",\"JSUT_DISPLAY\":\"95381\"}")
    private SignInuptDisplayTypeEnum signInuptDisPlayType;

    /**
     * 始终展开签字意见输入框
     */
    @ElogTransform(name = "始终展开签字意见输入框",labelId=95383,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int alwaysDisplaySignInput;

    /**
     * 使用纯文本意见输入框
     */
    @ElogTransform(name = "使用纯文本意见输入框",labelId=95384,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int plainTextSignInput;

    /**
     * 启用评论
     */
    @ElogTransform(name = "启用评论",labelId=95390,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableComment;

    /**
     * 评论显示方式
     */
    @ElogTransform(name = "评论显示方式",labelId=95391,valuesKVPairs = "{\"0\":\"95387\",\"1\":\"95388\"}")
    private int commentDisplayType;

    /**
     * 对意见的回复显示在意见区
     */
    @ElogTransform(name = "对意见的回复显示在意见区",labelId=95389,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowSignReply;

    /**
     * 审批意见中默认展开评论
     */
    @ElogTransform(name = "审批意见中默认展开评论",labelId=95392,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int defaultDisplayComment;

    /**
     * PC端显示位置
     */
    @ElogTransform(name = "PC端显示位置",labelId=155984,valuesKVPairs = "{\"0\":\"155985\",\"1\":\"155986\"}")
    private int pcLocation;

    /**
     * 默认字体
     */
    @ElogTransform(name = "默认字体",labelId=155987)
    private String defFontFamily;

    /**
     * 字号
     */
    @ElogTransform(name = "字号",labelId=155988)
    private String defFontSize;

    /**
     * 显示【与我相关】
     */
    @ElogTransform(name = "显示【与我相关】",labelId=279247,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showRelatedMe;

    /**
     * 显示【与我相关】工作流范围类型
     */
    @ElogTransform(name = "显示【与我相关】工作流范围类型",labelId=279250,valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int relatedMeRangeType;

    /**
     * 显示【与我相关】工作流范围path
     */
    @ElogTransform(name = "显示【与我相关】工作流范围",labelId=279251,ignore=true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long relatedMeRangePath;

    /**
     * 显示【与我相关】工作流范围pathList
     */
    @ElogTransform(name = "显示【与我相关】工作流范围",labelId=279251,ignore=true)
    private List<Long> relatedMeRangePathList;


    /**
     * 显示【与我相关】工作流范围pathBrowser
     */
    @ElogTransform(name = "显示【与我相关】工作流范围",labelId=279251,ignore=true)
    private List<Map<String,Object>> relatedMeRangePathBrowser;

    /**
     * 显示【与我相关】工作流范围Log
     */
    @ElogTransform(name = "显示【与我相关】工作流范围",labelId=279251)
    private String relatedMeRangePathLog;


    /**
     * 显示【查阅情况】
     */
    @ElogTransform(name = "显示【查阅情况】",labelId=279248,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showViewLog;

    /**
     * 显示【查阅情况】工作流范围类型
     */
    @ElogTransform(name = "显示【查阅情况】工作流范围类型",labelId=279252,valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int viewLogRangeType;

    /**
     * 显示【查阅情况】工作流范围path
     */
    @ElogTransform(name = "显示【查阅情况】工作流范围",labelId=279253,ignore=true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long viewLogRangePath;

    /**
     * 显示【查阅情况】工作流范围pathList
     */
    @ElogTransform(name = "显示【查阅情况】工作流范围",labelId=279253,ignore=true)
    private List<Long> viewLogRangePathList;


    /**
     * 显示【查阅情况】工作流范围pathBrowser
     */
    @ElogTransform(name = "显示【查阅情况】工作流范围",labelId=279253,ignore=true)
    private List<Map<String,Object>> viewLogRangePathBrowser;

    /**
     * 显示【查阅情况】工作流范围Log
     */
    @ElogTransform(name = "显示【查阅情况】工作流范围",labelId=279253)
    private String viewLogRangePathLog;

    /**
     * 显示【操作日志】
     */
    @ElogTransform(name = "显示【操作日志】",labelId=279249,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showOperateLog;

    /**
     * 显示【操作日志】工作流范围类型
     */
    @ElogTransform(name = "显示【操作日志】工作流范围类型",labelId=279254,valuesKVPairs = "{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    private int operateLogRangeType;

    /**
     * 显示【操作日志】工作流范围path
     */
    @ElogTransform(name = "显示【操作日志】工作流范围",labelId=279255,ignore=true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long operateLogRangePath;

    /**
     * 显示【操作日志】工作流范围pathList
     */
    @ElogTransform(name = "显示【操作日志】工作流范围",labelId=279255,ignore=true)
    private List<Long> operateLogRangePathList;


    /**
     * 显示【操作日志】工作流范围pathBrowser
     */
    @ElogTransform(name = "显示【操作日志】工作流范围",labelId=279255,ignore=true)
    private List<Map<String,Object>> operateLogRangePathBrowser;

    /**
     * 显示【操作日志】工作流范围Log
     */
    @ElogTransform(name = "显示【操作日志】工作流范围",labelId=279255)
    private String operateLogRangePathLog;

    /**
     * 所属模块
     */
    @ElogTransform(name = "所属模块",ignore = true)
    private int sdkModule;


    /**
     * 意见及评论中显示操作人部门
     */
    @ElogTransform(name = "意见及评论中显示操作人部门",labelId=118109,ignore=true,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int showDept;

    /**
     * 意见中显示接收人
     */
    @ElogTransform(name = "意见中显示接收人",labelId=119517,ignore=true,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int showReceiver;

    /**
     * 接收人默认展示数量（个）
     */
    @ElogTransform(name = "接收人默认展示数量（个）",labelId=119518)
    private int receiverNum;

    /**
     * PC端弹出填写意见
     */
    @ElogTransform(name = "PC端弹出填写意见",labelId=119516,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int pcClickDialog;

    /**
     * 允许评论关联事项
     */
    @ElogTransform(name = "允许评论关联事项",labelId=118126,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowCommentRelate;

    /**
     * 关联范围选择框
     */
    @ElogTransform(name = "关联范围选择框",labelId=152900,valuesKVPairs = "{\"0\":\"212\",\"1\":\"118125\"}")
    private int relateRangeSelect;

    /**
     * 事项选择范围
     */
    @ElogTransform(name = "事项选择范围", labelId = 118125, ignore = true)
    private String relateRangeValue;

    /**
     * 事项选择范围
     */
    @ElogTransform(name = "事项选择范围", labelId = 118125, ignore = true)
    private List<Map<String, String>> relateRangeBrowser;

    /**
     * 关联范围修改日志
     */
    @ElogTransform(name = "关联范围", labelId = 118127)
    private String relateRangesLogValue;

    /**
     * 允许评论上传附件
     */
    @ElogTransform(name = "允许评论上传附件",labelId=157907,valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int allowCommentUpload;

    /**
     * 附件上传目录
     */
    @ElogTransform(name = "附件上传目录", labelId = 118123, ignore = true)
    private long uploadCatalog;

    /**
     * 附件上传目录修改日志
     */
    @ElogTransform(name = "附件上传目录", labelId = 118123)
    private String uploadCatalogLogValue;

    /**
     * 附件上传目录
     */
    @ElogTransform(name = "附件上传目录", labelId = 118123, ignore = true)
    private List<Map<String, Object>> uploadCatalogBrowser;
}
