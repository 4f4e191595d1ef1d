/*
 * Holds the tally of a vote node: counts of agree, reject and reserved-opinion votes against the
 * total number of handlers, plus a progress percentage, a result, a prompt flag with its message,
 * and the node's vote configuration. Setters store the counts, and the derived figures (votes
 * cast, votes missing, valid votes, whether everyone has voted) are computed from them on each
 * call, so they always match the latest counts. The per-voter id lists carry @JsonIgnore and are
 * left out of JSON output, while the message map is created on first read.
 */
package com.zalmevel.workflow.common.entity.core.flow.vote;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>投票节点 投票信息</p>
 */
public class VoteInfoEntity implements Serializable {

    /**
     * 同意数量
     */
    private int agreeNum;
    /**
     * 不同意数量
     */
    private int rejectNum;

    /**
     * 保留意见数量
     */
    private int reservedOpinionsNum;

    /**
     * 总处理人
     */
    private int totalNum;

    /**
     * 投票进度百分比值, 例如 0.8, 代表80%, 最大值1.0
     */
    private double completedPercent;

    /**
     * 是否需要弹出按钮事件提示
     */
    private boolean needPrompt;

    /**
     * 提示信息
     */
    private String tipMsg;

    /**
     * 投票结果
     */
    private VoteResultEnum voteResult;

    /**
     * 投票配置
     */
    private WfpNodeVoteConfigEntity nodeVoteConfig;

    /**
     * 是否投票结束变更流程类型
     */
    private boolean voteChangeFlowType;

    /**
     * 投票来源
     */
    private String voteSrc;

    //投票全部处理人，不序列化返回
    @JsonIgnore
    private List<Long> allOperate;

    //投同意票人，不序列化返回
    @JsonIgnore
    private List<Long> agreeUserIds;

    //投不同意票人，不序列化返回
    @JsonIgnore
    private List<Long> rejectUserIds;

    //投保留意见人，不序列化返回
    @JsonIgnore
    private List<Long> reservedOpinionsUserIds;

    //消息内容，按Integer类型值区分
    private Map<Integer,String> msgContentMap;

    /**
     * All counts start at zero, the flags start false, and every list and reference is null until
     * set.
     */
    public VoteInfoEntity() {
    }

    /**
     * Creates and keeps an empty HashMap on the first call, so this getter never returns null and
     * callers can put entries straight into the returned map; a map passed to the setter is used
     * as is.
     */
    public Map<Integer, String> getMsgContentMap() {
        if (msgContentMap == null) {
            msgContentMap = new HashMap<>();
        }
        return msgContentMap;
    }

    public void setMsgContentMap(Map<Integer, String> msgContentMap) {
        this.msgContentMap = msgContentMap;
    }

    /**
     * Returns null until a list is set; the agree, reject and reserved-opinion id lists behave the
     * same, and none of them is checked against its matching count.
     */
    public List<Long> getAllOperate() {
        return allOperate;
    }

    public void setAllOperate(List<Long> allOperate) {
        this.allOperate = allOperate;
    }


    public List<Long> getAgreeUserIds() {
        return agreeUserIds;
    }

    public void setAgreeUserIds(List<Long> agreeUserIds) {
        this.agreeUserIds = agreeUserIds;
    }

    public List<Long> getRejectUserIds() {
        return rejectUserIds;
    }

    public void setRejectUserIds(List<Long> rejectUserIds) {
        this.rejectUserIds = rejectUserIds;
    }

    public List<Long> getReservedOpinionsUserIds() {
        return reservedOpinionsUserIds;
    }

    public void setReservedOpinionsUserIds(List<Long> reservedOpinionsUserIds) {
        this.reservedOpinionsUserIds = reservedOpinionsUserIds;
    }

    public String getVoteSrc() {
        return voteSrc;
    }

    public void setVoteSrc(String voteSrc) {
        this.voteSrc = voteSrc;
    }

    public boolean isVoteChangeFlowType() {
        return voteChangeFlowType;
    }

    public void setVoteChangeFlowType(boolean voteChangeFlowType) {
        this.voteChangeFlowType = voteChangeFlowType;
    }

    public boolean isNeedPrompt() {
        return needPrompt;
    }

    public void setNeedPrompt(boolean needPrompt) {
        this.needPrompt = needPrompt;
    }

    public WfpNodeVoteConfigEntity getNodeVoteConfig() {
        return nodeVoteConfig;
    }

    public void setNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfig) {
        this.nodeVoteConfig = nodeVoteConfig;
    }

    /**
     * Returns the stored value only; nothing in this class derives it from the counts.
     */
    public double getCompletedPercent() {
        return completedPercent;
    }

    public void setCompletedPercent(double completedPercent) {
        this.completedPercent = completedPercent;
    }

    public VoteResultEnum getVoteResult() {
        return voteResult;
    }

    public void setVoteResult(VoteResultEnum voteResult) {
        this.voteResult = voteResult;
    }

    public int getAgreeNum() {
        return agreeNum;
    }

    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    public int getRejectNum() {
        return rejectNum;
    }

    public void setRejectNum(int rejectNum) {
        this.rejectNum = rejectNum;
    }

    public int getReservedOpinionsNum() {
        return reservedOpinionsNum;
    }

    public void setReservedOpinionsNum(int reservedOpinionsNum) {
        this.reservedOpinionsNum = reservedOpinionsNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    /**
     * True once the votes cast reach or pass totalNum, e.g. 2 agree + 1 reject + 0 reserved = 3 of
     * 3; with totalNum 0 it is true before anyone votes.
     */
    public boolean isAllOperated() {
        return getVoteNum() >= totalNum;
    }

    /**
     * 已投票处理人数
     */
    public int getVoteNum() {
        return agreeNum + rejectNum + reservedOpinionsNum;
    }

    /**
     * 未投票处理人数
     */
    public int getNoVoteNum() {
        // Goes negative if more votes are recorded than totalNum, e.g. a total of 3 with 4 votes
        // gives -1.
        return totalNum - getVoteNum();
    }

    /**
     * 投票结果有效票数
     */
    public int getValidNum() {
        // Leaves out reserved opinions: 2 agree, 1 reject and 1 reserved give 3 valid votes
        // against 4 cast.
        return agreeNum + rejectNum;
    }
}
