/*
 * A logging-only view of the pause custom-set toggle for table wfp_stop_open_config. It is built
 * from just the toggle and the workflow id, so a change to the toggle can be logged apart from
 * WfpStopOpenConfigEntity, which marks the same field ignored.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.sco;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

@ApiModel(value = "暂停功能自定义设置日志对象")
@ElogTransform(name = "暂停启用设置",tablename = "wfp_stop_open_config")
public class WfpStopOpenCustomSetEntity extends BaseEntity implements Serializable {
    /**
     * uid
     */
    private static final long serialVersionUID = 8696380490353552778L;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Unlike its twin in WfpStopOpenConfigEntity, this field is not ignored, so it is the value
     * that appears in the log.
     */
    @ElogTransform(labelId = 303245, name = "暂停功能自定义设置",valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openCustomSet = 0;

    /**
     * The workflow id is kept out of the log.
     */
    @ElogTransform(name = "工作流ID",ignore = true)
    private long workflowId;
    public int getOpenCustomSet() {
        return openCustomSet;
    }

    public void setOpenCustomSet(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }

    /**
     * Declaring the one-argument constructor removes Java's implicit default constructor, so this
     * empty one keeps no-argument construction available.
     */
    public WfpStopOpenCustomSetEntity(){

    }
    public WfpStopOpenCustomSetEntity(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }
}
