/*
 * Sets display flags in place on each list row, as chosen by the switches of a ListFlagTypeDto:
 * agent, read mark with overdue data, carbon copy, supervise, archive and draft. The constructor
 * loads the user's overtime display rule only when read marks are wanted for a user with a
 * positive id. execute fetches supervise logs once for all request ids, can fill part-job data,
 * and then visits every row. It returns the same list object, so holders of baseInfoList see the
 * changes.
 */
package com.zalmevel.workflow.list.cmd.listflag;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.dto.list.listflag.ListFlagTypeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.RequestListReadMarkUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseLogDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

/**
 * <p>处理标识</p>
 */
public class HandleRequestListFlagCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    private ListFlagTypeDto listFlagTypeDto;

    private List<RequestListDataVoEntity> baseInfoList;

    /**
     * This stays 0 unless the constructor loads it, and setReadMark treats 0 as the rule that
     * derives overdue data from isremark and the plan finish time.
     */
    private int overtimeMarkViewRule;

    @Resource
    private RequestSuperviseLogDao superviseLogDao;

    public HandleRequestListFlagCmd(ListFlagTypeDto listFlagTypeDto, List<RequestListDataVoEntity> baseInfoList, WeaUser user) {
        this.listFlagTypeDto = listFlagTypeDto;
        this.baseInfoList = baseInfoList;
        this.user = user;
        if (this.listFlagTypeDto != null && this.listFlagTypeDto.isNeedReadMark() && this.user != null && this.user.getUserId() > 0) {
            overtimeMarkViewRule = RequestListDimensionUtil.showOverSet(this.user);
        }
    }

    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(baseInfoList)) {
            // Null or empty input is returned unchanged, so a null list stays null.
            return baseInfoList;
        }
        List<Long> requestIds = baseInfoList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        List<RequestListSuperviseLogEntity> superviseLogId = new ArrayList<>();
        // Logs for all ids come from one call. An empty result leaves superviseLogId empty, and
        // then the supervise flag is set on no row.
        if (listFlagTypeDto.isNeedSupervise()) {
            List<RequestListSuperviseLogEntity> superviseLog = SuperviseUtil.getSuperviseLog(requestIds, user);
            if (!CollectionUtils.isEmpty(superviseLog)) {
                superviseLogId.addAll(superviseLog);
            }
        }
        // These lists are built once before the loop and are used only by the draft check.
        List<Integer> draftTriggerSource = TriggerSourceEnum.getTriggerSourceList(1).stream().map(TriggerSourceEnum::getCode).collect(Collectors.toList());
        List<Integer> todoIsremark = RequestListDimensionUtil.getTodoOperateIsremarkList();
        if (listFlagTypeDto.isNeedPartJobInfo()) {
            RequestListDataUtil.handleJobRequestListData(baseInfoList);
        }
        baseInfoList.forEach(child -> {
            if (listFlagTypeDto.isNeedAgent()) {
                // A row counts as agent if its isremark is an agent code or its beagentuserid is
                // positive.
                child.setAgent(OperateRemarkEnum.isAgentRight(child.getIsremark()) || child.getBeagentuserid() > 0);
            }
            if (listFlagTypeDto.isNeedReadMark() && this.user != null && this.user.getUserId() > 0) {
                setReadMark(child, user, overtimeMarkViewRule);
            }
            if (listFlagTypeDto.isNeedCc()) {
                //抄送
                int isremark = child.getIsremark();
                // For rows at or past OPERATED, the cc check uses preisremark instead, so a
                // handled row still reports cc from its earlier value.
                if (isremark >= OperateRemarkEnum.OPERATED.getCode()) {
                    //已办的取之前的isremark
                    isremark = child.getPreisremark();
                }
                child.setCopy(OperateRemarkEnum.isCC(isremark));
            }
            if (listFlagTypeDto.isNeedSupervise() && !CollectionUtils.isEmpty(superviseLogId)) {
                child.setSupervise(SuperviseUtil.isSupervised(child, superviseLogId));
            }
            if (listFlagTypeDto.isNeedFinishFlag()) {
                //归档
                child.setFinish(RequestFlowStatusEnum.isArchive(child.getFlowstatus()));
            }
            if (listFlagTypeDto.isNeedDraft()) {
                //草稿
                child.setDraft(child.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode() && draftTriggerSource.contains(child.getTriggerSource()) && !todoIsremark.contains(child.getIsremark()));
            }
        });
        return baseInfoList;
    }

    /**
     * Sets the read mark code and then resets the overdue fields according to
     * overtimeMarkViewRule. The mark lookup uses this.user and the time conversions use the passed
     * user, and execute supplies the same field for both.
     */
    private void setReadMark(RequestListDataVoEntity orginDataVoEntity, WeaUser user, int overtimeMarkViewRule) {
        if (orginDataVoEntity == null) {
            return;
        }
        RequestListReadMarkEnum readMark = RequestListReadMarkUtil.getReadMark(this.user, orginDataVoEntity.getRequestid(), orginDataVoEntity.getViewdatetime(), orginDataVoEntity.getLastCommonDateTime(),
                orginDataVoEntity.getLastfeedbackoperator(), orginDataVoEntity.getNeedwfback(), orginDataVoEntity.getIsprocessed(), orginDataVoEntity.getIsremark(), orginDataVoEntity.getUserid(), overtimeMarkViewRule, orginDataVoEntity.getMinOverDateTime());
        orginDataVoEntity.setReadMark(readMark.getCode());
        //超时标识，重置一下
        if (overtimeMarkViewRule == 0) {
            orginDataVoEntity.setOverdue(5 == orginDataVoEntity.getIsremark() || 6 == orginDataVoEntity.getIsremark() ||
                    (orginDataVoEntity.getIsprocessed() > 0 && orginDataVoEntity.getIsremark() < OperateRemarkEnum.OPERATED.getCode()));
            // Rows below OPERATED take every overtime field from planFinishDatetime. Handled rows
            // only have minOverDateTime cleared, and their other overtime fields stay as loaded.
            if (orginDataVoEntity.getIsremark() < OperateRemarkEnum.OPERATED.getCode()) {
                orginDataVoEntity.setMinOverDateTime(orginDataVoEntity.getPlanFinishDatetime());
                orginDataVoEntity.setUserOverTime(RequestListDataUtil.convertUserOverTime(orginDataVoEntity.getPlanFinishDatetime(), user));
                orginDataVoEntity.setCurUserOverTime(orginDataVoEntity.getPlanFinishDatetime());
            } else {
                orginDataVoEntity.setMinOverDateTime(null);
            }
        } else {
            // Other rules keep the loaded minOverDateTime and mark a row overdue only when that
            // value is set and earlier than the current local time, so null means not overdue.
            LocalDateTime userOvertime = orginDataVoEntity.getMinOverDateTime();
            orginDataVoEntity.setUserOverTime(RequestListDataUtil.convertUserOverTime(userOvertime, user));
            orginDataVoEntity.setCurUserOverTime(userOvertime);
            orginDataVoEntity.setOverdue(userOvertime != null && userOvertime.isBefore(LocalDateTime.now()));
        }
    }

}
