/*
 * Counts the requests in the smart-approval list for one user. The constructor reads the workflow
 * id from the request params. getQueryWrapper starts a wrapper over table alias t1, and the two
 * parse hooks add advanced-search and other param filters to it. getListTotalFromDao then adds a
 * creation-time floor for the chosen tab and an optional list of smart-approval types before
 * asking the DAO for the count. Every hook reads the params, user, dimension and workflowid fields
 * that the constructor sets.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSmartProcessListDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.smartprocess.SmartProcessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartProcessListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * Used only in getListTotalFromDao, for the final count query.
     */
    @Autowired
    RequestSmartProcessListDao smartProcessListDao;
    private final Logger logger = LoggerFactory.getLogger(GetSmartProcessListTotalCmd.class);

    public GetSmartProcessListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SMART_PROCESS;

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // A positive workflowId wins; otherwise the advanced-search id is used, so workflowId 0
        // with searchAdWorkflowid 15 gives 15.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    public GetSmartProcessListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Reuses the two-argument setup, then records the batch operation type on the inherited
        // field.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // The base wrapper is built for the ALL dimension rather than SMART_PROCESS, with the
        // alias t1 that every later condition in this class also uses.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, this.params, this.user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // The workflow condition step gets the same entity whose search params are parsed on the
        // next line, and it runs before them.
        CustomQuerySetUtil.handleWfCondition(this.listParamVoEntity, workflowid);
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, user, this.dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, this.dimension, "t1", user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // A missing tabid falls back to the dimension's global tab id; the value passes through a
        // string, so a number or a numeric string both end up as an int.
        int tabId = DataTransUtil.getIntValue(DataTransUtil.null2String(
                Optional.ofNullable(params.get("tabid")).orElse(dimension.getGlobalTabid())));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        String timeSql = RequestListDataUtil.handCreateDateCondition(tabEnum);
        // An empty timeSql means the tab sets no creation-date floor, so no time condition is
        // added.
        if (StringUtils.isNotEmpty(timeSql)) {
            // On Oracle the string bound as {0} is turned into a DATE with the given pattern
            // before the comparison; other databases compare the column with the string directly
            // using >=.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(" t1.createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", timeSql);
            } else {
                queryWrapper.ge("t1.createdatetime", timeSql);
            }
        }

        // Stays empty when processType is absent or equals the ALL type id, so only a specific
        // type produces a type list for the DAO.
        List<Integer> processTypeList = new ArrayList<>();
        if (this.params.containsKey("processType")) {
            int processType = DataTransUtil.getIntValue(this.params.get("processType"));
            // 智能审批类型
            if (processType != SmartProcessType.ALL.getId()) {
                processTypeList = SmartProcessUtil.getProcessType(processType, user);
            }
        }

        logger.info("智能审批计数接口-userid:{},TenantKey:{},tabId:{},tabEnumId：{},timeSql:{}，智能审批计数接口CustomSqlSegment：{}",
                this.user.getUserId(), this.user.getTenantKey(), tabId, tabEnum.getTabid(), timeSql, queryWrapper.getCustomSqlSegment());
        // Carries the form filter SQL and the user into the count query, next to the wrapper and
        // the type list.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, user);

        return smartProcessListDao.selectSmartProcessListTotal(queryWrapper, totalQueryDto, processTypeList);
    }

}
