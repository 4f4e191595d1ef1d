/*
 * Groups a needSync switch, an int selection mode with an optional list of node ids in syncNode,
 * six boolean choices (pcLayoutSet, pcCopy, mobileLayoutSet, mobileCopy, nodeSignDefaultSet,
 * fieldPermission) and a list of field ids in noSyncFields. The six choice flags start false
 * explicitly, needSync starts false by default, and both lists start null. WfpNodeFormRelateEntity
 * holds one instance in its syncParam field.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import java.io.Serializable;
import java.util.List;

public class NodeLayoutSyncParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible. Changing the value makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1843509366355834966L;

    /**是否需要同步*/
    private boolean needSync;

    /**选择同步布局的节点*/
    private int syncNodeSelect;

    /**选择同步节点列表*/
    private List<Long> syncNode;

    /**PC端布局设置*/
    private boolean pcLayoutSet = false;

    /**PC端布局复制*/
    private boolean pcCopy = false;

    /**移动端布局设置*/
    private boolean mobileLayoutSet = false;

    /**移动端布局复制*/
    private boolean mobileCopy = false;

    /**节点签字意见默认设置*/
    private boolean nodeSignDefaultSet = false;

    /**字段权限及属性*/
    private boolean fieldPermission = false;

    /**
     * Null until setNoSyncFields runs. Java serialization of this object also needs the list
     * instances stored here and in syncNode to be serializable, which ArrayList is.
     */
    private List<Long> noSyncFields;

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    /**
     * Plain int with no range check and a default of 0, so any value passes through unchanged.
     */
    public int getSyncNodeSelect() {
        return syncNodeSelect;
    }

    public void setSyncNodeSelect(int syncNodeSelect) {
        this.syncNodeSelect = syncNodeSelect;
    }

    public List<Long> getSyncNode() {
        return syncNode;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getSyncNode; setNoSyncFields behaves the same way.
     */
    public void setSyncNode(List<Long> syncNode) {
        this.syncNode = syncNode;
    }

    public boolean isPcLayoutSet() {
        return pcLayoutSet;
    }

    public void setPcLayoutSet(boolean pcLayoutSet) {
        this.pcLayoutSet = pcLayoutSet;
    }

    public boolean isPcCopy() {
        return pcCopy;
    }

    public void setPcCopy(boolean pcCopy) {
        this.pcCopy = pcCopy;
    }

    public boolean isMobileLayoutSet() {
        return mobileLayoutSet;
    }

    public void setMobileLayoutSet(boolean mobileLayoutSet) {
        this.mobileLayoutSet = mobileLayoutSet;
    }

    public boolean isMobileCopy() {
        return mobileCopy;
    }

    public void setMobileCopy(boolean mobileCopy) {
        this.mobileCopy = mobileCopy;
    }

    public boolean isNodeSignDefaultSet() {
        return nodeSignDefaultSet;
    }

    public void setNodeSignDefaultSet(boolean nodeSignDefaultSet) {
        this.nodeSignDefaultSet = nodeSignDefaultSet;
    }

    public boolean isFieldPermission() {
        return fieldPermission;
    }

    public void setFieldPermission(boolean fieldPermission) {
        this.fieldPermission = fieldPermission;
    }

    public List<Long> getNoSyncFields() {
        return noSyncFields;
    }

    public void setNoSyncFields(List<Long> noSyncFields) {
        this.noSyncFields = noSyncFields;
    }
}
