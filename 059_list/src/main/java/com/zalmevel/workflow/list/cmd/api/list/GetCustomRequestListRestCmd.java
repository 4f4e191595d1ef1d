/*
 * Loads a page of workflow request rows for a list tab. The tab's dimension (to-do, draft, done,
 * subordinate, all, mine, participant or monitor) comes either from a built-in tab enum or from
 * the stored custom tab definition for the tenant. The constructors resolve the dimension and the
 * order list; the four-argument form also fills the OFS DTO and stores the data-source settings
 * returned by OfsDataUtil.judgeOfs. execute delegates to the inherited getListData. getList
 * chooses one DAO query per dimension. It can then copy selected base-info attributes onto the
 * rows, and for some dimensions it clears the operation time.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.api.AttributesConditionEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.bindrequest.util.CustomBindRequestUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 自定义列表流程数据
 *
 */
public class GetCustomRequestListRestCmd extends AbstractRequestListRestCmd<RequestListDataApiEntity> {

    /**
     * initDimension has to run first, because the order list and the OFS DTO setup below both read
     * this.dimension.
     */
    public GetCustomRequestListRestCmd(int tabId, RequestListParamApiEntity listParam, WeaUser user,
                                       RequestListConditionApiEntity conditionEntity) {
        initDimension(tabId, user.getTenantKey());
        this.tabId = tabId;
        this.listParam = listParam;
        this.user = user;
        // This is only an initial order list; the four-argument constructor replaces it with the
        // list returned by judgeOfs.
        this.orderList = RequestListOrderUtil.getOrderList(dimension, user, this.tabId, null);
        //初始化ofsdto
        this.ofsDto4Api.setTabEnum(RequestListInitDimensionTabEnum.getTabByTabId(this.tabId));
        this.ofsDto4Api.setDimensionEnum(this.dimension);
        this.ofsDto4Api.setNeedDimensionTabCondition(true);
        this.ofsDto4Api.setUser(this.user);
        this.ofsDto4Api.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(this.user));
        this.ofsDto4Api.setApiEntity(listParam);
        this.ofsDto4Api.setConditionApiEntity(conditionEntity);
        this.ofsDto4Api.setOrderList(orderList);
        // judgeOfs reads the fully populated DTO, so every setter above must run before it. Its
        // result sets the OFS, IUT and SDK flags that getList copies into the DAO parameters, and
        // it also supplies the final order list.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto4Api);
        this.orderList = this.iutSettingEntity.getOrderList();
        this.conditionEntity = conditionEntity;
    }
    /**
     * Sets only the dimension, tab, parameters, user and order list; iutSettingEntity and
     * conditionEntity, which getList reads, are assigned only by the four-argument constructor.
     */
    public GetCustomRequestListRestCmd(int tabId, RequestListParamApiEntity listParam, WeaUser user
    ) {
        initDimension(tabId, user.getTenantKey());
        this.tabId = tabId;
        this.listParam = listParam;
        this.user = user;
        this.orderList = RequestListOrderUtil.getOrderList(dimension, user, this.tabId, null);
    }

    /**
     * 初始化列表维度对象
     * @param tabId
     * @param tenantKey
     */
    private void initDimension(int tabId, String tenantKey) {
        //如果是维度tab的不需要到数据库去获取
        RequestListInitDimensionTabEnum dimensionTab =
                RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        // A built-in tab carries its dimension in the enum and also records dimensionTabEnum. A
        // custom tab loads its dimension by tab id and tenant key and leaves dimensionTabEnum
        // unset.
        if(dimensionTab != null){
            this.dimension = dimensionTab.getDimension();
            this.dimensionTabEnum = dimensionTab;
        }else{
            //自定义tab按照原有方式处理
            RequestListDimensionEntity dimensionEntity = RequestListDimensionUtil.getDimensionByTabid(tabId,tenantKey);
            this.dimension = dimensionEntity.getDimension();
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // A non-empty alias gets a trailing dot, so "t1" gives "t1.delete_type"; an empty or null
        // alias gives plain "delete_type". Only rows with delete_type 0 pass this filter.
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" :
                tableAlias + ".";
        queryWrapper.eq(tableAlias + "delete_type", 0);
    }

    /**
     * This override does nothing, because ordering here comes from this.orderList, which is passed
     * to the DAO calls in getList.
     */
    @Override
    public void handleOrder(QueryWrapper<RequestListDataApiEntity> queryWrapper) {

    }

    @Override
    public List<RequestListDataApiEntity> execute(CommandContext commandContext) {
        return getListData();
    }

    @Override
    protected List<RequestListDataApiEntity> getList(QueryWrapper<RequestListDataApiEntity> queryWrapper,
                                                     Page<RequestListDataApiEntity> page) {
        List<RequestListDataApiEntity> dataList = new ArrayList<>();
        // These order fragments are built against alias t1 and are passed only to the to-do/draft
        // and subordinate queries.
        RequestOrderDaoParams orderDaoParams = RequestListOrderUtil.getSpecialOrderStrByOrderParams(this.orderList,
                this.user, "t1");
        RequestIutDaoParam iutDaoParam = new RequestIutDaoParam();
        iutDaoParam.setNeedOfs(this.iutSettingEntity.isNeedOfs());
        iutDaoParam.setNeedIut(this.iutSettingEntity.isNeedIut());
        iutDaoParam.setNeedSdk(this.iutSettingEntity.isNeedSdk());
        // SDK module ids are gathered only when SDK data is needed; otherwise sdkModules is never
        // set on the parameters.
        if(this.iutSettingEntity.isNeedSdk()){
            iutDaoParam.setSdkModules(this.iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().
                    stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
        }
        iutDaoParam.setOfsSql(this.ofsSqlWhere);
        boolean hasBindRequest = false;
        String customBindSql = "";
        // Each dimension runs its own DAO query, and bound-request conditions always use alias br.
        // To-do, draft and done add those conditions directly into the wrapper and pass a flag
        // saying whether any were added. The other dimensions build a separate SQL fragment
        // instead. Any dimension not listed leaves dataList as the empty list.
        switch (this.dimension) {
            case TODO:
            case DRAFT: //待办和草稿查询走一个方法
                hasBindRequest = CustomBindRequestUtil.customBindRequest(queryWrapper, conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                dataList = requestListRestDao.selectTodoList(queryWrapper, page, hasBindRequest, iutDaoParam,
                        this.orderList, orderDaoParams,this.listParam.getFormFilterSql());
                break;
            case SUBORDINATE:
                customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                // Limits the wrapper to rows whose t1.userid belongs to one of the user's
                // subordinates before the subordinate query runs.
                handleSubUserCondition(queryWrapper, "t1");
                dataList = requestListRestDao.selectSubTodoList(queryWrapper, this.user.getUserId(), page,customBindSql,
                        iutDaoParam, orderList, orderDaoParams,this.listParam.getFormFilterSql());
                break;
            case DONE:
                hasBindRequest = CustomBindRequestUtil.customBindRequest(queryWrapper, conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                dataList = requestListRestDao.selectDoneList(queryWrapper, page, hasBindRequest,iutDaoParam, this.orderList,this.listParam.getFormFilterSql());
                break;
            case ALL :
                //1、获取用户可查看下级
                Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(this.user));
                // OFS rows are included in the share SQL only when OFS is enabled and the request
                // has no form filter SQL.
                boolean needOfs = iutDaoParam.isNeedOfs() && StringUtils.isEmpty(this.listParam.getFormFilterSql());
                //2、生成用户共享sql片段
                ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(tabId, queryWrapper, DataTransUtil.null2String(user.getUserId()), null, "", "", false, needOfs, false);
                String shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto,user);
                //3、自定义绑定流程
                customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                // A non-empty bound-request fragment turns OFS off for this query; the same rule
                // applies in the MINE case below.
                if(!StringUtils.isEmpty(customBindSql)){
                    iutDaoParam.setNeedOfs(false);
                }
                dataList = requestListRestDao.selectAllList(queryWrapper, page, this.orderList, userIdSet, user.getUserId(), user.getTenantKey(), shareListSql, customBindSql, iutDaoParam,this.listParam.getFormFilterSql());
                break;
            case MINE:
                customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                if(!StringUtils.isEmpty(customBindSql)){
                    iutDaoParam.setNeedOfs(false);
                }
                dataList = requestListRestDao.selectMineList(queryWrapper, page, this.orderList,customBindSql, iutDaoParam,this.listParam.getFormFilterSql());
                break;
            case PARTICIPANT :
                customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                // The participant query replaces the order list with the three-argument
                // getOrderList result, which discards the list chosen by judgeOfs, and it passes
                // no IUT or order-fragment parameters.
                this.orderList = RequestListOrderUtil.getOrderList(this.dimension, this.user, this.tabId);
                dataList = requestListRestDao.selectParticipantList(queryWrapper,page,this.orderList,customBindSql,this.listParam.getFormFilterSql());
                break;
            case MONITOR:
                customBindSql = CustomBindRequestUtil.generateCustomBindSql(conditionEntity.getBindQueryDto(), "br", user.getTenantKey());
                dataList = requestListRestDao.selectTenantWorkflowRequestList(queryWrapper, page, this.orderList,customBindSql,
                        this.listParam.getFormFilterSql());
                break;
            default:
                break;
        }
        if (!CollectionUtils.isEmpty(dataList)){
            // Extra attributes are fetched only when they were requested. One batch query runs on
            // the distinct request ids and the tenant, and the results are mapped by request id,
            // keeping the first entry when ids repeat. Each requested attribute is then copied
            // onto the matching row.
            if (!CollectionUtils.isEmpty(conditionEntity.getAttributesConditionEnumList())){
                List<AttributesConditionEnum> attributesConditionEnumList = conditionEntity.getAttributesConditionEnumList();
                QueryWrapper<RequestBaseInfoEntity> commonFieldQueryWrapper = new QueryWrapper<>();
                commonFieldQueryWrapper.in("requestid", dataList.stream()
                        .map(RequestListDataEntity::getRequestId).distinct().collect(Collectors.toList()));
                commonFieldQueryWrapper.eq("tenant_key",user.getTenantKey());
                List<RequestBaseInfoEntity> commonFieldList = baseInfoDao.getRequestInfoBatch(commonFieldQueryWrapper);
                Map<Long, RequestBaseInfoEntity> commonFieldMap = commonFieldList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,
                        EntityInner -> EntityInner, (k1, k2) -> k1));
                dataList.forEach(e->{
                    RequestBaseInfoEntity baseInfoEntity = commonFieldMap.get(e.getRequestid());
                    if (attributesConditionEnumList.contains(AttributesConditionEnum.TRIGGER_SOURCE)){
                        e.setTriggerSource(baseInfoEntity.getTriggerSource().getCode());
                    }
                    if (attributesConditionEnumList.contains(AttributesConditionEnum.MODULE_DATA_ID)){
                        e.setModuleDataId(baseInfoEntity.getModuleDataId());
                    }
                    if (attributesConditionEnumList.contains(AttributesConditionEnum.BUSINESS_DATA)){
                        e.setBusinessData(baseInfoEntity.getBusinessData());
                    }
                });
            }
            //处理指定tab的操作时间转null，不带开始时间
            List<RequestListDimensionEnum> specialDimension = new ArrayList<>(Arrays.asList(
                    RequestListDimensionEnum.TODO,RequestListDimensionEnum.DONE,RequestListDimensionEnum.MINE,RequestListDimensionEnum.DRAFT));
            // For to-do, done, mine and draft only, any row whose opTimeMark is 1 has its
            // operation time set to null.
            if(specialDimension.contains(this.dimension)){
                dataList.forEach(child->{
                    if(child.getOpTimeMark() == 1){
                        //操作时间置位null
                        child.setOperatedatetime(null);
                    }
                });
            }
        }
        return dataList;
    }

    private void handleSubUserCondition(
            final QueryWrapper<RequestListDataApiEntity> queryWrapper, String tableAlias) {
        // Unlike handleDefaultCondition, an empty alias is left as it is here, while "t1" becomes
        // "t1.userid".
        tableAlias = StringUtils.isEmpty(tableAlias) ? tableAlias : tableAlias + ".";
        List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(this.user,
                SubordinateTypeEnum.ALL_SUBORDINATES, false);
        // When the user has no subordinates, the always-false condition 1=2 makes the query return
        // no rows rather than an unfiltered list.
        if(userIdList.size() > 0){
            WorkflowPageUtil.wrapperIn(queryWrapper, tableAlias + "userid", userIdList, true);
        }else{
            queryWrapper.apply("1=2");
        }
    }
}
