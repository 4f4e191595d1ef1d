/*
 * Carries the outcome of a batch operation back to its caller: whether it ran asynchronously, the
 * per-request results, failure messages, per-request flow times and the id of the operation log
 * row. It is a plain Serializable holder. Its setters store the given references as they are, so
 * callers fill it field by field, and readers must treat any object field that was never set as
 * null.
 */
package com.zalmevel.workflow.common.entity.core.flow.batchoperate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>批量操作结果实体</p>
 */
public class BatchOperateResultEntity implements Serializable {
    //是否异步
    private Boolean isAsync;
    //返回信息
    private List<RequestOperationResultEntity> operateResult;
    //错误消息
    private Map<String,String> failMsg;
    //{key:requestId}  平台超过的时间
    private Map<String,Object> flowTimeMap;
    //是否有动作超时 true表示有,false表示无
    private Boolean showActionFlowTip ;
    //操作日志主键Id
    @JsonSerialize(using = ToStringSerializer.class)
    private long operateId;

    /**
     * Named getIsAsync/setIsAsync, this pair binds in Jackson as the property isAsync; the value
     * is a Boolean, so null means it was never set.
     */
    public Boolean getIsAsync() {
        return isAsync;
    }

    public void setIsAsync(Boolean async) {
        isAsync = async;
    }

    public List<RequestOperationResultEntity> getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(List<RequestOperationResultEntity> operateResult) {
        this.operateResult = operateResult;
    }

    public Map<String, String> getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(Map<String, String> failMsg) {
        this.failMsg = failMsg;
    }

    public Map<String, Object> getFlowTimeMap() {
        return flowTimeMap;
    }

    public void setFlowTimeMap(Map<String, Object> flowTimeMap) {
        this.flowTimeMap = flowTimeMap;
    }

    public Boolean getShowActionFlowTip() {
        return showActionFlowTip;
    }

    public void setShowActionFlowTip(Boolean showActionFlowTip) {
        this.showActionFlowTip = showActionFlowTip;
    }

    /**
     * Being a primitive long, operateId reads 0 until set; Jackson writes it as a JSON string, so
     * an id such as 1234567890123456789 keeps every digit in clients that parse numbers as
     * doubles.
     */
    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }
}
