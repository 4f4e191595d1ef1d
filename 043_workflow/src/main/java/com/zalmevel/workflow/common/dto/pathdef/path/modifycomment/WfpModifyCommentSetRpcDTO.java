/*
 * Stores which nodes may edit comments, whose comments may be edited and over what time window,
 * pairing each node list with an int selector and the window with the rangeAll string and the
 * rangeOptions map, all without checks or defaults beyond Java's zero and null.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.modifycomment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpModifyCommentSetRpcDTO implements Serializable {
    /**能修改批注的节点区域选择：1：选择全部 2：自定义*/
    private int canModifyNodeSelect;
    /**能修改批注的节点*/
    private List<Long> canModifyNodes;
    /**批注可被修改节点区选择：1：选择全部 2：自定义*/
    private int beModifyNodeSelect;
    /**被修改批注节点*/
    private List<Long> beModifyNodes;
    /**时间区域选择：1：选择全部 2：自定义*/
    private String rangeAll;
    /**
     * {
     *      "TODAY":true,
     *      "CURRENT_WEEK":true,
     *      "CURRENT_MONTH":true,
     *      "CUSTOM_RANGE":{
     *          "MIN":"2023-02-01",
     *          "MAX":"2023-02-09"
     *       }
     * }
     */
    private Map<String, Object> rangeOptions;

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object; it
     * is null until set and is read together with canModifyNodeSelect.
     */
    public List<Long> getCanModifyNodes() {
        return canModifyNodes;
    }

    public void setCanModifyNodes(List<Long> canModifyNodes) {
        this.canModifyNodes = canModifyNodes;
    }

    public List<Long> getBeModifyNodes() {
        return beModifyNodes;
    }

    public void setBeModifyNodes(List<Long> beModifyNodes) {
        this.beModifyNodes = beModifyNodes;
    }

    public String getRangeAll() {
        return rangeAll;
    }

    public void setRangeAll(String rangeAll) {
        this.rangeAll = rangeAll;
    }

    /**
     * Values are typed only as Object: in the field's sample the period keys hold booleans while
     * CUSTOM_RANGE holds a nested map of MIN and MAX, so a reader has to cast each key's value
     * separately.
     */
    public Map<String, Object> getRangeOptions() {
        return rangeOptions;
    }

    public void setRangeOptions(Map<String, Object> rangeOptions) {
        this.rangeOptions = rangeOptions;
    }

    public int getCanModifyNodeSelect() {
        return canModifyNodeSelect;
    }

    public void setCanModifyNodeSelect(int canModifyNodeSelect) {
        this.canModifyNodeSelect = canModifyNodeSelect;
    }

    public int getBeModifyNodeSelect() {
        return beModifyNodeSelect;
    }

    public void setBeModifyNodeSelect(int beModifyNodeSelect) {
        this.beModifyNodeSelect = beModifyNodeSelect;
    }


}
