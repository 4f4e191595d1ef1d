package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * description:
 *废弃数据转入冰箱
 */
public class RequestListBuildDataToTempCmd extends AbstractRequestListBuildDataCmd<WorkflowExeEventListenerResult> {

    private Long requestId;
    private List<Long> userIdList;
    private int deleteType;
    private WeaUser user;
    private boolean fromRead;

    @Autowired
    RequestListOperateBaseDao operateBaseDao;

    public RequestListBuildDataToTempCmd(Long reqestId, List<Long> buildUseridList, int deleteType, WeaUser user) {
        this.requestId = reqestId;
        this.userIdList = buildUseridList;
        this.deleteType = deleteType;
        this.user = user;
    }

    public RequestListBuildDataToTempCmd(Long reqestId, List<Long> buildUseridList, int deleteType, WeaUser user, boolean fromRead) {
        this.requestId = reqestId;
        this.userIdList = buildUseridList;
        this.deleteType = deleteType;
        this.user = user;
        this.fromRead = fromRead;
    }

    @Override
    public WorkflowExeEventListenerResult execute(CommandContext commandContext) {
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

        // 流程表数据置为废弃标识
        if(!CollectionUtils.isEmpty(userIdList)){
            requestListBuildDataDao.updateUserDataToTempOfTodo(requestId, userIdList, deleteType, user, currentDate);
            // When the command comes from a read, the done rows are left as they are.
            if (!fromRead){
                requestListBuildDataDao.updateUserDataToTempOfDone(requestId, userIdList, deleteType, user, currentDate);
            }
        }

        // Success is returned whether or not any rows were updated.
        return new WorkflowExeEventListenerResult(true);
    }
}
