/*
 * Carries the input for taking back forwarded work on one request: the request id, a list of
 * per-forward items and a free-form map of extra parameters. The class has no logic. Each getter
 * returns the stored reference itself, so a caller that changes the returned list or map changes
 * this object. Both collections are null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow.forward;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 转发回退-参数实体
 */
public class ForwardBackParamEntity implements Serializable {

    /**
     * 请求ID
     */
    private long requestId;

    /**
     * 转发回退列表-数据
     */
    private List<ForwardBackParamItemEntity> forwardBackData;

    /**
     * 扩展参数
     */
    private Map<String, Object> expendParams;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<ForwardBackParamItemEntity> getForwardBackData() {
        return forwardBackData;
    }

    public void setForwardBackData(List<ForwardBackParamItemEntity> forwardBackData) {
        this.forwardBackData = forwardBackData;
    }

    public Map<String, Object> getExpendParams() {
        return expendParams;
    }

    public void setExpendParams(Map<String, Object> expendParams) {
        this.expendParams = expendParams;
    }
}
