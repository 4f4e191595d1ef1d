package com.zalmevel.workflow.common.dto.list.builddata;

import java.io.Serializable;
import java.util.List;

/**
 * Three user-id lists for building the read-end flag. All start null because no constructor sets
 * them. The fields have no access modifier, so classes in this package can read or replace them
 * without the accessors.
 */
public class WflBuildReadEndDto implements Serializable {

    /**
     * 需计算已阅标识的待办待阅批用户id
     */
    List<Long> todoReadEndUserIdList;

    /**
     * 需计算已阅标识的已办待阅批用户id
     */
    List<Long> doneReadEndUserIdList;

    /**
     * 也计算已阅的用户id
     */
    List<Long> calcBuildUserIdList;

    public List<Long> getTodoReadEndUserIdList() {
        return todoReadEndUserIdList;
    }

    public void setTodoReadEndUserIdList(List<Long> todoReadEndUserIdList) {
        this.todoReadEndUserIdList = todoReadEndUserIdList;
    }

    public List<Long> getDoneReadEndUserIdList() {
        return doneReadEndUserIdList;
    }

    public void setDoneReadEndUserIdList(List<Long> doneReadEndUserIdList) {
        this.doneReadEndUserIdList = doneReadEndUserIdList;
    }

    public List<Long> getCalcBuildUserIdList() {
        return calcBuildUserIdList;
    }

    public void setCalcBuildUserIdList(List<Long> calcBuildUserIdList) {
        this.calcBuildUserIdList = calcBuildUserIdList;
    }
}
