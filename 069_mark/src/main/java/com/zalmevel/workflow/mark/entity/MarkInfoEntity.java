/*
 * Holds the inputs, options and outcome flags for producing one mark number as a Serializable bean
 * that callers pass by reference. Each field gets a default when the object is built: markId and
 * markDefId are -1, the sequence fields hold their stated no-value markers, the source type is
 * SYSTEM_MARK and createDateTime is the construction instant. Getters return the held objects
 * themselves, so the array read through getMarkLogJsonArray is the one putMarkLogJsonArrayOne
 * appends to.
 */
package com.zalmevel.workflow.mark.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class MarkInfoEntity implements Serializable {

    /**
     * Stays -1 until set, while markObjId, a plain long, starts at 0.
     */
    private long markId = -1;
    private long markObjId;
    private long markDefId = -1;
    /**
     * Stays null unless setUser is called, because no default user is built.
     */
    private WeaUser user;
    private long creator;
    /**
     * These flags are boxed Boolean, unlike insertReservedSwitch, so a setter call can leave them
     * null.
     */
    private Boolean isTest = false;
    /**
     * Taken once when the object is built, not when it is used, so a long-lived instance keeps its
     * construction time until setCreateDateTime replaces it.
     */
    private LocalDateTime createDateTime = LocalDateTime.now();
    private Integer contentChange = 0;
    private Boolean isNewSeqAloneInfoFlag = false;
    private Boolean isPublicMarkFlag = false;
    /**
     * Stays SYSTEM_MARK when the caller sets no source.
     */
    private MarkSourceTypeEnum markSourceTypeEnum = MarkSourceTypeEnum.SYSTEM_MARK;

    /**
     * Starts empty. putMarkLogJsonArrayOne adds to whatever array is held at that moment, so after
     * setMarkLogJsonArray new entries go into the replacement array.
     */
    private JSONArray markLogJsonArray = new JSONArray();
    private String requestName = "";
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

    /**
     * The getter and setter drop the "is" prefix of isTest, so bean introspection sees a property
     * named test. The same holds for the two flag accessors below.
     */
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

    public JSONArray getMarkLogJsonArray() {
        return markLogJsonArray;
    }

    public void setMarkLogJsonArray(JSONArray markLogJsonArray) {
        this.markLogJsonArray = markLogJsonArray;
    }

    /**
     * Appends one entry to the array currently held, so the log grows by one entry per call.
     */
    public void putMarkLogJsonArrayOne(JSONObject jsonObject){
        markLogJsonArray.add(jsonObject);
    }


    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public Integer getSeqALoneType() {
        return seqALoneType;
    }

    public void setSeqALoneType(Integer seqALoneType) {
        this.seqALoneType = seqALoneType;
    }

    /**
     * Preview only: the sequence number is computed but no counter or reserve is changed.
     */
    private Boolean preViewMarkFlag = false;
    /**
     * A sequence number fixed by the caller for the record (e.g. a document's own number); -1: none.
     */
    private int fileSequenceId = -1;
    /**
     * A start number the caller sets for this mark; 0: none (the sequence's counter is used).
     */
    private int secondStartSequenceId = 0;
    /**
     * The caller's sequence number is taken as it is, without moving the sequence's counter.
     */
    private Boolean secondSequenceIdDevFlag = false;
    /**
     * Set when the number issued came from an inserted reserved number.
     */
    private boolean insertReservedSwitch = false;

    public Boolean getPreViewMarkFlag() {
        return preViewMarkFlag;
    }

    public void setPreViewMarkFlag(Boolean preViewMarkFlag) {
        this.preViewMarkFlag = preViewMarkFlag;
    }

    public int getFileSequenceId() {
        return fileSequenceId;
    }

    public void setFileSequenceId(int fileSequenceId) {
        this.fileSequenceId = fileSequenceId;
    }

    public int getSecondStartSequenceId() {
        return secondStartSequenceId;
    }

    public void setSecondStartSequenceId(int secondStartSequenceId) {
        this.secondStartSequenceId = secondStartSequenceId;
    }

    public Boolean getSecondSequenceIdDevFlag() {
        return secondSequenceIdDevFlag;
    }

    public void setSecondSequenceIdDevFlag(Boolean secondSequenceIdDevFlag) {
        this.secondSequenceIdDevFlag = secondSequenceIdDevFlag;
    }

    /**
     * The field is a primitive boolean, so its getter takes the "is" form and it can never be
     * null, unlike the boxed flags above.
     */
    public boolean isInsertReservedSwitch() {
        return insertReservedSwitch;
    }

    public void setInsertReservedSwitch(boolean insertReservedSwitch) {
        this.insertReservedSwitch = insertReservedSwitch;
    }
}
