/*
 * Serializable request holder for a data extraction call, bundling an extraction type, a tenant
 * key, a list of primary key ids and two force flags as plain properties. Nothing here sets
 * defaults or checks values, so every field is null until its setter runs.
 */
package com.zalmevel.workflow.common.req.report.extract;

import java.io.Serializable;
import java.util.List;

public class WfrDataExtractReq implements Serializable {

    private String dataExtractType;

    private String tenantKey;

    private List<String> dataPkIds;

    /**
     * Boxed Boolean, so it has a third null state besides true and false, and code reading it must
     * handle that case before unboxing.
     */
    private Boolean forceCloseExtractFlag;

    /**
     * 强制抽取
     */
    private Boolean forceDataExtract;

    public String getDataExtractType() {
        return dataExtractType;
    }

    public void setDataExtractType(String dataExtractType) {
        this.dataExtractType = dataExtractType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Returns the list reference held by the request, which is null until setDataPkIds has been
     * called.
     */
    public List<String> getDataPkIds() {
        return dataPkIds;
    }

    public void setDataPkIds(List<String> dataPkIds) {
        this.dataPkIds = dataPkIds;
    }

    public Boolean getForceCloseExtractFlag() {
        return forceCloseExtractFlag;
    }

    public void setForceCloseExtractFlag(Boolean forceCloseExtractFlag) {
        this.forceCloseExtractFlag = forceCloseExtractFlag;
    }

    public Boolean getForceDataExtract() {
        return forceDataExtract;
    }

    public void setForceDataExtract(Boolean forceDataExtract) {
        this.forceDataExtract = forceDataExtract;
    }
}
