/*
 * Counts smart-process requests per tab and per workflow by filling in the count hooks of
 * AbstractRequestListCountCmd. The dimension is SMART_PROCESS for tab lookup and search parsing.
 * The base query wrapper, however, is the user list wrapper built for the ALL dimension on alias
 * t1. Every count query goes through RequestSmartProcessListDao.selectSmartProcessListCount with
 * the user. The global tab can also be derived from rows already in countList. The tree header
 * holds one "all" entry keyed to SMARTPROCESS_ALL.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSmartProcessListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName GetSmartProcessListCountCmd
 */
public class GetSmartProcessListCountCmd extends AbstractRequestListCountCmd {


  /**
   * DAO that runs both the per-tab and the global-tab smart-process count queries.
   */
  @Autowired
  RequestSmartProcessListDao smartProcessListDao;

  @Autowired
  RequestListAuthService requestListAuthService;

  public GetSmartProcessListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
    this.listParamVoEntity = listParamVoEntity;
    this.params = listParamVoEntity.getParams();
    this.user = user;
    // SMART_PROCESS drives tab lookup and parseOtherParams, but not the base wrapper.
    this.dimension = RequestListDimensionEnum.SMART_PROCESS;
  }

  @Override
  public List<RequestListDimensionEntity> getDimensionTabList() {
    // The pageUid argument is fixed to an empty string, so only tabids and needGlobalTab decide
    // the tabs.
    return RequestListDimensionUtil.getDimensionTabList(
        dimension,
        user,
        DataTransUtil.null2String(params.get("tabids")),
        !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),
        ""
    );
  }

  @Override
  public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
    // Builds the user list wrapper for the ALL dimension, not SMART_PROCESS, on alias t1 with 0 as
    // the last argument.
    return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, params, user, "t1", 0);
  }

  @Override
  public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
  }

  /**
   * Empty: no default condition is added for smart-process counts.
   */
  @Override
  protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
  }

  @Override
  protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
    RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
        dimensionTab.getTabid(),
        dimensionTab.getTabkey(),
        user
    );
    // Besides the wrapper and DTO, the DAO also receives the full user object.
    return smartProcessListDao.selectSmartProcessListCount(queryWrapperTab, countQueryDto, user);
  }

  @Override
  protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
    RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
        globalTab.getTabid(),
        globalTab.getTabkey(),
        user
    );
    List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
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
      // Otherwise the global tab runs the same DAO query with its own wrapper and ids.
      countAllTabList = smartProcessListDao.selectSmartProcessListCount(queryWrapperGlobalTab, countQueryDto, user);
    }
    return countAllTabList;
  }

  @Override
  protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
    List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();

    // 全部
    RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
    // Title is label 29793 for the user's language and tenant, with the given text as the default.
    allProps.setTitle(SystemEnv.getHtmlLabelName(29793, user.getLanguageId(), user.getTenantKey(), "全部审批"));
    allProps.setIsShow(true);
    allProps.setColor("#c5c5c5");
    allProps.setHoverColor("#c5c5c5");
    // Count key and key come from SMARTPROCESS_ALL, the count key being its tab id as a string.
    allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.SMARTPROCESS_ALL.getTabid()));
    allProps.setKey(RequestListInitDimensionTabEnum.SMARTPROCESS_ALL.getTabkey());
    countProps.add(allProps);
    return countProps;
  }
}
