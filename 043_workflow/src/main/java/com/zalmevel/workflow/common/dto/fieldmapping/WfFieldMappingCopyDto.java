/*
 * Carries what copying an existing field mapping needs: the old mapping and workflow ids, maps
 * from old to new ids for updated main table fields and their options, the user, and a list of
 * data source field ids. It only stores these values; every accessor passes the same reference in
 * and out.
 */
package com.zalmevel.workflow.common.dto.fieldmapping;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfFieldMappingCopyDto implements Serializable {

    /**
     * Primitive, so it reads 0 if unset, while oldWorkflowId is a boxed Long that reads null.
     */
    private long oldFieldMappingId;

    // 被更新过的 旧主表字段id 对 新主表字段id
    private Map<Long,Long> refFieldMap;

    // 被更新过的 旧主表字段值 对 新主表字段值
    private Map<Long,Long> refOptionMap;

    private Long oldWorkflowId;

    // 用户信息
    private WeaUser user;

    // 错误 应用数据源明细表 字段 id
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

    /**
     * Both keys and values are Long; an old id missing from the map gives null from get, which
     * unboxing to long would turn into a NullPointerException.
     */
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
