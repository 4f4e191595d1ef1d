/*
 * Counts requests shared with the calling user, with extra handling for custom (portal) views,
 * share conditions from data-statistic configs, custom query sets, and active sharing to a target.
 * The constructor reads all parameters; beforeExecute turns a component id or a data-statistic
 * config into a portal configuration. getQueryWrapper adds the portal and query-set conditions,
 * and getListTotalFromDao picks one of several DAO counts. A per-workflow portal condition SQL,
 * when produced, replaces the other counts.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取分享列表数量命令类
 * 分享列表特殊点：
 * 自定义视图（portal列表）：产生跟自定义视图配置相关的sql
 * 分享条件（使用条件树）：根据数据统计配置生成对应的自定义视图配置
 */
public class GetShareListTotalCmd extends AbstractRequestListTotalCmd {

    /**
     * Set in beforeExecute from compId or from a data-statistic config; null means no custom-view
     * conditions apply.
     */
    private PortalConfigEntity portalConfigEntity;
    private String compId;
    /**
     * Starts as the tab from the tabid parameter; beforeExecute replaces it with the portal view
     * type when a portal config exists.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Positive values make beforeExecute build portal conditions from the data-statistic
     * configuration, together with cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;
    
    @Autowired
    RequestShareDao requestShareDao;

    @Autowired
    RequestListTotalDao requestListTotalDao;

    /**
     * @param listParamVoEntity 接口请求参数
     * @param user              用户
     */
    public GetShareListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        // The DAO fields are injected, while everything else comes from the request parameters
        // read here.
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;

        long workflowId = DataTransUtil.getLongValue(this.params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(this.params.get("searchAdWorkflowid"));
        // A positive workflowId wins over the advanced-search one; when neither is positive,
        // queryId can instead restrict by a custom query set.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

        this.compId = DataTransUtil.null2String(this.params.get("compId"));
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")));

        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));

    }

    /**
     * @param listParamVoEntity 接口请求参数
     * @param user              用户
     * @param batchOptType      批量操作类型
     */
    public GetShareListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Adds the batch operation type; BATCH_SUBMIT makes getListTotalFromDao use the new-share
        // count queries.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }


    /**
     * 计算数量前，处理后续SQL需要用到的特殊数据
     */
    @Override
    public void beforeExecute() {
        /*
          自定义视图,获取相关配置项值，将配置项封装至portalConfigEntity中去
         */
        if (this.compId != null && !"".equals(this.compId)) {
            // A non-empty compId loads the portal config and stores the current tabid on it.
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }

        /*
          分享条件（使用条件树）,获取相关配置项值，将配置项封装至portalConfigEntity中去
         */
        if (this.dataStatisticCfgId > 0) {

            // Describes the data-statistic config for the current user, used to derive portal
            // condition-tree parameters.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            // 生成分享条件的 对应的 自定义视图（条件树）参数
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, this.dataSource);
            // When parameters are produced, the resulting config replaces any loaded from compId
            // above, so the data-statistic config takes precedence.
            if (paramEntity != null) {
                // 生成条件树
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        /*
          自定义视图（条件树）条件进一步优化处理
         */
        if (portalConfigEntity != null) {
            // Runs after both sources, so the tab follows whichever portal config was kept last.
            this.cusTabEnum = portalConfigEntity.getViewType();
        }
    }

    /**
     * 根据维度组装SQL,追加QueryWrapper
     * 分享列表 只有"自定义视图"特有逻辑
     *
     * @return QueryWrapper
     */
    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);

        // 处理 自定义视图(自定义视图条件+条件内的标签页配置)
        if (portalConfigEntity != null){
            // Adds the custom-view conditions and their tab settings to the base wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        // 自定义条件集-共享数据 条件处理
        if(workflowid <= 0 && queryId > 0){
            // Only without a chosen workflow; an empty id set adds no condition.
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper,  "t1.workflowid",setWfIdsByQueryId, true);
        }
        return queryWrapper;
    }

    /**
     * 处理搜索条件
     *
     * @param queryWrapper WrapperList对象
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    /**
     * 处理其他参数
     *
     * @param queryWrapper WrapperList对象
     */
    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1",user);
    }

    /**
     * 查询列表总数
     *
     * @param queryWrapper       查询条件
     * @param formFilterSql  表单条件
     */
    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql){
        long total;

        //自定义 查询条件
        if ("share".equals(DataTransUtil.null2String(this.params.get("subDimensionId"))) && workflowid <= 0 && queryId > 0) {
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            // For the share sub-dimension the query-set workflow ids are added directly with in,
            // guarded by the same empty check.
            queryWrapper.in(!CollectionUtils.isEmpty(setWfIdsByQueryId), "t1.workflowid", setWfIdsByQueryId);
        }

        String currentUserId = String.valueOf(user.getUserId());
        // The DTO here carries only the form filter and the user, unlike to-do counts with OFS
        // data.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, user);
        // 处理测试条件
        RequestListSearchAdUtil.handleTestCondition("t1", queryWrapper, false);

        if (this.portalConfigEntity != null && this.portalConfigEntity.isNeedWfConditionSql()) {
            // An invalid form filter for the portal's workflow conditions means nothing can match,
            // so the count is 0 without querying.
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, this.workflowid, this.portalConfigEntity.getWfConditions());
            if (!formFilterSqlIsValid) {
                return 0;
            }
            // Stores the form filter and workflow id on the portal config so handleWfCondition can
            // build per-workflow SQL.
            this.portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            this.portalConfigEntity.setMoreWfId(workflowid);

            // 处理条件内流程粒度的配置
            String finalSql = PortalRequestListUtil.handleWfCondition(this.portalConfigEntity, user, queryWrapper);
            // A non-empty SQL is counted directly, skipping the share-specific counts below.
            if (!StringUtils.isEmpty(finalSql)) {
                return this.requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }

        // 主动分享列表单独处理逻辑
        if(this.params.containsKey("shareTargetId") && this.params.containsKey("shareTargetType")){
            Object[] permissionSqlObj = ShareSqlGenerateManager.buildShareCountSqlByShareTarget(queryWrapper, DataTransUtil.null2String(params.get("shareTargetType")),
                    DataTransUtil.null2String(params.get("shareTargetId")),user,DataTransUtil.null2String(params.get("shareType")));
            // The builder returns the SQL at index 0 and its bind parameters at index 1; the local
            // list shadows the params field.
            String permissionSql = DataTransUtil.null2String(permissionSqlObj[0]);
            List<Object> params = (List<Object>) permissionSqlObj[1];
            total = this.requestShareDao.selectShareCountByTargetType(permissionSql,params);
        } else {
            //查询分享的列表条数,因为分享有表单条件查询,所以与其他列表不同
            if((RequestListInitDimensionTabEnum.SHARE_NEW == RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")))) || RequestListBatchOptTypeEnum.BATCH_SUBMIT == batchOptType){
                // The new-share tab or batch submit use the new-share counts; each pair picks the
                // form variant only when formFilterSql is non-empty.
                total = StringUtils.isEmpty(formFilterSql) ?
                        this.requestShareDao.selectNewSharePageCount(queryWrapper,currentUserId,totalQueryDto):
                        this.requestShareDao.selectNewSharePageCountWithForm(queryWrapper,currentUserId, totalQueryDto);
            }else {
                // All other tabs use the regular share counts, again choosing the form variant by
                // whether formFilterSql is empty.
                total = StringUtils.isEmpty(formFilterSql) ?
                        this.requestShareDao.selectSharePageCount(queryWrapper,currentUserId,totalQueryDto):
                        this.requestShareDao.selectSharePageCountWithForm(queryWrapper,currentUserId, totalQueryDto);
            }
        }
        return total;
    }


}
