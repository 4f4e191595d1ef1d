/*
 * Counts the entries of the share list (requests shared with or by the current user), either with
 * an Elasticsearch quick search or with SQL count queries. The constructor copies the request
 * parameters into fields. beforeExecute then resolves an optional portal configuration, from a
 * component id or a data-statistic config, which later adds conditions to both the ES query and
 * the SQL count. On the ES path, getSearchEntity builds the base query and fills its MUST list,
 * the parse methods append to that same list, and getListTotalFromEs wraps it in share-permission
 * conditions before searching. On the SQL path, the total comes from portal condition SQL, a
 * share-target count, or the new or old share count queries.
 */
package com.zalmevel.workflow.list.cmd.listtotal.es;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.es.FlowListEsFieldEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.share.esgenerate.ShareEsConditionGenerateManager;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.es.PortalRequestListEsUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsSearchAdUtil;
import com.zalmevel.workflow.list.util.es.RequestListSearchAdEsUtil;
import com.zalmevel.workflow.list.util.factory.es.RequestListEsFactory;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description 获取共享列表总数_ES
 */
public class GetShareListTotalByEsCmd extends AbstractRequestListEsTotalCmd<Map<String, Long>> {

    /**
     * Resolved in beforeExecute; stays null when neither a compId nor a positive
     * dataStatisticCfgId yields a configuration, and then no portal conditions are applied on
     * either path.
     */
    private PortalConfigEntity portalConfigEntity;
    private String compId;
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Used only when dataStatisticCfgId is greater than zero, together with cfgType and
     * dataSource, to derive a portal configuration in beforeExecute.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    @Autowired
    RequestShareDao requestShareDao;

    @Autowired
    RequestListTotalDao requestListTotalDao;

    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;

    public GetShareListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // When workflowId is 0 and searchAdWorkflowid is 12, workflowid becomes 12. When both are
        // 0 it stays 0, which later enables the queryId-based workflow restriction.
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        //判断是否重新给流程id赋值
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));

        this.compId = DataTransUtil.null2String(params.get("compId"));
        // Initial tab taken from the tabid parameter; beforeExecute replaces it with the portal
        // view type whenever a portal configuration is found.
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));

        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Same as the two-argument constructor, but also records the batch operation type;
     * BATCH_SUBMIT makes getListTotalFromDao use the new share count queries.
     */
    public GetShareListTotalByEsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        //获取portal信息
        if(this.compId!=null && !"".equals(compId)){
            // The portal's tab id is set from the tabid request parameter so the configuration
            // reflects the tab being counted.
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }
        // A data-statistic config takes precedence: if it produces a parameter entity, its portal
        // configuration replaces one already loaded from compId. The user is looked up again by id
        // for that call.
        if(dataStatisticCfgId > 0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
			PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto,user,dataSource);
            if(paramEntity != null){
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }
        // Runs after both lookups so the view type comes from whichever configuration was chosen
        // last.
        if(portalConfigEntity != null){
            this.cusTabEnum = portalConfigEntity.getViewType();
        }
    }

    @Override
    public DocSearchSearchEntity getSearchEntity() {
        //获取es基础查询实体
        DocSearchSearchEntity searchEntity = RequestListEsFactory.getUserListSearchEntity(dimension,params,user,0);
        // The MUST list is taken by reference, so every condition added below goes straight into
        // searchEntity's filter. This assumes the factory always supplies a MUST entry.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        //处理快速搜索的值
        Map<String, Object> quickSearchDatas = listParamVoEntity.getSearchParams().getQuickSearchDatas();
        // Each quick-search entry becomes a LIKE condition on the ES field mapped from its flow
        // field name. All of them are grouped in one nested SHOULD clause, so a document matches
        // if any entry matches. For example, two entries yield one MUST item holding two LIKE
        // alternatives. An empty map adds nothing.
        if(!quickSearchDatas.isEmpty()){
            List<BaseConditionEntity> quickSearchList = new ArrayList<>();
            quickSearchDatas.forEach((key, value) -> quickSearchList.add(new BaseConditionEntity(FlowListEsFieldEnum.getByFlowField(key), Collections.singletonList(value), QueryOpertorEnum.LIKE)));
            //添加到查询条件中
            mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, quickSearchList)));
        }

        //处理待办门户个性配置参数
        if(portalConfigEntity != null){
            PortalRequestListEsUtil.handlePortalConfigCondition(portalConfigEntity,user,mustList);
        }

        //从所有流程列表左菜单下发起的所有子节点，支持设置显示在该菜单列表中的流程。相关流程会显示在全部下面，且无法管理出来，需要增加一个条件
        if("1".equals(DataTransUtil.null2String(params.get("isFromAll")))&&workflowid<=0&&queryId>0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            mustList.add(new BaseConditionEntity("workflowId", setWfIdsByQueryId, QueryOpertorEnum.IN));
        }
        return searchEntity;
    }

    @Override
    public void parseSearchAdCondition(DocSearchSearchEntity searchEntity) {
        // Advanced-search conditions are appended to the same MUST list that getSearchEntity
        // filled; the alias "t1" is passed through to the helper.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        //处理查询条件中包含高级搜索条件
        RequestListSearchAdEsUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), mustList, user, dimension, "t1");
        //处理高级搜索的快速条件
        RequestListSearchAdEsUtil.parseQuickSearchCondition(listParamVoEntity.getSearchParams(), searchEntity, mustList, user);

    }

    @Override
    public void parseOtherParams(DocSearchSearchEntity searchEntity) {
        // Delegates the remaining request parameters (dimension SHARE) to the shared ES helper,
        // which edits the search entity in place.
        RequestListEsSearchAdUtil.parseOtherParams(searchEntity,params, dimension, user);
    }

    @Override
    public void parseDimension(DocSearchSearchEntity searchEntity) {
        //此处无需管维度参数   因用户权限中已限制查看的人员  (分享陪我看  分享给我  已分享  大类目录下的节点也都要显示)
        //下方会添加额外查询条件  查询流程权限相关。
    }

    @Override
    public long getListTotalFromEs(DocSearchSearchEntity searchEntity, String formFilterSql) {
        // The final filter has this shape: SHOULD[ nested MUST[ copy of all current MUST
        // conditions, nested SHOULD[ share-permission conditions ] ] ]. A result must therefore
        // meet every existing condition and at least one permission condition.
        List<BaseConditionEntity> mustList = searchEntity.getFilterCondition().get(QueryConditionRelationEnum.MUST);
        WeaResult<DocSearchResultEntity> searchRes = null;

        //查询条件合集
        BaseConditionEntity shareConditionEntity = new BaseConditionEntity();
        List<BaseConditionEntity> dimensionConditions = new ArrayList<>();

        //共享相关   只能看自己权限下的流程的共享 ：与　
        //1 被共享类型的流程权限（工作流数据权限）
        //2 共享人的流程权限
        ShareEsConditionGenerateDto shareEsConditionGenerateDto = new ShareEsConditionGenerateDto(0,mustList,DataTransUtil.null2String(this.user.getUserId()), "", "", "", true, true, true);
        // The permission generator receives the current MUST list and the user id as a string; its
        // output becomes the alternatives of the inner SHOULD clause.
        List<BaseConditionEntity> shareEsPermissionCondition = ShareEsConditionGenerateManager.getShareListPermissionEsCondition(shareEsConditionGenerateDto, user);
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> sharePermissionCondition = new HashMap<>();
        sharePermissionCondition.put(QueryConditionRelationEnum.SHOULD,shareEsPermissionCondition);

        // The MUST conditions are copied into a new list, so the permission clause is added to the
        // copy and not to the original list.
        List<BaseConditionEntity> shareEsCondition = new ArrayList<>(mustList);
        shareEsCondition.add(new BaseConditionEntity("", null, null, sharePermissionCondition));

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustShareCondition = new HashMap<>();
        mustShareCondition.put(QueryConditionRelationEnum.MUST,shareEsCondition);

        shareConditionEntity.setNestingCondition(mustShareCondition);
        dimensionConditions.add(shareConditionEntity);

        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.SHOULD, dimensionConditions);

        // The whole filter map is replaced, so only the MUST conditions copied above reach the
        // search; any other relation in the previous map is not carried over.
        searchEntity.setFilterCondition(searchCondition);

        searchRes = esRemoteSearchRest.quickSearch(searchEntity);

        int total = 0;
        // A failed search status leaves the total at 0. Otherwise the ES total is converted to an
        // int and widened back to long on return.
        if(searchRes.isStatus()){
            total = DataTransUtil.getIntValue(searchRes.getData().getTotal());
        }

        return total;
    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        return null;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        // SQL counterpart of the ES advanced-search parsing, applying the same search parameters
        // to the wrapper under table alias "t1".
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1",user);
    }

    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        //从所有流程列表左菜单下发起的所有子节点，支持设置显示在该菜单列表中的流程。相关流程会显示在全部下面，且无法管理出来，需要增加一个条件
        if("share".equals(DataTransUtil.null2String(params.get("subDimensionId")))&&workflowid<=0&&queryId>0){
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
            queryWrapper.in(!CollectionUtils.isEmpty(setWfIdsByQueryId),"t1.workflowid", setWfIdsByQueryId);
        }
        String currentUserId = String.valueOf(user.getUserId());
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, user);
        //处理查询条件中的测试流程，根据当前用户权限过滤列表
        RequestListSearchAdUtil.handleTestCondition("t1",queryWrapper,false);
        //处理待办门户个性配置参数
  		if(portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()){
  			 // When the portal requires workflow conditions and the form filter SQL does not fit
  			 // them, the count is 0 without querying. Otherwise the filter SQL and workflow id are
  			 // stored on the configuration before the final SQL is built.
  			 boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
			 if (!formFilterSqlIsValid) {
				 return 0;
			 }
			 portalConfigEntity.setMoreFormFilterSql(formFilterSql);
			 portalConfigEntity.setMoreWfId(workflowid);
  			 String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,user, queryWrapper);
  			 // A non-empty portal SQL gives the total directly and skips the share queries below;
  			 // an empty one falls through to them.
  			 if(!StringUtils.isEmpty(finalSql)){
  				return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
  			}
		}
        
        long total = 0;
        // Both shareTargetId and shareTargetType must be present. The builder returns an array
        // holding the SQL text at index 0 and its parameter list at index 1; the local params
        // variable shadows the params field.
        if(this.params.containsKey("shareTargetId") && this.params.containsKey("shareTargetType")){ //如果是流程中心查看流程主动分享
            Object[] permissionSqlObj = ShareSqlGenerateManager.buildShareCountSqlByShareTarget(queryWrapper, DataTransUtil.null2String(this.params.get("shareTargetType")), DataTransUtil.null2String(this.params.get("shareTargetId")), user, DataTransUtil.null2String(this.params.get("shareType")));
            String permissionSql = DataTransUtil.null2String(permissionSqlObj[0]);
            List<Object> params = (List<Object>) permissionSqlObj[1];
            total = requestShareDao.selectShareCountByTargetType(permissionSql, params);
        } else {
            //兼容新版统计sql
            if(RequestListInitDimensionTabEnum.SHARE_NEW == RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")))
                    || RequestListBatchOptTypeEnum.BATCH_SUBMIT == this.batchOptType) {
                // The new share count queries are used for the SHARE_NEW tab or a batch submit. In
                // both branches, a non-empty formFilterSql selects the form-aware variant.
                total = StringUtils.isEmpty(formFilterSql) ? requestShareDao.selectNewSharePageCount(queryWrapper, currentUserId, totalQueryDto) : requestShareDao.selectNewSharePageCountWithForm(queryWrapper, currentUserId, totalQueryDto);
            } else {
                total = StringUtils.isEmpty(formFilterSql) ? requestShareDao.selectSharePageCount(queryWrapper, currentUserId, totalQueryDto) : requestShareDao.selectSharePageCountWithForm(queryWrapper, currentUserId, totalQueryDto);
            }
        }
        return total;
    }

}
