/*
 * Carries the settings for copying a form's configuration from an old workflow to a new one. It
 * holds the old and new workflow ids, the old form id, a save type, a node-id mapping between the
 * two versions, the form entity to save, a related-form type, and two flags that control whether
 * layout and linkage are copied. The object only holds these values and has no copy logic of its
 * own. A caller fills it through the setters before handing it on.
 */
package com.zalmevel.workflow.common.dto.version;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.version.WfCnvFormEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WfCnvCopyFormSettingDto implements Serializable {
    //老路径id
    private long oldWorklowId;
    //新路径id
    private long newWorklowId;
    //老表单id
    private long oldFormId;
    //保存类型
    private SaveTypeEnum saveType;
    //新版本和老版本的节点id映射
    private Map<Long, Long> nodeIdMapping = new HashMap<>();
    //需要保存的表单设置实体
    private WfCnvFormEntity wfCnvFormEntity;
    //关联表单类型
    private WfpRelateFormType relateFormType;
    //是否新版本复制布局
    private boolean newVersionCopyLayout = true;
    //是否新版本复制联动
    private boolean newVersionCopyLinkage = true;

    /**
     * The ids are primitive longs, so an unset id reads as 0 instead of null.
     */
    public long getOldWorklowId() {
        return oldWorklowId;
    }

    public void setOldWorklowId(long oldWorklowId) {
        this.oldWorklowId = oldWorklowId;
    }

    public long getNewWorklowId() {
        return newWorklowId;
    }

    public void setNewWorklowId(long newWorklowId) {
        this.newWorklowId = newWorklowId;
    }

    public long getOldFormId() {
        return oldFormId;
    }

    public void setOldFormId(long oldFormId) {
        this.oldFormId = oldFormId;
    }

    public SaveTypeEnum getSaveType() {
        return saveType;
    }

    public void setSaveType(SaveTypeEnum saveType) {
        this.saveType = saveType;
    }

    public Map<Long, Long> getNodeIdMapping() {
        return nodeIdMapping;
    }

    public void setNodeIdMapping(Map<Long, Long> nodeIdMapping) {
        this.nodeIdMapping = nodeIdMapping;
    }

    public WfCnvFormEntity getWfCnvFormEntity() {
        return wfCnvFormEntity;
    }

    public void setWfCnvFormEntity(WfCnvFormEntity wfCnvFormEntity) {
        this.wfCnvFormEntity = wfCnvFormEntity;
    }

    public WfpRelateFormType getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }

    public boolean isNewVersionCopyLayout() {
        return newVersionCopyLayout;
    }

    public void setNewVersionCopyLayout(boolean newVersionCopyLayout) {
        this.newVersionCopyLayout = newVersionCopyLayout;
    }

    public boolean isNewVersionCopyLinkage() {
        return newVersionCopyLinkage;
    }

    public void setNewVersionCopyLinkage(boolean newVersionCopyLinkage) {
        this.newVersionCopyLinkage = newVersionCopyLinkage;
    }
}
