/*
 * Counts the open to-do requests of a chosen person (the resource), which may differ from the
 * calling user. beforeExecute loads that person and decides whether OFS data must join the count.
 * getQueryWrapper, parseSearchAdCondition and parseOtherParams then build the conditions on alias
 * t1, including receive-date ranges and the workflow ranges from flow-center settings.
 * getListTotalFromDao limits the count to the person's identities the caller may manage and runs
 * the DAO count. Fields set in beforeExecute are read by later steps, so it must run first.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.service.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取人员待办列表数量命令类
 */
public class GetResourceTodoListTotalCmd extends AbstractRequestListTotalCmd {


    private final Logger logger = LoggerFactory.getLogger(GetResourceTodoListTotalCmd.class);


    /**
     * Result of OfsDataUtil.judgeOfs in beforeExecute; its isNeedOfs flag decides whether OFS
     * conditions are built in getQueryWrapper and whether the DAO count includes them.
     */
    private RequestIutSettingEntity iutSettingEntity;

    private String ofsSqlStr = "";
    /**
     * Gains conditions only in getQueryWrapper when OFS is needed; getListTotalFromDao converts
     * its where text again and passes it to the DAO.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestJudgeOfsDto ofsDto;

    /**
     * The person whose to-do list is counted, looked up from the request's resourceId rather than
     * the calling user.
     */
    private WeaUser resourceUser;

    @Autowired
    RequestListTotalDao listTotalDao;

    /**
     * Remote path service, used in parseOtherParams to expand flow-center workflow ids to all
     * their versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     *
     * @param listParamVoEntity 请求参数
     * @param user 用户
     */
    public GetResourceTodoListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user){
        // The explicit workflowId wins when positive, otherwise the advanced-search one is used;
        // for example workflowId 0 and searchAdWorkflowid 12 gives workflowid 12.
        this.listParamVoEntity =listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.TODO;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    public GetResourceTodoListTotalCmd(RequestListParamVoEntity listParamVoEntity,
                                                   WeaUser user, RequestListBatchOptTypeEnum batchOptType){
        // Delegates all parameter setup to the two-argument constructor, then only records the
        // batch operation type, which beforeExecute passes into the OFS DTO.
        this(listParamVoEntity,user);
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // Must run before getQueryWrapper and getListTotalFromDao, which dereference
        // iutSettingEntity and read ofsDto set here.
        long resourceId = DataTransUtil.getLongValue(listParamVoEntity.getResourceId());
        this.resourceUser = OrgUtil.getUser(resourceId);
        // The OFS DTO is built for the resource user, not the caller, so OFS conditions follow the
        // person being viewed.
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity,this.resourceUser,this.batchOptType,this.dimension,true);
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
    }

    /**
     * 根据维度组装SQL,追加QueryWrapper
     * @return QueryWrapper
     */
    @Override
    public QueryWrapper<Long> getQueryWrapper() {

        // The base conditions use the calling user and alias t1; the resource filter is applied
        // later through the total-query DTO.
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension,params,user,"t1",0);

        // When OFS is needed, search conditions go into the separate ofsQueryWrapper, while shared
        // conditions are written into both wrappers.
        if(iutSettingEntity.isNeedOfs()){
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper,ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper,queryWrapper,
                    this.iutSettingEntity,params);
            //省掉拼where
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 处理搜索条件
     * @param queryWrapper queryWrapper
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // Advanced-search fields are applied on alias t1 with the to-do dimension.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(),queryWrapper,user,dimension,"t1");
    }

    /**
     * 处理其他参数
     * @param queryWrapper queryWrapper
     */
    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper,params,dimension,tableAlias,user);

        //接收日期范围
        DateKeyEnum  receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        // getDateKeyEnumByKey yields null for an unknown or missing key, and then no receive-date
        // range is added.
        if(receiveTimeScope != null){

            // Expects a two-entry list, start then end, both used as inclusive bounds.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true,receiveTimeScope);
            // On Oracle the string bounds are wrapped in TO_DATE so they compare as dates; other
            // databases compare the column with the strings directly.
            if("oracle".equals(DatabaseUtil.getDatabaseId())){
                queryWrapper.apply(tableAlias+".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0) );
                queryWrapper.apply(tableAlias+".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1) );
            }else {
                queryWrapper.ge(tableAlias+".receivedatetime",dateList.get(0)).le(tableAlias + ".receivedatetime",dateList.get(1));
            }
        }

        // 流程中心 -> 获取流程中心设置中的数据范围
        if("todoCenterEle".equals(params.get("src"))){
            // 设置中获取的值
            FlowCenterSettingDbDto todoSettingDto = RequestListCenterUtil.getUserSetting(dimension,DataTransUtil.null2String(params.get("ebCompId")),user);
            // 指定流程种类
            WorkflowPageUtil.wrapperIn("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper,  tableAlias+".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId().longValue()), true);
            // 排除流程种类
            WorkflowPageUtil.wrapperNotIn("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper,  tableAlias+".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId().longValue()), true);
            // 指定流程分类
            WorkflowPageUtil.wrapperIn("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper,  tableAlias+".workflowtype", todoSettingDto.getWorkflowType(), true);
            // 排除流程分类
            WorkflowPageUtil.wrapperNotIn("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper,  tableAlias+".workflowtype", todoSettingDto.getWorkflowType(), true);

        }
    }

    /**
     * 查询列表总数
     *
     * @param queryWrapper 查询条件
     * @param formFilterSql 表单条件
     */
    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // The DTO carries the form filter, the OFS flag and OFS where text, and the caller; the
        // resource filters are added below.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql,
                this.iutSettingEntity.isNeedOfs(),
                RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper),
                this.user);
        long resourceId = DataTransUtil.getLongValue(this.listParamVoEntity.getResourceId());
        totalQueryDto.setResourceId(resourceId);
        // Callers with the dismissal-handling menu permission skip the management check, as do
        // callers viewing their own list.
        boolean dissMissRight = ServiceUtil.getService(RequestListAuthServiceImpl.class,user).hasMenuPermission(WorkflowPermissionCode.DISSMISS,user);
        logger.info("当前用户curUid:{},人员离职处理权限为：{},resourceId:{},",user.getUserId(),dissMissRight,resourceId);

        // 判断当前用户是否可管理该人员。(1.是否是被管理人 2.是在可管理的范围)
        if(resourceId != user.getUserId() && !dissMissRight){
            // 直接根据人员id查询是否可管理,是否存在包含
            List<Long> manageIds = Optional.ofNullable(WflHrCommonUtil.getUserAccessibleSubordinateIds(this.user,new SubordinateAcquireEntity(false,true,true))).orElse(new ArrayList<>());
            // If the resource is among the caller's accessible subordinates, no id lists are set
            // and the count is not narrowed further.
            if(!manageIds.contains(resourceId)){
                // 下属可管理用户集合
                List<Long> allOrgUnderlingsIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(this.user, SubordinateTypeEnum.ALL_SUBORDINATES,false);
                // Collects the resource's part-time job ids, then adds the resource id itself, so
                // every identity of the person is checked.
                List<Long> allPartTimeJobIdList = OrgUtil.getAllPartTimeJob(resourceId,this.user.getTenantKey()).stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList());
                allPartTimeJobIdList.add(resourceId);
                // Example: resource 5 with part-time jobs 7 and 9 gives [7, 9, 5]; if the caller's
                // underlings include 5 and 9, the sub list is [9, 5].
                totalQueryDto.setResourceSubIdList(allPartTimeJobIdList.stream().filter(allOrgUnderlingsIds::contains).collect(Collectors.toList()));
                // When every identity is an underling, the un-sub list is set empty; in the
                // example above it becomes [7].
                if(totalQueryDto.getResourceSubIdList().size() == allPartTimeJobIdList.size()){
                    totalQueryDto.setResourceUnSubIdList(new ArrayList<>());
                }else{
                    totalQueryDto.setResourceUnSubIdList(allPartTimeJobIdList.stream().filter(item -> !allOrgUnderlingsIds.contains(item)).collect(Collectors.toList()));
                }
            }
        }
        // The DAO receives both the wrapper conditions and the DTO with resource id and optional
        // sub and un-sub lists.
        return this.listTotalDao.selectResourceTodoListTotal(queryWrapper,totalQueryDto);
    }
}
