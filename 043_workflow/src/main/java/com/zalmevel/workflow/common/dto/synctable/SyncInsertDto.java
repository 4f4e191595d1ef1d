/*
 * Describes one insert batch for a synchronized table: the SyncTableEnum target, the request list
 * rows to write, an optional delete request, and lists of request base info, current node and form
 * data entities. The constructors fill only the table, plus optionally the rows and the delete
 * request; everything else comes through setters. The base info and current node lists are created
 * on their first get, so callers can add to them directly. The user data and form data lists stay
 * null until they are set.
 */
package com.zalmevel.workflow.common.dto.synctable;

import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @descript: 同步表插入Dto
 **/
public class SyncInsertDto implements Serializable {

    private SyncTableEnum syncTable;
    private List<RequestListDataEntity> userDataList;
    /**
     * Both flags are primitive booleans, so they read false unless their setters are called.
     */
    private boolean needCallBackGetUserDatas ;
    private boolean verifyExist ;
    private RequestListDeleteRequestEntity deleteRequest;
    private List<RequestBaseInfoEntity> requestBaseInfoList;
    private List<CurrentNodeEntity> currentNodeEntityList;
    private List<FormDataEntity> formDataList;

    /**
     * Leaves every reference null and both flags false.
     */
    public SyncInsertDto(){}

    /**
     * Sets only the target table and the rows. The delete request and the other lists stay null.
     */
    public SyncInsertDto(SyncTableEnum syncTable, List<RequestListDataEntity> userDataList) {
        this.syncTable = syncTable;
        this.userDataList = userDataList;
    }

    public SyncInsertDto(SyncTableEnum syncTable) {
        this.syncTable = syncTable;
    }

    /**
     * Works like the two-argument form and also stores a delete request to travel with the rows.
     */
    public SyncInsertDto(SyncTableEnum syncTable, List<RequestListDataEntity> userDataList, RequestListDeleteRequestEntity deleteRequest) {
        this.syncTable = syncTable;
        this.userDataList = userDataList;
        this.deleteRequest = deleteRequest;
    }

    public SyncTableEnum getSyncTable() {
        return syncTable;
    }

    public void setSyncTable(SyncTableEnum syncTable) {
        this.syncTable = syncTable;
    }

    public List<RequestListDataEntity> getUserDataList() {
        return userDataList;
    }

    public void setUserDataList(List<RequestListDataEntity> userDataList) {
        this.userDataList = userDataList;
    }

    public RequestListDeleteRequestEntity getDeleteRequest() {
        return deleteRequest;
    }

    public void setDeleteRequest(RequestListDeleteRequestEntity deleteRequest) {
        this.deleteRequest = deleteRequest;
    }

    /**
     * A null field is replaced by a new empty ArrayList that is kept in the field. Repeated calls
     * therefore return the same list, and items added through it persist. After
     * setRequestBaseInfoList(null), the next get creates a fresh empty list.
     */
    public List<RequestBaseInfoEntity> getRequestBaseInfoList() {
        if(this.requestBaseInfoList == null){
            this.requestBaseInfoList = new ArrayList<>();
        }
        return requestBaseInfoList;
    }

    public void setRequestBaseInfoList(List<RequestBaseInfoEntity> requestBaseInfoList) {
        this.requestBaseInfoList = requestBaseInfoList;
    }

    /**
     * Uses the same lazy creation as getRequestBaseInfoList, with the same reset behaviour after a
     * null set.
     */
    public List<CurrentNodeEntity> getCurrentNodeEntityList() {
        if(this.currentNodeEntityList == null){
            this.currentNodeEntityList = new ArrayList<>();
        }
        return currentNodeEntityList;
    }

    public void setCurrentNodeEntityList(List<CurrentNodeEntity> currentNodeEntityList) {
        this.currentNodeEntityList = currentNodeEntityList;
    }

    public boolean isNeedCallBackGetUserDatas() {
        return needCallBackGetUserDatas;
    }

    public void setNeedCallBackGetUserDatas(boolean needCallBackGetUserDatas) {
        this.needCallBackGetUserDatas = needCallBackGetUserDatas;
    }

    /**
     * Unlike the two lazily created lists, this returns null when nothing has been set.
     */
    public List<FormDataEntity> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormDataEntity> formDataList) {
        this.formDataList = formDataList;
    }

    public boolean isVerifyExist() {
        return verifyExist;
    }

    public void setVerifyExist(boolean verifyExist) {
        this.verifyExist = verifyExist;
    }
}
