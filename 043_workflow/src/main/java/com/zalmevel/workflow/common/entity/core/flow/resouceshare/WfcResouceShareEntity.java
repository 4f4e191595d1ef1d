/*
 * Holds the resources shared for one workflow request: document ids and file ids, each kept as a
 * single string, other resource info, and two int share markers. It extends BaseEntity and adds
 * only plain getters and setters with no logic of its own, so any splitting or parsing of the id
 * strings is left to the code that reads them.
 */
package com.zalmevel.workflow.common.entity.core.flow.resouceshare;

import com.zalmevel.workflow.common.entity.BaseEntity;

public class WfcResouceShareEntity extends BaseEntity {

    /**
     * Primitive long, so an entity whose request id was never set reads as 0 rather than null.
     */
    private long requestId;
    private long mainid;
    // 文档资源id
    private String docids;
    // 文件资源id
    private String fileids;
    // 其他类型
    private String resourceInfo;
    // 流程分权id
    private int fromShareOperator;
    private int fromShareField;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getMainid() {
        return mainid;
    }

    public void setMainid(long mainid) {
        this.mainid = mainid;
    }

    public String getDocids() {
        return docids;
    }

    public void setDocids(String docids) {
        this.docids = docids;
    }

    public String getFileids() {
        return fileids;
    }

    public void setFileids(String fileids) {
        this.fileids = fileids;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public int getFromShareOperator() {
        return fromShareOperator;
    }

    public void setFromShareOperator(int fromShareOperator) {
        this.fromShareOperator = fromShareOperator;
    }

    public int getFromShareField() {
        return fromShareField;
    }

    public void setFromShareField(int fromShareField) {
        this.fromShareField = fromShareField;
    }
}
