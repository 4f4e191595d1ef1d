/*
 * Bundles what copying one form component needs: the old and new component keys, the ids of the
 * target workflow, form group and new form, and maps from source values to copied ones. Three
 * String-to-String maps hold id correspondences (field ids and names, detail group to detail
 * table, options), and a String-to-Object map carries extra copy input. The scene enum tells which
 * copy case is running. The class only holds state, with no checks on what is set.
 */
package com.zalmevel.workflow.common.dto.formcomp;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowCopySceneEnum;

import java.io.Serializable;
import java.util.Map;

public class WfComponentCopyDto implements Serializable {

    /**
     * 原组件key
     */
    private String oldCommponentKey;

    /**
     * 新组件key
     */
    private String newCommponentKey;

    /**
     * 新建流程id
     */
    private long workflowId;

    /**
     * 新建表单组id
     */
    private long layoutId;

    /**
     * 新建表单id
     */
    private long newFormId;

    /**
     * filedId key : oldFieldId
     * filedName key : oldFieldName
     */
    private Map<String, String> replaceIds;

    /**
     * key : 明细组id
     * value : 明细表id
     */
    private Map<String, String> layoutMultipleIds;

    /**
     * 选项id映射
     */
    private Map<String, String> optionIds;

    /**
     * 个性化复制入参
     */
    private Map<String, Object> customParam;

    /**
     * 复制场景
     */
    private WfpSignShowCopySceneEnum scene;

    /**
     * Old and new component keys are plain Strings and are null until set. Nothing here requires
     * them to differ.
     */
    public String getOldCommponentKey() {
        return oldCommponentKey;
    }

    public void setOldCommponentKey(String oldCommponentKey) {
        this.oldCommponentKey = oldCommponentKey;
    }

    public String getNewCommponentKey() {
        return newCommponentKey;
    }

    public void setNewCommponentKey(String newCommponentKey) {
        this.newCommponentKey = newCommponentKey;
    }

    /**
     * Returns the live map, not a copy. Entries a caller adds or removes are seen by every holder
     * of this object.
     */
    public Map<String, String> getReplaceIds() {
        return replaceIds;
    }

    public void setReplaceIds(Map<String, String> replaceIds) {
        this.replaceIds = replaceIds;
    }

    public Map<String, String> getLayoutMultipleIds() {
        return layoutMultipleIds;
    }

    public void setLayoutMultipleIds(Map<String, String> layoutMultipleIds) {
        this.layoutMultipleIds = layoutMultipleIds;
    }

    public Map<String, String> getOptionIds() {
        return optionIds;
    }

    /**
     * workflowId, layoutId and newFormId are primitive longs, so an unset one reads as 0, and a
     * reader cannot tell 0 from a value that was never given.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public long getNewFormId() {
        return newFormId;
    }

    public void setNewFormId(long newFormId) {
        this.newFormId = newFormId;
    }

    /**
     * Stores the caller's map by reference, so later changes to that map show through
     * getOptionIds.
     */
    public void setOptionIds(Map<String, String> optionIds) {
        this.optionIds = optionIds;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * scene is null until setScene runs, and a switch on a null enum throws NullPointerException.
     */
    public WfpSignShowCopySceneEnum getScene() {
        return scene;
    }

    public void setScene(WfpSignShowCopySceneEnum scene) {
        this.scene = scene;
    }
}
