/*
 * Serializable bean with plain getters and setters and no logic. It carries a Boolean flag, a
 * description string, a count and a list of row maps.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息提醒(高级提醒)-组件-同步数据-vo
 */
public class WflNoDisturbSyncVo implements Serializable {

    /**
     * 是否存在高级
     */
    private Boolean allAdvSet;

    /**
     * 相关人员概述
     */
    private String simpleUserDesc;

    /**
     * 相关人员数量
     */
    private Integer hrmCount;


    /**
     * 相关人员数据
     */
    private List<Map<String, Object>> hrmObjList;

    public Boolean getAllAdvSet() {
        return allAdvSet;
    }

    public void setAllAdvSet(Boolean allAdvSet) {
        this.allAdvSet = allAdvSet;
    }

    public String getSimpleUserDesc() {
        return simpleUserDesc;
    }

    public void setSimpleUserDesc(String simpleUserDesc) {
        this.simpleUserDesc = simpleUserDesc;
    }

    /**
     * Stored independently of hrmObjList; nothing here keeps the count equal to the list size, and
     * it may be null.
     */
    public Integer getHrmCount() {
        return hrmCount;
    }

    public void setHrmCount(Integer hrmCount) {
        this.hrmCount = hrmCount;
    }

    /**
     * Each row is a free-form map; this class fixes neither its keys nor its value types.
     */
    public List<Map<String, Object>> getHrmObjList() {
        return hrmObjList;
    }

    public void setHrmObjList(List<Map<String, Object>> hrmObjList) {
        this.hrmObjList = hrmObjList;
    }
}
