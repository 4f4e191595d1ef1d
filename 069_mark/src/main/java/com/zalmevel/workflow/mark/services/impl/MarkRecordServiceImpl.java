/*
 * Generated serial-number record service: it adds a single record, looks records up by request and
 * definition ids, checks codes for repeats singly or in batch, and changes a record's type, each
 * through its own command run by the inherited commandExecutor with the inherited user.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.record.DoAddMarkRecordCmd;
import com.zalmevel.workflow.mark.cmd.record.DoBatchMarkRecordCheckCmd;
import com.zalmevel.workflow.mark.cmd.record.DoJudgeMarkRepeatCodeCmd;
import com.zalmevel.workflow.mark.cmd.record.DoUpdateMarkRecordTypeCmd;
import com.zalmevel.workflow.mark.cmd.record.GetMarkRecordByRequestMarkDefIdCmd;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.services.MarkRecordService;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 生成的流水号记录表的 ServiceImpl</p>
 *
 */
public class MarkRecordServiceImpl extends WeaService implements MarkRecordService {

    @Override
    public boolean addMarkRecord(MarkRecordEntity markRecordEntity) {
        // The cast unboxes the command result, so a null result throws NullPointerException.
        return (boolean) commandExecutor.execute(new DoAddMarkRecordCmd(markRecordEntity, user));
    }

    @Override
    public List<MarkRecordEntity> getMarkRecordByRequestMarkDefId(long requestId, long markDefId) {
        // The request id and definition id go to the command together, and the list it returns is
        // passed back without filtering.
        return commandExecutor.execute(new GetMarkRecordByRequestMarkDefIdCmd(requestId, markDefId, user));
    }

    @Override
    public Map<String, Object> judgeRepeatMarkCode(Map<String, Object> params) {
        return commandExecutor.execute(new DoJudgeMarkRepeatCodeCmd(params, user));
    }

    @Override
    public Boolean updateMarkRecordType(Map<String, Object> params) {
        return commandExecutor.execute(new DoUpdateMarkRecordTypeCmd(params, user));
    }

    @Override
    public Map<String, Object> batchMarkRecordCheck(Map<String, Object> params) {
        return commandExecutor.execute(new DoBatchMarkRecordCheckCmd(params, user));
    }
}
