/*
 * Carries document and attachment ids through a document-sharing step, together with the share
 * configuration, a main action id and extra parameters. It also collects the ids of new documents
 * and attachments in newDocIds and newFileIds. The argument constructors keep the given id lists
 * and create empty result lists. The no-argument constructor leaves every list and the map null,
 * so code that adds to the result lists must set them first.
 */
package com.zalmevel.workflow.core.entity.flow.docshare;

import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfDocShareResultEntity implements Serializable {
    /**
     * 文档id
     */
    private List<Long> docIds;


    /**
     * 文档附件id
     */
    private List<Long> fileIds;


    /**
     * 其他辅助参数
     */
    private Map<String, Object> otherParams;

    private WfpDocShareConfigEntity wfpDocShareConfigEntity;

    /**
     * 主表动作id
     */
    private long mainActionId;

    /**
     * 新的文档id
     */
    private List<Long> newDocIds;

    /**
     * 新的文档附件id
     */
    private List<Long> newFileIds;



    /**
     * Leaves all lists and the map null and mainActionId at 0, so every getter returns null until
     * its setter is called.
     */
    public WfDocShareResultEntity() {
    }

    /**
     * Stores the caller's docIds and fileIds references as they are, so later changes to those
     * lists show here. otherParams, newDocIds and newFileIds start as fresh empty collections.
     */
    public WfDocShareResultEntity(List<Long> docIds, List<Long> fileIds) {
        this.docIds = docIds;
        this.fileIds = fileIds;
        this.otherParams = new HashMap<>();
        this.newDocIds = new ArrayList<>();
        this.newFileIds = new ArrayList<>();
    }

    /**
     * Works like the two-list constructor but takes otherParams from the caller, stored without a
     * null check.
     */
    public WfDocShareResultEntity(List<Long> docIds, List<Long> fileIds, Map<String, Object> otherParams) {
        this.docIds = docIds;
        this.fileIds = fileIds;
        this.otherParams = otherParams;
        this.newDocIds = new ArrayList<>();
        this.newFileIds = new ArrayList<>();
    }

    public long getMainActionId() {
        return mainActionId;
    }

    public void setMainActionId(long mainActionId) {
        this.mainActionId = mainActionId;
    }

    public List<Long> getNewDocIds() {
        return newDocIds;
    }

    public void setNewDocIds(List<Long> newDocIds) {
        this.newDocIds = newDocIds;
    }

    public List<Long> getNewFileIds() {
        return newFileIds;
    }

    public void setNewFileIds(List<Long> newFileIds) {
        this.newFileIds = newFileIds;
    }

    public List<Long> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<Long> docIds) {
        this.docIds = docIds;
    }

    public List<Long> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<Long> fileIds) {
        this.fileIds = fileIds;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public WfpDocShareConfigEntity getWfpDocShareConfigEntity() {
        return wfpDocShareConfigEntity;
    }

    public void setWfpDocShareConfigEntity(WfpDocShareConfigEntity wfpDocShareConfigEntity) {
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
    }
}
