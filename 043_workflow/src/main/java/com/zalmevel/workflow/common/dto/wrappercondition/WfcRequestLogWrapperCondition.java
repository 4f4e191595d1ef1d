/*
 * Holds optional filters for a request-log query. According to the model annotation, a null field
 * is left out of the condition.
 */
package com.zalmevel.workflow.common.dto.wrappercondition;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("以下参数，为null的时候，默认不拼接")
public class WfcRequestLogWrapperCondition implements Serializable {

    /**
     * Null leaves this filter out. The annotation describes it as a notIn on logtype.
     */
    @ApiModelProperty("拼接notIn(logtype, logTypeNotIn)")
    private List<Integer> logTypeNotIn;

    /**
     * Null leaves this filter out. The annotation describes it as an in on nodeid.
     */
    @ApiModelProperty("in(nodeid, nodeIdIn)")
    private List<Long> nodeIdIn;

    /**
     * A plain string with no annotation. Null until set.
     */
    private String applyString;

    public List<Integer> getLogTypeNotIn() {
        return logTypeNotIn;
    }

    public void setLogTypeNotIn(List<Integer> logTypeNotIn) {
        this.logTypeNotIn = logTypeNotIn;
    }

    public List<Long> getNodeIdIn() {
        return nodeIdIn;
    }

    public void setNodeIdIn(List<Long> nodeIdIn) {
        this.nodeIdIn = nodeIdIn;
    }

    public String getApplyString() {
        return applyString;
    }

    public void setApplyString(String applyString) {
        this.applyString = applyString;
    }
}
