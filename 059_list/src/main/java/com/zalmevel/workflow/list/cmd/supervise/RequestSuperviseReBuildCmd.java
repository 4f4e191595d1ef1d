/*
 * Loads the requests whose supervise data should be rebuilt for one workflow. The user's base
 * setting supplies a rebuild time range code, which is mapped to a DateKeyEnum and expanded into
 * start and end date strings. These bounds, the workflow id, the user and the optional paging
 * values go to the DAO, whose rows are returned.
 */
package com.zalmevel.workflow.list.cmd.supervise;

import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestSuperviseReBuildCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {
    private Long workflowId;
    @Resource
    private RequestSuperviseListDao superviseListDao;
    private Integer pageNum;
    private Integer pageSize;

    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * This constructor leaves pageNum and pageSize null, and they are passed to the DAO unchanged.
     */
    public RequestSuperviseReBuildCmd(Long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    public RequestSuperviseReBuildCmd(Long workflowId, WeaUser user, Integer pageNum, Integer pageSize){
        this.workflowId = workflowId;
        this.user = user;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        int refactorTimeRange = baseSetConfig.getRefactorTimeRange();
        DateKeyEnum dateKeyEnum = DateKeyEnum.getEnumBySupervise(refactorTimeRange);
        // The first argument is true and the range comes back as a list; index 0 is read as the
        // start and index 1 as the end, so it must hold at least two entries.
        List<String> date = RequestListTimeUtil.getEnumDateRange(true, dateKeyEnum);
        String timeStart = date.get(0);
        String timeEnd = date.get(1);
        return superviseListDao.getRebuildSuperviseData(workflowId, user, timeStart, timeEnd, pageNum, pageSize);
    }
}
