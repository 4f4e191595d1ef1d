/*
 * Holds one flow-direction log entry, tied to a main log through logId. It records the target
 * nodes, the reason the flow moved, and the settings and tallies of the step that produced it,
 * such as reject, vote, branch merge, timeout or robot handling. Nearly every member is a stored
 * value with a getter and setter pair. The exceptions are getVoteNum and getValidNum, which add up
 * the stored vote counts on each call. Per-operator detail travels in the flowInfoOperate list,
 * and id and audit fields come from the BaseEntity parent.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteCirculationPassTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class FlowInfoLogBo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 7139005135073139637L;

    /**
     * Id of the owning main log; FlowInfoLogAsyncBean.init copies its logId argument here.
     */
    @ApiModelProperty("主日志id")
    private long logId;

    /**
     * Target nodes kept as one String, unlike the single long ids in rejectNode and submitNode;
     * this class does not parse it.
     */
    @ApiModelProperty("流转至节点")
    private String nodeIds;

    /**
     * Enum reason for the move; null when never set, because no default is assigned.
     */
    @ApiModelProperty("流转原因")
    private FlowReasonEnum flowReason;

    @ApiModelProperty("投票流转通过类型")
    private WfpVoteCirculationPassTypeEnum votePassType;

    @ApiModelProperty("退回方式")
    private WfpRejectType rejectType;

    /**
     * Stored as an int rather than a boolean, so it reads 0 until set and the class does not check
     * which values are allowed.
     */
    @ApiModelProperty("节点未设置退回出口时退至创建节点")
    private int rejectToCreateNode;

    /**
     * Int flag like rejectToCreateNode, defaulting to 0 and stored without validation.
     */
    @ApiModelProperty("是否设置退回出口")
    private int hasRejectLink;

    /**
     * Single reject target as a long id, while rejectNodes holds targets as a String; both share
     * the same label and are set independently, so nothing keeps them consistent.
     */
    @ApiModelProperty("退回节点")
    private long rejectNode;

    @ApiModelProperty("退回节点")
    private String rejectNodes;

    /**
     * Int code with no enum behind it, so its meaning lives with the code that sets it; the same
     * holds for overtimeType.
     */
    @ApiModelProperty("机器人异常处理方式")
    private int robotExceptionHandleType;

    @ApiModelProperty("超时处理方式")
    private int overtimeType;

    @ApiModelProperty("提交节点")
    private long submitNode;

    /**
     * voteType and passRateType share a label but use different enums and are set separately.
     */
    @ApiModelProperty("投票节点通过方式")
    private WfpVoteType voteType;

    @ApiModelProperty("投票节点通过方式")
    private WfpVotePassRateEnum passRateType;

    /**
     * Kept as an int whatever passRateType says; no comparison with the counts below happens in
     * this class.
     */
    @ApiModelProperty("投票通过值")
    private int voteValue;

    /**
     * Agree, reject and reserved-opinion counts are the only inputs to getVoteNum and getValidNum.
     */
    @ApiModelProperty("同意数量")
    private int agreeNum;

    @ApiModelProperty("拒绝数量")
    private int rejectNum;

    @ApiModelProperty("保留意见数量")
    private int reservedOpinionsNum ;

    /**
     * Stored directly and not derived from the vote counts here, so it can disagree with them if
     * callers set them apart.
     */
    @ApiModelProperty("通过比率")
    private double completedPercent;

    /**
     * The merge fields hold the merge rule and its value alongside the branch tallies; this class
     * compares none of them.
     */
    @ApiModelProperty("合流通过方式")
    private WfpMergeType mergeType;

    @ApiModelProperty("合流通过值")
    private int mergeValue;

    @ApiModelProperty("实际通过分支数")
    private int realPassBranch;

    @ApiModelProperty("已处理分支数")
    private int doneBranch;

    /**
     * passMustBranch and containMustBranch are int flags that default to 0.
     */
    @ApiModelProperty("指定分支是否都通过")
    private int passMustBranch;

    @ApiModelProperty("是否包含指定分支")
    private int containMustBranch;

    /**
     * Count of operators who have not acted, stored as given.
     */
    @ApiModelProperty("未操作人数")
    private int todoCount;

    @ApiModelProperty("备注")
    private NotesEnum notes;

    /**
     * Per-operator rows for this entry; null until setFlowInfoOperate is called.
     */
    @ApiModelProperty("流转走向操作者日志")
    private List<FlowInfoOperateBo> flowInfoOperate;

    @ApiModelProperty("仅一个退回节点时不显示退回设置窗口")
    private int oneNodeNotShow;

    /**
     * By its label, 1 turns the filter on; no other value is interpreted here.
     */
    @ApiModelProperty("退回至节点时过滤抄送人，1：过滤")
    private int rejectExcludeCc;

    /**
     * Nodes as a String, parallel in form to nodeIds.
     */
    @ApiModelProperty("干预前节点")
    private String intervenePreNodes;

    public String getIntervenePreNodes() {
        return intervenePreNodes;
    }

    public void setIntervenePreNodes(String intervenePreNodes) {
        this.intervenePreNodes = intervenePreNodes;
    }

    public int getOneNodeNotShow() {
        return oneNodeNotShow;
    }

    public void setOneNodeNotShow(int oneNodeNotShow) {
        this.oneNodeNotShow = oneNodeNotShow;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(String nodeIds) {
        this.nodeIds = nodeIds;
    }

    public FlowReasonEnum getFlowReason() {
        return flowReason;
    }

    public void setFlowReason(FlowReasonEnum flowReason) {
        this.flowReason = flowReason;
    }

    public WfpVoteCirculationPassTypeEnum getVotePassType() {
        return votePassType;
    }

    public void setVotePassType(WfpVoteCirculationPassTypeEnum votePassType) {
        this.votePassType = votePassType;
    }

    public WfpVoteType getVoteType() {
        return voteType;
    }

    public void setVoteType(WfpVoteType voteType) {
        this.voteType = voteType;
    }

    public int getVoteValue() {
        return voteValue;
    }

    public void setVoteValue(int voteValue) {
        this.voteValue = voteValue;
    }

    public WfpMergeType getMergeType() {
        return mergeType;
    }

    public void setMergeType(WfpMergeType mergeType) {
        this.mergeType = mergeType;
    }

    public int getRealPassBranch() {
        return realPassBranch;
    }

    public void setRealPassBranch(int realPassBranch) {
        this.realPassBranch = realPassBranch;
    }

    public int getDoneBranch() {
        return doneBranch;
    }

    public void setDoneBranch(int doneBranch) {
        this.doneBranch = doneBranch;
    }

    public NotesEnum getNotes() {
        return notes;
    }

    public void setNotes(NotesEnum notes) {
        this.notes = notes;
    }

    public List<FlowInfoOperateBo> getFlowInfoOperate() {
        return flowInfoOperate;
    }

    public void setFlowInfoOperate(List<FlowInfoOperateBo> flowInfoOperate) {
        this.flowInfoOperate = flowInfoOperate;
    }


    public int getMergeValue() {
        return mergeValue;
    }

    public void setMergeValue(int mergeValue) {
        this.mergeValue = mergeValue;
    }

    public int getPassMustBranch() {
        return passMustBranch;
    }

    public void setPassMustBranch(int passMustBranch) {
        this.passMustBranch = passMustBranch;
    }

    public WfpRejectType getRejectType() {
        return rejectType;
    }

    public void setRejectType(WfpRejectType rejectType) {
        this.rejectType = rejectType;
    }

    public int getRejectToCreateNode() {
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(int rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    public int getContainMustBranch() {
        return containMustBranch;
    }

    public void setContainMustBranch(int containMustBranch) {
        this.containMustBranch = containMustBranch;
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

    public double getCompletedPercent() {
        return completedPercent;
    }

    public void setCompletedPercent(double completedPercent) {
        this.completedPercent = completedPercent;
    }

    public WfpVotePassRateEnum getPassRateType() {
        return passRateType;
    }

    public void setPassRateType(WfpVotePassRateEnum passRateType) {
        this.passRateType = passRateType;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getHasRejectLink() {
        return hasRejectLink;
    }

    public void setHasRejectLink(int hasRejectLink) {
        this.hasRejectLink = hasRejectLink;
    }

    public long getRejectNode() {
        return rejectNode;
    }

    public void setRejectNode(long rejectNode) {
        this.rejectNode = rejectNode;
    }

    /**
     * Total ballots: agree plus reject plus reserved opinions, e.g. 3 + 1 + 2 = 6. Recomputed from
     * the current fields on every call, with no cached value to refresh.
     */
    public int getVoteNum() {
        return this.agreeNum + this.rejectNum + this.reservedOpinionsNum;
    }

    /**
     * Leaves reserved opinions out: with 3, 1 and 2 it returns 4, so getVoteNum() - getValidNum()
     * equals reservedOpinionsNum.
     */
    public int getValidNum() {
        return this.agreeNum + this.rejectNum;
    }

    public int getRobotExceptionHandleType() {
        return robotExceptionHandleType;
    }
 
    public void setRobotExceptionHandleType(int robotExceptionHandleType) {
        this.robotExceptionHandleType = robotExceptionHandleType;
    }

    public long getSubmitNode() {
        return submitNode;
    }

    public void setSubmitNode(long submitNode) {
        this.submitNode = submitNode;
    }

    public int getOvertimeType() {
        return overtimeType;
    }

    public void setOvertimeType(int overtimeType) {
        this.overtimeType = overtimeType;
    }

    public int getRejectExcludeCc() {
        return rejectExcludeCc;
    }

    public void setRejectExcludeCc(int rejectExcludeCc) {
        this.rejectExcludeCc = rejectExcludeCc;
    }

    public String getRejectNodes() {
        return rejectNodes;
    }

    public void setRejectNodes(String rejectNodes) {
        this.rejectNodes = rejectNodes;
    }

}
