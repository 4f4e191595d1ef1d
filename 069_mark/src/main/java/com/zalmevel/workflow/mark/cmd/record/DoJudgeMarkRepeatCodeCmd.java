/*
 * Rejects a sequence number that the newest mark record of a request already holds for the given
 * mark definition. execute parses markDefId, requestId and sequenceId from params and loads that
 * request's records for the tenant. It throws ECException only when the most recently created
 * record carries the same sequenceId; every other path returns an empty map.
 */
package com.zalmevel.workflow.mark.cmd.record;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoJudgeMarkRepeatCodeCmd extends AbstractCommonCommand<Map<String,Object>> {

    Map<String,Object> params = new HashMap<>();

    private long markDefId = -1;
    private long requestId = -1;
    private int sequenceId = -1;

    @Autowired
    MarkRecordDao markRecordDao;


    public DoJudgeMarkRepeatCodeCmd() {
    }

    public DoJudgeMarkRepeatCodeCmd(Map<String,Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();

        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        sequenceId = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("sequenceId")));

        List<MarkRecordEntity> markRecordEntityList = markRecordDao.getMarkRecordByRequestMarkDefId(requestId, markDefId,user.getTenantKey());
        // With no records there is nothing the sequence number could clash with, so the check
        // passes.
        if(markRecordEntityList.size()<=0){
            return resultMap;
        }

        //是否存在与传入的sequenceId相同的值
        long count = markRecordEntityList.stream().filter(item -> item.getSequenceId() == sequenceId).count();
        // A match found only in older records is not enough to fail; the decision rests on the
        // newest record below.
        if(count<=0){
            return resultMap;
        }

        //最新的一条流水记录
        markRecordEntityList.sort(Comparator.comparing(MarkRecordEntity::getCreateTime).reversed());
        MarkRecordEntity markRecordEntity = markRecordEntityList.get(0);

        if(markRecordEntity.getSequenceId() == sequenceId){
            // The message states that the sequence number is already used by another workflow;
            // throwing replaces the normal empty-map result.
            throw new ECException("当前的流水号已经被其他流程使用!");
        }

        return resultMap;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
