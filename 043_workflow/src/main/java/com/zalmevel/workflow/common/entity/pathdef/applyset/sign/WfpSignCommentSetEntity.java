/*
 * Holds one sign-opinion and comment setting row as a serializable bean, storing its options as
 * ints rather than booleans. Jackson writes id and creator as strings and passes both timestamps
 * through the JSR-310 LocalDateTime handlers. ElogTransform names the table and gives each field a
 * log name and label id. For the on/off fields, valuesKVPairs maps the stored values 0 and 1 to
 * label ids, so any other value has no mapped label. The matter range appears in four fields (a
 * select code, a long value, a browser list and a log string), which share one label id and are
 * all flagged ignore = true.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
* 意见及评论设置
*/
@ElogTransform(tablename = "wfp_apply_sign_comment_set", name = "意见及评论设置", labelId = 115311)
public class WfpSignCommentSetEntity implements Serializable {

    /**
     * Sent to JSON as a string through ToStringSerializer, so 64-bit ids past 2^53 survive clients
     * that read numbers as doubles; it is 0 when unset.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 编辑时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 租户名称
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;

    /**
     * 签字意见输入框显示方式
     */
    @ElogTransform(name = "签字意见输入框显示方式", labelId = 95382, valuesKVPairs = "{\"CLICKBUTTON_DISPLAY\":\"95380\",\"JSUT_DISPLAY\":\"95381\"}")
    private SignInuptDisplayTypeEnum signInuptDisPlayType;

    /**
     * 始终展开签字意见输入框
     */
    @ElogTransform(name = "始终展开签字意见输入框", labelId = 95383, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int alwaysDisplaySignInput;

    /**
     * 使用纯文本意见输入框
     */
    @ElogTransform(name = "使用纯文本意见输入框", labelId = 95384, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int plainTextSignInput;

    /**
     * 启用评论
     */
    @ElogTransform(name = "启用评论", labelId = 95390, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableComment;

    /**
     * 评论显示方式
     */
    @ElogTransform(name = "评论显示方式", labelId = 95391, valuesKVPairs = "{\"0\":\"95387\",\"1\":\"95388\"}")
    private int commentDisplayType;

    /**
     * 对意见的回复显示在意见区
     */
    @ElogTransform(name = "对意见的回复显示在意见区", labelId = 95389, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowSignReply;

    /**
     * 审批意见中默认展开所有评论
     */
    @ElogTransform(name = "审批意见中默认展开评论", labelId = 95392, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int defaultDisplayComment;

    /**
     * pc端弹出填写意见
     */
    @ElogTransform(name = "PC端弹出填写意见", labelId = 119516, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int pcClickDialog;

    /**
     * 允许评论关联事项
     */
    @ElogTransform(name = "允许评论关联事项", labelId = 118126, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowCommentRelate;

    /**
     * 关联范围选择框
     */
    @ElogTransform(name = "关联范围选择框", labelId = 118125, valuesKVPairs = "{\"0\":\"212\",\"1\":\"118125\"}", ignore = true)
    private int relateRangeSelect;

    /**
     * 事项选择范围
     */
    @ElogTransform(name = "事项选择范围", labelId = 118125, ignore = true)
    private long relateRangeValue;

    /**
     * 事项选择范围
     */
    @ElogTransform(name = "事项选择范围", labelId = 118125, ignore = true)
    private List<Map<String, Object>> relateRangeBrowser;

    /**
     * 事项选择范围
     * <p>用于保存日志
     */
    @ElogTransform(name = "选择范围", labelId = 118125, ignore = true)
    private String relateRangesLogValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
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
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Null until set, whereas WfpSignCommentSetSignEntity keeps this option as an int code; the
     * log mapping covers the CLICKBUTTON_DISPLAY and JSUT_DISPLAY constants.
     */
    public SignInuptDisplayTypeEnum getSignInuptDisPlayType() {
        return signInuptDisPlayType;
    }

    /**
     * The parameter name differs from the field, but the value is stored exactly as given, null
     * included.
     */
    public void setSignInuptDisPlayType(SignInuptDisplayTypeEnum signInuptDisPlayTypeEnum) {
        this.signInuptDisPlayType = signInuptDisPlayTypeEnum;
    }

    /**
     * Stored as an int flag; nothing here limits it to 0 or 1, the only values its log annotation
     * maps.
     */
    public int getAlwaysDisplaySignInput() {
        return alwaysDisplaySignInput;
    }

    public void setAlwaysDisplaySignInput(int alwaysDisplaySignInput) {
        this.alwaysDisplaySignInput = alwaysDisplaySignInput;
    }

    public int getPlainTextSignInput() {
        return plainTextSignInput;
    }

    public void setPlainTextSignInput(int plainTextSignInput) {
        this.plainTextSignInput = plainTextSignInput;
    }

    /**
     * The comment entity holds the same option as a boolean; here it is the int form, 0 when
     * unset.
     */
    public int getEnableComment() {
        return enableComment;
    }

    public void setEnableComment(int enableComment) {
        this.enableComment = enableComment;
    }

    /**
     * Not a yes/no flag: its log mapping labels 0 and 1 with a pair of label ids distinct from the
     * pair used by the on/off fields.
     */
    public int getCommentDisplayType() {
        return commentDisplayType;
    }

    public void setCommentDisplayType(int commentDisplayType) {
        this.commentDisplayType = commentDisplayType;
    }

    public int getAllowSignReply() {
        return allowSignReply;
    }

    public void setAllowSignReply(int allowSignReply) {
        this.allowSignReply = allowSignReply;
    }

    public int getDefaultDisplayComment() {
        return defaultDisplayComment;
    }

    public void setDefaultDisplayComment(int defaultDisplayComment) {
        this.defaultDisplayComment = defaultDisplayComment;
    }

    /**
     * Int form of the option that WfpSignCommentSetSignEntity keeps as the boolean pcClickDialog.
     */
    public int getPcClickDialog() {
        return pcClickDialog;
    }

    public void setPcClickDialog(int pcClickDialog) {
        this.pcClickDialog = pcClickDialog;
    }

    public int getAllowCommentRelate() {
        return allowCommentRelate;
    }

    public void setAllowCommentRelate(int allowCommentRelate) {
        this.allowCommentRelate = allowCommentRelate;
    }

    /**
     * Select code for the matter range; the log mapping ties 0 and 1 to label ids, yet the field
     * is flagged ignore = true.
     */
    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    /**
     * Single long form of the range, 0 when unset.
     */
    public long getRelateRangeValue() {
        return relateRangeValue;
    }

    public void setRelateRangeValue(long relateRangeValue) {
        this.relateRangeValue = relateRangeValue;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes show up in this
     * entity; null until set.
     */
    public List<Map<String, Object>> getRelateRangeBrowser() {
        return relateRangeBrowser;
    }

    public void setRelateRangeBrowser(List<Map<String, Object>> relateRangeBrowser) {
        this.relateRangeBrowser = relateRangeBrowser;
    }

    /**
     * Text form of the range that the field's own comment marks for the saved log; null until set.
     */
    public String getRelateRangesLogValue() {
        return relateRangesLogValue;
    }

    public void setRelateRangesLogValue(String relateRangesLogValue) {
        this.relateRangesLogValue = relateRangesLogValue;
    }
}
