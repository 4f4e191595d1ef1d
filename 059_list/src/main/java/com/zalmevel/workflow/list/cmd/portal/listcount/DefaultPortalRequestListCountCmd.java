/*
 * Counts a user's portal request-list entries by building a MyBatis-Plus QueryWrapper for the list
 * dimension and sending it to the count query for that dimension on PortalRequestListDataDao.
 * beforeExecute first fills ofsDto and asks OfsDataUtil.judgeOfs for iutSettingEntity. Every later
 * step reads that result to decide whether ofs, IUT and SDK data join the count.
 * getDimensionQueryWrapper may also render a separate ofs WHERE string into ofsSqlStr, which the
 * count calls then pass along in RequestIutDaoParam. Some dimensions switch between a "mine only"
 * count and a wider count, based on the portal configuration, the SQL already built and the
 * resolved sort order.
 */
package com.zalmevel.workflow.list.cmd.portal.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.portal.PortalRequestListDataDao;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DefaultPortalRequestListCountCmd extends AbstractPortalRequestListCountCmd<Long> {


    private RequestIutSettingEntity iutSettingEntity;

    /**
     * Stays empty unless getDimensionQueryWrapper builds ofs conditions, so the count calls
     * receive an empty string in that case.
     */
    private String ofsSqlStr = "";
    /**
     * Holds only the ofs-side conditions. It is kept apart from the main wrapper and is used only
     * to produce ofsSqlStr.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    private RequestListParamVoEntity listParamVoEntity;

    private RequestListInitDimensionTabEnum tabEnum;

    /**
     * Filled from the portal configuration in getPortalConfigInfo, and only when ofs data is
     * needed. It is later read by handlePortalCondition.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto = new RequestJudgeOfsDto();

    @Autowired
    private PortalRequestListDataDao portalRequestListDataDao;

    private final Logger logger = LoggerFactory.getLogger(DefaultPortalRequestListCountCmd.class);

    /**
     * The params map taken from the request must be non-null and mutable, because the component id
     * is written into it under the key "element".
     */
    public DefaultPortalRequestListCountCmd(PortalRequestListParamEntity portalListParam,WeaUser user) {
        this.portalListParam = portalListParam;
        this.user = user;
        this.compId = portalListParam.getCompId();
        this.fromPage = portalListParam.getFromPage();
        this.params = portalListParam.getParams();
        this.params.put("element",this.compId);
    }

    @Override
    public void beforeExecute(){
        // Sets a provisional tab and dimension from the filter type. The base execute may replace
        // the dimension afterwards, but ofsDto keeps the values computed here.
        this.tabEnum = PortalRequestListUtil.getCurTabEnum(portalListParam.getFilterParam().getType());
        this.dimension = RequestListInitDimensionTabEnum.getPortalDimension(this.tabEnum);
        ofsDto.setFromPortal(true);
        ofsDto.setPortalTabEnum(tabEnum);
        ofsDto.setDimensionEnum(dimension);
        ofsDto.setNeedDimensionTabCondition(true);
        ofsDto.setUser(this.user);
        ofsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(this.user));
        // Goes from dimension to global tab id string to int to tab enum, so ofsDto also carries
        // the non-portal tab that matches this dimension.
        ofsDto.setTabEnum(RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(this.dimension.getDimension()))));
        // 判断出来是否需要查询IUT和SDK信息，及配置
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    protected void getPortalConfigInfo(String compId){
        // The dimension named in the portal configuration replaces the one derived from the filter
        // type. This branch therefore decides the dimension whenever the request is not a plain
        // system-page request.
        this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.portalListParam,this.user);
        this.dimension = this.portalConfigEntity.getCurDimension();
        ofsDto.setCountTypeEnum(portalConfigEntity.getCountType());
        // The portal's view type, sub types, sources and search conditions are copied only when
        // ofs data is needed. Otherwise iutConfigParamsEntity stays empty.
        if(iutSettingEntity.isNeedOfs()) {
            iutConfigParamsEntity.setTabEnum(this.portalConfigEntity.getViewType());
            iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(this.portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setSourceIdsStr(this.portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(this.portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(this.portalListParam.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
        }
    }

    @Override
    protected QueryWrapper<Long> getDimensionQueryWrapper(RequestListDimensionEnum dimension) {
        HashMap<String, Object> param = new HashMap<>(4);
        // Reads the dimension field rather than the parameter. The base class passes that same
        // field, so both hold the same value.
        param.put("tabid",this.dimension.getGlobalTabid()); // 放入tabId
        // 获取查询全量数据sql语句
        if(this.dimension == RequestListDimensionEnum.SHARE || this.dimension == RequestListDimensionEnum.ATTENTION
                || this.dimension == RequestListDimensionEnum.SUPERVISE) {
            return RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, param, user, "t1", 0);
        }
        if(iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper,ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper,this.ofsQueryWrapper,iutSettingEntity,params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,this.user,this.iutConfigParamsEntity);
            OfsDataUtil.handlePortalNewConditionOfs(ofsQueryWrapper,portalListParam.getNewConditions(),portalListParam.isFilterIsNull(), user,dimension);
            // The ofs conditions are flattened into a WHERE string here. This is the only place
            // ofsSqlStr gets a value.
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, param, user, "t1", 0);
    }

    @Override
    protected void handleConditions(QueryWrapper<Long> queryWrapper, RequestListSearchParams conditions){
        // Search-form conditions are combined with "and" and parsed against alias t1, the alias
        // the dimension wrapper was built with.
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        searchConditionEntity.setFormDatas(conditions);
        searchConditionEntity.setType("and");
        RequestListSearchAdUtil.parseSearchAdCondition(searchConditionEntity, queryWrapper, this.user,this.dimension, "t1");
    }

    @Override
    protected void handleNewConditions(QueryWrapper<Long> queryWrapper, Map<String, Object> newConditions, boolean filterIsNull, WeaUser user) {
        PortalRequestListUtil.handlePortalNewCondition(queryWrapper,newConditions,filterIsNull, user,"t1",dimension);
    }

    @Override
    protected void handleUserCondition( QueryWrapper<Long> queryWrapper, WeaUser user){
        // With no user, "1=2" makes the query match no rows, so the count comes out as zero
        // instead of failing.
        if(user == null) {
            queryWrapper.apply("1=2");
            return;
        }
        queryWrapper.eq("t1.tenant_key",user.getTenantKey());
        // Restricts rows to the user's tenant and then adds the security-level filter on the t1
        // columns.
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper,"t1.", user);
        String customSqlSegment = queryWrapper.getCustomSqlSegment();
        // This looks at the SQL built so far. If any condition mentions createdatetime and the
        // page is not "bpm", rows with flowstatus 0 are excluded unless their trigger_source is
        // non-zero.
        if(customSqlSegment != null && customSqlSegment.contains("createdatetime") && !"bpm".equals(this.fromPage)) {
            queryWrapper.apply("(t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ");
        }
    }

    @Override
    protected void handlePortalConfig(List<PortalConfigEntity> portalConfig,QueryWrapper<Long> queryWrapper, WeaUser user){
        // Ignores the portalConfig list argument and applies the single portalConfigEntity loaded
        // in getPortalConfigInfo.
        PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity,this.user, queryWrapper);
    }

    @Override
    protected List<RequestListOrderEntity> handleOrder(List<PortalRequestListOrderParamEntity> portalOrderParam){
        // 处理排序字段
        if("systemPage".equals(fromPage)||portalListParam.getFilterParam().getChecks()==null) {
            // 转换成后端对象
            List<RequestListOrderEntity> orderEntityList = new ArrayList<>();
            if(portalOrderParam!=null&&portalOrderParam.size() > 0) {
                // Only the first order parameter is used. Any later ones are ignored.
                boolean asc = portalOrderParam.get(0).isAsc();
                String property = DataTransUtil.null2String(portalOrderParam.get(0).getProperty());
                RequestListSystemColumnEnum systemColumn = null;
                // "lastCommonDateTime" maps to the feedback date column. Any other property is
                // looked up by its data index. If the column found has a non-empty order key, that
                // key replaces the property.
                if("lastCommonDateTime".equals(property)){
                    systemColumn = RequestListSystemColumnEnum.FEEDBACK_DATE;
                }else {
                    systemColumn = RequestListSystemColumnEnum.getSystemColumnByDataindex(property);
                }
                if(systemColumn != null && !StringUtils.isEmpty(systemColumn.getOrderkey())) {
                    property = systemColumn.getOrderkey();
                }
                // An empty property adds no sort entry. "receivedatetime" is used without an
                // alias, while every other property gets a "t1." prefix. For example, an unmatched
                // "foo" becomes "t1.foo".
                if(!("").equals(property)) {
                    if ("receivedatetime".equals(property)){
                        orderEntityList.add(new RequestListOrderEntity(property, asc, 0));
                    }else {
                        orderEntityList.add(new RequestListOrderEntity("t1." + property, asc, 0));
                    }
                }
            }else {
                // With no order parameters, the default order for this dimension and tenant is
                // used.
                orderEntityList.addAll(RequestListOrderUtil.getDefaultOrder(dimension, user.getTenantKey()));
            }
            // 增加requestid降序排序，确保排序唯一性
            orderEntityList.add(new RequestListOrderEntity("t1.requestid",false,1));
            return orderEntityList;
        }else {
            List<RequestListOrderEntity> orderEntityList = new ArrayList<>();
            List<RequestListOrderEntity> orderColumns = this.portalConfigEntity.getOrderSets();
            if (!CollectionUtils.isEmpty(orderColumns)) {
                orderEntityList.addAll(orderColumns);
            } else {
                orderEntityList.addAll(RequestListOrderUtil.getDefaultOrder(dimension, user.getTenantKey()));
            }
            // requestid descending is always appended last, so rows with equal sort values still
            // come back in a fixed order.
            orderEntityList.add(new RequestListOrderEntity("t1.requestid",false,1));
            // Without ofs data, any entry whose order key equals the system-name column's order
            // key is dropped.
            if (!iutSettingEntity.isNeedOfs()) {
                return orderEntityList.stream().filter(child -> !(RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey()))).collect(Collectors.toList());
            }
            return orderEntityList;
        }
    }

    @Override
    protected Long getPortalListCount(QueryWrapper<Long> queryWrapper){
        // When the configuration asks for a workflow-condition SQL, the configuration entity
        // itself is changed: fromPage becomes "wfListComp" and the ofs WHERE string is attached. A
        // non-empty final SQL is counted directly. An empty one falls through to the per-dimension
        // counts below.
        if(portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            portalConfigEntity.setFromPage("wfListComp");
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,this.user,queryWrapper);
            if(!StringUtils.isEmpty(finalSql)) {
                return portalRequestListDataDao.getPortalListBySingleWfCondition4Total(finalSql);
            }
        }
        String isRemarkColumn = "isremark";
        switch (dimension) {
            case TODO:
            case DRAFT:
            case SUBORDINATE:
                return portalRequestListDataDao.getPortalTodoRequestListCount(queryWrapper,new ArrayList<>(),new RequestIutDaoParam(ofsSqlStr,null,iutSettingEntity.isNeedOfs(), iutSettingEntity.isShowOtherUserFlowData()),user);
            case DONE:
                return portalRequestListDataDao.getPortalDoneRequestListCount(queryWrapper,user,new RequestIutDaoParam(ofsSqlStr,null,iutSettingEntity.isNeedOfs()));
            case MINE:
                return portalRequestListDataDao.getPortalMineRequestListCount(queryWrapper,user,new RequestIutDaoParam(ofsSqlStr,null,iutSettingEntity.isNeedOfs()));
            case ALL:
                // 查询出来我的下属
                List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES,true);
                // 满足以下任一条件时只统计本人相关的数据
                String customSqlSegment = queryWrapper.getCustomSqlSegment();
                // The count is limited to the user's own requests if any of these hold: the SQL
                // already filters on isremark, the source type's portal setting is "node", the
                // view type is feedback or CY, the count type is unread, or an order key contains
                // the operate or receive date-time key.
                if((StringUtils.isNotEmpty(customSqlSegment)&&customSqlSegment.contains(isRemarkColumn))
                    ||(portalConfigEntity != null&&portalConfigEntity.getSourceType() != null && "node".equals(portalConfigEntity.getSourceType().getPortalSetParam()))
                    ||(portalConfigEntity != null&&new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK,RequestListInitDimensionTabEnum.PORTAL_CY)).contains(portalConfigEntity.getViewType()))
                    ||(portalConfigEntity != null&&portalConfigEntity.getCountType() == FlowCenterCountTypeEnum.SHOW_UNREAD)
                        ||(!CollectionUtils.isEmpty(orderList)&&!CollectionUtils.isEmpty(orderList.stream().filter(child -> child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())||child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())).collect(Collectors.toList())))) {
                    return portalRequestListDataDao.getPortalAllRequestListCountOfMine(queryWrapper,user,new RequestIutDaoParam(ofsSqlStr,null,iutSettingEntity.isNeedOfs()));
                } else {
                    // The broader count combines the share-permission SQL, the subordinate ids and
                    // the IUT and SDK flags.
                    String shareTotalPermissionSql = ShareSqlGenerateManager.getShareTotalPermissionSql(dimension.getGlobalTabid(), queryWrapper,
                            null, user);
                    RequestIutDaoParam requestIutDaoParam = new RequestIutDaoParam(ofsSqlStr,null,iutSettingEntity.isNeedOfs(), iutSettingEntity.isShowOtherUserFlowData());
                    requestIutDaoParam.setNeedIut(iutSettingEntity.isNeedIut());
                    requestIutDaoParam.setNeedSdk(iutSettingEntity.isNeedSdk());
                    // SDK module ids are collected only when SDK data is needed, so the list is
                    // never built from a missing SDK setting.
                    if(iutSettingEntity.isNeedSdk()) {
                        requestIutDaoParam.setSdkModules(iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
                    }
                    return  portalRequestListDataDao.getPortalAllRequestListCount(queryWrapper,userIdList,user,shareTotalPermissionSql,requestIutDaoParam);
                }
            case SHARE:
                // Times the share count and logs the elapsed milliseconds.
                long startTime = System.currentTimeMillis();
                Long portalShareRequestListCount = portalRequestListDataDao.getPortalShareRequestListCount(queryWrapper,String.valueOf(user.getUserId()));
                logger.info("门户共享接口获取数量耗时:{}ms",System.currentTimeMillis()-startTime);
                return portalShareRequestListCount;
            case ATTENTION:
                String moduleName = ModuleUtil.getModuleName();
                // The same operate or receive date-time order test used for the all dimension
                // switches attention to its own-requests variant.
                if(!CollectionUtils.isEmpty(orderList)&&!CollectionUtils.isEmpty(orderList.stream().filter(child -> child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())||child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey())).collect(Collectors.toList()))) {
                    return portalRequestListDataDao.getPortalAttentionRequestListCount4Mine(queryWrapper,user.getUserId(),user.getTenantKey(),moduleName);
                }
                return portalRequestListDataDao.getPortalAttentionRequestListCount(queryWrapper,user.getUserId(),user.getTenantKey(),moduleName);
            case SUPERVISE:
                // Supervise conditions are built with an empty list and passed along with the
                // user, tenant and module.
                SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
                return portalRequestListDataDao.getPortalSuperviseRequestListCount(queryWrapper, user.getUserId(), user.getTenantKey(),conditionDto,ModuleUtil.getModule());
            default:
                // Any dimension not listed above counts as zero.
                return 0L;
        }
    }
}
