/*
 * Builds the left-hand tree for the supervise request list, using the same steps as the other
 * list-tree commands but without heterogeneous-system data. The constructor takes the tab from the
 * "tabid" parameter, and beforeExecute may replace it with a portal or flow-center view type. The
 * query wrapper is assembled from base, portal and flow-center conditions. parseOtherParams adds a
 * creation-time range and, for the "superviseEle" source, the user's saved workflow or
 * workflow-type range. getTreeDataFromDao excludes a fixed set of flow statuses and queries the
 * supervise DAO, or a single-workflow-condition query when the portal config asks for one.
 * convertTreeData converts and sorts the rows, logging how long the conversion took.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 督办流程左侧树
 *
 */
public class GetSuperviseListTreeCmd extends AbstractRequestListTreeCmd {

    /**
     * Created non-null and never reassigned here, so the later null check on it always passes and
     * its view type decides the branch.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;

    private final Logger logger = LoggerFactory.getLogger(GetSuperviseListTreeCmd.class);

    @Resource
    private RequestSuperviseListDao superviseListDao;

    @Autowired
    RequestListTreeDao listTreeDao;

    /**
     * Remote service used only to expand saved workflow ids into the ids of all their versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public GetSuperviseListTreeCmd(RequestListParamVoEntity paramVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = paramVoEntity;
        this.params = paramVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // Initial tab from the numeric "tabid" parameter; beforeExecute may overwrite it.
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    }

    @Override
    public void beforeExecute() {
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // A loaded portal config supplies the tab, and the raw "tabid" string is copied onto the
        // config for the portal conditions to use.
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }
        // Checked after the portal block, so a flow-center portal tab wins over the portal view
        // type.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // Uses the base wrapper for this dimension rather than the user-list wrapper, with alias
        // "t1" shared by every later condition.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, this.params, this.user, "t1", 0, false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 解析高级搜索相关条件
     *
     * @param queryWrapper
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1", true);
    }

    /**
     * 解析左右侧树及其各种特殊情况的其他条件
     *
     * @param queryWrapper
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        String tableAlias = "t1";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, dimension, tableAlias, user);
        //处理日期
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        if (createTimeScope != null) {
            // Element 0 is the lower bound and element 1 the upper bound, and both are applied
            // inclusively.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the bounds are converted with TO_DATE before comparison. Other databases
            // compare the column directly against the same strings.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
            }
        }

        // Only requests whose "src" is "superviseEle" get the user's saved range, loaded per
        // dimension and "ebCompId".
        if ("superviseEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto superviseSettingDto = RequestListCenterUtil.getUserSetting(dimension,
                    DataTransUtil.null2String(params.get("ebCompId")), user);
            // Data range "1" keeps and "2" excludes the listed workflows in all their versions,
            // while "3" keeps and "4" excludes the listed workflow types. An empty list adds no
            // clause. Both getAllVersionWfId calls run whatever the range, since Java evaluates
            // the argument before the wrapper checks the condition.
            queryWrapper.in("1".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()));
            queryWrapper.notIn("2".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()));
            queryWrapper.in("3".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType());
            queryWrapper.notIn("4".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType());
        }
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Builds the supervise-specific conditions for this user with an empty extra list; they go
        // to the DAO separately from the wrapper.
        SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());
        // Rows with these flow status codes are kept out of the tree.
        queryWrapper.notIn("t1.flowstatus", Arrays.asList(3, 4, 5, 7, 8));

        // No ofs data for this dimension, so the tree query gets an empty SQL string and a false
        // flag.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto("", false, user);
        // When the portal config needs workflow-condition SQL and it is non-empty, that query
        // replaces the supervise query. Otherwise it falls through.
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }
        return this.superviseListDao.getSuperviseListTree(queryWrapper, treeQueryDto, conditionDto, ModuleUtil.getModule());
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Times only the node conversion, not the sort that follows.
        long startTime = System.currentTimeMillis();
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        logger.info("convertTreeData----耗时:{}ms", System.currentTimeMillis() - startTime);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
