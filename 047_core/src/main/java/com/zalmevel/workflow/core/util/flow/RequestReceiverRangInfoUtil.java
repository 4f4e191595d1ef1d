/*
 * Builds the list of receiver-range filters for a workflow request and resolves those filters into
 * user ids. getReceiverRangeInfo reads the range settings from a WfpReceiverRangeRpcDto and
 * appends ReceiverRangeFilterEntity items to the filter list of a RequestReceiverRangInfoEntity.
 * That entity is shared, mutable state: getReceiverRangeInfo, getItem and getNullReceiver all add
 * to the same list. Later, getUserIdByFilter turns the filters into HRM browser filters and asks
 * the HRM service for the matching ids. isInReceiverRangInfo and filterOperatorByRange both work
 * from that result, so the entity must be filled before either is called.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterResult;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.constant.core.flow.PersonnelLimitEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpOperatotRangeDtRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeAdvanceRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeDtRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.ReceiverRangeFilterEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose collaborators are field-injected, so it must be obtained from the
 * container rather than constructed with new.
 */
@Component
public class RequestReceiverRangInfoUtil {
    private Logger logger = LoggerFactory.getLogger(RequestReceiverRangInfoUtil.class);

    /**
     * Used only in advanced mode, to list the employees who hold a role within a level and
     * security-level range.
     */
    @Autowired
    AuthorityService authorityService;

    /**
     * Supplies the operators of a node for FLOW_OPERATOR filters, both when filters are built and
     * when they are resolved.
     */
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Loads the request's base record so FLOW_CREATOR filters can be turned into the creator's
     * user id.
     */
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Turns the final list of browser filters into concrete user ids for the tenant.
     */
    @Autowired
    HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    /**
     * Reads the request's operation records for getAllNodeOperator when the allow-operator option
     * is on.
     */
    @Autowired
    OperateDao operateDao;

    /**
     * @param receiverRangeInfo
     * @param receiverRangInfo
     * @param user
     * @return void
     * @Description 获取所有的范围设置
     */
    @Deprecated
    public void getReceiverRangeInfo(WfpReceiverRangeRpcDto receiverRangeInfo, RequestReceiverRangInfoEntity receiverRangInfo, WeaUser user,List<Long> nodeOperatorInfos) {
        // Passes -1 for the request and current node and uses the user's own id as identity, so
        // request-based lookups run against request -1.
        getReceiverRangeInfo(receiverRangeInfo,receiverRangInfo,user,nodeOperatorInfos,-1L, -1L, user.getUserId());
    }

    /**
     * Fills receiverRangInfo in place, in a fixed order. The limit-operator filter comes first,
     * then the allow-operator filter, then the configured ranges. When the limit filter exists it
     * therefore sits at index 0, which is the entry getUserIdByFilter forces to AND.
     */
    public void getReceiverRangeInfo(WfpReceiverRangeRpcDto receiverRangeInfo, RequestReceiverRangInfoEntity receiverRangInfo, WeaUser user,List<Long> nodeOperatorInfos, Long requestId,Long userCurrentNodeId,Long identityId) {
        boolean isopen = receiverRangeInfo.getIsopen();
        // This is a tenant-wide switch. When it is off, judgeSecLevel accepts every user and role
        // lookups use the full 0 to 255 security range.
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        receiverRangInfo.setIsOpen(isopen);
        // 获取是否允许操作者调整设置
        boolean allowOperator = receiverRangeInfo.isAllowOperator();
        receiverRangInfo.setAllowOperator(allowOperator);
        // 获取是否只能从可操作对象范围中选择
        boolean limitOperatorRange = receiverRangeInfo.isLimitOperatorRange();
        // Builds one SPECIFIED_PERSON filter that limits the range to nodeOperatorInfos, using
        // whichever id list is shorter. Example: 1000 tenant users and 3 operators leave 997
        // others, and since 3 < 997 it uses CONTAIN with the 3 operator ids. With 10 users and 8
        // operators, 2 others remain, and since 8 >= 2 it uses EXCLUDE with those 2 ids.
        if (limitOperatorRange){
            List<Long> allInUser = OrgConfig.getUserService().getAllInUser(user.getTenantKey());
            List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
            // Attaches a new list to the entity at once, so later getItem and getNullReceiver
            // calls add to this same list.
            if (filterInfos == null){
                filterInfos = new ArrayList<ReceiverRangeFilterEntity>();
                receiverRangInfo.setFilterInfos(filterInfos);
            }
            // Removing every operator leaves allInUser as the complement (users who are not
            // operators), which is the candidate id list for the EXCLUDE form. The returned list
            // must support removeIf.
            if (nodeOperatorInfos != null){
                for (Long nodeOperatorInfo : nodeOperatorInfos) {
                    allInUser.removeIf(e -> Objects.equals(e,nodeOperatorInfo));
                }
            }
            List<String> allInUserIds = allInUser.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
            // When nodeOperatorInfos is null, no limit filter is added even though the limit flag
            // is stored as true.
            if (nodeOperatorInfos != null){
                ReceiverRangeFilterEntity rangeFilter = new ReceiverRangeFilterEntity();
                List<String> nodeOperatorList = nodeOperatorInfos.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                rangeFilter.setFilterIds(nodeOperatorInfos.size() >= allInUserIds.size()?allInUserIds:nodeOperatorList);
                rangeFilter.setFilterRelation(nodeOperatorInfos.size() >= allInUserIds.size()?"EXCLUDE":"CONTAIN");
                rangeFilter.setProcessNewFilter(true);
                // AND makes this filter intersect with the filters added after it.
                rangeFilter.setFilterWith("AND");
                rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
                filterInfos.add(rangeFilter);
            }

        }
        receiverRangInfo.setLimitOperatorRange(limitOperatorRange);
        boolean operatorIsAllUser = false;
        // Same shortest-list choice as above, but the people come from every operation record on
        // the request, and the filter is joined with OR so earlier operators widen the range.
        if (allowOperator){
            List<Long> allInUser = OrgConfig.getUserService().getAllInUser(user.getTenantKey());
            List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
            if (filterInfos == null){
                filterInfos = new ArrayList<ReceiverRangeFilterEntity>();
                receiverRangInfo.setFilterInfos(filterInfos);
            }
            List<Long> allNodeOperator = getAllNodeOperator(requestId,user);
            if (allNodeOperator != null){
                for (Long nodeOperatorInfo : allNodeOperator){
                    allInUser.removeIf(e -> Objects.equals(e,nodeOperatorInfo));
                }
            }
            List<String> allInUserIds = allInUser.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
            // If every tenant user has already operated on the request, the complement is empty
            // and no filter is added.
            operatorIsAllUser = CollectionUtils.isEmpty(allInUserIds);
            if (!operatorIsAllUser){
                List<String> nodeOperatorList = allNodeOperator.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                ReceiverRangeFilterEntity rangeFilter = new ReceiverRangeFilterEntity();
                rangeFilter.setFilterIds(allNodeOperator.size() >= allInUserIds.size()?allInUserIds:nodeOperatorList);
                rangeFilter.setFilterRelation(allNodeOperator.size() >= allInUserIds.size()?"EXCLUDE":"CONTAIN");
                rangeFilter.setProcessNewFilter(true);
                rangeFilter.setFilterWith("OR");
                rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
                filterInfos.add(rangeFilter);
            }
        }


        // Configured ranges are added only when the range feature is open. A modetype of 0 means a
        // plain list of ranges; any other value means advanced rules chosen by who the current
        // user is.
        if (isopen){
            int modetype = receiverRangeInfo.getModetype();
            if (modetype == 0){
                List<WfpReceiverRangeDtRpcDto> receiverRangeList = receiverRangeInfo.getReceiverRangeList();
                // With an empty plain list, a placeholder filter is added only when no limit
                // filter exists. When the limit flag is on, the limit filter alone defines the
                // range.
                if (receiverRangeList.size()>0){
                    getItem(receiverRangInfo,receiverRangeInfo.getReceiverRangeList(),nodeOperatorInfos,user,requestId,userCurrentNodeId,identityId);
                }else if (!limitOperatorRange){
                    getNullReceiver(receiverRangInfo);
                }
            }else {
                // Advanced mode: each rule has conditions on the current user. Once a condition
                // matches, that rule's receiver list is handed to getItem, and getItem runs after
                // each condition check while the rule's list is non-empty.
                List<WfpReceiverRangeAdvanceRpcDto> receiverRangeAdList = receiverRangeInfo.getReceiverRangeAdList();
                List<WeaUser> allUserList = new ArrayList<>();
                for (WfpReceiverRangeAdvanceRpcDto wfpReceiverRangeAdvanceRpcDto : receiverRangeAdList) {
                    List<WfpOperatotRangeDtRpcDto> operatotRangeDtRpcDtoList = wfpReceiverRangeAdvanceRpcDto.getOperatotRangeDtRpcDtoList();
                    // Reset for each rule, so one rule's match does not carry into the next rule.
                    List<WfpReceiverRangeDtRpcDto> receiverRangeList = new ArrayList<>();
                    for (WfpOperatotRangeDtRpcDto rpcDto : operatotRangeDtRpcDtoList) {
                        PersonnelLimitEnum personnelLimitEnum = PersonnelLimitEnum.getPersonnelLimitEnum(rpcDto.getObjtype());
                        // Throws NullPointerException when objtype maps to no enum value.
                        // Condition types not listed here match nobody.
                        switch (Objects.requireNonNull(personnelLimitEnum)){
                            case SPECIFIED_DEPARTMENT:
                                List<Long> objValue = rpcDto.getObjValue();
                                Long departMentId = user.getDepartMentId();
                                // Matches only on the user's main department id, plus the
                                // security-level check.
                                if (objValue.contains(departMentId) && judgeSecLevel(rpcDto,user.getSecLevel(), enableSecurityLevel)){
                                    receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                }
                                break;
                            case SPECIFIED_BRANCH:
                                List<Long> branchIds = rpcDto.getObjValue();
                                // Loads the users of each listed subcompany and stops at the first
                                // subcompany that contains the user.
                                for (Long branchId : branchIds) {
                                    List<WeaUser> subCompAllUser = OrgConfig.getSubCompService().getUserSubs(branchId, user.getTenantKey());
                                    List<Long> collect = subCompAllUser.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                                    if (collect.contains(user.getUserId()) && judgeSecLevel(rpcDto,user.getSecLevel(), enableSecurityLevel)){
                                        receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                        break;
                                    }
                                }
                                break;
                            // Person conditions skip the security-level check.
                            case SPECIFIED_PERSON:
                                List<Long> personIds = rpcDto.getObjValue();
                                if (personIds.contains(user.getUserId())){
                                    receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                }
                                break;
                            case SPECIFIED_ROLE:
                                List<Long> roleIds = rpcDto.getObjValue();
                                // Example: a rolelevel of 0 becomes 1 and a rolelevel of 1 becomes
                                // 3. Outside the enabled case, the security window is 0 to 255, so
                                // it does not narrow the employees returned.
                                int roleLevel = levelChange(rpcDto.getRolelevel());
                                int minSeclevel = enableSecurityLevel ? rpcDto.getMinSeclevel() : 0;
                                int maxSeclevel = enableSecurityLevel ? rpcDto.getMaxSeclevel() : 255;
                                for (Long roleId : roleIds) {
                                    List<Long> collect = authorityService.getEmployeeIdByRoleShareEq(user.getTenantKey(),roleId, roleLevel, minSeclevel, maxSeclevel);
                                    if (collect.contains(user.getUserId())){
                                        receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                        break;
                                    }
                                }
                                break;
                            case SPECIFIED_POSITION:
                                // The converted job level picks the lookup: 1 searches
                                // headquarters, 2 searches subcompanies and 3 searches
                                // departments. The scope ids are passed as one comma-joined
                                // string, for example [4,9] becomes "4,9". levelChange returns
                                // only 1, 2 or 3, so one lookup always runs.
                                List<Long> positionIds = rpcDto.getObjValue();
                                JobService jobService = OrgConfig.getJobService();
                                int jobLevel = levelChange(rpcDto.getJoblevel());
                                String deptOrSubCompIds = StringUtils.join(rpcDto.getJobIds().toArray(), ",");
                                for (Long positionId : positionIds) {
                                    if (jobLevel == 1){
                                        allUserList = jobService.getJobUsersByHeadQuartersWithPartUsers(positionId, false, user.getTenantKey());
                                    }else if (jobLevel == 2){
                                        allUserList = jobService.getJobUsersBySubcompanyWithPartUsers(positionId,  deptOrSubCompIds, false, user.getTenantKey(),1L);
                                    }else if (jobLevel == 3){
                                        allUserList = jobService.getJobUsersByDepartmentWithPartUsers(positionId,  deptOrSubCompIds, false, user.getTenantKey(),1L);
                                    }
                                    List<Long> collect = allUserList.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                                    if(collect.contains(user.getUserId())){
                                        receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                        break;
                                    }
                                }
                                break;
                            // Every user matches, limited only by the security-level window.
                            case ALL_PERSON:
                                if (judgeSecLevel(rpcDto, user.getSecLevel(), enableSecurityLevel)){
                                    receiverRangeList = wfpReceiverRangeAdvanceRpcDto.getReceiverRangeList();
                                }
                                break;
                        }
                        if (receiverRangeList.size()>0){
                            getItem(receiverRangInfo,receiverRangeList,nodeOperatorInfos,user,requestId,userCurrentNodeId,identityId);
                        }
                    }
                }
                // Runs after all rules. The limit and allow-operator filters count here, so the
                // placeholder is added only when no filter of any kind was produced.
                if (receiverRangInfo.getFilterInfos() == null || receiverRangInfo.getFilterInfos().size() == 0){
                    getNullReceiver(receiverRangInfo);
                }
            }
        }

    }

    /**
     * Appends a SPECIFIED_PERSON CONTAIN filter whose only id is -1, with empty security,
     * role-level and job-level settings. This keeps the filter list non-empty, so
     * getUserIdByFilter queries the HRM service instead of returning an empty list early.
     */
    private void getNullReceiver(RequestReceiverRangInfoEntity receiverRangInfo) {
        List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
        if (filterInfos == null){
            filterInfos = new ArrayList<ReceiverRangeFilterEntity>();
        }
        ReceiverRangeFilterEntity rangeFilter = new ReceiverRangeFilterEntity();
        rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
        List<String> list = new ArrayList<>();
        list.add("-1");
        rangeFilter.setFilterIds(list);
        rangeFilter.setFilterRelation("CONTAIN");
        rangeFilter.setFilterWith("OR");
        rangeFilter.setProcessNewFilter(true);
        rangeFilter.setSecLevelRange(new HrmCommonRange());
        rangeFilter.setRoleLevel("");
        rangeFilter.setJobLevel(new ArrayList<>());
        filterInfos.add(rangeFilter);
        // Needed because a list created just above is not yet attached to the entity.
        receiverRangInfo.setFilterInfos(filterInfos);
    }

    /**
     * @Description 具体封装
     * @param receiverRangInfo
     * @param receiverRangeList
     * @return void
     */
    public void getItem(RequestReceiverRangInfoEntity receiverRangInfo, List<WfpReceiverRangeDtRpcDto> receiverRangeList) {
        getItem(receiverRangInfo,receiverRangeList,null);
    }

    public void getItem(RequestReceiverRangInfoEntity receiverRangInfo, List<WfpReceiverRangeDtRpcDto> receiverRangeList, List<Long> nodeOperatorInfos) {
        // Uses an empty WeaUser and -1 for the request, node and identity, so FLOW_CREATOR and
        // FLOW_OPERATOR rows look up request -1.
        getItem(receiverRangInfo,receiverRangeList,nodeOperatorInfos,new WeaUser(),-1L, -1L, -1L);
    }

    /**
     * Appends one filter per configured row, in row order, to the entity's list. Relationship 0
     * produces CONTAIN joined with OR; any other value produces EXCLUDE joined with AND.
     */
    public void getItem(RequestReceiverRangInfoEntity receiverRangInfo, List<WfpReceiverRangeDtRpcDto> receiverRangeList, List<Long> nodeOperatorInfos, WeaUser user, Long requestId, Long userCurrentNodeId, Long identityId) {
        List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
        if (filterInfos == null){
            filterInfos = new ArrayList<ReceiverRangeFilterEntity>();
        }
        for (WfpReceiverRangeDtRpcDto rpcDto : receiverRangeList) {
            ReceiverRangeFilterEntity rangeFilter = new ReceiverRangeFilterEntity();
            List<Long> objValue = rpcDto.getObjValue();
            // When objValue is null or empty, the filter ids stay unset. Creator and operator rows
            // overwrite them below.
            if (objValue != null && objValue.size()>0){
                rangeFilter.setFilterIds(objValue.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));//选择人使用
            }
            rangeFilter.setFilterType(PersonnelLimitEnum.getPersonnelLimitEnum(rpcDto.getObjtype()));
            PersonnelLimitEnum personnelLimitEnum = PersonnelLimitEnum.getPersonnelLimitEnum(rpcDto.getObjtype());
            switch (Objects.requireNonNull(personnelLimitEnum)){
                case SPECIFIED_DEPARTMENT:
                case SPECIFIED_BRANCH:
                case ALL_PERSON:
                    // The configured security window is copied whether or not the tenant has
                    // security levels enabled.
                    HrmCommonRange<Integer> secLevelRange = new HrmCommonRange<>();
                    secLevelRange.setFrom(rpcDto.getMinSeclevel());
                    secLevelRange.setTo(rpcDto.getMaxSeclevel());
                    rangeFilter.setSecLevelRange(secLevelRange);
                    break;
                case SPECIFIED_ROLE://指定角色
                    HrmCommonRange<Integer> secLevelRange1 = new HrmCommonRange<>();
                    // The stored role level is the converted value, for example a rolelevel of 2
                    // becomes "2".
                    int roleLevel = levelChange(rpcDto.getRolelevel());
                    secLevelRange1.setFrom(rpcDto.getMinSeclevel());
                    secLevelRange1.setTo(rpcDto.getMaxSeclevel());
                    rangeFilter.setSecLevelRange(secLevelRange1);//指定角色使用
                    rangeFilter.setRoleLevel(String.valueOf(roleLevel));//指定角色使用
                    rangeFilter.setRoleIncludeParttime(true);//指定角色使用
                    break;
                case SPECIFIED_POSITION:
                    //指定岗位使用 Map<Integer, List<Long>> jobLevelRange
                    Map<Integer, List<String>> jobLevelMap = new HashMap<>(1);
                    List<Long> jodIds = rpcDto.getJobIds();
                    List<String> deptOrSubCompIds = jodIds.stream()
                            .map(id -> id + "")
                            .collect(Collectors.toList());
                    int jobLevel = levelChange(rpcDto.getJoblevel());
                    jobLevelMap.put(jobLevel, deptOrSubCompIds);
                    rangeFilter.setJobLevelRange(jobLevelMap);
                    break;
                case FLOW_CREATOR:
                    //流程创建者
                    RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
                    List<String> creators = new ArrayList<>();
                    if (requestBaseInfoEntity != null){
                        creators = Collections.singletonList(String.valueOf(requestBaseInfoEntity.getCreator()));
                    }
                    rangeFilter.setFilterIds(creators);
                    rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
                    break;
                case FLOW_OPERATOR:
                    //当前流程操作者
                    List<String> allowUserIds = new ArrayList<>();
                    // Uses the caller's operator ids when they are given. Otherwise it computes
                    // the operators of userCurrentNodeId for the request. The row is stored as
                    // SPECIFIED_PERSON either way.
                    if (nodeOperatorInfos == null){
                        List<OperatorInfoEntity> nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestId, userCurrentNodeId, user, true);
                        if (!CollectionUtils.isEmpty(nodeOperators)) {
                            allowUserIds = nodeOperators.stream().map(OperatorInfoEntity1->String.valueOf(OperatorInfoEntity1.getUserId())).collect(Collectors.toList());
                        }

                    }else {
                        allowUserIds= nodeOperatorInfos.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                    }
                    rangeFilter.setFilterIds(allowUserIds);
                    rangeFilter.setFilterType(PersonnelLimitEnum.SPECIFIED_PERSON);
                    break;
            }
            rangeFilter.setFilterRelation(rpcDto.getRelationship() == 0?"CONTAIN":"EXCLUDE");
            rangeFilter.setFilterWith(rpcDto.getRelationship() == 0?"OR":"AND");
            rangeFilter.setProcessNewFilter(true);
            // The identity is stored on each filter, but getUserIdByFilter sends the user's id as
            // identity instead.
            rangeFilter.setIdentityId(identityId);
            filterInfos.add(rangeFilter);
        }
        // Needed because a list created above is not yet attached to the entity.
        receiverRangInfo.setFilterInfos(filterInfos);
    }

    /**
     * @Description 判断安全域
     * @param rpcDto
     * @param userSecLevel
     * @return boolean
     */
    @Deprecated
    public boolean judgeSecLevel(WfpOperatotRangeDtRpcDto rpcDto, int userSecLevel){
        int minSeclevel = rpcDto.getMinSeclevel();
        int maxSeclevel = rpcDto.getMaxSeclevel();
        return userSecLevel >= minSeclevel && userSecLevel <= maxSeclevel;
    }

    /**
     * Same inclusive check, but every user passes when the tenant has security levels disabled.
     */
    private boolean judgeSecLevel(WfpOperatotRangeDtRpcDto rpcDto, int userSecLevel,boolean enableSecurityLevel){
        if (!enableSecurityLevel){
            return true;
        }
        int minSeclevel = rpcDto.getMinSeclevel();
        int maxSeclevel = rpcDto.getMaxSeclevel();
        return userSecLevel >= minSeclevel && userSecLevel <= maxSeclevel;
    }

    /**
     * @Description 等级值转换
     * @param roleLevel
     * @return int
     */
    public int levelChange(int roleLevel){
        if (roleLevel == 0) return 1;
        if (roleLevel == 1) return 3;
        return 2;
    }

    /**
     * @Description 判断是否在接收范围
     * @param requestBaseInfo
     * @param user
     * @return boolean
     */
    public boolean isInReceiverRangInfo(RequestBaseInfoEntity requestBaseInfo, long nodeId, Long userId,RequestReceiverRangInfoEntity receiverRangInfo, WeaUser user) {
        logger.info("是否在指定流转可接收人范围,nodeId:{},userId:{},receiverRangInfo:{},user:{}",nodeId,userId,receiverRangInfo, JSONObject.toJSONString(user));
        // Resolves the whole range and then tests membership. An empty or missing filter list
        // gives false.
        return getUserIdByFilter(requestBaseInfo, nodeId, receiverRangInfo, user).contains(userId);
    }

    /**
     * Converts each stored filter, in order, into an HrmBrowserFilterInfos entry and makes one HRM
     * call for the whole list. When there are no filters it returns an empty list without calling
     * the service.
     */
    public List<Long> getUserIdByFilter(RequestBaseInfoEntity requestBaseInfo, long nodeId, RequestReceiverRangInfoEntity receiverRangInfo, WeaUser user) {
        List<HrmBrowserFilterInfos> browserFilterInfosList = new ArrayList<>();
        List<ReceiverRangeFilterEntity> filterInfos = receiverRangInfo.getFilterInfos();
        if (filterInfos != null && filterInfos.size() != 0){
            int count = 0;
            for (ReceiverRangeFilterEntity filterInfo : filterInfos) {
                HrmBrowserFilterInfos browserFilterInfos = new HrmBrowserFilterInfos();
                PersonnelLimitEnum filterType = filterInfo.getFilterType();
                String filterRelation = filterInfo.getFilterRelation();
                List<String> filterIds = filterInfo.getFilterIds();
                if (filterIds != null && filterIds.size()>0){
                    // Ids are kept as strings on the entity and turned back into Long values here.
                    List<Long> collect = filterIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                    browserFilterInfos.setFilterIds(collect);
                }
                HrmBrowserFilterType hrmBrowserFilterType = null;
                // A null filterType throws NullPointerException. An enum value not listed leaves
                // the HRM type null.
                switch (filterType) {
                    case SPECIFIED_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_DEPARTMENT;
                        browserFilterInfos.setSecLevelRange(filterInfo.getSecLevelRange());
                        break;
                    case SPECIFIED_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_BRANCH;
                        browserFilterInfos.setSecLevelRange(filterInfo.getSecLevelRange());
                        break;
                    case SPECIFIED_PERSON:
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_PERSON;
                        break;
                    case SPECIFIED_ROLE:
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_ROLE;
                        browserFilterInfos.setSecLevelRange(filterInfo.getSecLevelRange());
                        browserFilterInfos.setRoleLevel(filterInfo.getRoleLevel());
                        browserFilterInfos.setRoleIncludeParttime(true);
                        break;
                    case SPECIFIED_POSITION:
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_POSITION;
                        Map<Integer,List<String>> originJobLevelRange = filterInfo.getJobLevelRange();
                        Map<Integer,List<Long>> jobLevelRange = new HashMap<>();
                        // Each string id is parsed with Long.parseLong, so a non-numeric id throws
                        // NumberFormatException and a null map throws NullPointerException.
                        for (Map.Entry<Integer,List<String>> entry : originJobLevelRange.entrySet()) {
                            List<Long> convertedList = new ArrayList<>();
                            for (String str : entry.getValue()) {
                                convertedList.add(Long.parseLong(str));
                            }
                            jobLevelRange.put(entry.getKey(),convertedList);
                        }
                        browserFilterInfos.setJobLevelRange(jobLevelRange);
                        break;
                    case ALL_PERSON:
                        hrmBrowserFilterType = HrmBrowserFilterType.ALL_PERSON;
                        browserFilterInfos.setSecLevelRange(filterInfo.getSecLevelRange());
                        break;
                    case FLOW_CREATOR:
                        // When getCreater returns 0, the base record is reloaded by request id
                        // before getCreator is read.
                        if (requestBaseInfo.getCreater() == 0L){//流程创建 requestId可能为-1
                            requestBaseInfo = requestBaseDao.findByRequestId(requestBaseInfo.getRequestId(),user.getTenantKey());
                        }
                        List<Long> creators = Collections.singletonList(requestBaseInfo.getCreator());
                        browserFilterInfos.setFilterIds(creators);
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_PERSON;
                        break;
                    case FLOW_OPERATOR:
                        // Operators are looked up for the nodeId passed here, not for the node
                        // used when the filter was built.
                        List<OperatorInfoEntity> nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestBaseInfo.getRequestId(), nodeId, user, true);
                        List<Long> allowUserIds = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(nodeOperators)) {
                            allowUserIds = nodeOperators.stream().map(OperatorInfoEntity1->OperatorInfoEntity1.getUserId()).collect(Collectors.toList());
                        }
                        browserFilterInfos.setFilterIds(allowUserIds);
                        hrmBrowserFilterType = HrmBrowserFilterType.SPECIFIED_PERSON;
                        break;
                    // The relative department and branch types carry no ids; the HRM service
                    // evaluates them against the identity and employee sent with the call.
                    case CURRENT_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.CURRENT_DEPARTMENT;
                        break;
                    case DIRECT_SUP_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.DIRECT_SUP_DEPARTMENT;
                        break;
                    case ALL_SUP_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUP_DEPARTMENT;
                        break;
                    case SUB_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.SUB_DEPARTMENT;
                        break;
                    case ALL_SUB_DEPARTMENT:
                        hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUB_DEPARTMENT;
                        break;
                    case CURRENT_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.CURRENT_BRANCH;
                        break;
                    case DIRECT_SUP_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.DIRECT_SUP_BRANCH;
                        break;
                    case ALL_SUP_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUP_BRANCH;
                        break;
                    case SUB_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.SUB_BRANCH;
                        break;
                    case ALL_SUB_BRANCH:
                        hrmBrowserFilterType = HrmBrowserFilterType.ALL_SUB_BRANCH;
                        break;
                }
                //用于判断身份主体
                browserFilterInfos.setIdentityId(DataTransUtil.null2String(user.getUserId()));
                browserFilterInfos.setFilterType(hrmBrowserFilterType);
                // Any relation other than "CONTAIN" becomes EXCLUDE. A null relation throws
                // NullPointerException.
                browserFilterInfos.setFilterRelation(filterRelation.equals("CONTAIN")? HrmFilterRelationEnum.CONTAIN:HrmFilterRelationEnum.EXCLUDE);
                // When no join is stored, CONTAIN defaults to OR and EXCLUDE defaults to AND.
                browserFilterInfos.setFilterWith(StringUtils.isNotBlank(filterInfo.getFilterWith()) ? filterInfo.getFilterWith() : (filterRelation.equals("CONTAIN")?"OR":"AND"));

                //流转可接受人设置为指定人员时且启用了“只能从可操作范围中选择"选项
                if (receiverRangInfo.isLimitOperatorRange() && filterType == PersonnelLimitEnum.SPECIFIED_PERSON && count == 0){
                    browserFilterInfos.setFilterWith("AND");
                }
                //给流转可接收人范围查询用
                browserFilterInfos.setProcessNewFilter(true);
                browserFilterInfosList.add(browserFilterInfos);
                count++;
            }
            logger.info("接受人限制查询参数,browserFilterInfosList:{},user:{}",JSONObject.toJSONString(browserFilterInfosList),JSONObject.toJSONString(OrgUtil.transWeaUser2Employee(user)));
            HrmBrowserFilterInfoFilterParam hrmBrowserFilterInfoFilterParam = new HrmBrowserFilterInfoFilterParam();
            // Part-time members and people without accounts are included in the id list.
            hrmBrowserFilterInfoFilterParam.setContainParttime(true);
            hrmBrowserFilterInfoFilterParam.setContainNoneAccount(true);
            // A null service result is replaced with an empty result object before its id list is
            // read.
            HrmBrowserFilterInfoFilterResult hrmBrowserFilterInfoFilterResult = Optional.ofNullable(hrmCommonResourceBrowserNewService.processFilterInfoFilter(user.getTenantKey(), OrgUtil.transWeaUser2Employee(user),  browserFilterInfosList, hrmBrowserFilterInfoFilterParam))
                    .orElse(new HrmBrowserFilterInfoFilterResult());
            logger.info("接受人限制查询结果:{}",JSONObject.toJSONString(hrmBrowserFilterInfoFilterResult.getIdList()));
            return hrmBrowserFilterInfoFilterResult.getIdList();
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Removes from nodeOperatorInfos, in place, every operator whose user id is outside the
     * resolved range. Example: if the range resolves to [1,2] and the operators are users 1 and 3,
     * user 3 is removed.
     */
    public void filterOperatorByRange(RequestReceiverRangInfoEntity rangeFilter, List<RequestOperatorEntity> nodeOperatorInfos,RequestBaseInfoEntity requestBaseInfo,long nodeId, WeaUser user){
        if (rangeFilter == null){
            return;
        }
        List<Long> allCanSelectUser = getUserIdByFilter(requestBaseInfo,nodeId,rangeFilter,user);
        // An empty resolved range leaves the operator list unchanged instead of removing everyone.
        if (CollectionUtils.isEmpty(allCanSelectUser)){
            return;
        }
        Iterator<RequestOperatorEntity> iterator = nodeOperatorInfos.iterator();
        while (iterator.hasNext()){
            RequestOperatorEntity operatorEntity = iterator.next();
            // The primitive id is boxed to Long for contains, which matches the Long values in the
            // list.
            long userId = operatorEntity.getUserId();
            if (!allCanSelectUser.contains(userId)){
                iterator.remove();
            }
        }
    }
    /**
     * Collects the user ids of the request's operation records of type "0" for the tenant.
     * Duplicates are kept, and the result is an empty list rather than null when there are no
     * records.
     */
    private List<Long> getAllNodeOperator(long requestId, WeaUser user) {
        List<Long> userIds = new ArrayList<>();
        List<OperateEntity> allOperatedByRequestId = operateDao.findAllOperatedByRequestIdAndType(requestId, "0",user.getTenantKey(),-1L);
        if(!CollectionUtils.isEmpty(allOperatedByRequestId)){
            userIds = allOperatedByRequestId.stream().map(OperateEntity::getUserId).collect(Collectors.toList());
        }

        return userIds;
    }
}
