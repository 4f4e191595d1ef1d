/*
 * Records per-user list-row changes twice: as typed fields and as a generic change set kept in the
 * inherited base entity. Each value setter does four things. It stores the value, raises its
 * matching need flag, creates the base change map on first use, and puts the value under a fixed
 * column key. The date-time setters also append that key to the inherited date-time key list,
 * which separates those entries from the integer columns. The plain flag setters change only the
 * flag and leave the map untouched.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;

public class RequestListUpdateUserDataEntity extends RequestListUpdateBaseInfoEntity implements Serializable {
    /**
     * Each value field pairs with the boolean declared after it, which that field's setter raises
     * to true.
     */
    private LocalDateTime firstViewDateTime;
    private boolean needUpdateFirstViewDateTime;
    private LocalDateTime viewDateTime;
    private boolean needUpViewDateTime;
    private LocalDateTime operateDateTime;
    private boolean updateOperatedatetime;
    private int deleteType;
    private boolean needUpDeleteType;
    private int processed;
    private boolean needUpProcessed;
    private LocalDateTime planFinishDateTime;

    private boolean needUpPlanFinishDateTime;



    public LocalDateTime getFirstViewDateTime() {
        return firstViewDateTime;
    }

    public void setFirstViewDateTime(LocalDateTime updateFirstViewDateTime) {
        this.firstViewDateTime = updateFirstViewDateTime;
        needUpdateFirstViewDateTime = true;
        // Lazy creation lets the setters run in any order on a fresh instance. Whichever setter
        // runs first creates the map and list that later setters add to.
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        if(super.getDateTimeChangeFieldKey()==null){
            super.setDateTimeChangeFieldKey(new ArrayList<>());
        }
        super.getChangeFieldValueMap().put("firstviewdatetime", updateFirstViewDateTime);
        // The list is appended to, not deduplicated. Calling this setter twice leaves one map
        // entry holding the second value but two firstviewdatetime entries in the list.
        super.getDateTimeChangeFieldKey().add("firstviewdatetime");
    }

    public boolean isNeedUpdateFirstViewDateTime() {
        return needUpdateFirstViewDateTime;
    }

    /**
     * Changes only the flag. Setting it false does not remove the firstviewdatetime entry already
     * placed in the change map or the key list.
     */
    public void setNeedUpdateFirstViewDateTime(boolean needUpdateFirstViewDateTime) {
        this.needUpdateFirstViewDateTime = needUpdateFirstViewDateTime;
    }

    public LocalDateTime getViewDateTime() {
        return viewDateTime;
    }

    public void setViewDateTime(LocalDateTime updateViewDateTime) {
        this.viewDateTime = updateViewDateTime;
        needUpViewDateTime = true;
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        if(super.getDateTimeChangeFieldKey()==null){
            super.setDateTimeChangeFieldKey(new ArrayList<>());
        }
        super.getChangeFieldValueMap().put("viewdatetime", updateViewDateTime);
        super.getDateTimeChangeFieldKey().add("viewdatetime");
    }

    public boolean isNeedUpViewDateTime() {
        return needUpViewDateTime;
    }

    public void setNeedUpViewDateTime(boolean needUpViewDateTime) {
        this.needUpViewDateTime = needUpViewDateTime;
    }

    public int getDeleteType() {
        return deleteType;
    }

    /**
     * Integer columns go into the map only, never into the date-time key list. For example,
     * setDeleteType(1) puts delete_type mapped to 1 and leaves the list unchanged, or null if no
     * date-time setter ran.
     */
    public void setDeleteType(int updateDeleteType) {
        this.deleteType = updateDeleteType;
        needUpDeleteType = true;
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        super.getChangeFieldValueMap().put("delete_type", updateDeleteType);
    }

    public boolean isNeedUpDeleteType() {
        return needUpDeleteType;
    }

    public void setNeedUpDeleteType(boolean needUpDeleteType) {
        this.needUpDeleteType = needUpDeleteType;
    }

    public boolean isUpdateOperatedatetime() {
        return updateOperatedatetime;
    }

    /**
     * setOperateDateTime raises this flag. Calling this setter with false afterwards keeps the
     * operatedatetime map and list entries.
     */
    public void setUpdateOperatedatetime(boolean updateOperatedatetime) {
        this.updateOperatedatetime = updateOperatedatetime;
    }

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(LocalDateTime updateOperateDateTime) {
        this.operateDateTime = updateOperateDateTime;
        updateOperatedatetime = true;
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        if(super.getDateTimeChangeFieldKey()==null){
            super.setDateTimeChangeFieldKey(new ArrayList<>());
        }
        super.getChangeFieldValueMap().put("operatedatetime", updateOperateDateTime);
        super.getDateTimeChangeFieldKey().add("operatedatetime");
    }

    public int getProcessed() {
        return processed;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
        needUpProcessed = true;
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        // Stored under the key isprocessed, so here the map key differs from the field name.
        super.getChangeFieldValueMap().put("isprocessed", processed);
    }

    public LocalDateTime getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    /**
     * A null argument still counts as a change: the flag is raised and planfinishdatetime is added
     * to the key list.
     */
    public void setPlanFinishDateTime(LocalDateTime updatePlanFinishDateTime) {
        this.planFinishDateTime = updatePlanFinishDateTime;
        needUpPlanFinishDateTime = true;
        if(super.getChangeFieldValueMap()==null){
            super.setChangeFieldValueMap(new HashMap<>());
        }
        if(super.getDateTimeChangeFieldKey()==null){
            super.setDateTimeChangeFieldKey(new ArrayList<>());
        }
        super.getChangeFieldValueMap().put("planfinishdatetime", updatePlanFinishDateTime);
        super.getDateTimeChangeFieldKey().add("planfinishdatetime");
    }
}
