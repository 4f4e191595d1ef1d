/*
 * Checks whether the "all" request list holds any request for the user, trying sources in a fixed
 * order: to-do items of the user and accessible subordinates, done items, share-permission SQL,
 * then intelligent-distribution to-do and done. It stops at the first source that returns ids.
 * beforeExecute builds the OFS distribution settings and the portal or flow-center configuration.
 * getQueryWrapper reads that state to add portal, flow-center and OFS conditions and to build
 * ofsSqlStr, which findOneForExists passes to the DAO. getQueryWrapper dereferences
 * iutSettingEntity, so beforeExecute must run first, as the parent's executionProcess does.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 全部流程列表是否存在数据：依次从待办、已办、共享权限及智能分发数据中取requestId
 */
public class GetAllListExistsCmd extends AbstractRequestListExistsCmd {

  /**
   * Starts as an empty entity, never null, so the portal-tab checks depend only on its view type;
   * convertParams fills it in beforeExecute.
   */
  private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

  private String compId;

  private PortalConfigEntity portalConfigEntity;

  private FlowCenterRequestListParamEntity flowCenterAppParams;

  /**
   * 代办自定义分类
   */
  private RequestListInitDimensionTabEnum cusTabEnum;

  /**
   * Result of judgeOfs in beforeExecute; its isNeedOfs flag decides whether the OFS conditions and
   * the distribution lookups are used.
   */
  private RequestIutSettingEntity iutSettingEntity;

  /**
   * Stays empty unless OFS distribution is needed, in which case getQueryWrapper sets it to the
   * where string of ofsQueryWrapper.
   */
  private String ofsSqlStr = "";

  /**
   * Collects OFS conditions apart from the main wrapper, so they can be turned into a standalone
   * where string.
   */
  private QueryWrapper ofsQueryWrapper = new QueryWrapper();


  private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

  private RequestJudgeOfsDto ofsDto ;

  private long userid;

  /**
   * listParamVoEntity, its params map and user must be non-null, as all are dereferenced here. The
   * dimension is fixed to ALL, and compId is read from params to tell a portal request apart.
   */
  public GetAllListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
    this.listParamVoEntity = listParamVoEntity;
    this.params = listParamVoEntity.getParams();
    this.compId = DataTransUtil.null2String(params.get("compId"));
    this.user = user;
    this.dimension = RequestListDimensionEnum.ALL;
    this.userid = this.user.getUserId();
    this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
  }

  /**
   * 前置处理：生成OFS分发参数，并处理门户和流程中心配置
   */
  @Override
  public void beforeExecute() {
    // 生成OFS分发判断参数
    this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);

    // 判断portal是否需要进行OFS分发
    if (StringUtils.isNotEmpty(compId)) {
      // 从compId 获取config
      this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
      // A non-empty compId marks the request as coming from a portal.
      ofsDto.setFromPortal(true);
    }

    // 判断门户的自定义流程中心是否需要OFS分发
    if (listParamVoEntity.getFlowCenterParam() != null &&
            RequestListInitDimensionTabEnum.getPortalTabs().
                    contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))
    ) {
      // The flow-center config is filled only when the requested view type is one of the portal
      // tabs.
      FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, dimension);
    }


    /*
      如果从门户进入 进行IUT 拼装
     */
    if (portalConfigEntity != null) {
      // Portal settings go first; if the flow-center config also has a portal tab, the block below
      // overwrites cusTabEnum and the IUT config.
      this.cusTabEnum = portalConfigEntity.getViewType();
      iutConfigParamsEntity.setTabEnum(cusTabEnum);
      iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
      iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
      iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
      ofsDto.setPortalTabEnum(cusTabEnum);
    }
    if (flowCenterAppCfgEntity != null &&
            RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())
    ) {
      this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
      iutConfigParamsEntity.setTabEnum(cusTabEnum);
      iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
      iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
      iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
      ofsDto.setPortalTabEnum(cusTabEnum);
    }
    // Runs after both configs are applied, so the portal tab set on ofsDto takes part in the OFS
    // decision.
    this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);


  }

  @Override
  public List<RequestListDimensionEntity> getDimensionTabList() {
    // needGlobalTab is true unless the param is exactly "false".
    List<RequestListDimensionEntity> dimensionTabList = RequestListDimensionUtil.getDimensionTabList(
            dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
    // With subDimensionId "all", the all-new and all-unread tabs are removed in place.
    if (!CollectionUtils.isEmpty(dimensionTabList) &&
            "all".equals(DataTransUtil.null2String(params.get("subDimensionId")))) {
      // 去掉所有新流程和所有未读
      for (Iterator<RequestListDimensionEntity> iterator = dimensionTabList.iterator(); iterator.hasNext(); ) {
        RequestListDimensionEntity object = iterator.next();
        if (RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.ALL_FLOWNEW ||
                RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.ALL_UNREAD) {
          iterator.remove();
        }
      }
    }
    return dimensionTabList;
  }

  @Override
  public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
    // Base wrapper for the ALL dimension with table alias t1; portal and flow-center conditions
    // are then added to the same wrapper.
    QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(
            dimension, params, user, "t1", 0, false
    );
    // 加门户 增加门户条件
    if (portalConfigEntity != null) {
      PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
    }
    if ((flowCenterAppCfgEntity != null &&
            RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums()))
    ) {
      FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
    }
    // 获取 分发查询SDK情况下的SQL 以及拼接 iutSetting
    if (iutSettingEntity.isNeedOfs()) {
      OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
      OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
      OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
      ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
    }

    return queryWrapper;
  }

  @Override
  public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
  }

  /**
   * Adds no default conditions for this list.
   */
  @Override
  protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

  }

  @Override
  protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
      // The query DTO carries the OFS where string and need flag, and the global tab's id and key.
      RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, this.iutSettingEntity.isNeedOfs(), "", user);
      countQueryDto.setDimensionTabid(globalTab.getTabid());
      countQueryDto.setDimensionTabkey(globalTab.getTabkey());
      // 待办数据，包含用户可访问的下属
      List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
      countQueryDto.setUserIds(userList);
      List<Long> reqIdList = requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
      if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
        // 已办数据
        countQueryDto.setUserMasterIds(ImmutableList.of(user.getUserId()));
        reqIdList = requestIdListDao.selectRequestIdFromOperateDoneList(page, queryWrapperGlobalTab, countQueryDto);
        if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
          // 共享权限数据
          String shareTreeCountPermissionSql = ShareSqlGenerateManager.getShareTreeCountPermissionSql(queryWrapperGlobalTab, user);
          if (StringUtils.isNotEmpty(shareTreeCountPermissionSql)) {
            reqIdList = requestIdListDao.selectRequestIdFromSharePermissionSql(page, shareTreeCountPermissionSql);
          }
          // 智能分发查询
          if ((Objects.isNull(reqIdList) || reqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
            reqIdList = requestIdListDao.selectRequestIdFromIutTodoList(page, queryWrapperGlobalTab, countQueryDto);
          }
          if ((Objects.isNull(reqIdList) || reqIdList.isEmpty()) && countQueryDto.isNeedOfs()) {
            reqIdList = requestIdListDao.selectRequestIdFromIutDoneList(page, queryWrapperGlobalTab, countQueryDto);
          }
        }
      }
      // Returns the first non-empty result, or else whatever the last attempted lookup returned.
      return reqIdList;
  }

}
