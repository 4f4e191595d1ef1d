/*
 * Builds the FROM and WHERE fragments for the recycle-bin request list, over the synced
 * request-base table aliased t1 and limited to rows with delete_type = 1 in the user's tenant and
 * module. execute adds a security-level filter when enabled, then checks whether the user is a
 * path manager; non-managers see only rows they created or last operated, or whose workflow id is
 * in the list that getCanAuthWorkflowIdList fetches from the remote path service. The injected
 * wfpPathRest and requestListAuthService must be populated before execute runs, because both are
 * called without null checks.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description: 获得工作流 回收站列表查询
 **/
public class GetRecycleRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    private Logger logger = LoggerFactory.getLogger(GetRecycleRequestListSqlSegmentCmd.class);

    /**
     * Never null after construction; execute reads only its module, to choose the synced table.
     */
    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * With this constructor the parameter entity is empty, so the module passed to the table
     * lookup is whatever a fresh entity holds.
     */
    public GetRecycleRequestListSqlSegmentCmd(WeaUser user) {
        this.user = user;
        this.listSqlSegmentParam = new RequestListSqlSegmentParamEntity();
    }

    public GetRecycleRequestListSqlSegmentCmd(WeaUser user, RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        this.user = user;
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();

        //sdk表同步
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_REQUESTBASE_DATA,listSqlSegmentParam.getModule()) + " t1";
        StringBuilder sqlWhereBuilder = new StringBuilder();
        // The tenant key is written as a quoted string literal and the module as a bare value; the
        // module here comes from ModuleUtil, not from the parameter entity that chose the table.
        sqlWhereBuilder.append(" t1.delete_type = 1 and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append("and t1.module = ").append(ModuleUtil.getModule());
        //是否需要添加密级过滤sql
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // A row passes when it has no level (0) or a level at least the user's; for a user at
            // level 3, rows at 0, 3 and 4 pass and rows at 1 and 2 do not.
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }
        // 判断是否为流程管理员
        boolean pathManager = requestListAuthService.judgePathManagerAuth(user);
        // The clause opens two parentheses, so the ownership test and the workflow test stay one
        // OR group inside the AND chain; for user 5 with ids [10, 11] it reads " and
        // ((t1.lastoperator = 5 or t1.creator = 5) or t1.workflowid in (10,11))".
        if (!pathManager) {
            // 非流程管理员过滤
            sqlWhereBuilder.append(" and ((t1.lastoperator = ").append(user.getUserId()).append(" or t1.creator = ").append(user.getUserId()).append(")");
            List<Long> canAuthWorkflowIdList = this.getCanAuthWorkflowIdList(user);
            // A null or empty id list drops the IN test, leaving only the creator and
            // last-operator check.
            if (!CollectionUtils.isEmpty(canAuthWorkflowIdList)){
                sqlWhereBuilder.append(" or t1.workflowid in (").append(StringUtils.join(canAuthWorkflowIdList, ",")).append(")");
            }
            // Closes the outer parenthesis opened before the lastoperator test; it must run
            // whether or not the IN test was added.
            sqlWhereBuilder.append(")");

        }
        // 回收站中数据限于有操作人的
        sqlWhereBuilder.append(" and t1.lastoperator is not null and t1.lastoperatedatetime is not null and t1.istest = 0");
        sqlSegmentEntity.setSqlForm(sqlForm);
        sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());

        return sqlSegmentEntity;
    }

    /**
     *    可以授权的工作流id
     * @param user
     * @return
     */
    private List<Long> getCanAuthWorkflowIdList(WeaUser user) {
        // Starts empty so a failure of the first remote call still yields an empty list to the
        // caller.
        List<Long> canAuthWorkflowIdList = new ArrayList<>();
        try {
            // Takes the ids the user has authority on, then expands them into the ids of all their
            // versions, so requests filed under older versions also match.
            canAuthWorkflowIdList = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
            if (!CollectionUtils.isEmpty(canAuthWorkflowIdList)){
                canAuthWorkflowIdList = wfpPathRest.getAllVersionWfId(canAuthWorkflowIdList,user.getUserId().longValue());
            }
        } catch (Exception e) {
            // The error is only logged; if the version expansion throws, the list from the first
            // call is still returned.
            logger.error("err", e);
        }
        // May be null if the remote call returns null; execute's isEmpty check treats that as no
        // ids.
        return canAuthWorkflowIdList;
    }

}
