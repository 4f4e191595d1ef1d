/*
 * Builds MyBatis-Plus query conditions for listing deleted workflow definitions in a recycle view,
 * and gathers the ids of all deleted versions that share a workflow's active id. getQueryWrapper
 * stacks fixed filters (deleted flag, tenant, module, status), a limit to the caller's own
 * deletions when they lack menu rights, filters from the request's params map, quick and advanced
 * search, and an org filter when detachable mode is on. It then sorts by delete time, newest
 * first. The list form of getAllDeletedVersionWfId calls the single-id form once per id and drops
 * duplicates. The only shared state is the injected DAO and helpers.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseRecycleEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose fields are only injected collaborators, a logger and a constant, so calls
 * share no per-request state.
 */
@Component
public class WorkflowRecyleUtil {

    private final Logger logger = LoggerFactory.getLogger(WorkflowRecyleUtil.class);

    /**
     * Separator for the comma-separated id lists passed in the params map, such as "3,5".
     */
    private static final String SEPARATOR = ",";

    /**
     * Looks up deleted base records by id and by active id for the version lookup methods.
     */
    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Returns a wrapper that filters aliased columns "a." and "b.", so the SQL it is applied to
     * must expose both aliases. If the request or user is null, an empty wrapper with no filters
     * and no ordering is returned.
     */
    public QueryWrapper<WfpBaseRecycleEntity> getQueryWrapper(RequestListParamVoEntity requestListParamVoEntity, WeaUser user) {
        boolean hasViewAuth = pathAuthUtil.judgeMenuViewAuth(user);
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(user);
        boolean hasDeleteAuth = pathAuthUtil.judgeMenuDeleteAuth(user);
        if (requestListParamVoEntity != null && user != null) {
            QueryWrapper<WfpBaseRecycleEntity> queryWrapper = new QueryWrapper<>();
            //条件对象类，封装各种查询条件
            queryWrapper.eq("a.delete_type", 1);
            // Tenant and module scoping keeps rows from other tenants and modules out of every
            // non-empty result.
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.module", ModuleUtil.getModule());
            // A user with none of the view, edit or delete menu rights sees only rows they deleted
            // themselves; any one of the three rights lifts this limit.
            if (!hasViewAuth && !hasEditAuth && !hasDeleteAuth) {
                queryWrapper.eq("a.delete_user", user.getUserId());
            }
            //状态为空、有效或无效
            queryWrapper.and(wrapper -> wrapper.isNull("a.status")
                .or().eq("a.status", WfpBaseStatus.VALID.getCode())
                .or().eq("a.status", WfpBaseStatus.INVALID.getCode()));

            Map<String, Object> params = requestListParamVoEntity.getParams();
            if (params != null) {
                /*********获取流程类型条件 begin*******/
                String workflowtypes = DataTransUtil.null2String(params.get("workflowtypes"));
                // A value that converts to an empty string adds no type filter.
                if (!"".equals(workflowtypes)) {
                    // Splits and parses each id, so "3,5" gives [3, 5]; a non-numeric or empty
                    // entry, as in "3,,5", makes Long.parseLong throw NumberFormatException.
                    List<Long> typeIds = Arrays.stream(workflowtypes.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    if (typeIds.size() > 0) {
                        // When -999 is in the list, rows with a null or non-positive type are
                        // matched too; for "-999,4" the group is workflowtype in (-999, 4) or null
                        // or <= 0.
                        if(typeIds.contains(-999L)){
                            queryWrapper.and(wrapper -> wrapper.in("a.workflowtype", typeIds)
                                    .or()
                                    .isNull("a.workflowtype")
                                    .or()
                                    .le("a.workflowtype",0));
                        }else{
                            queryWrapper.in("a.workflowtype", typeIds);
                        }

                    }
                }
                /*********获取流程类型条件 end*******/

                /*********获取指定流程条件 begin*******/
                String workflowIds = DataTransUtil.null2String(params.get("workflowids"));
                if (!"".equals(workflowIds)) {
                    List<Long> ids = Arrays.stream(workflowIds.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
                    if (ids.size() > 0) {
                        // Restricts the result to the given definition ids and is ANDed with the
                        // type filter above.
                        queryWrapper.in("a.id", ids);
                    }
                }
                /*********获取指定流程条件 end*******/
            }

            /*********获取快捷搜索条件及高级搜索条件 begin*******/
            RequestListSearchConditionEntity searchParams = requestListParamVoEntity.getSearchParams();
            if (searchParams != null) {
                Map<String, Object> quickSearchDatas = searchParams.getQuickSearchDatas();
                //处理快捷搜索
                if (quickSearchDatas != null) {
                    String quickSearch = DataTransUtil.null2String(quickSearchDatas.get("recycleItemName"));
                    if (!"".equals(quickSearch)) {
                        // Quick search matches the text against either the name column or
                        // b.fieldvalue, grouped in parentheses so the OR does not loosen the other
                        // filters.
                        queryWrapper.and((wrapper) -> {
                            wrapper.like("a.workflowname", quickSearch)
                                    .or()
                                    .like("b.fieldvalue", quickSearch);
                        });
                    }
                }
                //处理条件搜索
                String nameCondition = "", workflowName = "";
                String startTime = "", endTime = "";
                String deleteUserCondition = "";
                List<Long> deleteUserIdList = new ArrayList<>();
                RequestListSearchParams formDatas = searchParams.getFormDatas();
                // For each advanced-search field only the first entry of its list is read.
                if (formDatas != null){
                    //1.流程模板名称
                    if( !(CollectionUtils.isEmpty(formDatas.getRecycleItemName())
                            || StringUtils.isEmpty(formDatas.getRecycleItemName().get(0).getContent()))
                    ){
                        workflowName = DataTransUtil.null2String(formDatas.getRecycleItemName().get(0).getContent());
                        nameCondition = DataTransUtil.null2String(formDatas.getRecycleItemName().get(0).getTerm());
                    }

                    //2.删除时间
                    if( !(CollectionUtils.isEmpty(formDatas.getDeleteDateTime())
                            || CollectionUtils.isEmpty(formDatas.getDeleteDateTime().get(0).getDateContent()))
                    ){
                        List<String> timeList = formDatas.getDeleteDateTime().get(0).getDateContent();
                        // A single date leaves both bounds empty, so no time filter is added.
                        if(timeList.size() > 1){
                            // The converted list's first two entries are taken as the lower and
                            // upper delete-time bounds.
                            timeList = DateTimeUtil.fillDate2DateTime(timeList);
                            startTime = timeList.get(0);
                            endTime = timeList.get(1);
                            logger.info("recycle=====RequestListTimeUtil.fillDate2DateTime结果==startTime:"+startTime+"==endTime:"+endTime);
                        }
                    }

                    //3.删除用户
                    if( !(CollectionUtils.isEmpty(formDatas.getDeleteUser())
                            || CollectionUtils.isEmpty(formDatas.getDeleteUser().get(0).getBrowserDatas()))
                    ){
                        deleteUserCondition = DataTransUtil.null2String(formDatas.getDeleteUser().get(0).getTerm());
                        // Collects the chosen users' ids; the term decides below whether they are
                        // included or excluded.
                        deleteUserIdList.addAll(formDatas.getDeleteUser().get(0).getBrowserDatas().stream().map(RequestListBrowserSearchData::getIdLong).collect(Collectors.toList()));
                    }

                }
                String searchType = DataTransUtil.null2String(searchParams.getType());
                // Copies into effectively final locals so the lambda below can capture them.
                String finalNameCondition = nameCondition, finalWorkflowName = workflowName;
                String finalStartTime = startTime, finalEndTime = endTime;
                String finalDeleteUserCondition = deleteUserCondition;
                // All advanced conditions go into one parenthesised group, so in "or" mode the
                // alternatives stay inside it and never bypass the tenant, module and status
                // filters.
                queryWrapper.and((wrapper) -> {
                    boolean conditionIsEmpty = true;
                    // In "and" mode each filled condition is ANDed into the group; a type other
                    // than "and" or "or" adds nothing but the placeholder.
                    if ("and".equals(searchType)) {
                        // The name filter needs both a term and a content value, including for the
                        // isnull and isnotnull terms.
                        if (!("".equals(finalNameCondition) || "".equals(finalWorkflowName))){
                            conditionIsEmpty = false;
                            switch (finalNameCondition){
                                case "in":
                                    wrapper.and(w-> w.like("a.workflowname", finalWorkflowName)
                                            .or()
                                            .like("b.fieldvalue", finalWorkflowName));
                                    break;
                                case "notin":
                                    // The extra null check is needed because NOT LIKE on a NULL
                                    // fieldvalue is not true in SQL, so such rows would otherwise
                                    // drop out.
                                    wrapper.notLike("a.workflowname", finalWorkflowName);
                                    wrapper.and(w-> w.isNull("b.fieldvalue")
                                            .or()
                                            .notLike("b.fieldvalue", finalWorkflowName));
                                    break;
                                case "isnull":
                                    wrapper.isNull("a.workflowname");
                                    break;
                                case "isnotnull":
                                    wrapper.isNotNull("a.workflowname");
                                    break;
                                default: break;
                            }
                        }

                        // Each bound is used on its own, so giving only a start leaves the range
                        // open at the end.
                        if (!"".equals(finalStartTime)) {
                            conditionIsEmpty = false;
                            wrapper.ge("a.delete_time", finalStartTime);
                        }

                        if (!"".equals(finalEndTime)) {
                            conditionIsEmpty = false;
                            wrapper.le("a.delete_time", finalEndTime);
                        }

                        // The user filter needs a term and at least one selected id.
                        if (!"".equals(finalDeleteUserCondition) && deleteUserIdList.size()>0) {
                            conditionIsEmpty = false;
                            switch (finalDeleteUserCondition){
                                case "in":
                                    wrapper.in("a.delete_user", deleteUserIdList);
                                    break;
                                case "notin":
                                    wrapper.notIn("a.delete_user", deleteUserIdList);
                                    break;
                                default: break;
                            }
                        }
                    }

                    else if ("or".equals(searchType)) {
                        if (!("".equals(finalNameCondition) || "".equals(finalWorkflowName))){
                            conditionIsEmpty = false;
                            switch (finalNameCondition){
                                case "in":
                                    // Wrapped in its own sub-group so the name-or-fieldvalue pair
                                    // counts as one OR branch.
                                    wrapper.or(w-> w.like("a.workflowname", finalWorkflowName)
                                            .or()
                                            .like("b.fieldvalue", finalWorkflowName));
                                    break;
                                case "notin":
                                    wrapper.or(w-> w.notLike("a.workflowname", finalWorkflowName)
                                            .and(w2-> w2.isNull("b.fieldvalue")
                                                    .or()
                                                    .notLike("b.fieldvalue", finalWorkflowName)));

                                    break;
                                case "isnull":
                                    wrapper.or().isNull("a.workflowname");
                                    break;
                                case "isnotnull":
                                    wrapper.or().isNotNull("a.workflowname");
                                    break;
                                default: break;
                            }
                        }

                        // Both time bounds share one sub-group, so in "or" mode a range such as
                        // start and end still has to hold together as one alternative.
                        if (!"".equals(finalStartTime) || !"".equals(finalEndTime)) {
                            conditionIsEmpty = false;
                            wrapper.or(wrap-> {
                                if (!"".equals(finalStartTime)) {
                                    wrap.ge("a.delete_time", finalStartTime);
                                }
                                if (!"".equals(finalEndTime)) {
                                    wrap.le("a.delete_time", finalEndTime);
                                }
                            });
                        }

                        if (!"".equals(finalDeleteUserCondition) && deleteUserIdList.size()>0) {
                            conditionIsEmpty = false;
                            switch (finalDeleteUserCondition){
                                case "in":
                                    wrapper.or().in("a.delete_user", deleteUserIdList);
                                    break;
                                case "notin":
                                    wrapper.or().notIn("a.delete_user", deleteUserIdList);
                                    break;
                                default: break;
                            }
                        }
                    }

                    // When no condition was filled, the always-true 1 = 1 keeps the nested group
                    // from being empty.
                    if (conditionIsEmpty) {
                        wrapper.eq("1", 1);
                    }
                });
            }
            /*********获取快捷搜索条件及高级搜索条件 end*******/

            /*********处理分权条件 begin*******/
            boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
            if (detachable){
                //当前用户下拥有的分权机构ID
                List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(),
                        WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
                logger.info("==WorkflowRecyleUtil==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
                // If the org id list holds -1, no org filter is added; otherwise rows must be
                // personal, or company-owned with a subcompany id in that list.
                if (!detachDeptIds.contains(-1L)){
                    queryWrapper.and(wrapper -> wrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode())
                            .or(wrapper2-> wrapper2.eq("a.belong_type", WfpBelongType.COMPANY.getCode())
                                    .in("a.subcompanyid",detachDeptIds)));
                }
            }
            /*********处理分权条件 end*******/


            //根据删除时间降序排列
            queryWrapper.orderByDesc("a.delete_time");
            // Ordering is set last, after all filters, so the newest deletions come first.
            return queryWrapper;
        }

        // Reached only when the request or user is null; the caller then gets an unfiltered
        // wrapper.
        return new QueryWrapper<>();
    }

    /**
     * 获取该流程已删除的所有版本流程id
     * @param workflowId
     * @return
     */
    public List<Long> getAllDeletedVersionWfId(long workflowId, WeaUser user){
        // The input id is always first in the result, even when no deleted record is found for it.
        List<Long> versionList = new ArrayList<>();
        versionList.add(workflowId);

        // If the id is not a deleted record for this tenant and module, only the input id is
        // returned.
        WfpBaseInfoEntity entity = baseInfoDao.getDeletedBaseInfo(workflowId,user.getTenantKey(), ModuleUtil.getModule());
        if (entity == null) {
            return versionList;
        }
        long activeWfId = entity.getActiveWfId();
        // A missing or non-positive active id means the workflow is its own group key.
        if (activeWfId <= 0) {
            activeWfId = workflowId;
        }
        // Fetches every deleted record sharing the active id; for input 10 with active id 7 and
        // rows 7, 10, 12, the result is [10, 7, 12].
        List<WfpBaseInfoEntity> entityList = baseInfoDao.getDeletedInfoByActiveId(activeWfId, user.getTenantKey(), ModuleUtil.getModule());
        for(WfpBaseInfoEntity item: entityList){
            long id = item.getId();
            // Skips the input id because it was already added at the front.
            if (id != workflowId) {
                versionList.add(id);
            }
        }
        // Removes any duplicates the DAO may return while keeping first-seen order.
        versionList = versionList.stream().distinct().collect(Collectors.toList());
        return versionList;
    }

    /**
     * 获取该流程已删除的所有版本流程id，含自身
     * @param workflowIds
     * @param user
     * @return
     */
    public List<Long> getAllDeletedVersionWfId(List<Long> workflowIds,WeaUser user){
        List<Long> datas = new ArrayList<>();
        // A null or empty input returns an empty list, with no DAO calls.
        if ( workflowIds==null ||workflowIds.size()==0){
            return datas;
        }
        // Each id needs its own lookups, so the DAO is called up to twice per input id.
        for (long workflowId: workflowIds){
            List<Long> wfIds =getAllDeletedVersionWfId(workflowId,user);
            datas.addAll(wfIds);
        }
        // Ids passed together that belong to the same version group would repeat, so duplicates
        // are removed in first-seen order.
        datas = datas.stream().distinct().collect(Collectors.toList());
        return datas;

    }

}
