/*
 * Extends the operator record with four lists of operators, for to-do, done, co-to-do and co-done,
 * alongside the counters inherited from FlowOptGroupDetailOperatorBo. Each getter creates an empty
 * ArrayList on first use and keeps it, so callers can add to the returned list directly and never
 * get null; ccCount and ccUnFeedCount have no matching list here.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoOperateBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作分组子节点的处理人数据
 */
public class FlowOptGroupDetailOperatorEntity extends FlowOptGroupDetailOperatorBo implements Serializable {

    private static final long serialVersionUID = -3721321321432554559L;

    /**
     * 待提交的处理人
     */
    private List<FlowInfoOperateBo> toDoOperators;
    /**
     * 已提交的处理人
     */
    private List<FlowInfoOperateBo> doneOperators;
    /**
     * 共同待提交的处理人
     */
    private List<FlowInfoOperateBo> coTodoOperators;
    /**
     * 共同已提交的处理人
     */
    private List<FlowInfoOperateBo> coDoneOperators;

    /**
     * The same lazy creation applies to all four getters; a setter given null is undone by the
     * next getter call, which makes a fresh empty list.
     */
    public List<FlowInfoOperateBo> getToDoOperators() {
        if(toDoOperators == null){
            toDoOperators = new ArrayList<>();
        }
        return toDoOperators;
    }

    /**
     * Stores the caller's list itself rather than a copy, so both sides see later changes.
     */
    public void setToDoOperators(List<FlowInfoOperateBo> toDoOperators) {
        this.toDoOperators = toDoOperators;
    }

    public List<FlowInfoOperateBo> getDoneOperators() {
        if(doneOperators == null){
            doneOperators = new ArrayList<>();
        }
        return doneOperators;
    }

    public void setDoneOperators(List<FlowInfoOperateBo> doneOperators) {
        this.doneOperators = doneOperators;
    }

    public List<FlowInfoOperateBo> getCoTodoOperators() {
        if(coTodoOperators == null){
            coTodoOperators = new ArrayList<>();
        }
        return coTodoOperators;
    }

    public void setCoTodoOperators(List<FlowInfoOperateBo> coTodoOperators) {
        this.coTodoOperators = coTodoOperators;
    }

    public List<FlowInfoOperateBo> getCoDoneOperators() {
        if(coDoneOperators == null){
            coDoneOperators = new ArrayList<>();
        }
        return coDoneOperators;
    }

    public void setCoDoneOperators(List<FlowInfoOperateBo> coDoneOperators) {
        this.coDoneOperators = coDoneOperators;
    }
}
