/*
 * Checks whether any request exists in a list, without counting it. It builds one global dimension
 * tab, has the subclass build a query wrapper, adds batch-operation and form-filter conditions,
 * and asks the subclass for at most existsN request ids. executionProcess calls beforeExecute,
 * getQueryWrapper, parseOtherParams and handleDefaultCondition in that order, then
 * findOneForExists, so state set in beforeExecute is ready when the wrapper is built. The result
 * map holds empty count maps, the number of ids found as allTabCount, and, in select-all mode
 * only, the ids themselves.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.listexists.RequestListExistsParamsDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.dao.requestidlist.RequestIdListDao;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractRequestListExistsCmd extends AbstractListCmd<Map<String, Object>> {

  /**
   * 维度tab列表
   */
  protected List<RequestListDimensionEntity> dimensionTabList = new ArrayList<>();

  protected List<RequestListTreeCountEntity> countList = new ArrayList<>();

  /**
   * Result map returned by executionProcess; it is an instance field, so running the command again
   * on the same object overwrites the same keys.
   */
  protected Map<String, Object> apidatas = new HashMap();

  /**
   * 参数信息
   */
  protected RequestListParamVoEntity listParamVoEntity;

  /**
   * 批量操作类型
   */
  protected RequestListBatchOptTypeEnum batchOptType;
  /**
   * Starts as a new DTO; its existsN sets the page size and so the most ids fetched.
   */
  protected RequestListExistsParamsDto existsParamsDto = new RequestListExistsParamsDto();

  /**
   * 查询id
   */
  protected long queryId;
  /**
   * 流程id
   */
  protected long workflowid;


  @RpcReference(group = "workflow_engine")
  private WfpLoadPathConfigRest wfpLoadPathConfigRest;

  @Autowired
  RequestIdListDao requestIdListDao;

  @Override
    public Map<String, Object> executionProcess() {

    // 前置处理,不涉及查询，供特殊场景使用
    beforeExecute();

    // 以全局tab作为唯一维度
    RequestListInitDimensionTabEnum GlobalTab = RequestListInitDimensionTabEnum.getTabByTabId(dimension.getGlobalTabid());
    // getTabByTabId must resolve the global tab id to a non-null enum, so dimension must already
    // be set, for example by the subclass constructor.
    RequestListDimensionEntity globalEntity = new RequestListDimensionEntity();
    globalEntity.setTabid(GlobalTab.getTabid());
    globalEntity.setSqlwhere(GlobalTab.getSqlwhere());
    // Replaced by a one-entry list holding only the global tab; getDimensionTabList is not
    // consulted on this path.
    dimensionTabList = new ArrayList<>();
    dimensionTabList.add(globalEntity);

    // 获取查询语句
    QueryWrapper<RequestListTreeCountEntity> queryWrapper = getQueryWrapper();
    // 其他特殊参数...
    parseOtherParams(queryWrapper);
    // 处理其他公共参数...
    handleDefaultCondition(queryWrapper);

    // 批量操作取数条件
    if (batchOptType != null) {
      RequestListBatchOptConditionUtil.handleBatchOptCondition(queryWrapper, batchOptType, user, "t1", dimension);
    }
    // Cloned after all conditions are applied, so the copy passed to findOneForExists carries
    // them, and later changes to the copy do not reach the original.
    QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab = queryWrapper.clone();

    // 只取指定条数的requestId
    Page page = new Page(1,  existsParamsDto.getExistsN());

    // 筛选表单高级搜索组装条件
    String formFilterSql = "";
    // Form filter SQL is built only in select-all mode; a positive workflowid wins over queryId,
    // and if both are zero the filter stays an empty string.
    if (listParamVoEntity.isSelectAllModel()) {
      if (workflowid > 0) {
        formFilterSql = RequestListDataUtil.getFormFilterSql(getFilterFormDatas(), workflowid, listParamVoEntity.getSearchParams().getType(), user);
      } else if (queryId > 0) {
        formFilterSql = RequestListDataUtil.getFormFiletrSqlByQueryId(getFilterFormDatas(), queryId, listParamVoEntity.getSearchParams().getType(), user);
      }
    }

    // 子类的实现返回具体的requestIdList对象，不查询具体详情
    List<Long> requestIdList = findOneForExists(
            page, globalEntity, false, queryWrapperGlobalTab, formFilterSql
    );


    // Count maps stay empty, and allTabCount is the number of ids fetched, capped by the page
    // size, not a total.
    apidatas.put("countDetail", Collections.EMPTY_MAP);
    apidatas.put("countAll", Collections.EMPTY_MAP);
    apidatas.put("allTabCount", requestIdList.size());

    // 全选模式下返回requestId列表
    if (listParamVoEntity.isSelectAllModel()) {
      apidatas.put("requestIdList", requestIdList);
    }


    return apidatas;
  }

  /**
   * No-op hook that runs before any query is built; subclasses override it to prepare state that
   * getQueryWrapper needs.
   */
  public void beforeExecute() {

  }

  protected abstract void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

  public abstract List<RequestListDimensionEntity> getDimensionTabList();

  public abstract QueryWrapper<RequestListTreeCountEntity> getQueryWrapper();

  public abstract void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper);

  /**
   *  返回指定数目的requestId
   */
  protected abstract List<Long>  findOneForExists(Page page,
                                                  RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab,
                                                  String formFilterSql);

  /**
   * Takes the filter form data from the search params when every level is non-null, and otherwise
   * starts from an empty list. Entries whose fieldId converts to an empty string are removed
   * through the list's own iterator, so removal acts on the list the getter returned. A null list
   * from the getter is returned as is.
   */
  protected List<FilterFormDataParam> getFilterFormDatas() {
    List<FilterFormDataParam> filterFormDatas = new ArrayList<>();
    if (listParamVoEntity != null && listParamVoEntity.getSearchParams() != null && listParamVoEntity.getSearchParams().getFormDatas() != null) {
      filterFormDatas = listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas();
    }
    if (!CollectionUtils.isEmpty(filterFormDatas)) {
      // 筛选表单高级搜索，去除fieldId为空的条件
      for (Iterator<FilterFormDataParam> iterator = filterFormDatas.iterator(); iterator.hasNext(); ) {
        FilterFormDataParam object = iterator.next();
        if ("".equals(DataTransUtil.null2String(object.getFieldId()))) {
          iterator.remove();
        }
      }
    }
    return filterFormDatas;
  }
}
