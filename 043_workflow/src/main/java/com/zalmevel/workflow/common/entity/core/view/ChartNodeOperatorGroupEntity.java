/*
 * Per-node operator listing returned to the front end, organised by operate round. Each round maps
 * to operators grouped by status and to its own time info. Alongside these sit overall plan and
 * actual finish strings, a more-rounds flag, a round total and a free-form map of extra
 * parameters.
 */
package com.zalmevel.workflow.common.entity.core.view;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartNodeOperatorGroupEntity implements Serializable {
    protected Map<String,Object> otherParams;    //返回前端的一些附加的参数
    private String planFinishDateTime; // 预计完成时间（用于显示）
    private String realityFinishDateTime;// 实际完成时间（用于显示）
    //根据轮次展示操作节点的所有操作人，key是轮次，value是key为操作状态，value为操作状态对应的操作人列表
    private Map<Integer,Map<String,List<ChartNodeOperatorEntity>>> operatorData;
    //根据轮次展示操作节点的时间信息
    private Map<Integer,ChartNodeOperatorTimeGroupEntity> timeGroupMap;
    //是否还有更多轮次，true表示有更多 false表示没有更多
    private boolean hasMore;
    //总共轮次
    private long total;

    /**
     * Creates and stores an empty HashMap when none is set, so callers can put extra parameters
     * without a null check. The other map getters return null if unset.
     */
    public Map<String, Object> getOtherParams() {
        if(otherParams==null){
            otherParams = new HashMap<String,Object>();
        }
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(String planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public String getRealityFinishDateTime() {
        return realityFinishDateTime;
    }

    public void setRealityFinishDateTime(String realityFinishDateTime) {
        this.realityFinishDateTime = realityFinishDateTime;
    }

    /**
     * The map has three levels: round, then status string, then the operators in that state. For
     * example, round key 2 mapped to a status key holding two entities means two operators had
     * that status in round 2.
     */
    public Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> getOperatorData() {
        return operatorData;
    }

    public void setOperatorData(Map<Integer, Map<String, List<ChartNodeOperatorEntity>>> operatorData) {
        this.operatorData = operatorData;
    }

    public Map<Integer, ChartNodeOperatorTimeGroupEntity> getTimeGroupMap() {
        return timeGroupMap;
    }

    public void setTimeGroupMap(Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap) {
        this.timeGroupMap = timeGroupMap;
    }

    /**
     * hasMore and total are stored as given; nothing here derives either one from operatorData.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
