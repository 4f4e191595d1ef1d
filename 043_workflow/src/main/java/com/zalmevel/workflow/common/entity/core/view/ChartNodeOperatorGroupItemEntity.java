/*
 * Summary of a node's operators by round. It gives per-status counts instead of operator lists,
 * along with the highest round seen, per-round time info and a map of extra parameters.
 */
package com.zalmevel.workflow.common.entity.core.view;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 节点操作人信息
 */
public class ChartNodeOperatorGroupItemEntity implements Serializable {
    //根据轮次统计操作人，key是轮次，value是key为操作状态，value为操作状态对应的数量
    private Map<Integer,Map<String ,Integer>> statusCount;
    //最大的操作轮次
    private int maxOperateRound;
    // 根据轮次的时间信息
    private Map<Integer,ChartNodeOperatorTimeGroupEntity> timeGroupMap;

    protected Map<String,Object> otherParams;    //返回前端的一些附加的参数

    /**
     * Lazily creates and stores an empty HashMap, so extra parameters can be added at once.
     */
    public Map<String, Object> getOtherParams() {
        if(otherParams==null){
            otherParams = new HashMap<String,Object>();
        }
        return otherParams;
    }


    /**
     * The map goes from round to status to count. If round 1 maps to a status holding 3, three
     * operators were in that status in round 1. Returns null if never set.
     */
    public Map<Integer, Map<String, Integer>> getStatusCount() {
        return statusCount;
    }

    public void setStatusCount(Map<Integer, Map<String, Integer>> statusCount) {
        this.statusCount = statusCount;
    }

    public int getMaxOperateRound() {
        return maxOperateRound;
    }

    public void setMaxOperateRound(int maxOperateRound) {
        this.maxOperateRound = maxOperateRound;
    }

    public Map<Integer, ChartNodeOperatorTimeGroupEntity> getTimeGroupMap() {
        return timeGroupMap;
    }

    public void setTimeGroupMap(Map<Integer, ChartNodeOperatorTimeGroupEntity> timeGroupMap) {
        this.timeGroupMap = timeGroupMap;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
