/*
 * Carries the data for a summary notification of no-disturb requests: which request ids were
 * reduced and how many, the titles, content, date range and delay note shown to the user, and the
 * AI-generated summary with its title, switches and generation status. Beside a flag saying
 * whether grouping applies, it can carry a list of WflNoDisturbGroupDigestDto per-group digests.
 * The class does not enforce any link between that flag and the list. It is a plain mutable bean
 * whose setters store values unchecked.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;
import java.util.List;

/**
 * <p> 汇总消息对象
 **/
public class WflNoDisturbSummaryDataDto implements Serializable {

    /**
     * 被减少的流程requestid
     */
    private String noDisturbRWfId;

    /**
     * 被减少的流程个数
     */
    private int noDisturbNum;


    /**
     * 汇总标题
     */
    private String summaryTitle;

    /**
     * 汇总弹窗标题
     */
    private String summaryDialogTitle;

    /**
     * 汇总内容
     */
    private String summaryContent;

    /**
     * 汇总内容标题
     */
    private String summaryContentTitle;

    /**
     * 展示的日期范围
     */
    private String summaryDate;

    /**
     * 是否存在智能摘要
     */
    private boolean hasSmartReq;

    /**
     * 推送延迟的提示
     */
    private String summaryDelayDesc;

    /**
     * 大模型汇总审批工作流总结
     */
    private String reqSummaryAiDigestContent;

    /**
     * 智能摘要面板标题
     */
    private String reqSummaryAiDigestTitle;

    /**
     * 是否开启大模型单个详情设置
     */
    private boolean openReqAiDigest;

    /**
     * 是否开启大模型汇总总结设置
     */
    private boolean openReqSummaryAiDigest;
    /**
     * 生成大模型结果状态
     */
    private Integer digestStatus;

    /**
     * 是否应用分组汇总
     */
    private boolean groupDigestFlag;

    /**
     * 分组汇总列表
     */
    private List<WflNoDisturbGroupDigestDto> wflNoDisturbGroupDigestDtos;

    /**
     * Boxed, unlike the boolean switches, so an object never given a status returns null; callers
     * comparing it to an int must check for null first.
     */
    public Integer getDigestStatus() {
        return digestStatus;
    }

    public void setDigestStatus(Integer digestStatus) {
        this.digestStatus = digestStatus;
    }

    public String getReqSummaryAiDigestTitle() {
        return reqSummaryAiDigestTitle;
    }

    public void setReqSummaryAiDigestTitle(String reqSummaryAiDigestTitle) {
        this.reqSummaryAiDigestTitle = reqSummaryAiDigestTitle;
    }

    /**
     * The AI switches here are primitive booleans, so an unset switch reads as false, while the
     * log DTO keeps the same settings as text.
     */
    public boolean isOpenReqAiDigest() {
        return openReqAiDigest;
    }

    public void setOpenReqAiDigest(boolean openReqAiDigest) {
        this.openReqAiDigest = openReqAiDigest;
    }

    public boolean isOpenReqSummaryAiDigest() {
        return openReqSummaryAiDigest;
    }

    public void setOpenReqSummaryAiDigest(boolean openReqSummaryAiDigest) {
        this.openReqSummaryAiDigest = openReqSummaryAiDigest;
    }

    public String getReqSummaryAiDigestContent() {
        return reqSummaryAiDigestContent;
    }

    public void setReqSummaryAiDigestContent(String reqSummaryAiDigestContent) {
        this.reqSummaryAiDigestContent = reqSummaryAiDigestContent;
    }

    /**
     * A single String, kept apart from the count in noDisturbNum; nothing here checks that the two
     * agree.
     */
    public String getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(String noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int getNoDisturbNum() {
        return noDisturbNum;
    }

    public void setNoDisturbNum(int noDisturbNum) {
        this.noDisturbNum = noDisturbNum;
    }

    public String getSummaryTitle() {
        return summaryTitle;
    }

    public void setSummaryTitle(String summaryTitle) {
        this.summaryTitle = summaryTitle;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    /**
     * The getter name is the is prefix plus the boolean field name hasSmartReq, so bean tools see
     * the property as hasSmartReq.
     */
    public boolean isHasSmartReq() {
        return hasSmartReq;
    }

    public void setHasSmartReq(boolean hasSmartReq) {
        this.hasSmartReq = hasSmartReq;
    }

    public String getSummaryDialogTitle() {
        return summaryDialogTitle;
    }

    public void setSummaryDialogTitle(String summaryDialogTitle) {
        this.summaryDialogTitle = summaryDialogTitle;
    }

    public String getSummaryDelayDesc() {
        return summaryDelayDesc;
    }

    public void setSummaryDelayDesc(String summaryDelayDesc) {
        this.summaryDelayDesc = summaryDelayDesc;
    }

    public String getSummaryContentTitle() {
        return summaryContentTitle;
    }

    public void setSummaryContentTitle(String summaryContentTitle) {
        this.summaryContentTitle = summaryContentTitle;
    }

    /**
     * Independent of the list below: setting the flag neither creates nor checks
     * wflNoDisturbGroupDigestDtos.
     */
    public boolean isGroupDigestFlag() {
        return groupDigestFlag;
    }

    public void setGroupDigestFlag(boolean groupDigestFlag) {
        this.groupDigestFlag = groupDigestFlag;
    }

    /**
     * Returns the stored list reference itself, which is null until the setter is called; callers
     * that loop over it need a null check.
     */
    public List<WflNoDisturbGroupDigestDto> getWflNoDisturbGroupDigestDtos() {
        return wflNoDisturbGroupDigestDtos;
    }

    public void setWflNoDisturbGroupDigestDtos(List<WflNoDisturbGroupDigestDto> wflNoDisturbGroupDigestDtos) {
        this.wflNoDisturbGroupDigestDtos = wflNoDisturbGroupDigestDtos;
    }

    /**
     * Prints twelve of the sixteen fields; reqSummaryAiDigestTitle, digestStatus, groupDigestFlag
     * and the group digest list do not appear, so log lines built from it show no group or status
     * data.
     */
    @Override
    public String toString() {
        return "WflNoDisturbSummaryDataDto{" +
                "noDisturbRWfId='" + noDisturbRWfId + '\'' +
                ", noDisturbNum=" + noDisturbNum +
                ", summaryTitle='" + summaryTitle + '\'' +
                ", summaryDialogTitle='" + summaryDialogTitle + '\'' +
                ", summaryContent='" + summaryContent + '\'' +
                ", summaryContentTitle='" + summaryContentTitle + '\'' +
                ", summaryDate='" + summaryDate + '\'' +
                ", hasSmartReq=" + hasSmartReq +
                ", summaryDelayDesc='" + summaryDelayDesc + '\'' +
                ", reqSummaryAiDigestContent='" + reqSummaryAiDigestContent + '\'' +
                ", openReqAiDigest=" + openReqAiDigest +
                ", openReqSummaryAiDigest=" + openReqSummaryAiDigest +
                '}';
    }
}
