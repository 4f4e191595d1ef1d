/*
 * Counts the requests in a user's subordinate list, with extra filtering when the list is opened
 * from a portal component, the lightweight message center or the flow center. The constructor
 * copies ids and settings out of params. beforeExecute resolves the portal or flow-center
 * configuration, fills iutConfigParamsEntity and asks OfsDataUtil.judgeOfs whether an extra OFS
 * condition is needed. getQueryWrapper must run after beforeExecute because it dereferences
 * iutSettingEntity, and it leaves the OFS where-clause in ofsSqlStr for getListTotalFromDao to
 * pass to the DAO. For a single-workflow portal, getListTotalFromDao may instead check the
 * front-end filter SQL and count with one combined SQL string.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description：主入口下属列表数量接口
 */
public class GetSubordinateListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * Created at construction and never reassigned in this class, so the null checks on it always
     * pass and only its view type decides whether flow-center conditions apply; beforeExecute
     * fills it through FlowCenterAppUtil.convertParams.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    // 门户组件id
    private String compId;

    // 门户配置
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    // 传给ofs分析结果接口的tabEnum
    private RequestListInitDimensionTabEnum cusTabEnum;

    // 分析判断结果接口的分析结果
    private RequestIutSettingEntity iutSettingEntity;

    // ofs的sql结果
    private String ofsSqlStr = "";

    // ofs条件的queryWrapper
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    // 分析判别接口传递的入参
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    // 分析判别接口的实体类
    private RequestJudgeOfsDto ofsDto;

    // bpm消息中心参数
    private long dataStatisticCfgId;

    // bpm消息中心应用类型
    private int cfgType;

    // 消息中心数据来源
    private String dataSource;

    /**
     * Runs both count queries: the combined single-workflow portal SQL and the general subordinate
     * count.
     */
    @Autowired
    RequestListTotalDao requestListTotalDao;

    public GetSubordinateListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SUBORDINATE;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // This is only the starting tab, taken from tabid; beforeExecute replaces it with the
        // portal view type and, where it applies, the flow-center view type.
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
        // 自定义查询id
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

        // bpm轻量消息中心参数
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    public GetSubordinateListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, Long subordinateId) {
        this(listParamVoEntity, user);
        // Adds subordinateId to params after the shared setup, so the wrapper factory and
        // parseOtherParams, which both receive params, can see it.
        this.params.put("subordinateId", subordinateId);
    }

    public GetSubordinateListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        // beforeExecute later reads this value when it builds ofsDto.
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        //分析判断列表是否需要走查ofs 构建传递的dto
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, user, batchOptType, dimension, true);
        ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));
        if (StringUtils.isNotEmpty(compId)) {
            //获取门户配置
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            this.ofsDto.setFromPortal(true);
            // Flags the single-workflow portal case when the portal config carries workflow
            // conditions.
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // A positive config id switches to the message-center path. Its portal config replaces any
        // config loaded from compId, but only when the conversion returns a param entity; a null
        // result keeps the earlier config, which may itself be null.
        if (this.dataStatisticCfgId > 0) {
            // bpm消息中心获取轻量消息相关参数，并对portal相关参数赋值
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());
            // 消息中心参数转换成portal相关参数
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, this.dataSource);
            if (paramEntity != null){
                // 有paramEntity实体时才用于组合portal配置数据
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }

        }

        // 流程中心参数转化为相关实体类
        if (listParamVoEntity.getFlowCenterParam() != null) {
            // 是否是流程中心构建
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
                // Conversion runs only when the flow-center view type maps to a portal tab; other
                // view types leave flowCenterAppCfgEntity unfilled.
                FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
            }
        }

        //门户配置参数传给ofs分析接口
        if (this.portalConfigEntity != null) {
            //轻量化消息中心&单流程常用语构建指定tabId
            this.cusTabEnum = portalConfigEntity.getViewType();
            // The portal view type becomes the tab handed to the OFS analysis, and the lines below
            // copy the portal's sub types, sources, dimension, conditions and page into the same
            // parameter object.
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            // The portal's conditions are wrapped as one AND-joined search condition set.
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        //在此处才是组件所有参数都构建完成，可以进行流程中心的设置
        if (this.flowCenterAppCfgEntity != null) {
            // This runs after the portal block, so for a portal-tab view type the flow-center tab,
            // sub checks, source type and source ids overwrite the portal values set above; the
            // other portal settings stay.
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
                this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
                this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
                this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
                this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
                this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
                this.ofsDto.setPortalTabEnum(cusTabEnum);
            }
        }

        //sdk控制 iut控制 参数控制
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);

    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        // Base wrapper for the SUBORDINATE dimension over alias t1; portal and flow-center
        // conditions are then added to it.
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0);
        if (this.portalConfigEntity != null) {//消息中心portal跳转的流程条件配置
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, user, queryWrapper);
        }

        // 流程中心
        if (this.flowCenterAppCfgEntity != null) {
            if (RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
                FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
            }
        }

        //自定义查询传递的queryid
        if (workflowid <= 0 && queryId > 0) {
            // This applies only when no workflow id was given. It limits t1.workflowid to the
            // workflows set on the custom query, passing false as the condition flag when that
            // list is empty. OFS is then switched off, so workflowid 0 with queryId 7 always
            // counts without OFS.
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            this.iutSettingEntity.setNeedOfs(false);
        }

        //需要走ofs时构造ofs条件sql
        if (this.iutSettingEntity.isNeedOfs()) {
            // Builds ofsQueryWrapper in sequence: advanced-search conditions, then the combined
            // SDK/IUT conditions (which also receive the main wrapper), then portal conditions,
            // and finally renders it to a where string.
            OfsDataUtil.handleSearchAdCondition(this.ofsQueryWrapper, this.ofsDto);
            //处理并组合ofs生成条件
            OfsDataUtil.handleSdkAndIutCommonCondition(this.ofsQueryWrapper, queryWrapper, this.iutSettingEntity, params);
            //消息中心处理ofs sql
            OfsDataUtil.handlePortalCondition(this.ofsQueryWrapper, user, this.iutConfigParamsEntity);
            //获取ofs构造的所有sql
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        // ofsSqlStr is still the empty string here when OFS was not needed.
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // 高级搜索条件
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, user, this.dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // 单流程portal判断前端传来的wheresql是否有效
        if (this.portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            // Only for a single-workflow portal: when the front-end filter SQL is invalid, the
            // total is 0 and no query runs.
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, this.portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return 0L;
            } else {
                // The valid filter SQL, the workflow id and the OFS where string are stored on the
                // portal config before handleWfCondition builds the combined SQL from it.
                this.portalConfigEntity.setMoreFormFilterSql(formFilterSql);
                this.portalConfigEntity.setMoreWfId(workflowid);
                //消息中心sql_where
                this.portalConfigEntity.setCustomOfsSqlWhere(this.ofsSqlStr);
                // portal 综合前端传递的sql和后端传递的sql整个条件
                String finalSql = PortalRequestListUtil.handleWfCondition(this.portalConfigEntity, user, queryWrapper);
                // An empty combined SQL does not return here; it falls through to the general
                // count below.
                if (!StringUtils.isEmpty(finalSql)) {
                    return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);

                }
            }
        }

        // ofsSqlStr is empty unless getQueryWrapper built OFS conditions, and it travels together
        // with the needOfs flag.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, this.iutSettingEntity.isNeedOfs(), this.ofsSqlStr, user);
        return requestListTotalDao.selectSubordinateListTotal(queryWrapper, totalQueryDto);
    }

}
