/*
 * Holds one workflow's responsibility-table setting, a workflow id plus the allowViewTrend flag,
 * and offers two factories that each build a new entity with only that flag filled in.
 */
package com.zalmevel.workflow.engine.pathset.entity.authresp;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;

/**
 * @description 权责表基础信息表
 */
@ElogTransform(tablename = "wfp_authresp_set", name = "权责表设置")
public class AuthRespSetEntity extends BaseEntity {
    /**
     * 工作流id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "工作流id", ignore = true)
    private long workflowId;

    /**
     * Stored as an int rather than a boolean; the factories below set it to 0 or to the result of
     * BoolTransUtil.toInt.
     */
    @ElogTransform(name = "允许查看所有走向", labelId = 211702, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowViewTrend;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getAllowViewTrend() {
        return allowViewTrend;
    }

    public void setAllowViewTrend(int allowViewTrend) {
        this.allowViewTrend = allowViewTrend;
    }

    /**
     * 初始化页面数据
     * @return
     */
    public static AuthRespSetEntity initData(){
        // workflowId keeps its long default of 0 here, so the caller fills it in after creation.
        AuthRespSetEntity initData = new AuthRespSetEntity();
        initData.setAllowViewTrend(0);
        return initData;
    }

    /**
     * 根据是否由权责表创建,初始化数据
     * @param isCreateByAuthResp
     * @return
     */
    public static AuthRespSetEntity initData(boolean isCreateByAuthResp){
        AuthRespSetEntity initData = new AuthRespSetEntity();
        // The flag comes from the negated argument: building from the responsibility table passes
        // false to toInt, and any other source passes true.
        initData.setAllowViewTrend(BoolTransUtil.toInt(!isCreateByAuthResp));
        return initData;
    }
}
