/*
 * Builds the left tree for the "all" request-list dimension. The constructor reads URL parameters.
 * beforeExecute then resolves the portal config, any statistic-reference config and the
 * three-badge flow-center config, and merges them into the integration (ofs/IUT) settings.
 * getQueryWrapper uses those results to build the user-scoped main wrapper and a separate ofs
 * WHERE string. getTreeDataFromDao picks one of three DAO queries depending on portal
 * single-workflow conditions, participant scope, isremark conditions and the current portal tab.
 * convertTreeData turns the rows into sorted component nodes.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description: 默认获取所有左侧树SQL构建基类
 */
public class GetAllListTreeCmd extends AbstractRequestListTreeCmd {

    @Autowired
    RequestListTreeDao listTreeDao;

    //////////////////////////////////////  ofs处理  /////////////////////
    /** 左侧三个图标 */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /** ofs处理-是否通过集成的门户请求 */
    private String compId;
    /**
     * Set from compId, or from the statistic reference in beforeExecute; when it is null, every
     * portal-specific branch is skipped.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * The effective portal tab. The flow-center block in beforeExecute runs after the portal block
     * and overwrites it when both apply. getTreeDataFromDao uses it to exclude the feedback and CY
     * tabs from permission-based loading.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Keeps this default instance when the request comes from a custom query, because judgeOfs is
     * then never called.
     */
    private RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
    /**
     * Stays empty unless getQueryWrapper finds that ofs is needed; it is passed to the DAO DTO and
     * the portal single-workflow handler either way.
     */
    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;


    /**
     * 三个角标
     */
    // 是否来自从统计角标页面请求
    private boolean fromReject;
    // 根据URL传入选定的统计角标
    private RequestListCenterRejectEnum rejectEnum;
    // 根据URL传入选定的统计角标日期范围枚举
    private DateKeyEnum rejectDateRangeEnum;

    /**
     * 统计引用
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * @description: 构造器注入请求参数
     */
    public GetAllListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user){
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;

        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // True only when the src parameter equals "rejectStatisEle" exactly; a missing src gives
        // false.
        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        // A missing or non-numeric value is converted by getLongValue; only a value above zero
        // turns on the statistic-reference lookup in beforeExecute.
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));

    }

    //////////////////////////////////////  外层系列方法且定义待办重写  ///////
    @Override
    public void beforeExecute() {
        // ofs传参
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);

        // 如果是门户过来查询的直接加载门户ofs设置
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }

        // 统计引用
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());

            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }

        // 三个角标请求
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(
                        RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // Runs only when the flow-center view type maps to one of the portal tabs; it fills
            // flowCenterAppCfgEntity, which the next blocks and getQueryWrapper read.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // 基础信息准备完毕，开始生成一些专用的ofs信息
        if (portalConfigEntity != null) {
            // Copies the portal config into the IUT config parameters so the ofs portal condition
            // built later matches the main query.
            cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());

            // 组装门户参数
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            // 标记进入IUT之前是否包含单流程条件sql
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());

            ofsDto.setPortalTabEnum(cusTabEnum);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));

            // 补偿tabid
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("subDimensionId")));

        }

        // Applied after the portal block, so for the same request the flow-center tab, sub-checks,
        // source type and source ids win over the portal ones.
        if (flowCenterAppCfgEntity != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Decides needOfs, needSdk and needIut once here; getQueryWrapper and getTreeDataFromDao
        // read the result.
        if (!listParamVoEntity.isFromCustomQuery()) {
            iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        }
    }

    /////////////////////////////////////////  前置统一条件封装  ////////////////////////
    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Uses table alias "t1", which every later condition in this class also uses.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper =
                RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1",0,false);

        // 处理门户特殊条件
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        // 三个角标
        if (flowCenterAppCfgEntity != null
                && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // 统计角标请求的条件
        if (fromReject) {
            // ofs
            iutSettingEntity.setNeedOfs(false);

            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(rejectEnum, rejectDateRangeEnum, user);
            // The IN clause is added only for a non-empty id list. For an empty list the next line
            // adds "1=2" instead, so the tree comes back empty rather than unfiltered.
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(needRejectedReqIds), queryWrapper, "t1.requestid", needRejectedReqIds);
            // 兜底保证没数据
            queryWrapper.apply(CollectionUtils.isEmpty(needRejectedReqIds), " 1=2");
        }

        // iut引擎开始
        if (iutSettingEntity.isNeedOfs()) {
            // The ofs conditions go into a separate wrapper whose WHERE text is kept as a string.
            // Conditions added later by advanced search, other params or the hook reach only the
            // main wrapper, not ofsSqlStr.
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }

    /**
     * @description 转换后的分页搜索条件
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // 高级搜索
        RequestListSearchAdUtil
                .parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1", true);
    }

    /**
     * @description 其他参数处理
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // 解析参数
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);

    }

    /**
     * Adds no default conditions for this dimension.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // A plain text search of the wrapper's SQL segment, taken before the portal branch; any
        // mention of "isremark" forces the personal-scope query below.
        boolean hasIsRemark = queryWrapper.getCustomSqlSegment().contains("isremark");
        // Local DTO handed to the DAO queries; it shadows the inherited treeQueryDto field.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), user);

        // 门户-自定义单流程条件
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            // An empty final SQL falls through to the normal permission or personal query instead
            // of returning.
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }

        // 非直接参与、无isremark条件且非PORTAL_FEEDBACK/PORTAL_CY标签时，按权限查询左树
        if (!"dirParticipant".equals(DataTransUtil.null2String(params.get("subDimensionId"))) && !hasIsRemark
                && (cusTabEnum == null || !new ArrayList<>(
                Arrays.asList(RequestListInitDimensionTabEnum.PORTAL_FEEDBACK, RequestListInitDimensionTabEnum.PORTAL_CY))
                .contains(cusTabEnum))) {
            // Permission-based path: besides the main wrapper, it passes share-permission SQL, the
            // accessible subordinate ids and the SDK/IUT flags. For example, subDimensionId
            // "dirParticipant" or the PORTAL_CY tab skips this and uses the personal query.
            List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);

            // 获取所有分享类型的权限的sql
            String shareTreePermissionSql =
                    ShareSqlGenerateManager.getShareTreePermissionSql(DataTransUtil.getIntValue(params.get("tabid")),
                            queryWrapper, user);

            treeQueryDto.setNeedSdk(iutSettingEntity.isNeedSdk());
            treeQueryDto.setNeedIut(iutSettingEntity.isNeedIut());
            if (iutSettingEntity.isNeedSdk()) {
                // Runs only when SDK is needed; it maps the SDK modules in range to their ids for
                // the DAO filter.
                treeQueryDto.setSdkModules(
                        iutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId)
                                .collect(Collectors.toList()));
            }
            return listTreeDao.selectAllLeftTree(queryWrapper, treeQueryDto, shareTreePermissionSql, userList);
        } else {
            return listTreeDao.selectAllLeftTreeOfMine(queryWrapper, treeQueryDto);
        }

    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // 转左树数据，并对左侧树做排序
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        // Sorts the converted nodes again after the base pipeline has already sorted the entity
        // rows.
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
