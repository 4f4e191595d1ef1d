/*
 * Stops or resumes issuing for a set of workflows within the current module and the user's tenant.
 * When status is true, execute finds which of the given workflows already have a stop record
 * (third query argument 1) and drops them from the list. It then inserts one new stop record per
 * remaining workflow, with changeTime as its start. When status is false, it sets changeTime as
 * the end time on the existing records. The returned integer is whatever the DAO insert or update
 * returns.
 */
package com.zalmevel.workflow.list.cmd.api.list.listSettings;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListWfSettingDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class ChangeStopFlowingWfSettingCmd extends AbstractCommand<Integer> {

    private static final Logger logger = LoggerFactory.getLogger(ChangeStopFlowingWfSettingCmd.class);
    /**
     * Start time of new stop records when stopping; end time passed to the update when resuming.
     */
    private final LocalDateTime changeTime;
    private List<Long> workflowIds;
    private boolean status;
    private final long userId;

    @Autowired
    RequestListWfSettingDao wfSettingDao;

    /**
     * 传参：workflowIds（停发流程ID list），changeTime（停发/启发时间），status（启发/停发标志 true停/false发），userId
     */
    public ChangeStopFlowingWfSettingCmd(List<Long> workflowIds, LocalDateTime changeTime, boolean status, long userId) {
        this.workflowIds = workflowIds;
        this.changeTime = changeTime;
        this.status = status;
        this.userId = userId;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        logger.info("WflListStopWfSettingRest.batchInsertStopFlowingWfSettingCmd传参:stopStatusVoEntity:{} ,LocalDateTime:{} ,Module:{}", JSONObject.toJSONString(workflowIds), JSONObject.toJSONString(changeTime), ModuleUtil.getModule());
        // Null or empty input returns 0 before the user lookup, so no record is read or written.
        if (CollectionUtils.isEmpty(workflowIds)) {
            return 0;
        }
        WeaUser user = OrgConfig.getUserService().getUserById(userId);
        //停发流程
        if (status) {
            List<WfStopStatusSetEntity> wfStopStatusVoEntities = wfSettingDao.selectStopFlowingWfIds(workflowIds, user.getTenantKey(), 1, ModuleUtil.getModule());
            List<Long> validFixWfIds = wfStopStatusVoEntities.stream().map(WfStopStatusSetEntity::getworkflowId).distinct().collect(Collectors.toList());
            //workflowIds剔除已存在的
            workflowIds.removeAll(validFixWfIds);
            List<WfStopStatusSetEntity> stopWfVoEntities = new ArrayList<>();

            // One range of ids is reserved for all new rows, and row i takes ids[0] + i. Example:
            // workflows [11, 12, 13] with 12 already stopped leave [11, 13]; with ids[0] = 500
            // they get ids 500 and 501.
            long[] ids = IdGenerator.generateRangeId(workflowIds.size());
            for (int i = 0; i < workflowIds.size(); i++) {
                WfStopStatusSetEntity stopStatusVoEntity = new WfStopStatusSetEntity();
                stopStatusVoEntity.setId(ids[0] + i);
                stopStatusVoEntity.setworkflowId(workflowIds.get(i));
                stopStatusVoEntity.setSdkModule(ModuleUtil.getModule());
                stopStatusVoEntity.setCreator(userId);
                stopStatusVoEntity.setDeleteType(0);
                stopStatusVoEntity.setTenantKey(user.getTenantKey());
                stopStatusVoEntity.setIsvalid(1);
                stopStatusVoEntity.setStartTime(changeTime);
                stopWfVoEntities.add(stopStatusVoEntity);

            }
            return wfSettingDao.insertStopFlowingWfSettings(stopWfVoEntities, changeTime);
        }

        //启发流程
        return wfSettingDao.updateStopFlowingWfEndTime(workflowIds,changeTime,user.getTenantKey(), ModuleUtil.getModule());
    }
}
