// Stand-in for the document service's folder-reference sync request; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.io.Serializable;
import java.util.List;

/** A business object (module, type, id) that starts or stops referring to document folders. */
public class SyncFolderReference implements Serializable {
    private String module;
    private String businessId;
    private String businessType;
    private String referenceType;
    private String extra;
    private List<Long> addFolderIds;
    private List<Long> removeFolderIds;

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getBusinessId() { return businessId; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getReferenceType() { return referenceType; }
    public void setReferenceType(String referenceType) { this.referenceType = referenceType; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public List<Long> getAddFolderIds() { return addFolderIds; }
    public void setAddFolderIds(List<Long> addFolderIds) { this.addFolderIds = addFolderIds; }
    public List<Long> getRemoveFolderIds() { return removeFolderIds; }
    public void setRemoveFolderIds(List<Long> removeFolderIds) { this.removeFolderIds = removeFolderIds; }
}
