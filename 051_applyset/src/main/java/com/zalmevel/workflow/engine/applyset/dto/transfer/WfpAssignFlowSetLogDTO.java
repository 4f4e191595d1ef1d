/*
 * Wraps one int setting, operateView, in a Serializable bean whose class and field carry
 * ElogTransform attributes naming table wfp_apply_flowset.
 */
package com.zalmevel.workflow.engine.applyset.dto.transfer;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename="wfp_apply_flowset", name="指定流转设置", labelId=87872)
public class WfpAssignFlowSetLogDTO implements Serializable {
    /**
     * The value map gives keys 0 through 3 each a label id, and other operateView values have no
     * entry there.
     */
    @ElogTransform(name="PC端前台指定流转操作视图", labelId=205851,valuesKVPairs="{\"0\":\"156630\",\"1\":\"57913\",\"2\":\"57907\",\"3\":\"153328\"}")
    private int operateView;
    public WfpAssignFlowSetLogDTO() {
    }

    public WfpAssignFlowSetLogDTO(int operateView) {
        this.operateView = operateView;
    }

    public int getOperateView() {
        return operateView;
    }

    public void setOperateView(int operateView) {
        this.operateView = operateView;
    }
}
