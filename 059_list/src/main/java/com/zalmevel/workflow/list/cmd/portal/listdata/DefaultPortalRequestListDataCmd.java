/*
 * Builds and runs the request-list query behind a workflow portal element for one user, then
 * reshapes the rows for display. beforeExecute maps the portal tab to a list dimension and asks
 * OfsDataUtil.judgeOfs whether managed external data (the ofs, sdk and iut flags) joins the query.
 * The later steps read the resulting iutSettingEntity, so beforeExecute has to run first.
 * getPortalConfigInfo loads the portal config and replaces the dimension, and the handle* methods
 * add conditions, order and paging to a QueryWrapper aliased t1. getPortalRequestListData then
 * picks a DAO query by dimension, and transferRequestListData formats a deep copy of the rows.
 */
package com.zalmevel.workflow.list.cmd.portal.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.RequestOfsDefOrderEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApprovalQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListOrderParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.portal.PortalRequestListDataDao;
import com.zalmevel.workflow.list.dao.portal.PortalRequestListDataForSimpleQueryDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.continueApproval.RequestListContinueApprovalUtil;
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

/**
 * 门户列表数据查询
 */
@SuppressWarnings("unchecked")
public class DefaultPortalRequestListDataCmd extends AbstractPortalRequestListDataCmd<PortalRequestListDataEntity> {


    /**
     * Result of OfsDataUtil.judgeOfs, set only in beforeExecute; its isNeedOfs, isNeedSdk and
     * isNeedIut flags decide whether managed-data SQL is built, which order keys survive and which
     * extra columns are formatted. Methods that call isNeedOfs on it without a null check depend
     * on beforeExecute having run.
     */
    private RequestIutSettingEntity iutSettingEntity ;

    /**
     * 纳管数据源sql
     */
    private String ofsSqlStr = "";

    /**
     * Collects the managed-data conditions in getDimensionQueryWrapper; only its rendered WHERE
     * text, ofsSqlStr, leaves this class, through the query DTO and the single-workflow condition
     * path.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();


    /**
     * 列表维度参数
     */
    private RequestListParamVoEntity listParamVoEntity;

    /**
     * 门户当前页签
     */
    private RequestListInitDimensionTabEnum tabEnum;

    /**
     * 获取纳管数据查询参数
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    /**
     * Filled in beforeExecute with the portal flag, both tab enums, the dimension, the user and
     * the SDK routing setting; it is handed first to judgeOfs and later to
     * handleSearchAdCondition, so both see the same settings.
     */
    private RequestJudgeOfsDto ofsDto = new RequestJudgeOfsDto();





    /**
     * Runs the full paged queries for every dimension and the single-workflow-condition query.
     */
    @Autowired
    private PortalRequestListDataDao portalRequestListDataDao;

    /**
     * Only its first-page simple-query switch is read here; it routes page 1 of DONE, MINE and ALL
     * to the split queries in the helpers at the end of the class.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private final Logger logger = LoggerFactory.getLogger(DefaultPortalRequestListDataCmd.class);

    @Autowired
    private PortalRequestListDataForSimpleQueryDao portalRequestListDataForSimpleQueryDao;

    /**
     * Copies the request parameters into the inherited fields. The params map must be non-null,
     * because the element id is written into it here.
     */
    public DefaultPortalRequestListDataCmd(PortalRequestListParamEntity portalListParam, WeaUser user) {
        this.portalListParam = portalListParam;
        // Clearing the count type keeps this command on the list-data path, since a portal element
        // shows rows and never needs totals.
        this.portalListParam.setCountType(null);// 门户查询时一定是列表数据，工作流不需要计算数量
        this.compId = portalListParam.getCompId();
        this.user = user;
        this.fromPage = portalListParam.getFromPage();
        this.params = portalListParam.getParams();
        // Exposes the element id to everything that later receives params, such as the SDK/IUT
        // condition builder and the continue-approval key.
        params.put("element", compId);

    }

    /**
     * 获取门户列表前置方法
     */
    @Override
    public void beforeExecute(){
        /**将门户列表转化为普通列表的参数*/
        tabEnum = PortalRequestListUtil.getCurTabEnum(portalListParam.getFilterParam().getType());
        // This dimension comes from the tab and feeds the filter settings below;
        // getPortalConfigInfo later replaces it with the dimension from the portal config.
        dimension = RequestListInitDimensionTabEnum.getPortalDimension(tabEnum);


        // 查询过滤设置参数
        ofsDto.setFromPortal(true);
        ofsDto.setPortalTabEnum(tabEnum);
        // Resolves the list tab in three steps: dimension string, then global tab id converted to
        // int, then tab enum, so the filter check sees the same tab as the normal request list.
        ofsDto.setTabEnum(RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension()))));;
        ofsDto.setDimensionEnum(dimension);
        ofsDto.setNeedDimensionTabCondition(true);
        ofsDto.setUser(user);
        // 路由过滤信息
        ofsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
        // 判断是否要进行ofs的过滤
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);

    }
    /**
     * Loads the portal config for this element and user and switches the dimension to the one it
     * names. When managed data is needed, it copies the config's view type, sub types, source type
     * and values, count type and page origin into iutConfigParamsEntity for handlePortalCondition.
     */
    @Override
    protected void getPortalConfigInfo(String compId) {
        portalConfigEntity = PortalRequestListUtil.getPortalConfig(portalListParam, user);
        dimension = portalConfigEntity.getCurDimension();
        if (iutSettingEntity.isNeedOfs()) {
            // 组装纳管参数
            iutConfigParamsEntity.setTabEnum(portalConfigEntity.getViewType());
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setCountTypeEnum(portalConfigEntity.getCountType());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            // The portal's search conditions are wrapped as one AND group, the same shape
            // handleConditions builds for the main query, so both queries filter alike.
            searchConditionEntity.setFormDatas(this.portalListParam.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
        }
    }

    /**
     * When managed data is needed, it first fills ofsQueryWrapper in a fixed order: search-ad,
     * shared SDK/IUT, portal config and new-style conditions. It then renders that wrapper into
     * ofsSqlStr before the main wrapper is returned. SHARE, ATTENTION and SUPERVISE start from the
     * base wrapper; every other dimension starts from the user-list wrapper. Both use alias t1 and
     * the dimension's global tab id.
     */
    @Override
    protected QueryWrapper<PortalRequestListDataEntity> getDimensionQueryWrapper(RequestListDimensionEnum dimension) {
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, ofsQueryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,user, iutConfigParamsEntity);
            // This call gets the method's dimension argument, while the tab id and wrapper choice
            // below use the field this.dimension.
            OfsDataUtil.handlePortalNewConditionOfs(ofsQueryWrapper, portalListParam.getNewConditions(), portalListParam.isFilterIsNull(),user,dimension);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        HashMap<String, Object> param = new HashMap<>(4);
        param.put("tabid", this.dimension.getGlobalTabid());
        return (this.dimension == RequestListDimensionEnum.SHARE || this.dimension == RequestListDimensionEnum.ATTENTION || this.dimension == RequestListDimensionEnum.SUPERVISE) ?
                RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, param, user, "t1", 0) :
                RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, param, user, "t1",  0);
    }

    /**
     * The conditions come from the portalConfigEntity field loaded in getPortalConfigInfo and from
     * this.user, not from the list and user arguments.
     */
    @Override
    protected void handlePortalConfig(List<PortalConfigEntity> portalConfig, QueryWrapper<PortalRequestListDataEntity> queryWrapper, WeaUser user) {
        PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, this.user, queryWrapper);
    }

    @Override
    protected void handleConditions(QueryWrapper<PortalRequestListDataEntity> queryWrapper, RequestListSearchParams conditions) {
        // Wraps the conditions in an AND group so RequestListSearchAdUtil parses them like an
        // advanced search on the t1 alias.
        RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
        searchConditionEntity.setFormDatas(conditions);
        searchConditionEntity.setType("and");
        RequestListSearchAdUtil.parseSearchAdCondition(searchConditionEntity, queryWrapper, this.user, this.dimension, "t1");
    }

    @Override
    protected void handleNewConditions(QueryWrapper<PortalRequestListDataEntity> queryWrapper, Map<String, Object> newConditions, boolean filterIsNull, WeaUser user) {
        PortalRequestListUtil.handlePortalNewCondition(queryWrapper, newConditions, filterIsNull, user, "t1", dimension);
    }


    /**
     * A null user gets the condition 1=2, which matches no row, so the portal returns an empty
     * list instead of unscoped data. Otherwise rows are limited to the user's tenant and security
     * level.
     */
    @Override
    protected void handleUserCondition(QueryWrapper<PortalRequestListDataEntity> queryWrapper, WeaUser user) {
        if (user == null) {
            queryWrapper.apply("1=2");
        }else {
            // 租户key处理
            queryWrapper.eq("t1.tenant_key", user.getTenantKey());
            RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "t1.", user);

            // Reads the SQL built so far, so this check sees every condition added earlier.
            String customSqlSegment = queryWrapper.getCustomSqlSegment();

            if (customSqlSegment != null && customSqlSegment.contains("createdatetime")) {
                // Only when a create-time condition is present, it drops rows with flowstatus 0
                // and trigger_source 0. For example, a row with flowstatus 0 and trigger_source 1
                // still passes.
                queryWrapper.apply("(t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ");
            }
        }
    }


    @Override
    protected Page<PortalRequestListDataEntity> handlePage( int pageNo, int pageSize) {
        // Wraps the requested page number and size in a raw Page; page.getCurrent() later decides
        // whether the first-page simple queries apply.
        return new Page(pageNo, pageSize);
    }

    /**
     * Two branches. Configured portal lists, where the caller is not systemPage and the filter has
     * checks, take the configured order columns or the dimension default. Info-set number clicks
     * and systemPage calls take the first client sort parameter or the default. Both end with
     * requestid descending as a tie-breaker, so rows with equal sort values keep a stable page
     * order.
     */
    @Override
    protected List<RequestListOrderEntity> handleOrder(List<PortalRequestListOrderParamEntity> portalOrderParam) {
        if (!"systemPage".equals(this.fromPage) && portalListParam.getFilterParam().getChecks() != null) {
            List<RequestListOrderEntity> orderEntityList = new ArrayList<>();
            List<RequestListOrderEntity> orderColumns = portalConfigEntity.getOrderSets();
            if (!CollectionUtils.isEmpty(orderColumns)) {
                orderEntityList.addAll(orderColumns);
            } else {
                orderEntityList.addAll(RequestListOrderUtil.getDefaultOrder(dimension,user.getTenantKey()));
            }

            orderEntityList.add(new RequestListOrderEntity("t1.requestid",false, 1));

            // Without managed data there is no system-name column, so any order entry on that key
            // is removed; with managed data the list is returned as built.
            if(!iutSettingEntity.isNeedOfs()){
                return orderEntityList.stream().filter(child-> !RequestListSystemColumnEnum.SYSTEMNAME.getOrderkey().equals(child.getOrderKey())).collect(Collectors.toList());
            }else{
                return orderEntityList;
            }

        }else{
            // 信息集点击数字需要特殊排序
            List<RequestListOrderEntity> orderEntityList = new ArrayList<>();
            if(portalOrderParam != null && portalOrderParam.size() > 0){
                // Only the first sort parameter is used; any later ones are ignored.
                boolean asc = portalOrderParam.get(0).isAsc();
                String property = DataTransUtil.null2String(portalOrderParam.get(0).getProperty());
                RequestListSystemColumnEnum systemColumn = null;
                // The client name lastCommonDateTime has its own mapping to the feedback-date
                // column. Other names are looked up by data index, and a hit with an order key
                // replaces the property.
                if("lastCommonDateTime".equals(property)){
                    systemColumn = RequestListSystemColumnEnum.FEEDBACK_DATE;
                }else{
                    systemColumn = RequestListSystemColumnEnum.getSystemColumnByDataindex(property);
                }
                if (systemColumn != null && !StringUtils.isEmpty(systemColumn.getOrderkey())) {
                    property = systemColumn.getOrderkey();
                } else if (!isColumnName(property)) {
                    property = "";
                }

                if(!"".equals(property)){
                    // receivedatetime goes without the t1 prefix; every other key is qualified as
                    // t1.<column>.
                    if("receivedatetime".equals(property)){//取消指定父表别名，因为所有排序限定字段了，其它排序传t1表的字段名
                        orderEntityList.add(new RequestListOrderEntity(property, asc, 0));
                    }else{
                        orderEntityList.add(new RequestListOrderEntity("t1." + property, asc, 0));
                    }
                }
            }else{
                orderEntityList.addAll(RequestListOrderUtil.getDefaultOrder(dimension,user.getTenantKey()));
            }
            orderEntityList.add(new RequestListOrderEntity("t1.requestid",false, 1));
            return orderEntityList;
        }



    }

    /**
     * True only for a non-null name that starts with a letter or underscore and then has only
     * letters, digits and underscores; 1abc, a b and an empty string fail.
     */
    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Builds one query DTO carrying the user, tenant, managed-data SQL, order list, managed-data
     * flags and SDK module ids. If the portal config needs a workflow-condition SQL and that SQL
     * is non-empty, it runs that query. Otherwise it switches on the dimension from
     * getPortalConfigInfo to a dimension-specific DAO query; a dimension with no case yields an
     * empty list.
     */
    @Override
    protected List<PortalRequestListDataEntity> getPortalRequestListData(QueryWrapper<PortalRequestListDataEntity> queryWrapper, List<RequestListOrderEntity> orderList, Page<PortalRequestListDataEntity> page) {
        // The DTO takes the field this.orderList, while the special-order string is built from the
        // orderList argument with alias t1.
        RequestListDataQueryDto queryDto = new RequestListDataQueryDto(user, user.getTenantKey(), ofsSqlStr, this.orderList, iutSettingEntity.isNeedOfs(),RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList,this.user,"t1"));//特殊排序加入
        // Looks up the managed-data default order for the current dimension, then converts it into
        // SQL text for this user.
        queryDto.setOfsDefOrderKey(RequestListDataUtil.convertSqlWhere(RequestOfsDefOrderEnum.getOfsDefOrderByDimension(this.dimension.getDimension()).getOrderKey(), user));
        queryDto.setNeedSdk(iutSettingEntity.isNeedSdk());
        queryDto.setNeedIut(iutSettingEntity.isNeedIut());
        if(iutSettingEntity.isNeedSdk()){
            List<SdkModuleEnum> moduleList = iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule();
            // Only module ids are passed on: the SDK setting's module range is mapped to
            // SdkModuleEnum ids.
            queryDto.setSdkModules(moduleList.stream().map(SdkModuleEnum::getId).collect(Collectors.toList()));
        }
        String isRemarkColumn = "isremark";
        //如果单一设置，需要处理设置中sql的项目
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // The config is changed in place here: its page origin is set and the managed-data
            // WHERE text is attached, so handleWfCondition can merge that text into the final SQL.
            portalConfigEntity.setFromPage("wfListComp");
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);//纳管产生的sql处理
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user,queryWrapper);//所有权限条件都从queryWrapper中取
            if(!StringUtils.isEmpty(finalSql)){//拼上纳管sql，用该sql执行查询
                // This path skips the dimension switch entirely; the final SQL is built by
                // handleWfCondition with the permission conditions taken from queryWrapper.
                return portalRequestListDataDao.getPortalListBySingleWfCondition(page,orderList, finalSql);
            }
        }
        switch (dimension) {
            //如果为我的待办
            case TODO:
            case DRAFT:
                List<PortalRequestListDataEntity> portalTodoRequestListData = portalRequestListDataDao.getPortalTodoRequestListData(queryWrapper, page, queryDto);
                if ("todo".equalsIgnoreCase(DataTransUtil.null2String(params.get("continueDimension"))) && RequestListContinueApprovalUtil.getContinueSettingState(user)) {
                    ContinueApprovalQueryDto continueApprovalQueryDto = new ContinueApprovalQueryDto(user, dimension, params, queryWrapper, "", orderList);
                    RequestListContinueApprovalUtil.setContinueCondition(continueApprovalQueryDto);
                    String continueCacheKey = RequestListContinueApprovalUtil.getContinueCacheKey(continueApprovalQueryDto);
                    portalTodoRequestListData.forEach(item -> item.setContinueKey(continueCacheKey));
                }
                return portalTodoRequestListData;
            //如果为下属待办
            case SUBORDINATE:
                // The subordinate query gets an empty id list; the subordinates are not resolved
                // here.
                return portalRequestListDataDao.getPortalSubTodoRequestListData(queryWrapper, page, new ArrayList<>(),queryDto);
            //如果为我的已办
            case DONE:
                // Page 1 with the simple-query switch on and managed data needed takes the split
                // query; every other case uses the single paged query.
                if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())&&queryDto!=null&&queryDto.isNeedOfs()){
                    return getPortalDoneRequestListDataForSimpleQuery(queryWrapper, page, queryDto);
                }else{
                    return portalRequestListDataDao.getPortalDoneRequestListData(queryWrapper, page, queryDto);
                }
            //如果为我的流程
            case MINE:
                if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())) {
                    return getPortalMineRequestListDataForSimpleQuery(queryWrapper, page, queryDto);
                }else{
                    return portalRequestListDataDao.getPortalMineRequestListData(queryWrapper, page, queryDto);
                }
            //流程下属流程
            case ALL:
                // Fetches the ids of all the user's subordinates up front, for the permission
                // query in the else branch below.
                List<Long> userIdList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, true);//可查看的全部流程
                String customSqlSegment = queryWrapper.getCustomSqlSegment();
                // The own-data query is chosen if any one of these holds: the wrapper SQL mentions
                // isremark, the data source is node, the view is the feedback or CY tab, or an
                // order key contains the operate or receive datetime key. For example, sorting on
                // receive time alone is enough to choose it.
                if((StringUtils.isNotEmpty(customSqlSegment) && customSqlSegment.contains(isRemarkColumn))
                 || (portalConfigEntity != null && portalConfigEntity.getSourceType() != null && "node".equals(portalConfigEntity.getSourceType().getPortalSetParam())) //数据来源为节点
                 || (portalConfigEntity != null && new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK, RequestListInitDimensionTabEnum.PORTAL_CY)).contains(portalConfigEntity.getViewType())) //我的反馈/我的抄阅
                 || (!CollectionUtils.isEmpty(queryDto.getOrderList().stream().filter(child-> (child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())) || (child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey()))).collect(Collectors.toList())))//排序中包含最新操作时间或者接收时间
                ) {
                    if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())) {
                        return selectAllListDataOfMineForSimpleQuery(page, queryWrapper, queryDto);
                    }else{
                        return portalRequestListDataDao.selectAllListDataOfMine(page, queryWrapper, queryDto);
                    }
                }else {
                    //非排序则将该sql语句转化为权限控制条件，直接在数据sql上或查询
                    ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(dimension.getGlobalTabid(),queryWrapper, DataTransUtil.null2String(user.getUserId()),"", "", "", true, true, true);
                    shareSqlGenerateDto.setNeedOfsColumn(iutSettingEntity.isNeedOfs());
                    shareSqlGenerateDto.setOrderList(orderList);
                    String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
                    if(page.getCurrent() == 1 && WflCommonUtil.parseBoolean(wflCommonConfig.getOpenFirstPageSimpleQuery())) {
                        return getPortalAllRequestListDataForSimpleQuery(queryWrapper, userIdList, sharePermissionSql, page,queryDto);
                    }else {
                        return portalRequestListDataDao.getPortalAllRequestListData(queryWrapper, userIdList, sharePermissionSql,page,queryDto);
                    }
                }
            //共享流程
            case SHARE:
                // Times the share query and logs how long it took in milliseconds.
                long startTime = System.currentTimeMillis();
                List<PortalRequestListDataEntity> portalShareRequestListData = portalRequestListDataDao.getPortalShareRequestListData(queryWrapper,page,queryDto);
                logger.info("门户列表获取共享数据耗时:{} ms",System.currentTimeMillis()-startTime);
                return portalShareRequestListData;
            case ATTENTION:
                // 门户我关注的直接使用我的流程，去查询关注的流程
                queryDto.setFromModule(ModuleUtil.getModuleName());
                // Attention data is read through the own-data variant whenever an order key
                // contains the operate or receive datetime key; otherwise the plain attention
                // query runs.
                if(!CollectionUtils.isEmpty(queryDto.getOrderList().stream().filter(child-> (child.getOrderKey().contains(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey())) || (child.getOrderKey().contains(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey()))).collect(Collectors.toList()))){
                    return portalRequestListDataDao.getPortalAttentionRequestListData4Mine(queryWrapper, page, queryDto);
                }else{
                    return portalRequestListDataDao.getPortalAttentionRequestListData(queryWrapper, page, queryDto);
                }
            // 督办
            case SUPERVISE:
                // Supervise conditions are built from the user with an empty list, and the DAO
                // also receives the current module.
                SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
                return portalRequestListDataDao.getPortalSuperviseRequestListData(queryWrapper, page, conditionDto, queryDto, ModuleUtil.getModule());
            default:
                return Collections.emptyList();
        }

    }

    /**
     * Works on a deep copy of the rows, so the caller's list is not changed by formatting. ALL,
     * SHARE, SUBORDINATE and ATTENTION rows first get transferUnUserData for this user.
     */
    @Override
    protected List<PortalRequestListDataEntity> transferRequestListData(List<PortalRequestListDataEntity> portalRequestList) {
        List<PortalRequestListDataEntity> displayPortalRequestList = RequestListUtil.deepCopyList(portalRequestList);
        // 是否可以查看为我的流程
        if (new ArrayList<>(Arrays.asList(RequestListDimensionEnum.ALL, RequestListDimensionEnum.SHARE, RequestListDimensionEnum.SUBORDINATE, RequestListDimensionEnum.ATTENTION)).contains(dimension)) {
            PortalRequestListUtil.transferUnUserData(displayPortalRequestList,user);
        }


        // 信息集点击数字需要特殊格式化字段
        if ("systemPage".equals(this.portalListParam.getFromPage()) || portalListParam.getFilterParam().getChecks() == null) {
            // 纳管字段赋值
            List<RequestListSystemColumnEnum> requestListSystemColumnEnums = RequestListUtil.deepCopyList(RequestListSystemColumnEnum.getPortalSupportedField());
            if(iutSettingEntity != null){
                if(iutSettingEntity.isNeedSdk()){
                    requestListSystemColumnEnums.add(RequestListSystemColumnEnum.MODULENAME);
                }
                if(iutSettingEntity.isNeedIut()){
                    requestListSystemColumnEnums.add(RequestListSystemColumnEnum.SYSTEMNAME);
                }
            }
            List<PortalRequestListDataEntity> resultList = portalRequestListUtil.transferRequestListData(displayPortalRequestList, user, dimension, requestListSystemColumnEnums);
            return resultList;
        }else{
            return portalRequestListUtil.transferRequestListData(displayPortalRequestList, user, dimension, portalConfigEntity.getNeedShowColumns());
        }
    }

    /**
     * 获取我的下相关数据-简易搜索
     */
    private List<PortalRequestListDataEntity> getPortalMineRequestListDataForSimpleQuery(QueryWrapper<PortalRequestListDataEntity> queryWrapper, Page<PortalRequestListDataEntity> page, RequestListDataQueryDto queryDto){
        List<PortalRequestListDataEntity> requestListDataVoEntityList = new ArrayList<>();
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalMineRequestListDataForTodo(queryWrapper, page,queryDto));
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalMineRequestListDataForDone(queryWrapper, page,queryDto));
        if(queryDto !=null && queryDto.isNeedOfs()){
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalMineRequestListDataForIutTodoData(queryWrapper, page,queryDto));
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalMineRequestListDataForIutDoneData(queryWrapper, page,queryDto));
        }
        // Any null DTO is swapped for an empty one so that getOrderList can be called on it.
        if(queryDto ==null) {
            queryDto = new RequestListDataQueryDto();
        }
        // The merged rows, the page size converted to int and the DTO's order list go to
        // orderByRequestListData, whose result becomes this method's page.
        requestListDataVoEntityList = WflCommonUtil.orderByRequestListData(requestListDataVoEntityList,WflCommonUtil.parseInt(page.getSize()), queryDto.getOrderList());
        return requestListDataVoEntityList;
    }


    /**
     * 获取流程下相关数据
     */
    private List<PortalRequestListDataEntity> getPortalAllRequestListDataForSimpleQuery(QueryWrapper<PortalRequestListDataEntity> queryWrapper, List<Long> userIdList, String accessoryConditionSql, Page<PortalRequestListDataEntity> page, RequestListDataQueryDto queryDto){
        List<PortalRequestListDataEntity> requestListDataVoEntityList = new ArrayList<>();
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForTodo(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForDone(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
        if(StringUtils.isNotEmpty(accessoryConditionSql)){//共享相关数据部分
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForShare(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
        }
        if(queryDto !=null && queryDto.isNeedOfs()){
            if(queryDto.isNeedIut()){
                requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForIutTodoData(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
            }
            if(queryDto.isNeedSdk()){
                requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForIutSdkTodoData(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
            }
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalAllRequestListDataForIutDoneData(queryWrapper, userIdList, accessoryConditionSql, page,queryDto));
        }
        if(queryDto ==null) {
            queryDto = new RequestListDataQueryDto();
        }
        // The same page size and order list feed orderByRequestListData, so the split sources come
        // back as one ordered list.
        requestListDataVoEntityList = WflCommonUtil.orderByRequestListData(requestListDataVoEntityList,WflCommonUtil.parseInt(page.getSize()), queryDto.getOrderList());
        return requestListDataVoEntityList;
    }

    /**
     * 获取我的流程下相关数据-简易搜索
     */
    private List<PortalRequestListDataEntity> selectAllListDataOfMineForSimpleQuery(Page<PortalRequestListDataEntity> page, QueryWrapper<PortalRequestListDataEntity> queryWrapper,RequestListDataQueryDto queryDto) {
        List<PortalRequestListDataEntity> requestListDataVoEntityList = new ArrayList<>();
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.selectAllListDataOfMineForTodo(page,queryWrapper,queryDto));
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.selectAllListDataOfMineForDone(page,queryWrapper,queryDto));
        if(queryDto !=null && queryDto.isNeedOfs()){
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.selectAllListDataOfMineForIutTodoData(page,queryWrapper,queryDto));
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.selectAllListDataOfMineForIutDoneData(page,queryWrapper,queryDto));
        }
        if(queryDto ==null) {
            queryDto = new RequestListDataQueryDto();
        }
        // The combined rows are handed to orderByRequestListData with the page size and the DTO
        // order list.
        requestListDataVoEntityList = WflCommonUtil.orderByRequestListData(requestListDataVoEntityList,WflCommonUtil.parseInt(page.getSize()), queryDto.getOrderList());
        return requestListDataVoEntityList;
    }

    /**
     *查询已办信息
     */
    private List<PortalRequestListDataEntity> getPortalDoneRequestListDataForSimpleQuery(QueryWrapper<PortalRequestListDataEntity> queryWrapper, Page<PortalRequestListDataEntity> page, RequestListDataQueryDto queryDto){
        List<PortalRequestListDataEntity> requestListDataVoEntityList = new ArrayList<>();
        // Done rows come first; managed done rows are added only when the DTO asks for managed
        // data.
        requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalDoneRequestListDataForDone(queryWrapper, page,queryDto));
        if(queryDto !=null && queryDto.isNeedOfs()){
            requestListDataVoEntityList.addAll(portalRequestListDataForSimpleQueryDao.getPortalDoneRequestListDataForIutData(queryWrapper, page,queryDto));
        }
        if(queryDto ==null) {
            queryDto = new RequestListDataQueryDto();
        }
        // As in the other helpers, the combined rows go to orderByRequestListData with the page
        // size and the DTO's order list.
        requestListDataVoEntityList = WflCommonUtil.orderByRequestListData(requestListDataVoEntityList,WflCommonUtil.parseInt(page.getSize()), queryDto.getOrderList());
        return requestListDataVoEntityList;
    }


}
