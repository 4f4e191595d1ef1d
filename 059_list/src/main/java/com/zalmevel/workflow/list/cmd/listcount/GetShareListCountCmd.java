/*
 * Counts the requests shared with the current user, per tab and per workflow, through
 * RequestShareDao.selectShareCount. The constructor reads the params map, including the portal
 * component id, flow-center params, requested tab and data-statistic config. beforeExecute must
 * run before getQueryWrapper, because it resolves the portal config and flow-center config that
 * getQueryWrapper layers onto the base SHARE wrapper. Every SQL count first gets the test-request
 * condition on alias t1. The global tab either reuses the rows in countList or runs its own query.
 * The tree header list stays empty.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName GetShareListCountCmd
 */
public class GetShareListCountCmd extends AbstractRequestListCountCmd {

  /**
   * Created up front, so later checks on it only depend on its view type and never see null.
   */
  private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
  /**
   * Portal component id from params; a non-empty value means the request came from a portal page.
   */
  private String compId;
  /**
   * Set in beforeExecute from compId or the data-statistic config; null means no portal conditions
   * are applied.
   */
  private PortalConfigEntity portalConfigEntity;
  private FlowCenterRequestListParamEntity flowCenterAppParams;
  /**
   * Starts as the tab named by the tabid param, and beforeExecute may replace it with the portal
   * or flow-center view type.
   */
  private RequestListInitDimensionTabEnum cusTabEnum;
  /**
   * Only a value above 0 makes beforeExecute look up a data-statistic config.
   */
  private long dataStatisticCfgId;
  private int cfgType;
  private String dataSource;

  /**
   * DAO that runs the share count query for both regular tabs and the global tab.
   */
  @Autowired
  RequestShareDao requestShareDao;

  public GetShareListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
    this.listParamVoEntity = listParamVoEntity;
    this.params = listParamVoEntity.getParams();
    this.user = user;
    this.dimension = RequestListDimensionEnum.SHARE;
    this.compId = DataTransUtil.null2String(params.get("compId"));
    this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
    // The tabid param is read as an int and mapped to its tab enum.
    this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
    this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
    this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
  }

  /**
   * Used only to log how long each count takes, in milliseconds.
   */
  private final Logger logger = LoggerFactory.getLogger(GetShareListCountCmd.class);

  /**
   * Later steps override earlier ones: a data-statistic config replaces a compId portal config,
   * and a flow-center view type wins over the portal view type for cusTabEnum.
   */
  @Override
  public void beforeExecute() {
    // 如果是从门户页发起请求，则需要解析门户参数
    if (StringUtils.isNotEmpty(compId)) {
      portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
    }
    // The data-statistic config is turned into portal params for the user in that DTO; the portal
    // config is replaced only when that conversion returns non-null.
    if (dataStatisticCfgId > 0) {
      DataSearchDto dataSearchDto = new DataSearchDto();
      dataSearchDto.setDataSource(dataSource);
      dataSearchDto.setCfgType(cfgType);
      dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
      dataSearchDto.setUserId(user.getUserId());
      PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
      if (paramEntity != null) {
        // The portal config is resolved for the user loaded by id, not the WeaUser passed in.
        portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
      }
    }
    // Flow-center params are merged into flowCenterAppCfgEntity only when their view type maps to
    // one of the portal tabs.
    if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
      FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, this.dimension);
    }
    // 如果门户有配置，则需要以门户配置为准
    if (portalConfigEntity != null) {
      cusTabEnum = portalConfigEntity.getViewType();
    }
    // Applies the same portal-tab test that getQueryWrapper uses, so cusTabEnum and the
    // flow-center conditions change together.
    if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
      cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
    }
  }

  @Override
  public List<RequestListDimensionEntity> getDimensionTabList() {
    // Unlike the recycle count, the share tab list is also scoped by the pageUid param.
    return RequestListDimensionUtil.getDimensionTabList(
        dimension,
        user,
        DataTransUtil.null2String(params.get("tabids")),
        !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),
        DataTransUtil.null2String(params.get("pageUid"))
    );
  }

  @Override
  public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
    // Starts from the base SHARE wrapper on alias t1, then adds portal and flow-center conditions
    // as separate layers.
    QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0, false);
    //凡从portal页面开启的，都需要解析门户配置的参数
    if (this.portalConfigEntity != null) {
      // Portal conditions only appear here if beforeExecute already set portalConfigEntity.
      PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, user, queryWrapper);
    }
    // Flow-center conditions are added only when the converted view type is a portal tab.
    if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
      FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
    }
    return queryWrapper;
  }

  @Override
  public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
  }

  /**
   * Empty: share counts add no default condition.
   */
  @Override
  protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
  }

  @Override
  protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
    long startTime = System.currentTimeMillis();
    RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
        dimensionTab.getTabid(),
        dimensionTab.getTabkey(),
        user
    );
    // The DAO takes the user id as a string, separate from the user inside the query DTO.
    String currentUserId = String.valueOf(user.getUserId());
    List<RequestListTreeCountEntity> requestListTreeCountEntities = new ArrayList<>();
    // Test-request filtering is added to the tab's wrapper before the query, so every SQL count
    // here carries it.
    RequestListSearchAdUtil.handleTestCondition("t1", queryWrapperTab, false);
    requestListTreeCountEntities = requestShareDao.selectShareCount(queryWrapperTab, countQueryDto, currentUserId);
    logger.info("getShareListCountCmd:-------getTabCount:{}ms", System.currentTimeMillis() - startTime);
    return requestListTreeCountEntities;
  }

  @Override
  protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
    long startTime = System.currentTimeMillis();
    List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
    RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
        globalTab.getTabid(),
        globalTab.getTabkey(),
        user
    );
    if (dimensionTabList.size() <= 1 && isAutoGlobalTab) {
      //仅1个分页且自动生成全部分页，则不用查询sql，将分页外统计加入全部分页中，并更新修改分页外统计分页字段值
      for (RequestListTreeCountEntity count : countList) {
        countAllTabList.add(new RequestListTreeCountEntity(
            count.getParentTypeid(),
            count.getWorkflowtype(),
            count.getWorkflowid(),
            count.getCount(),
            globalTab.getTabkey(),
            globalTab.getTabid()
        ));
      }
      countList.addAll(countAllTabList);
    } else {
      // Separate query path: the test condition goes onto the global tab's own wrapper first, as
      // in getTabCount.
      String currentUserId = String.valueOf(user.getUserId());
      RequestListSearchAdUtil.handleTestCondition("t1", queryWrapperGlobalTab, false);
      countAllTabList = requestShareDao.selectShareCount(queryWrapperGlobalTab, countQueryDto, currentUserId);
    }
    // Elapsed time covers both branches, including the no-query copy branch.
    logger.info("getShareListCountCmd:handleAutoGlobalTabCount--------------{}ms", System.currentTimeMillis() - startTime);
    return countAllTabList;
  }

  @Override
  protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
      // No header entries for share counts; callers get an empty list.
      List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();


    return countProps;
  }
}
