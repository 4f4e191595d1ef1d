/*
 * Holds the state of one mark operation as it passes between steps: the ids of the mark, its
 * object and its definition, the acting user, flags describing the outcome, and a JSON log of
 * shortcut changes. Every field except the user starts with a non-null default, so a freshly built
 * object can be read without null checks until a setter stores null.
 */
package com.zalmevel.workflow.mark.dto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class MarkInfoEntityDto implements Serializable {

    /**
     * Starts at -1 rather than the long default 0; markDefId below does the same, while markObjId
     * and creator start at 0.
     */
    private long markId = -1;

    private long markObjId;

    private long markDefId = -1;

    /**
     * The only reference field without a default, so getUser returns null until setUser is called.
     */
    private WeaUser user;

    private long creator;

    /**
     * Boolean wrappers with false defaults; their setters accept null, and unboxing such a getter
     * result into boolean then throws NullPointerException.
     */
    private Boolean isTest = false;

    /**
     * Taken from the system clock in the default time zone when the object is constructed, not
     * when the mark is saved.
     */
    private LocalDateTime createDateTime = LocalDateTime.now();

    /**
     * 标识是否是正常的通过点击流程进行打标操作导致的请求
     * 0：代表是正常的通过流程菜单进行打标操作的请求
     * 1：代表是流程发起前对流程信息进行了修改，导致打标信息中的显示的流程信息的名称以及链接地址存在 不一致的情况，需要进行提示
     */
    private Integer contentChange = 0;

    /**
     * 标识当前打标之后是生成了一个新的 单独流水类型 的打标信息
     */
    private Boolean isNewSeqAloneInfoFlag = false;

    /**
     * 标识 该对象是否是公有对象
     */
    private Boolean isPublicMarkFlag = false;

    /**
     * 标识当前打标的来源
     */
    private MarkSourceTypeEnum markSourceTypeEnum = MarkSourceTypeEnum.SYSTEM_MARK;


    /**
     * 将 当前打标操作的快捷方式的创建,修改,删除等操作记录到 一个jsonArray 当中
     */
    private JSONArray markLogJsonArray = new JSONArray();

    /**
     * 流程名称
     */
    private String requestName = "";

    /**
     * 当前更新之前 请求的标题
     */
    private String oldRequestmark = "";

    /**
     * 流程创建时间
     */
    private LocalDateTime requestCreateDateTime = LocalDateTime.now();


    /**
     * 在触发更新流水时，标明是更新 日期 或者 选择框 单独流水类型
     */
    private Integer seqALoneType = 1;


    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public long getMarkObjId() {
        return markObjId;
    }

    public void setMarkObjId(long markObjId) {
        this.markObjId = markObjId;
    }


    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public Boolean getTest() {
        return isTest;
    }

    public void setTest(Boolean test) {
        isTest = test;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getMarkDefId() {
        return markDefId;
    }

    public void setMarkDefId(long markDefId) {
        this.markDefId = markDefId;
    }

    public Integer getContentChange() {
        return contentChange;
    }

    public void setContentChange(Integer contentChange) {
        this.contentChange = contentChange;
    }

    public Boolean getNewSeqAloneInfoFlag() {
        return isNewSeqAloneInfoFlag;
    }

    public void setNewSeqAloneInfoFlag(Boolean newSeqAloneInfoFlag) {
        isNewSeqAloneInfoFlag = newSeqAloneInfoFlag;
    }

    public Boolean getPublicMarkFlag() {
        return isPublicMarkFlag;
    }

    public void setPublicMarkFlag(Boolean publicMarkFlag) {
        isPublicMarkFlag = publicMarkFlag;
    }

    public MarkSourceTypeEnum getMarkSourceTypeEnum() {
        return markSourceTypeEnum;
    }

    public void setMarkSourceTypeEnum(MarkSourceTypeEnum markSourceTypeEnum) {
        this.markSourceTypeEnum = markSourceTypeEnum;
    }

    /**
     * Returns the live array, not a copy, so entries added through the result show up in this
     * object's log.
     */
    public JSONArray getMarkLogJsonArray() {
        return markLogJsonArray;
    }

    public void setMarkLogJsonArray(JSONArray markLogJsonArray) {
        this.markLogJsonArray = markLogJsonArray;
    }

    /**
     * Appends to whichever array is current, including one passed to setMarkLogJsonArray; after
     * that setter receives null, this call throws NullPointerException.
     */
    public void putMarkLogJsonArrayOne(JSONObject jsonObject) {
        this.markLogJsonArray.add(jsonObject);
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Defaults to 1 when no update type has been set.
     */
    public Integer getSeqALoneType() {
        return seqALoneType;
    }

    public void setSeqALoneType(Integer seqALoneType) {
        this.seqALoneType = seqALoneType;
    }

    public String getOldRequestmark() {
        return oldRequestmark;
    }

    public void setOldRequestmark(String oldRequestmark) {
        this.oldRequestmark = oldRequestmark;
    }
    /**
     * Holds the construction time until setRequestCreateDateTime stores the real value, so an
     * unset creation time cannot be told apart from a set one.
     */
    public LocalDateTime getRequestCreateDateTime() {
        return requestCreateDateTime;
    }

    public void setRequestCreateDateTime(LocalDateTime requestCreateDateTime) {
        this.requestCreateDateTime = requestCreateDateTime;
    }
}
