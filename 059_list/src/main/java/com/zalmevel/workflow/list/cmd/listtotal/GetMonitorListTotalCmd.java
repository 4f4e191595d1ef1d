/*
 * Counts the requests in the monitor dimension, using a separate DAO query for each batch
 * operation type. The constructor resolves the workflow id, and getQueryWrapper builds the base
 * wrapper on alias "t1". The parse methods add the advanced-search and other parameter conditions.
 * getListTotalFromDao adds a creation-date lower bound derived from the current tab, then picks
 * the DAO count by batchOptType.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalMonitorQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.monitorlist.RequestMonitorListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMonitorListTotalCmd extends AbstractRequestListTotalCmd {
    private Logger logger = LoggerFactory.getLogger(GetMonitorListTotalCmd.class);
    @Autowired
    RequestMonitorListDao requestMonitorListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * batchOptType is set after delegation and decides which DAO count getListTotalFromDao runs.
     */
    public GetMonitorListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType){
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    public GetMonitorListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user){
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MONITOR;

        // An explicit workflowId wins over searchAdWorkflowid; for example 0 and 7 give 7.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(
                dimension,
                params,
                user,
                "t1",
                0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }


    /**
     * 从对应的dao中获取数据
     *
     * @param queryWrapper 查询wrapper
     * @param formFilterSql 表单过滤sql
     * @return 列表总数
     */
    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        RequestListTotalMonitorQueryDto queryDto = new RequestListTotalMonitorQueryDto(formFilterSql, user);
        // Uses the "tabid" parameter, falling back to the dimension's global tab id when absent,
        // and converts it through a string to an int.
        int tabId = DataTransUtil.getIntValue (DataTransUtil.null2String(
                Optional.ofNullable(
                        params.get("tabid")
                ).orElse(dimension.getGlobalTabid())
        ));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        // The tab yields a creation-time lower bound; an empty string means the tab has no time
        // limit.
        String timeSql = RequestListDataUtil.handCreateDateCondition(tabEnum);
        if (StringUtils.isNotEmpty(timeSql)) {
            // Oracle needs TO_DATE to compare the string bound with the datetime column; other
            // databases compare it directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(" t1.createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", timeSql);
            } else {
                queryWrapper.ge("t1.createdatetime", timeSql);
            }
        }

        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVAL_MONITOR, user)) {

        }

        // Each batch type has its own DAO count; any other value, including null, uses the general
        // monitor count, which also receives the user id as a string.
        if (this.batchOptType == RequestListBatchOptTypeEnum.BATCH_DELETE) {
            return requestMonitorListDao.getMonitorBatchDeleteListTotal(queryWrapper, queryDto, ModuleUtil.getModule());
        } else if (this.batchOptType == RequestListBatchOptTypeEnum.BATCH_ARCHIVE) {
            // For archiving, only requests in these six flow statuses are counted.
            queryWrapper.in("t1.flowstatus", Arrays.asList(
                    RequestFlowStatusEnum.DRAFT.getCode(),
                    RequestFlowStatusEnum.APPROVAL.getCode(),
                    RequestFlowStatusEnum.REJECT.getCode(),
                    RequestFlowStatusEnum.OUT_OF_DATE.getCode(),
                    RequestFlowStatusEnum.PENDING_APPROVE.getCode(),
                    RequestFlowStatusEnum.DELETE.getCode()
            ));
            return requestMonitorListDao.getMonitorBatchArchiveListTotal(queryWrapper, queryDto, ModuleUtil.getModule());
        } else if (this.batchOptType == RequestListBatchOptTypeEnum.BATCH_SHARE) {
            return requestMonitorListDao.getMonitorBatchShareListTotal(queryWrapper, queryDto, ModuleUtil.getModule());
        } else if (this.batchOptType == RequestListBatchOptTypeEnum.BATCH_INTERVENTION) {
            return requestMonitorListDao.getMonitorBatchInterventionListTotal(queryWrapper, queryDto, ModuleUtil.getModule());
        }

        return requestMonitorListDao.getMonitorListTotal(queryWrapper, queryDto, ObjectUtil.toString(user.getUserId()), ModuleUtil.getModule());
    }
}
