/*
 * Bundles the switches that say which optional marks a workflow list query must gather, together
 * with the list dimension they apply to. Every switch is a primitive boolean, so a new instance
 * has all of them false until a caller sets them. The dimension stays null until it is set. No
 * code links the flags to one another or to the dimension; each one is read and written on its
 * own.
 */
package com.zalmevel.workflow.common.dto.list.listflag;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

/**
 * 流程列表查询时所需标记及所属维度
 */
public class ListFlagTypeDto implements Serializable {

    /**
     * 是否需要未阅标记
     */
    private boolean needReadMark;

    /**
     * 是否需要代理相关
     */
    private boolean needAgent;

    /**
     * 是否需要抄送标记
     */
    private boolean needCc;

    /**
     * 是否需要督办标记
     */
    private boolean needSupervise;

    /**
     * 是否需要finishType、finishDescription相关
     */
    private boolean needFinishFlag;

    /**
     * 是否需要草稿相关
     */
    private boolean needDraft;

    /**
     * 是否需要部分已办信息
     */
    private boolean needPartJobInfo;

    /**
     * 是否需要被否决的申请信息
     */
    private boolean needRejectApplay;

    /**
     * 待办标记是否需要代理标记相关
     */
    private boolean needAgentInTodo;

    /**
     * 维度对象
     */
    private RequestListDimensionEnum dimension;

    /**
     * Like every is-accessor here, this returns false until the matching setter stores true,
     * because the fields keep the boolean default.
     */
    public boolean isNeedReadMark() {
        return needReadMark;
    }

    public void setNeedReadMark(boolean needReadMark) {
        this.needReadMark = needReadMark;
    }

    public boolean isNeedAgent() {
        return needAgent;
    }

    public void setNeedAgent(boolean needAgent) {
        this.needAgent = needAgent;
    }

    public boolean isNeedCc() {
        return needCc;
    }

    public void setNeedCc(boolean needCc) {
        this.needCc = needCc;
    }

    public boolean isNeedSupervise() {
        return needSupervise;
    }

    public void setNeedSupervise(boolean needSupervise) {
        this.needSupervise = needSupervise;
    }

    public boolean isNeedFinishFlag() {
        return needFinishFlag;
    }

    public void setNeedFinishFlag(boolean needFinishFlag) {
        this.needFinishFlag = needFinishFlag;
    }

    public boolean isNeedDraft() {
        return needDraft;
    }

    public void setNeedDraft(boolean needDraft) {
        this.needDraft = needDraft;
    }

    public boolean isNeedPartJobInfo() {
        return needPartJobInfo;
    }

    public void setNeedPartJobInfo(boolean needPartJobInfo) {
        this.needPartJobInfo = needPartJobInfo;
    }

    public boolean isNeedRejectApplay() {
        return needRejectApplay;
    }

    public void setNeedRejectApplay(boolean needRejectApplay) {
        this.needRejectApplay = needRejectApplay;
    }

    /**
     * Stored apart from needAgent. Neither setter touches the other flag, so each one must be set
     * on its own.
     */
    public boolean isNeedAgentInTodo() {
        return needAgentInTodo;
    }

    public void setNeedAgentInTodo(boolean needAgentInTodo) {
        this.needAgentInTodo = needAgentInTodo;
    }

    /**
     * Returns null unless setDimension has been called, since only the implicit constructor exists
     * and it assigns nothing.
     */
    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }
}
