/*
 * Assembles filter conditions for workflow request lists. getBaseSearchEntity creates a search
 * entity for the WORKFLOW module with one MUST list, then appends dimension permissions, tab
 * conditions, external conditions, a deleted flag and, when enabled, security-level conditions.
 * getUserListSearchEntity starts from that entity and appends a creation-time window when table
 * sharding is active, plus a per-user filter. getInterveLogQueryWrapper instead builds a
 * MyBatis-Plus wrapper on tenant, operation-date range and request ids. The class is a Spring bean
 * whose init method publishes the instance in a static field.
 */
package com.zalmevel.workflow.list.util.factory.es;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.es.OfsEsDataUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsConditionUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsDimensionUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListEsFactory {
    /**
     * Holds the Spring-managed instance. It stays null until init has run after injection.
     */
    private static RequestListEsFactory listQueryWrapperFactory;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Autowired
    RequestListAuthService requestListAuthService;

    private static final Logger logger = LoggerFactory.getLogger(RequestListEsFactory.class);
    @PostConstruct
    public void init(){
        listQueryWrapperFactory=this;
    }

     /**
      * Convenience overload that always applies the tab-specific dimension conditions.
      */
     public static DocSearchSearchEntity getBaseSearchEntity(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, int deleteType) {
        return getBaseSearchEntity(dimension, params, user, deleteType, true);
     }

     /**
      * 主动检索基础条件
      * @param dimension 列表维度
      * @param params 数据参数
      * @param user 当前用户
      * @param deleteType 删除类型
      * @return DocSearchSearchEntity
      */
    public static DocSearchSearchEntity getBaseSearchEntity(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, int deleteType, boolean isNeedDimension) {
        DocSearchSearchEntity searchEntity = new DocSearchSearchEntity();
        // Guarantees a filter map exists before the MUST entry is written. The next line then
        // replaces any MUST list with a fresh empty one.
        searchEntity.setFilterCondition(Optional.ofNullable(searchEntity.getFilterCondition()).orElse(new HashMap<>()));
        searchEntity.getFilterCondition().put(QueryConditionRelationEnum.MUST, new ArrayList<>());
        searchEntity.setSearchModule("WORKFLOW");
        searchEntity.setTenantKey(user.getTenantKey());
        searchEntity.setEmployeeId(String.valueOf(user.getUserId()));
        searchEntity.setUseSecurity(false);
        searchEntity.setSource(false);
        // This is the same list object stored in the entity, so everything added to mustList below
        // ends up in the returned search entity.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        // A missing tabid is concatenated into the string "null" before it is converted to an int.
        int tabid = DataTransUtil.getIntValue(params.get("tabid") + "");
        String tabids = DataTransUtil.null2String(params.get("tabids"));
        boolean needGlobalTab = !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab")));
        // 不同的维度的模块权限
        RequestListEsDimensionUtil.getDimensionSql(mustList, dimension, user);
        // Tab-level conditions are skipped when tabid equals the dimension's global tab id or the
        // auto tab id mapped from it. In that case only the dimension-wide conditions from the
        // line above apply.
        if (tabid != RequestListDimensionUtil.getAutoTabid(dimension.getGlobalTabid()) && tabid != dimension.getGlobalTabid()) {
            // 加上涉及的个人元素
            if (isNeedDimension) {
                RequestListEsDimensionUtil.getRequestDimensionTabSqlByTabid(dimension, tabid, mustList, user);
            }
        }

        // 一些外围过滤的条件
        List<BaseConditionEntity> ofsCondition = OfsEsDataUtil.getOfsCondition(user, params);
        if(!CollectionUtils.isEmpty(ofsCondition)) {
            mustList.addAll(ofsCondition);
        }

        // Matches documents whose deleted field equals deleteType exactly, so callers choose
        // between live and deleted entries through this argument.
        mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(deleteType), QueryOpertorEnum.EQ));

        // 密级
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // Security-level conditions are appended only when the user's security-level flag is
            // on.
            RequestListEsSecLevelUtil.secLevelFlagQW(mustList, user);
        }
        return searchEntity;
    }

    /**
     * 主动检索用户列表条件
     * @param dimension 列表维度
     * @param params 数据参数
     * @param user 当前用户
     * @param deleteType 删除类型
     * @return DocSearchSearchEntity
     */
    public static DocSearchSearchEntity getUserListSearchEntity(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, int deleteType) {
        // Convenience overload that always applies the tab-specific dimension conditions.
        return getUserListSearchEntity(dimension, params, user, deleteType, true);
    }

    /**
     * 主动检索用户列表条件
     * @param dimension 列表维度
     * @param params 数据参数
     * @param user 当前用户
     * @param deleteType 删除类型
     * @return DocSearchSearchEntity
     */
    public static DocSearchSearchEntity getUserListSearchEntity(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, int deleteType, boolean isNeedDimension) {
        // Starts from the base entity and appends to its MUST list, so the base conditions always
        // stay in force.
        DocSearchSearchEntity baseSearchEntity = RequestListEsFactory.getBaseSearchEntity(dimension, params, user, deleteType, isNeedDimension);
        List<BaseConditionEntity> mustList = baseSearchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);

        // 分表模式下，按照创建时间限制查询范围
        if ((ShardingTableUtil.enableShardingTable()==2) && (DataTransUtil.getIntValue(ShardingTableUtil.getKeyWfcSpareType())==0)) {
            // The start is now shifted by the configured sharding time in years. For example, a
            // value of -1 gives a window running from one year ago up to now.
            LocalDateTime shardingTimeLimit = LocalDateTimeUtil.offset(LocalDateTime.now(),DataTransUtil.getLongValue(ShardingTableUtil.getShardingTime()), ChronoUnit.YEARS);
            String shardingTimeLimitStart = DateTimeUtil.format(shardingTimeLimit);
            String shardingTimeLimitEnd = DateTimeUtil.format(LocalDateTime.now());
            List<String> shardingTimeLimitStrList = Arrays.asList(shardingTimeLimitStart,shardingTimeLimitEnd);
            List<BaseConditionEntity> shardingConditionList = new ArrayList<>();
            shardingConditionList.add(new BaseConditionEntity("createTime",shardingTimeLimitStrList,QueryOpertorEnum.RANGE));
            // 或者流程状态不在3、4、5之中
            shardingConditionList.add(new BaseConditionEntity("flowStatus",Arrays.asList(3,4,5), QueryOpertorEnum.NOTIN));
            // The time range and the flowStatus NOTIN 3, 4, 5 condition are nested under SHOULD.
            // As the comment above states, a request either created within the window or not in
            // those statuses qualifies.
            RequestListEsConditionUtil.esNestingCondition(mustList,shardingConditionList,QueryConditionRelationEnum.SHOULD);
        }

        // SUBORDINATE, ALL and BATCH_PRINT never receive the per-user filter added below.
        if (!(RequestListDimensionEnum.SUBORDINATE == dimension || RequestListDimensionEnum.ALL.equals(dimension) || RequestListDimensionEnum.BATCH_PRINT.equals(dimension))) {
            if ((DataTransUtil.getLongValue((params.get("subordinateId"))) != user.getUserId())) {
            }
            // The userid condition is added only when the subordinateId parameter, converted to a
            // long, equals the current user's id.
            if ((DataTransUtil.getLongValue((params.get("subordinateId"))) == user.getUserId())) {
                // 查看自己的流程时按当前用户过滤
                mustList.add(new BaseConditionEntity("userid", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            }

        }
        return baseSearchEntity;
    }


    /**
     * 生成下级条件
     * @param queryWrapper 查询条件
     * @param user 用户
     * @param tableAlias 表别名
     * @param tabid tabid
     * @param <T> 字段
     */
    private static <T> void handleSubordinate(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias, String tabid) {
        // Resolves the tab from its id so the branch below can choose direct, indirect or all
        // subordinates.
        RequestListInitDimensionTabEnum curTab = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(tabid));
        List<Long> subordinate = new ArrayList<Long>();

        List<Long> allUserIds = new ArrayList<Long>();
        List<Long> directUserIds = new ArrayList<Long>();
        // If either lookup throws, the error is logged and the lists keep whatever they held. A
        // failure on the first call leaves both lists empty.
        try {
            allUserIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
            directUserIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.DIRECT_SUBORDINATES, false);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("获取下属接口异常");
        }
        if (RequestListInitDimensionTabEnum.SUBORDINATE_DIRECT == curTab) {
            subordinate = directUserIds;
        } else if (RequestListInitDimensionTabEnum.SUBORDINATE_INDIRECT == curTab) {
            // 如果是间接下属，所有下级减掉直接下级
            allUserIds.removeAll(directUserIds);
            subordinate = allUserIds;
        } else {
            subordinate = allUserIds;
        }
        // Checks for null as well, because subordinate is whatever the lookup returned.
        int size = (subordinate != null && !subordinate.isEmpty()) ? subordinate.size() : 0;

        if (size > 0) {
            queryWrapper.in(tableAlias + "user_master_id", subordinate);
        } else {
            // With no subordinates, the always-false 1=2 condition makes the query return no rows
            // rather than ignore the user filter.
            queryWrapper.apply("1=2");
        }
    }


    /**
     * 生成目标下级条件
     * @param queryWrapper 查询条件
     * @param user 用户
     * @param tableAlias 表别名
     * @param tabid tabid
     * @param subordinateId subordinateId
     * @param <T> 字段
     */
    private static <T> void handleTargetSubordinate(QueryWrapper<T> queryWrapper,WeaUser user,String tableAlias, String tabid, long subordinateId) {
        // Filters on user_master_id without the table alias, comparing it to the given
        // subordinateId.
        queryWrapper.eq("user_master_id", subordinateId);

    }

    public static QueryWrapper<RequestListInterveLogVoEntity> getInterveLogQueryWrapper(RequestListDimensionEnum dimension, RequestListInterveLogSearchEntity params, WeaUser user, String t1, List<Long> requestIds) {
        QueryWrapper<RequestListInterveLogVoEntity> wrapper = new QueryWrapper<>();
        // Every interve-log query is limited to the current user's tenant.
        wrapper.eq(t1 + "tenant_key", user.getTenantKey());

        if (!CollectionUtils.isEmpty(params.getoperatedatetime())) {
            // Element 0 is the start date. It is parsed with the shared YYYY_MM_DD formatter and
            // widened to the start of that day, so the whole first day is included.
            if (StringUtils.isNotEmpty(params.getoperatedatetime().get(0))) {
                try {
                    wrapper.ge(t1 + "CREATE_TIME", DateUtil.beginOfDay(RequestListTimeUtil.YYYY_MM_DD.get().parse(params.getoperatedatetime().get(0))));
                } catch (ParseException e) {
                    logger.warn("err", e);
                }
            }
            if (StringUtils.isNotEmpty(params.getoperatedatetime().get(1))) {
                try {
                    // Element 1 is the end date, widened to the end of its day so records from
                    // that entire day match. A parse failure drops only this upper bound.
                    wrapper.le(t1 + "CREATE_TIME", DateUtil.endOfDay(RequestListTimeUtil.YYYY_MM_DD.get().parse(params.getoperatedatetime().get(1))));
                } catch (ParseException e) {
                    logger.warn("err", e);
                }
            }
        }


        // A null or empty requestIds list adds no request filter, so all requests of the tenant
        // within the date range match.
        if (!CollectionUtils.isEmpty(requestIds)) {
            wrapper.in(t1 + "FLOW_REQUEST", requestIds);
        }

        return wrapper;
    }
}
