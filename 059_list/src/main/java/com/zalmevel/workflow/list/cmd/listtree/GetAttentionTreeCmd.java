/*
 * Builds the left-hand category tree for the list of requests the user follows. The constructor
 * copies the request parameters into fields. beforeExecute then resolves a portal configuration
 * and a flow-center configuration, and picks the tab type from them. getQueryWrapper and
 * parseOtherParams turn that state and the parameters into conditions on one QueryWrapper.
 * getTreeDataFromDao runs the query, either through a single portal SQL or through the attention
 * DAO. convertTreeData turns the rows into sorted tree nodes. portalConfigEntity is set only in
 * beforeExecute, so without that call the later steps add no portal conditions.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.attentionlist.RequestAttentionListDao;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAttentionTreeCmd extends AbstractRequestListTreeCmd {

    private static final Logger logger = LoggerFactory.getLogger(GetAttentionTreeCmd.class);

    /**
     * 流程中心应用配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from the "compId" parameter; a non-empty value makes beforeExecute load
     * the portal configuration for it.
     */
    private String compId;

    private PortalConfigEntity portalConfigEntity;

    /**
     * 流程中心参数
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 任务中心、该页签查询类型
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Data-statistics configuration id; only a value greater than zero makes beforeExecute build
     * the portal configuration from the statistics settings.
     */
    private long dataStatisticCfgId;

    private int cfgType;

    private String dataSource;

    @Autowired
    RequestAttentionListDao requestAttentionListDao;

    @Autowired
    RequestListTreeDao listTreeDao;

    /**
     * Only reads the parameter map here; cusTabEnum starts from the "tabid" parameter and
     * beforeExecute may replace it.
     */
    public GetAttentionTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ATTENTION;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum =
            RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {

        // First source of the portal configuration: the component id.
        if (!StringUtils.isEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }

        // Second source: when a statistics id is present and the conversion returns a parameter
        // entity, its result replaces any configuration loaded from compId above.
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());

            //查询对应的服务端配置信息
            PortalRequestListParamEntity paramEntity =
                PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                // The user for the portal configuration is reloaded by the id stored on the search
                // DTO, which is the current user's id set a few lines above.
                portalConfigEntity =
                    PortalRequestListUtil.getPortalConfig(paramEntity,
                        OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }

        // Flow-center parameters are converted into flowCenterAppCfgEntity only when their view
        // type maps to one of the portal tabs; otherwise the entity keeps its default state.
        if (listParamVoEntity.getFlowCenterParam() != null
            && RequestListInitDimensionTabEnum.getPortalTabs()
                .contains(RequestListInitDimensionTabEnum
                    .getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        if (portalConfigEntity != null) {
            // The portal view type overrides the tab taken from "tabid", and the raw "tabid"
            // string is still copied onto the configuration.
            this.cusTabEnum = portalConfigEntity.getViewType();

            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }
        // Checked after the portal block, so a flow-center view type that is a portal tab wins
        // over the portal view type.
        if (flowCenterAppCfgEntity != null) {
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
                this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();

            }
        }

    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // The attention tree starts from the generic base wrapper for the ATTENTION dimension,
        // with the main table aliased "t1".
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory
            .getBaseQueryWrapper(dimension, params, user, "t1", 0, false);

        //按门户配置查询
        if (portalConfigEntity != null) {
            // Adds the portal's filter conditions to the same wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        if (flowCenterAppCfgEntity != null) {
            // The same portal-tab test as in beforeExecute decides whether the flow-center
            // conditions are applied.
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
                FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
            }
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(
                listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        String tableAlias = "t1";
        // "watch" is the alias of the attention records; the follow-time filter here and the
        // module filter in getTreeDataFromDao both rely on the DAO query exposing that alias.
        String watchTableAlias = "watch";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        //关注查询时间筛选，根据add_time
        DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("attenTimeScope")));
        // A missing or unknown "attenTimeScope" key skips the time filter.
        if (attenTimeScope != null) {
            // Index 0 of the returned range is used as the lower bound and index 1 as the upper
            // bound, both inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, attenTimeScope);
            // On Oracle the bounds are converted with TO_DATE in the fixed pattern, so the strings
            // must match it; other databases compare add_time to the strings directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(watchTableAlias + ".add_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(watchTableAlias + ".add_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(watchTableAlias + ".add_time", dateList.get(0)).le(watchTableAlias + ".add_time", dateList.get(1));
            }
        }
    }

    /**
     * Intentionally adds nothing, so no extra default condition is applied to this tree.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Limits the followed records to the module the code is currently running in.
        queryWrapper.eq("watch.module", ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
        // When the portal needs a workflow-condition SQL, the tree is flagged as coming from the
        // left tree. A non-empty SQL is then run on its own instead of the wrapper query.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,
                user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                //走单sql
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }
        // Logs both the rendered condition SQL and the wrapper's raw segment before the normal DAO
        // call.
        logger.info("weaver-list-attention-tree-GetAttentionTreeCmd,queryWrapper:{} ,原始queryWrapper:{}",
                RequestListUtil.getConditionSql(queryWrapper, ""), queryWrapper.getCustomSqlSegment());
        return requestAttentionListDao.getAttentionListTree(queryWrapper, user);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Rows become tree nodes for the current user and are then sorted before returning.
        List<WeaTreeNode> treeComponentList =
                RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
