/*
 * Writes plan finish times for a list of operate entries into the list data table, then tells the
 * sync table service which cids changed. A null or empty list returns false, and nothing else
 * happens. Each of the two steps has its own try, so a failed table update still lets the sync
 * run. Neither failure changes the true result. One timestamp is shared by both steps.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 更新计划完成时间  RequestListUpdatePlanTimeCmd
 *
 */
public class RequestListUpdatePlanTimeCmd extends AbstractCommand<Boolean> {
    /**
     * The id of each entry is used as a cid when the change is reported to the sync service.
     */
    private List<OperateEntity> upParams;

    @Autowired
    RequestListBuildDataDao requestListBuildDataDao;

    public RequestListUpdatePlanTimeCmd(List<OperateEntity> upParams) {
        this.upParams = upParams;
    }

    private static Logger logger = LoggerFactory.getLogger(RequestListUpdatePlanTimeCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(upParams)){
            return false;
        }
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

        //更新冗余表 计划完成时间
        try {
            requestListBuildDataDao.updatePlanTime(upParams, currentDate);
        } catch (Exception e) {
            // The parameters are logged as JSON on a separate line before the exception, so the
            // failing input can be seen.
            logger.error("更新冗余表计划完成时间字段异常：upParams：{}", JSONObject.toJSONString(upParams));
            logger.error("更新冗余表计划完成时间字段异常:", e);
        }

        /**
         * 同步sdk 计划完成时间
         */
        try {
            // Duplicate ids are dropped, so entries with ids 7, 7 and 9 give the cid list [7, 9].
            List<Long> cids = upParams.stream().map(OperateEntity::getId).distinct().collect(Collectors.toList());

            RequestListUpdateOperateInfoEntity updateOperateInfoEntity = new RequestListUpdateOperateInfoEntity();
            // Both flags are set so the sync side treats this as a change to the processed data
            // and to the plan finish time.
            updateOperateInfoEntity.setUpdateProcessed(true);
            updateOperateInfoEntity.setUpdatePlanFinishDateTime(true);
            updateOperateInfoEntity.setCidList(cids);
            // Only the first entry's tenant key is used, for the whole batch.
            updateOperateInfoEntity.setTenantKey(upParams.get(0).getTenantKey());
            ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUpdateUserData(
                    new SyncParamsDto(upParams.get(0).getTenantKey(), -1L, currentDate, updateOperateInfoEntity)
            );
        } catch (Exception e) {
            logger.error("计划完成时间，同步sdk异常", e);
        }

        return true;
    }
}
