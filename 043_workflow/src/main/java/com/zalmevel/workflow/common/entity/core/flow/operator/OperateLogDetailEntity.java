/*
 * Collects what one operation writes to its log detail: two id strings, the largest new id, a
 * count of new ids, and a list of per-field change entries. Callers fill it through setters and
 * addModifyData, then ask isInDB whether anything is worth storing. Change rows are ModifyData
 * instances, and addModifyData builds and appends them to the lazily created list.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * @Description: 操作日志详情对象
 */
public class OperateLogDetailEntity {

    private String newIds;
    private String beAgentNewIds;
    private Long maxNewId;
    private Long newIdCount;
    private List<ModifyData> modifyData;

    /**
     *  是否有需要入库的取值
     */
    @JSONField(serialize = false)
    public boolean isInDB() {
        // True as soon as any one value is present. A non-null scalar counts even when it is 0L,
        // so newIdCount = 0L alone gives true. A modifyData list that is null or empty does not
        // count. With every field unset the result is false. The JSONField(serialize = false)
        // annotation keeps fastjson from writing this is-method out as an extra boolean property.
        return !Objects.isNull(newIdCount) || !Objects.isNull(newIds) ||
                !Objects.isNull(beAgentNewIds) || !Objects.isNull(maxNewId) || !CollectionUtils.isEmpty(modifyData) ;
    }

    /**
     * 增加修改日志数据
     * @param entityId  实体Id
     * @param fieldName 字段名称
     * @param isModify  是否修改 0 不修改标签的修改 1 标签的中途修改,比如已办标签里的“修改”操作记录
     * @param oVal      字段原始值
     * @param nVal      字段修改后的值
     */
    public void addModifyData(long entityId, String fieldName, Integer isModify, Object oVal, Object nVal) {
        // The list is created on first use, so getModifyData stays null until this runs or a
        // setter supplies one. Entries are appended in call order, and repeated field names are
        // kept as separate entries.
        if (modifyData == null) {
            modifyData = new ArrayList<>();
        }
        modifyData.add(new ModifyData(entityId, fieldName, isModify, oVal, nVal));
    }

    /**
     * 修改日志明细
     */
    public class ModifyData{

        private long entityId;
        private String fieldName;
        private Integer isModify;        // 是否修改 0 不修改标签的修改 1 标签的中途修改
        private Object oVal;
        private Object nVal;

        /**
         * Leaves entityId at 0 and the other fields null until the setters fill them.
         */
        public ModifyData (){}

        public ModifyData(long entityId, String fieldName, Integer isModify, Object oVal, Object nVal) {
            this.entityId = entityId;
            this.fieldName = fieldName;
            this.isModify = isModify;
            this.oVal = oVal;
            this.nVal = nVal;
        }

        public long getEntityId() {
            return entityId;
        }

        public void setEntityId(long entityId) {
            this.entityId = entityId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public Integer getIsModify() {
            return isModify;
        }

        public void setIsModify(Integer isModify) {
            this.isModify = isModify;
        }

        public Object getoVal() {
            return oVal;
        }

        public void setoVal(Object oVal) {
            this.oVal = oVal;
        }

        public Object getnVal() {
            return nVal;
        }

        public void setnVal(Object nVal) {
            this.nVal = nVal;
        }
    }

    public String getNewIds() {
        return newIds;
    }

    public void setNewIds(String newIds) {
        this.newIds = newIds;
    }

    public String getBeAgentNewIds() {
        return beAgentNewIds;
    }

    public void setBeAgentNewIds(String beAgentNewIds) {
        this.beAgentNewIds = beAgentNewIds;
    }

    public Long getMaxNewId() {
        return maxNewId;
    }

    public void setMaxNewId(Long maxNewId) {
        this.maxNewId = maxNewId;
    }

    public Long getNewIdCount() {
        return newIdCount;
    }

    public void setNewIdCount(Long newIdCount) {
        this.newIdCount = newIdCount;
    }

    public List<ModifyData> getModifyData() {
        return modifyData;
    }

    /**
     * Replaces the list outright. Later addModifyData calls append to the very list passed here,
     * so an unmodifiable list would make them throw.
     */
    public void setModifyData(List<ModifyData> modifyData) {
        this.modifyData = modifyData;
    }
}
