/*
 * Collects measurements for one list-loading run on behalf of a single WeaUser. It holds a flat
 * set of nullable Long values for the run's stages, plus a list with one
 * RequestListDataResolveTimeDtEntity per request. Lombok's @Getter generates a getter for each
 * instance field, while every setter is written by hand, so a new field needs both the field and
 * its setter. The only constructor takes the user and prepares an empty list; after that, callers
 * set stage values and append per-request entries in any order, then read the result through the
 * getters or toString.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import lombok.Getter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Getter
public class RequestListDataResolveTimeEntity implements Serializable {

    private static final Long serialVersionUID = 1058473629370908066L;

    /**
     * The constructor and setUser store the user as passed, null included, and toString prints it
     * through string concatenation.
     */
    private WeaUser user;
    /**
     * Every stage value is a boxed Long left null until its setter runs, so null means the stage
     * was not recorded rather than that it measured 0; unboxing one in arithmetic without a null
     * check throws NullPointerException.
     */
    private Long wfNameRpcCost;
    private Long baseInfoRpcCost;
    private Long requestBaseInfoCost;
    private Long ofsNameRpcCost;
    private Long flowStageRpcCost;
    private Long createrNameRpcCost;
    private Long userOverTimeRpcCost;
    private Long currentNodeRpcCost;
    private Long deepCopyCost;
    private Long getFeedInfoCost;
    private Long resolveDataCost;
    private Long requestListDaoGetUserDataFromDb;
    private Long createrDepNameRpcCost;

    /**
     * Although these names end in TimeDtList, each one is a single Long value; only
     * resolveDataTimeDtList below holds per-request entries.
     */
    private Long wfpTitleConfigMapTimeDtList;
    private Long wfpCustomLevelConfigMapTimeDtList;
    private Long wfpCustomLevelMapTimeDtList;
    private Long wfpPreTitleMapsTimeDtList;
    private Long batchGetTagDatas4ListTimeDtList;
    private Long getNodeInfoByRequestidTimeDtList;
    private Long getNodeNameTimeDtList;
    private Long getPrintTemplateTimeDtList;

    /**
     * Stored as given, beside the detail values; this class never adds those values up to fill or
     * check it.
     */
    private Long allResolveDetailCost;

    private Long processWeaTableCost;
    private Long processPageCost;
    private Long processColumnCost;
    private Long processQWCost;

    private Long processSearchAdCost;
    private Long processOtherParamsCost;
    private Long processBatchConditionCost;
    private Long processFormFilterSqlCost;

    private Long processExecSqlCost;
    private Long processDisplayDataCost;
    private Long processFormDataCost;
    private Long processToDocInfoCost;

    private Long processAllowChooseDirCost;
    private Long handleRejectApplyMarkCost;

    /**
     * Like allResolveDetailCost, set directly by the caller; no relation to the stage values is
     * enforced here.
     */
    private Long allCost;

    private Long superviseViewLogCost;

    private Long handleIutUrlCost;

    private Long remoteHookCost;

    /**
     * One entry per request, each carrying its own requestid; ArrayList keeps every element added,
     * so nothing here stops two entries for the same request. Java serialization of this object
     * writes the list and each entry along with it.
     */
    private List<RequestListDataResolveTimeDtEntity> resolveDataTimeDtList;

    /**
     * Creating the list here lets callers append through getResolveDataTimeDtList right away
     * without a null check; all Long values start as null.
     */
    public RequestListDataResolveTimeEntity(WeaUser user) {
        this.user = user;
        this.resolveDataTimeDtList = new ArrayList<>();
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * The setters are plain assignments with no validation: null or negative values are stored as
     * given, and a later call overwrites an earlier one.
     */
    public void setWfNameRpcCost(Long wfNameRpcCost) {
        this.wfNameRpcCost = wfNameRpcCost;
    }

    public void setHandleRejectApplyMarkCost(Long handleRejectApplyMarkCost) {
        this.handleRejectApplyMarkCost = handleRejectApplyMarkCost;
    }

    public void setCreaterNameRpcCost(Long createrNameRpcCost) {
        this.createrNameRpcCost = createrNameRpcCost;
    }

    public void setUserOverTimeRpcCost(Long userOverTimeRpcCost) {
        this.userOverTimeRpcCost = userOverTimeRpcCost;
    }

    public void setCurrentNodeRpcCost(Long currentNodeRpcCost) {
        this.currentNodeRpcCost = currentNodeRpcCost;
    }

    public void setGetFeedInfoCost(Long getFeedInfoCost) {
        this.getFeedInfoCost = getFeedInfoCost;
    }

    public void setResolveDataCost(Long resolveDataCost) {
        this.resolveDataCost = resolveDataCost;
    }

    public void setAllResolveDetailCost(Long allResolveDetailCost) {
        this.allResolveDetailCost = allResolveDetailCost;
    }

    /**
     * Replaces the list wholesale, and the caller's list object becomes this object's state, so
     * later changes through either reference are shared. Passing null makes later appends through
     * the getter throw NullPointerException.
     */
    public void setResolveDataTimeDtList(List<RequestListDataResolveTimeDtEntity> resolveDataTimeDtList) {
        this.resolveDataTimeDtList = resolveDataTimeDtList;
    }

    public void setDeepCopyCost(Long deepCopyCost) {
        this.deepCopyCost = deepCopyCost;
    }

    public void setRequestListDaoGetUserDataFromDb(Long requestListDaoGetUserDataFromDb) {
        this.requestListDaoGetUserDataFromDb = requestListDaoGetUserDataFromDb;
    }

    public void setCreaterDepNameRpcCost(Long createrDepNameRpcCost) {
        this.createrDepNameRpcCost = createrDepNameRpcCost;
    }

    public void setProcessWeaTableCost(Long processWeaTableCost) {
        this.processWeaTableCost = processWeaTableCost;
    }

    public void setProcessPageCost(Long processPageCost) {
        this.processPageCost = processPageCost;
    }

    public void setProcessColumnCost(Long processColumnCost) {
        this.processColumnCost = processColumnCost;
    }

    public void setProcessQWCost(Long processQWCost) {
        this.processQWCost = processQWCost;
    }

    public void setProcessSearchAdCost(Long processSearchAdCost) {
        this.processSearchAdCost = processSearchAdCost;
    }

    public void setProcessOtherParamsCost(Long processOtherParamsCost) {
        this.processOtherParamsCost = processOtherParamsCost;
    }

    public void setProcessBatchConditionCost(Long processBatchConditionCost) {
        this.processBatchConditionCost = processBatchConditionCost;
    }

    public void setProcessFormFilterSqlCost(Long processFormFilterSqlCost) {
        this.processFormFilterSqlCost = processFormFilterSqlCost;
    }

    public void setProcessExecSqlCost(Long processExecSqlCost) {
        this.processExecSqlCost = processExecSqlCost;
    }

    public void setProcessDisplayDataCost(Long processDisplayDataCost) {
        this.processDisplayDataCost = processDisplayDataCost;
    }

    public void setProcessFormDataCost(Long processFormDataCost) {
        this.processFormDataCost = processFormDataCost;
    }

    public void setAllCost(Long allCost) {
        this.allCost = allCost;
    }

    public void setWfpTitleConfigMapTimeDtList(Long wfpTitleConfigMapTimeDtList) {
        this.wfpTitleConfigMapTimeDtList = wfpTitleConfigMapTimeDtList;
    }

    public void setWfpCustomLevelConfigMapTimeDtList(Long wfpCustomLevelConfigMapTimeDtList) {
        this.wfpCustomLevelConfigMapTimeDtList = wfpCustomLevelConfigMapTimeDtList;
    }

    public void setWfpCustomLevelMapTimeDtList(Long wfpCustomLevelMapTimeDtList) {
        this.wfpCustomLevelMapTimeDtList = wfpCustomLevelMapTimeDtList;
    }

    public void setWfpPreTitleMapsTimeDtList(Long wfpPreTitleMapsTimeDtList) {
        this.wfpPreTitleMapsTimeDtList = wfpPreTitleMapsTimeDtList;
    }

    public void setBatchGetTagDatas4ListTimeDtList(Long batchGetTagDatas4ListTimeDtList) {
        this.batchGetTagDatas4ListTimeDtList = batchGetTagDatas4ListTimeDtList;
    }

    public void setGetNodeInfoByRequestidTimeDtList(Long getNodeInfoByRequestidTimeDtList) {
        this.getNodeInfoByRequestidTimeDtList = getNodeInfoByRequestidTimeDtList;
    }

    public void setGetPrintTemplateTimeDtList(Long getPrintTemplateTimeDtList) {
        this.getPrintTemplateTimeDtList = getPrintTemplateTimeDtList;
    }

    public void setSuperviseViewLogCost(Long superviseViewLogCost) {
        this.superviseViewLogCost = superviseViewLogCost;
    }

    public void setGetNodeNameTimeDtList(Long getNodeNameTimeDtList) {
        this.getNodeNameTimeDtList = getNodeNameTimeDtList;
    }

    public void setFlowStageRpcCost(Long flowStageRpcCost) {
        this.flowStageRpcCost = flowStageRpcCost;
    }

    public void setBaseInfoRpcCost(Long baseInfoRpcCost) {
        this.baseInfoRpcCost = baseInfoRpcCost;
    }

    public void setOfsNameRpcCost(Long ofsNameRpcCost) {
        this.ofsNameRpcCost = ofsNameRpcCost;
    }

    public void setProcessToDocInfoCost(Long processToDocInfoCost) {
        this.processToDocInfoCost = processToDocInfoCost;
    }

    public void setProcessAllowChooseDirCost(Long processAllowChooseDirCost) {
        this.processAllowChooseDirCost = processAllowChooseDirCost;
    }

    public void setRequestBaseInfoCost(Long requestBaseInfoCost) {
        this.requestBaseInfoCost = requestBaseInfoCost;
    }

    public void setHandleIutUrlCost(Long handleIutUrlCost) {
        this.handleIutUrlCost = handleIutUrlCost;
    }

    public void setRemoteHookCost(Long remoteHookCost) {
        this.remoteHookCost = remoteHookCost;
    }

    /**
     * Concatenation prints each unset stage value as the text null. The list is printed through
     * ArrayList's toString, which calls each entry's toString inside brackets, so a run with many
     * requests yields one long line with a block per request.
     */
    @Override
    public String toString() {
        return "RequestListDataResolveTimeEntity{" +
                "user=" + user +
                ", wfNameRpcCost=" + wfNameRpcCost +
                ", baseInfoRpcCost=" + baseInfoRpcCost +
                ", requestBaseInfoCost=" + requestBaseInfoCost +
                ", ofsNameRpcCost=" + ofsNameRpcCost +
                ", flowStageRpcCost=" + flowStageRpcCost +
                ", createrNameRpcCost=" + createrNameRpcCost +
                ", userOverTimeRpcCost=" + userOverTimeRpcCost +
                ", currentNodeRpcCost=" + currentNodeRpcCost +
                ", deepCopyCost=" + deepCopyCost +
                ", getFeedInfoCost=" + getFeedInfoCost +
                ", resolveDataCost=" + resolveDataCost +
                ", requestListDaoGetUserDataFromDb=" + requestListDaoGetUserDataFromDb +
                ", createrDepNameRpcCost=" + createrDepNameRpcCost +
                ", wfpTitleConfigMapTimeDtList=" + wfpTitleConfigMapTimeDtList +
                ", wfpCustomLevelConfigMapTimeDtList=" + wfpCustomLevelConfigMapTimeDtList +
                ", wfpCustomLevelMapTimeDtList=" + wfpCustomLevelMapTimeDtList +
                ", wfpPreTitleMapsTimeDtList=" + wfpPreTitleMapsTimeDtList +
                ", batchGetTagDatas4ListTimeDtList=" + batchGetTagDatas4ListTimeDtList +
                ", getNodeInfoByRequestidTimeDtList=" + getNodeInfoByRequestidTimeDtList +
                ", getNodeNameTimeDtList=" + getNodeNameTimeDtList +
                ", getPrintTemplateTimeDtList=" + getPrintTemplateTimeDtList +
                ", allResolveDetailCost=" + allResolveDetailCost +
                ", processWeaTableCost=" + processWeaTableCost +
                ", processPageCost=" + processPageCost +
                ", processColumnCost=" + processColumnCost +
                ", processQWCost=" + processQWCost +
                ", processSearchAdCost=" + processSearchAdCost +
                ", processOtherParamsCost=" + processOtherParamsCost +
                ", processBatchConditionCost=" + processBatchConditionCost +
                ", processFormFilterSqlCost=" + processFormFilterSqlCost +
                ", processExecSqlCost=" + processExecSqlCost +
                ", processDisplayDataCost=" + processDisplayDataCost +
                ", processFormDataCost=" + processFormDataCost +
                ", processToDocInfoCost=" + processToDocInfoCost +
                ", processAllowChooseDirCost=" + processAllowChooseDirCost +
                ", allCost=" + allCost +
                ", superviseViewLogCost=" + superviseViewLogCost +
                ", remoteHookCost=" + remoteHookCost +
                ", resolveDataTimeDtList=" + resolveDataTimeDtList +
                '}';
    }
}
