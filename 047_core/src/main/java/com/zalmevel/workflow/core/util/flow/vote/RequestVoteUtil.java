/*
 * Works out the vote outcome of a workflow node from lists of voter ids and the node's vote
 * config. It then builds a localized tip message about the tally and turns an existing request log
 * into a vote-result log. calcuteRequestVoteInfo is the entry point: it fills a VoteInfoEntity
 * with the lists and their sizes, then asks getVoteResult for the outcome, which may also store
 * the completed percent. Last, calculateVoteTipMsg builds the message, which reads both values, so
 * it must run after the result is set. The small static helpers sort operate types into submit,
 * reject and vote-relevant groups.
 */
package com.zalmevel.workflow.core.util.flow.vote;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteCirculationPassTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * Every method is static, so the bean instance holds no state and callers can use the class
 * directly.
 */
@Component
public class RequestVoteUtil {


    /**
    *@Description 计算流程投票信息
    */
    public static VoteInfoEntity calcuteRequestVoteInfo(List<Long> agreeUserIds,
            List<Long> rejectUserIds,
            List<Long> reservedOpinionsUserIds,
            List<Long> totalUserIds,
            WfpNodeVoteConfigEntity nodeVoteConfig,
            WeaUser user) {
        // Each list must be non-null because size() is called on all four; a user id listed twice
        // is counted twice.
        VoteInfoEntity voteInfoEntity = new VoteInfoEntity();
        voteInfoEntity.setAgreeUserIds(agreeUserIds);
        voteInfoEntity.setRejectUserIds(rejectUserIds);
        voteInfoEntity.setReservedOpinionsUserIds(reservedOpinionsUserIds);
        // 所有需要操作的人
        voteInfoEntity.setAllOperate(totalUserIds);

        // Counts are plain list sizes, and nothing here checks that a user is in only one list or
        // that totalNum matches the sum of the other three.
        int agreeNum = agreeUserIds.size();
        int rejectNum = rejectUserIds.size();
        int reservedOpinionsNum = reservedOpinionsUserIds.size();
        int totalNum = totalUserIds.size();

        voteInfoEntity.setAgreeNum(agreeNum);
        voteInfoEntity.setRejectNum(rejectNum);
        voteInfoEntity.setReservedOpinionsNum(reservedOpinionsNum);
        voteInfoEntity.setTotalNum(totalNum);

        voteInfoEntity.setNodeVoteConfig(nodeVoteConfig);

        // 计算投票结果
        voteInfoEntity.setNeedPrompt(nodeVoteConfig.getIsShowVoteResults() == 1);
        // needPrompt is taken from the config before the reject override below, so a REJECT on a
        // config with isShowVoteResults 0 leaves needPrompt false while the config itself becomes
        // 1.
        VoteResultEnum voteResultEnum = getVoteResult(voteInfoEntity, nodeVoteConfig, user);
        voteInfoEntity.setVoteResult(voteResultEnum);
        // 投票结果为退回时必定显示投票结果
        boolean mustRemind = voteResultEnum == VoteResultEnum.REJECT;
        if(mustRemind){
            // This writes to the caller's config object, so anyone holding the same instance sees
            // the flag as 1 after this call.
            nodeVoteConfig.setIsShowVoteResults(1);
        }
        // 计算投票提示信息
        calculateVoteTipMsg(voteInfoEntity, nodeVoteConfig, user);
        return voteInfoEntity;
    }

    /**
    *@Description 计算投票提示信息
    */
    public static void calculateVoteTipMsg(VoteInfoEntity voteInfoEntity, WfpNodeVoteConfigEntity nodeVoteConfig, WeaUser user){
        VoteResultEnum voteResult = voteInfoEntity.getVoteResult();
        StringBuilder tipMsg = new StringBuilder();
        int noVoteNum = voteInfoEntity.getNoVoteNum();
        WfpVoteType passType = nodeVoteConfig.getPassType();
        switch (voteResult){
            // 进行中
            case WATIT :
                // The pending message shows the stored percent with its two decimals (for example
                // 66.66%), while the final message in setTipMsg cuts it to a whole number.
                if(passType == WfpVoteType.BY_PERCENT){
                    tipMsg.append(SystemEnv.getHtmlLabelName(175928L, user.getLanguageId(), user.getTenantKey(), "提交后当前节点通过率将为{0}，尚有{1}人未提交",
                            new String[]{voteInfoEntity.getCompletedPercent() + "%", noVoteNum + ""}));
                }else{
                    tipMsg.append(SystemEnv.getHtmlLabelName(175929L, user.getLanguageId(), user.getTenantKey(), "提交后当前节点通过人数为{0}人，尚有{1}人未提交",
                            new String[]{voteInfoEntity.getAgreeNum() + "", noVoteNum + ""}));
                }
                break;
            case PASS :
            case  REJECT :
                // PASS and REJECT share this header with the vote count; setTipMsg then adds the
                // detail segments after it.
                tipMsg.append(SystemEnv.getHtmlLabelName(181620L, user.getLanguageId(), user.getTenantKey(), "提交后当前节点共计{0}人投票", new String[]{voteInfoEntity.getVoteNum() + ""}));
                setTipMsg(tipMsg, voteInfoEntity, nodeVoteConfig, user);
                break;
            // 其他结果不进行提示
            default:
                break;

        }
        // Any other result, such as a null-free result not in the switch, leaves the tip as an
        // empty string.
        voteInfoEntity.setTipMsg(tipMsg.toString());
    }

    /**
     * Adds comma-led segments to an existing header: one for each non-zero agree, reject or
     * reserved count, then the rate or agree count, then the verdict; a zero count adds no segment
     * at all.
     */
    public static void setTipMsg(StringBuilder tipMsg, VoteInfoEntity voteInfoEntity, WfpNodeVoteConfigEntity nodeVoteConfig, WeaUser user){
        String commaTag = getCommaTag(user);
        if(voteInfoEntity.getAgreeNum() > 0){
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181622L, user.getLanguageId(), user.getTenantKey(), "{0}人批准", new String[]{voteInfoEntity.getAgreeNum() + ""}));
        }
        if(voteInfoEntity.getRejectNum() > 0){
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181623L, user.getLanguageId(), user.getTenantKey(), "{0}人退回", new String[]{voteInfoEntity.getRejectNum() + ""}));
        }
        if(voteInfoEntity.getReservedOpinionsNum() > 0){
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181624L, user.getLanguageId(), user.getTenantKey(), "{0}人保留意见", new String[]{voteInfoEntity.getReservedOpinionsNum() + ""}));
        }
        WfpVoteType passType = nodeVoteConfig.getPassType();
        if(passType == WfpVoteType.BY_PERCENT){
            WfpVotePassRateEnum passRateType = nodeVoteConfig.getPassRateType();
            // 以有效票数为基准通过 需要描述 不包含票数为基准的提示语
            if(passRateType == WfpVotePassRateEnum.EXCLUDE_RESERVED_REMARK && voteInfoEntity.getValidNum() > 0){
                tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181625L, user.getLanguageId(), user.getTenantKey(), "总有效票数为{0}", new String[]{voteInfoEntity.getValidNum() + ""}));
            }
            // intValue cuts the decimals toward zero, so a stored 66.66 prints as 66%.
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181626L, user.getLanguageId(), user.getTenantKey(), "通过率为{0}", new String[]{new Double(voteInfoEntity.getCompletedPercent()).intValue() + "%"}));
        }else{
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181628L, user.getLanguageId(), user.getTenantKey(), "通过人数为{0}人", new String[]{voteInfoEntity.getAgreeNum() + ""}));
        }
        if(voteInfoEntity.getVoteResult() == VoteResultEnum.PASS){
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181630L, user.getLanguageId(), user.getTenantKey(), "满足通过要求"));
        }else{
            // 多输出一行描述：“但通过票数小于X”
            if(voteInfoEntity.getCompletedPercent() >= nodeVoteConfig.getPassNum()
                    && voteInfoEntity.getAgreeNum() < nodeVoteConfig.getMinPassNum()){
                tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181632L, user.getLanguageId(), user.getTenantKey(), "但通过票数小于{0}", new String[]{nodeVoteConfig.getMinPassNum() + ""}));
            }
            tipMsg.append(commaTag).append(SystemEnv.getHtmlLabelName(181637L, user.getLanguageId(), user.getTenantKey(), "不满足通过要求"));
        }
    }

    /**
     * 中文逗号：\uFF0C <br>
     * 英文逗号：\u002C
     */
    public static String getCommaTag(WeaUser user){
        // Any language id other than 7 or 9, including an unknown one, gets the ASCII comma.
        int languageId = user.getLanguageId();
        // 语言7和9使用中文逗号
        if(languageId == 7 || languageId == 9){
            return "\uFF0C";
        }
        return "\u002C";
    }

    /**
    *@Description 返回投票结果
    */
    public static VoteResultEnum getVoteResult(VoteInfoEntity voteInfoEntity,
            WfpNodeVoteConfigEntity nodeVoteConfig, WeaUser user) {
        // The checks run in a fixed order: the one-vote veto first, then wait-for-all, then the
        // pass-type rule, and the first that applies decides the result.
        VoteResultEnum voteResultEnum = null;

        // passNum is a head count under BY_NUM and a percent threshold (0 to 100) under
        // BY_PERCENT, where it is compared with completedPercent.
        int passNum = nodeVoteConfig.getPassNum();
        int oneVoteReject = nodeVoteConfig.getIsOneVoteVeto();
        WfpVoteCirculationPassTypeEnum circulationPassType = nodeVoteConfig
                .getCirculationPassType();

        int agreeNum = voteInfoEntity.getAgreeNum();
        int rejectNum = voteInfoEntity.getRejectNum();
        int totalNum = voteInfoEntity.getTotalNum();

        // 当前是否一票否决是否启用 && 操作的人中是否包含“退回”操作
        if ((oneVoteReject == 1 && rejectNum >= 1)) {
            // 计算完成比例
            setCompletedPercent(nodeVoteConfig, voteInfoEntity);
            // One reject is enough when veto is on, even with voters still pending; the percent is
            // still computed so the tip message can show it.
            return VoteResultEnum.REJECT;
        }
        // Whether everyone has acted comes from the entity's own isAllOperated, not from the
        // counts read above.
        boolean isAllOperate = voteInfoEntity.isAllOperated();
        // 全部投票后流转 && 并非所有投票人都已投票 => 待定
        if (circulationPassType == WfpVoteCirculationPassTypeEnum.CIRCULATION_AFTER_VOTING_BY_ALL
                && !isAllOperate) {
            setCompletedPercent(nodeVoteConfig, voteInfoEntity);
            return VoteResultEnum.WATIT;
        }

        // 投票自身结果
        switch (nodeVoteConfig.getPassType()) {
            case BY_NUM:
                // Agreement from everyone also passes, even below passNum; for example, with
                // totalNum 2 and passNum 3, two agrees pass because 2 == 2, and an empty total
                // with no agrees passes as well.
                if (agreeNum >= passNum || agreeNum == totalNum) {
                    voteResultEnum = VoteResultEnum.PASS;
                } else {
                    // 全部投票完成则退回，否则待定
                    voteResultEnum = isAllOperate ? VoteResultEnum.REJECT : VoteResultEnum.WATIT;
                }
                break;
            case BY_PERCENT:
                WfpVotePassRateEnum passRateType = nodeVoteConfig.getPassRateType();
                if (passRateType == WfpVotePassRateEnum.EXCLUDE_RESERVED_REMARK) {
                    // 需要将“保留意见”的人排除
                    totalNum -= voteInfoEntity.getReservedOpinionsNum();
                }
                // 不存在参与投票的人则退回
                if (totalNum == 0) {
                    voteInfoEntity.setCompletedPercent(0);
                    voteResultEnum = VoteResultEnum.REJECT;
                } else {
                    // 计算比率 向下舍入保留2位小数
                    double completedPercent = (BigDecimal.valueOf(agreeNum / (float) totalNum * 100)
                            .setScale(2, BigDecimal.ROUND_DOWN)).doubleValue();
                    // Both conditions must hold; for example, with passNum 60 and minPassNum 3, 2
                    // agrees out of 3 give 66.66 but still fail, and once everyone has acted
                    // setTipMsg adds the below-minimum segment.
                    if (completedPercent >= passNum && agreeNum >= nodeVoteConfig.getMinPassNum()) {
                        // 通过
                        voteResultEnum = VoteResultEnum.PASS;
                    } else {
                        // 全部投票完成则退回，否则待定
                        voteResultEnum = isAllOperate
                                ? VoteResultEnum.REJECT
                                : VoteResultEnum.WATIT;
                    }
                    // 设置完成比例 基于防止精度丢失 向下舍入
                    voteInfoEntity.setCompletedPercent(completedPercent);
                }
                break;
            default:
                // Any pass type other than BY_NUM and BY_PERCENT passes straight away.
                voteResultEnum = VoteResultEnum.PASS;
                break;
        }
        return voteResultEnum;
    }

    /**
    *@Description 设置完成比例
    */
    private static void setCompletedPercent(WfpNodeVoteConfigEntity nodeVoteConfig,
            VoteInfoEntity voteInfoEntity) {
        // Repeats the BY_PERCENT rate calculation for the early veto and wait paths, and does
        // nothing for other pass types, so completedPercent stays unchanged there.
        if (nodeVoteConfig.getPassType() != WfpVoteType.BY_PERCENT) {
            return;
        }
        WfpVotePassRateEnum passRateType = nodeVoteConfig.getPassRateType();
        int totalNum = voteInfoEntity.getTotalNum();
        if (passRateType == WfpVotePassRateEnum.EXCLUDE_RESERVED_REMARK) {
            // 需要将“保留意见”的人排除
            totalNum -= voteInfoEntity.getReservedOpinionsNum();
        }
        // 不存在参与投票的人
        if (totalNum == 0) {
            voteInfoEntity.setCompletedPercent(0);
            return;
        }
        int agreeNum = voteInfoEntity.getAgreeNum();
        // 计算比率 向下舍入保留2位小数
        double completedPercent = (BigDecimal
                .valueOf(agreeNum / (float) totalNum * 100)
                .setScale(2, BigDecimal.ROUND_DOWN))
                .doubleValue();
        // 设置完成比例
        voteInfoEntity.setCompletedPercent(completedPercent);
    }

    /**
     * Builds a config whose result under getVoteResult is WATIT until everyone has acted, then
     * PASS with at least one agree or when agrees equal the total, and otherwise REJECT, since
     * veto is off and the minimum is 0.
     */
    private static WfpNodeVoteConfigEntity getTestConfig() {
        WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity = new WfpNodeVoteConfigEntity();
        wfpNodeVoteConfigEntity.setPassType(WfpVoteType.BY_NUM);
        wfpNodeVoteConfigEntity.setPassNum(1);
        wfpNodeVoteConfigEntity
                .setCirculationPassType(
                        WfpVoteCirculationPassTypeEnum.CIRCULATION_AFTER_VOTING_BY_ALL);
        // 是否显示投票结果
        wfpNodeVoteConfigEntity.setIsShowVoteResults(1);
        // 一票否决
        wfpNodeVoteConfigEntity.setIsOneVoteVeto(0);
        // 是否通知全部结果
        wfpNodeVoteConfigEntity.setIsNotifyAllResults(1);
        wfpNodeVoteConfigEntity.setMinPassNum(0);
        wfpNodeVoteConfigEntity.setPassRateType(WfpVotePassRateEnum.CONTAIN_RESERVED_REMARK);
        return wfpNodeVoteConfigEntity;
    }

    /**
     * Five submit-style types return true; every other type falls out of the switch to false, and
     * a null argument throws when the switch reads it.
     */
    public static boolean isSubmit(RequestOperateTypeEnum operateType){
        switch (operateType){
            case MINUS_APPROVAL_AND_SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case CUSTOM_FLOW:
            case SUBMIT:
                return true;
        }
        return false;
    }

    public static boolean isReject(RequestOperateTypeEnum operateType){
        switch (operateType){
            case REJECT:
                return true;
        }
        return false;
    }


    /**
     * @Description 解析投票结果日志
     */
    public static RequestLogEntity parseVoteResultRequestLog(RequestLogEntity requestLog,
            RequestRuntimeDataEntity runtimeDataEntity) {
        // voteInfo must be present on the runtime data, because its tip message is read without a
        // null check.
        VoteInfoEntity voteInfo = runtimeDataEntity.getVoteInfo();
        RequestLogEntity newRequestLogEntity = new RequestLogEntity();
        // Spring's copyProperties copies by reference, so the source's Comment would be shared;
        // the block below replaces it with a new Comment when one exists and leaves it null
        // otherwise.
        BeanUtils.copyProperties(requestLog, newRequestLogEntity);
        // The copy takes its id and comment id from the source's vote fields rather than its own,
        // so it names a different log row than the source.
        newRequestLogEntity.setId(requestLog.getVoteLogId());
        newRequestLogEntity.setCommentId(requestLog.getVoteCommentId());
        newRequestLogEntity.setRemark(voteInfo.getTipMsg());
        // 更新
        Comment comment = requestLog.getComment();
        if (comment != null) {
            // The new comment holds only the tip text, in all three content fields; no other field
            // of the source comment is carried over.
            Comment newComment = new Comment();
            newComment.setImAtContent(voteInfo.getTipMsg());
            newComment.setContent(voteInfo.getTipMsg());
            newComment.setOriginContent(voteInfo.getTipMsg());
            newRequestLogEntity.setComment(newComment);
        }
        // These blank out the signature, attachment, annotation, location, custom button and
        // reject reason copied from the source, leaving the tip message as the log's only content.
        newRequestLogEntity.setHandWrittenSign("");
        newRequestLogEntity.setSpeechAttachment("");
        newRequestLogEntity.setFullTextAnnotation("");
        newRequestLogEntity.setRemarkLocation("");
        newRequestLogEntity.setCustomSignature("");
        newRequestLogEntity.setCustomBtnId(0L);
        newRequestLogEntity.setRejectReasonName("");
        newRequestLogEntity.setRejectReasonId(0L);

        // 触发投票的点击类型
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum
                .getOperateType(voteInfo.getVoteSrc());
        RequestLogTypeEnum logType;
        // Only these three map directly to APPROVE; ADD_SIGN_AND_SUBMIT and CUSTOM_FLOW count as
        // submits in isSubmit but still go through RequestLogUtil here.
        if (operateType == RequestOperateTypeEnum.SUBMIT
                || operateType == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT
                || operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT) {
            logType = RequestLogTypeEnum.APPROVE;
        } else {
            logType = RequestLogUtil.getRequestLogType(operateType);
        }
        newRequestLogEntity.setLogType(logType);
        return newRequestLogEntity;
    }


    /**
    *@Description 是否需要操作投票信息
    */
    public static boolean needVoteOperateType(RequestOperateTypeEnum operateType) {
        // Rejects and reserved opinions also trigger vote handling here, while ADD_SIGN_AND_SUBMIT
        // and CUSTOM_FLOW do not, unlike in isSubmit.
        if (operateType == RequestOperateTypeEnum.SUBMIT
                || operateType == RequestOperateTypeEnum.REJECT
                || operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
                || operateType == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT
                || operateType == RequestOperateTypeEnum.RESERVED_OPINIONS) {
            return true;
        }
        return false;
    }
}
