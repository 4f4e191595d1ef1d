/*
 * Counts recycle-view requests per tab and per workflow by filling in the count hooks of
 * AbstractRequestListCountCmd. The constructor fixes the dimension to RECYCLE and takes the params
 * map from the list parameter entity. The tab list, the recycle query wrapper on alias t1 and the
 * extra search conditions are all built from that map. Each tab is counted through
 * RequestListCountDao.selectRecycleListCount. The global tab can instead be derived from the rows
 * already held in the inherited countList. No default condition is added, and the tree header gets
 * a single "all" entry.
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
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName GetRecycleListCountCmd
 */
public class GetRecycleListCountCmd extends AbstractRequestListCountCmd {

  /**
   * DAO that runs both the per-tab and the global-tab recycle count queries.
   */
  @Autowired
  RequestListCountDao listCountDao;

  /**
   * params is read from listParamVoEntity once here, so every later hook works on this same map.
   */
  public GetRecycleListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
    this.listParamVoEntity = listParamVoEntity;
    this.params = listParamVoEntity.getParams();
    this.user = user;
    this.dimension = RequestListDimensionEnum.RECYCLE;
  }

  @Override
  public List<RequestListDimensionEntity> getDimensionTabList() {
    // needGlobalTab switches the global tab off only when it is exactly the text false; FALSE or 0
    // keep it on.
    return RequestListDimensionUtil.getDimensionTabList(
        dimension,
        user,
        DataTransUtil.null2String(params.get("tabids")),
        !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab")))
    );
  }

  @Override
  public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
    // Recycle uses its own factory method instead of the base wrapper; t1 is the table alias that
    // parseOtherParams must reuse.
    return RequestListQueryWrapperFactory.getRecycleListQueryWrapper(params, user, "t1");
  }

  @Override
  public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
  }

  /**
   * Left empty on purpose: recycle counts get no default condition beyond the wrapper and the
   * parsed search params.
   */
  @Override
  protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

  }

  @Override
  protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
    // Tab id, tab key and user are passed to the DAO as query parameters next to the tab's
    // wrapper.
    RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
        dimensionTab.getTabid(),
        dimensionTab.getTabkey(),
        user
    );
    return listCountDao.selectRecycleListCount(queryWrapperTab, countQueryDto);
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
      // Otherwise the global tab gets its own query with its own wrapper and ids.
      countAllTabList = listCountDao.selectRecycleListCount(queryWrapperGlobalTab, countQueryDto);
    }
    return countAllTabList;
  }

  @Override
  protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
    List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();

    // 全部
    RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
    // Title is label 29793 in the user's language and tenant, with the given text as the default.
    allProps.setTitle(SystemEnv.getHtmlLabelName(29793, user.getLanguageId(), user.getTenantKey(), "全部审批"));
    allProps.setIsShow(true);
    allProps.setColor("#c5c5c5");
    allProps.setHoverColor("#c5c5c5");
    // Count key is the RECYCLE_ALL tab id as a string, and key is its tab key.
    allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.RECYCLE_ALL.getTabid()));
    allProps.setKey(RequestListInitDimensionTabEnum.RECYCLE_ALL.getTabkey());
    countProps.add(allProps);
    return countProps;
  }
}
