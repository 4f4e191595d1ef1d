/*
 * Settings for copying a field-mapping configuration from an old mapping and workflow. It carries
 * the old mapping id and workflow id, two Long-to-Long reference maps for fields and options, the
 * acting user, and the old form's data-source field ids. Unlike the other classes here it does not
 * implement Serializable and has no explicit constructor, so every object-typed field starts null.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public class FmCopyConfigDto {

    /**
     * Primitive long, so it reads 0 when unset, while oldWorkflowId below is a boxed Long and
     * reads null.
     */
    private long oldFieldMappingId;

    private Map<Long, Long> refFieldMap;
    private Map<Long, Long> refOptionMap;

    private Long oldWorkflowId;

    private WeaUser user;

    private List<Long> oldFormDataSourceField;

    public long getOldFieldMappingId() {
        return oldFieldMappingId;
    }

    public void setOldFieldMappingId(long oldFieldMappingId) {
        this.oldFieldMappingId = oldFieldMappingId;
    }

    public Map<Long, Long> getRefFieldMap() {
        return refFieldMap;
    }

    public void setRefFieldMap(Map<Long, Long> refFieldMap) {
        this.refFieldMap = refFieldMap;
    }

    public Map<Long, Long> getRefOptionMap() {
        return refOptionMap;
    }

    public void setRefOptionMap(Map<Long, Long> refOptionMap) {
        this.refOptionMap = refOptionMap;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<Long> getOldFormDataSourceField() {
        return oldFormDataSourceField;
    }

    public void setOldFormDataSourceField(List<Long> oldFormDataSourceField) {
        this.oldFormDataSourceField = oldFormDataSourceField;
    }

    public Long getOldWorkflowId() {
        return oldWorkflowId;
    }

    public void setOldWorkflowId(Long oldWorkflowId) {
        this.oldWorkflowId = oldWorkflowId;
    }
}
