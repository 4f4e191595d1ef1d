/*
 * Saves one overtime reminder definition, choosing insert or update by its id, and stores the
 * reminder row and its text row together. The entity passed in is filled in place: the tenant key
 * always, and on insert new ids, creation time and creator. It is then returned under "ENTITY".
 * The user, current time and reminder DAO come from inherited command state and must be set before
 * execute runs. A change log is written only when base info for the entity's node is found.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveOvertimeRemindCmd extends AbstractOvertimeCmd<Map<String, Object>> {

    private OvertimeRemindEntity overtimeRemindEntity;

    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public SaveOvertimeRemindCmd(OvertimeRemindEntity overtimeRemindEntity, WeaUser user) {
        this.overtimeRemindEntity = overtimeRemindEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();

        boolean result = true;
        long id = overtimeRemindEntity.getId();
        overtimeRemindEntity.setTenantKey(tenantKey);
        // An id of zero or less marks a new record: id 0 takes the insert branch, while id 57
        // updates row 57.
        if (id <= 0) {
            //新增
            id = IdGenerator.generate();
            long txtId = IdGenerator.generate();
            overtimeRemindEntity.setId(id);
            overtimeRemindEntity.setCreateTime(currentDateTime);
            overtimeRemindEntity.setCreator(user.getUserId());
            // The text row is keyed by its own generated id. That id must be on the entity before
            // both inserts, because the text insert reads it from the same object.
            overtimeRemindEntity.setTxtId(txtId);
            overtimeRemindDao.insertOvertimeRmind(overtimeRemindEntity);
            overtimeRemindDao.insertOvertimeRemindTxt(overtimeRemindEntity);
            if(comInfoUtil.getWfpNodeBaseComInfo(overtimeRemindEntity.getNodeId(), user) != null) {
                wfpOvertimeLogUtil.writeOvertimeReminLog(null, overtimeRemindEntity, WfLogOperateType.ADD, user);
            }
        } else {
            //更新
            overtimeRemindEntity.setUpdateTime(currentDateTime);
            // Reading the stored record before and after the two updates lets the log compare
            // database states rather than the submitted entity.
            OvertimeRemindEntity oldOvertimeSetEntity = overtimeRemindDao.getOvertimeRemindSet(overtimeRemindEntity.getId(), tenantKey);
            overtimeRemindDao.updateOvertimeRmind(overtimeRemindEntity);
            overtimeRemindDao.updateOvertimeRmindTxt(overtimeRemindEntity);
            OvertimeRemindEntity newOvertimeSetEntity = overtimeRemindDao.getOvertimeRemindSet(overtimeRemindEntity.getId(), tenantKey);
            if(comInfoUtil.getWfpNodeBaseComInfo(overtimeRemindEntity.getNodeId(), user) != null) {
                wfpOvertimeLogUtil.writeOvertimeReminLog(oldOvertimeSetEntity, newOvertimeSetEntity, WfLogOperateType.UPDATE, user);
            }
        }

        apiData.put("result", result);
        apiData.put("ENTITY", overtimeRemindEntity);
        return apiData;
    }
}
