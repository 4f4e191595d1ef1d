/*
 * Carries the inputs of an OCR recognition lookup: a file id, a source type, a result type, the
 * operator's employee id and a tenant key. Each OcrRecognitionClientService method takes it as its
 * only argument.
 */
package com.zalmevel.doc.client.compare.entity.request;

import java.io.Serializable;

public class RecognitionRequest implements Serializable {


    private static final long serialVersionUID = 7656625528105559793L;
    /**
     * The fields have package-level access, so classes in this package can read and write them
     * without the setters.
     */
    String fileId;

    /**
     * 来源类型
     */
    String type;

    /**
     * 结果类型
     */
    String resultType;
    /**
     * 操作人
     */
    Long employeeId;

    /**
     * 客户标识
     */
    String tenantKey;

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setResultType(final String resultType) {
        this.resultType = resultType;
    }

    /**
     * employeeId is a boxed Long, so it stays null when unset.
     */
    public void setEmployeeId(final Long employeeId) {
        this.employeeId = employeeId;
    }

    public void setTenantKey(final String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getFileId() {
        return this.fileId;
    }

    public String getType() {
        return this.type;
    }

    public String getResultType() {
        return this.resultType;
    }

    public Long getEmployeeId() {
        return this.employeeId;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }
}
