/*
 * Holds the working state while deciding and performing automatic flow for a request. This covers
 * three capability flags for auto approve, auto penetrate and rear approve, and the current node
 * and user. It also holds test settings, the list of automatic operations, next-node data, the
 * form parameters and three judgement logs. isCanAutoFlow derives its answer from the three flags.
 * Several getters create their object on first access, so steps can add to the operation list, the
 * already-approved data map and two of the logs without creating them first.
 */
package com.zalmevel.workflow.common.entity.core.flow.autoapprove;

import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoApproveTempDataEntity implements Serializable {

    /**
     * 是否能够自动操作
     */
    private boolean autoApprove;

    /**
     * 是否能够自动穿透
     */
    private boolean autoPenetrate;

    /**
     * 是否能够自动后审
     */
    private boolean rearApprove;

    private long requestId;

    /**
     * 用户当前节点
     */
    private WfpNodeEntity userCurrentNode;

    /**
     * 当前操作用户
     */
    private WeaUser currentUser;


    private boolean isTest;

    private boolean isAutoTesting = false;

    private WfcTestParamEntity testParam;

    /**
     * 自动操作数据
     */
    private List<AutoApproveOperateEntity> autoApproveOperateList;

    /**
     * 下一节点信息
     */
    private RequestNextNodeInfoEntity nextNodeInfo;

    /**
     * 下一节点查询出来的已自动操作的节点操作人数据
     */
    private List<Long> currentNodeOperatedUserIds;

    /**
     * 流程所有表单相关参数
     */
    private Map<String, Object> allRequestParams;

    private Map<String, Object> hadAutoApproveData;

    /**
     * 是否能够流转
     */
    private boolean canFlowToNextNode;

    /**
     * 判断自动批准的日志数据（过程中需要存储日志内容，后面执行完了才会进行入库）
     */
    private JudgeAutoApproveLogEntity autoApproveLog;

    private JudgeAutoApproveLogEntity autoRearApproveLog;

    private JudgeAutoApproveLogEntity autoPenetrateLog;

    /**
     * handWay and operateLogId are primitives, so a value that was never set reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int handWay;

    private long operateLogId;

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public int getHandWay() {
        return handWay;
    }

    public void setHandWay(int handWay) {
        this.handWay = handWay;
    }

    /**
     * Creates an empty JudgeAutoApproveLogEntity on first access and keeps it, so the result and
     * description written through the returned object stay on this instance.
     */
    public JudgeAutoApproveLogEntity getAutoPenetrateLog() {
        if(autoPenetrateLog == null){
            autoPenetrateLog = new JudgeAutoApproveLogEntity();
        }
        return autoPenetrateLog;
    }

    public void setAutoPenetrateLog(JudgeAutoApproveLogEntity autoPenetrateLog) {
        this.autoPenetrateLog = autoPenetrateLog;
    }

    /**
     * Same first-access creation as the penetrate log: repeated calls return one shared log
     * object.
     */
    public JudgeAutoApproveLogEntity getAutoApproveLog() {
        if (autoApproveLog == null) {
            autoApproveLog = new JudgeAutoApproveLogEntity();
        }
        return autoApproveLog;
    }

    public void setAutoApproveLog(JudgeAutoApproveLogEntity autoApproveLog) {
        this.autoApproveLog = autoApproveLog;
    }


    /**
     * Unlike the approve and penetrate logs, this is not created on demand and returns null until
     * setAutoRearApproveLog has been called.
     */
    public JudgeAutoApproveLogEntity getAutoRearApproveLog() {
        return autoRearApproveLog;
    }

    /**
     * The argument must not be null, since setType is called on it before it is stored. This
     * overwrites any type the caller set with 2, and because the same object is kept, the caller's
     * instance is changed as well.
     */
    public void setAutoRearApproveLog(JudgeAutoApproveLogEntity autoRearApproveLog) {
        // 类型2：自动后审
        autoRearApproveLog.setType(2);
        this.autoRearApproveLog = autoRearApproveLog;
    }

    /**
     * Creates a HashMap on first access and keeps it, so entries put through the getter persist.
     */
    public Map<String, Object> getHadAutoApproveData() {
        if(hadAutoApproveData == null){
            hadAutoApproveData = new HashMap<>();
        }
        return hadAutoApproveData;
    }

    public void setHadAutoApproveData(Map<String, Object> hadAutoApproveData) {
        this.hadAutoApproveData = hadAutoApproveData;
    }

    public boolean isAutoApprove() {
        return autoApprove;
    }

    public void setAutoApprove(boolean autoApprove) {
        this.autoApprove = autoApprove;
    }

    /**
     * Creates an ArrayList on first access and keeps it, so operations added to the returned list
     * become part of this state.
     */
    public List<AutoApproveOperateEntity> getAutoApproveOperateList() {
        if (autoApproveOperateList == null) {
            autoApproveOperateList = new ArrayList<>();
        }
        return autoApproveOperateList;
    }

    public void setAutoApproveOperateList(List<AutoApproveOperateEntity> autoApproveOperateList) {
        this.autoApproveOperateList = autoApproveOperateList;
    }

    public boolean isAutoPenetrate() {
        return autoPenetrate;
    }

    public void setAutoPenetrate(boolean autoPenetrate) {
        this.autoPenetrate = autoPenetrate;
    }

    public boolean isRearApprove() {
        return rearApprove;
    }

    public void setRearApprove(boolean rearApprove) {
        this.rearApprove = rearApprove;
    }

    /**
     * True when any of the three capability flags is set. For example, autoApprove false,
     * autoPenetrate true and rearApprove false gives true; only all three false gives false.
     */
    public boolean isCanAutoFlow() {
        return autoApprove || autoPenetrate || rearApprove;
    }

    /**
     * Returns null until set; there is no on-demand creation here.
     */
    public List<Long> getCurrentNodeOperatedUserIds() {
        return currentNodeOperatedUserIds;
    }

    public void setCurrentNodeOperatedUserIds(List<Long> currentNodeOperatedUserIds) {
        this.currentNodeOperatedUserIds = currentNodeOperatedUserIds;
    }

    /**
     * isTest and isAutoTesting are separate flags set independently; bean introspection sees them
     * as the properties test and autoTesting.
     */
    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public RequestNextNodeInfoEntity getNextNodeInfo() {
        return nextNodeInfo;
    }

    public void setNextNodeInfo(RequestNextNodeInfoEntity nextNodeInfo) {
        this.nextNodeInfo = nextNodeInfo;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isCanFlowToNextNode() {
        return canFlowToNextNode;
    }

    public void setCanFlowToNextNode(boolean canFlowToNextNode) {
        this.canFlowToNextNode = canFlowToNextNode;
    }

    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public WeaUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Not created on demand, unlike the getter of the same name in AIRequestParamEntity, so this
     * can return null.
     */
    public Map<String, Object> getAllRequestParams() {
        return allRequestParams;
    }

    public void setAllRequestParams(Map<String, Object> allRequestParams) {
        this.allRequestParams = allRequestParams;
    }

    public boolean isAutoTesting() {
        return isAutoTesting;
    }

    public void setAutoTesting(boolean autoTesting) {
        isAutoTesting = autoTesting;
    }

    public WfcTestParamEntity getTestParam() {
        return testParam;
    }

    public void setTestParam(WfcTestParamEntity testParam) {
        this.testParam = testParam;
    }
}
