/*
 * Regroups per-workflow request counts into per-custom-query-set counts. The constructor reads the
 * dimension from the list params. execute loads every custom query set for the user's tenant and
 * the current module and splits them into sets bound to a workflow and sets bound only to a form.
 * It resolves both kinds to workflow ids through the remote path service and CustomQuerySetUtil,
 * then sums the matching "wf_<workflowId>" entries of the original countDetail under "wf_<setId>".
 * countProps, countAll and allTabCount pass through unchanged, and null is returned whenever the
 * input or count data is missing.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.count;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCustomQueryCountCmd extends AbstractCommand<Map<String, Object>> {

  /**
   * 维度
   */
  private RequestListDimensionEnum dimensionEnum;

  /**
   * 列表入参信息对象
   */
  private RequestListParamVoEntity listParamVoEntity;

  /**
   * 原始统计信息
   */
  private Map<String, Object> orginCountData;

  @RpcReference(group = "workflow_engine")
  private WfpPathRest wfpPathRest;

  @Autowired private CustomQueryDao customQueryDao;



  private static final Logger logger = LoggerFactory.getLogger(GetCustomQueryCountCmd.class);

  public GetCustomQueryCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, Map<String, Object> orginCountData) {
    this.listParamVoEntity = listParamVoEntity;
    // With no params the dimension stays null, which execute treats as invalid input; beyond that
    // null check the dimension value is not used.
    this.dimensionEnum = (listParamVoEntity != null && listParamVoEntity.getParams() != null)
      ? RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(listParamVoEntity.getParams().get("dimension")))
      : null;
    this.user = user;
    this.orginCountData = orginCountData;
  }

  @Override public Map<String, Object> execute(CommandContext commandContext) {
    // Missing params or dimension end the command with null rather than an empty map.
    if(listParamVoEntity == null || listParamVoEntity.getParams() == null || dimensionEnum == null){
      logger.info("入参不满足条件：listParamVoEntity:{}", JSONObject.toJSONString(listParamVoEntity));
      return null;
    }
    if(orginCountData == null || orginCountData.size() == 0){
      return null;
    }
    // These casts are unchecked, so a wrongly shaped countDetail or countAll only surfaces later,
    // when its entries are read.
    Map<String, Map<String, Integer>> orginCountDetail = (Map<String, Map<String, Integer>>) orginCountData.get("countDetail");
    Map<String, Integer> countAll = (Map<String, Integer>) orginCountData.get("countAll");
    int allTabCount = DataTransUtil.getIntValue(orginCountData.get("allTabCount"));
    if(orginCountDetail == null || orginCountDetail.size() == 0){
      return null;
    }
    // 查询所有的自定义集合对象
    List<CustomQuerySetEntity> customQuerySetEntities = customQueryDao.selAllCustomQuerySet(user.getTenantKey(), ModuleUtil.getModule());
    // 只设置了表单的自定义集合id
    List<Long> onlySetFormQueryIds = new ArrayList<>();
    // 设置了流程的自定义集合的流程id
    List<Long> setWorkflowIds = new ArrayList<>();
    // 设置了表单的自定义集合的表单id
    List<Long> setFormIds = new ArrayList<>();
    // Map<自定义集合ID, 自定义集合对象信息>
    Map<Long, List<CustomQuerySetEntity>> customQuerySetMap = customQuerySetEntities.stream().collect(Collectors.toMap(
      CustomQuerySetEntity::getId,
      child -> {
        // The value mapper runs once per entity and also fills the three id lists as a side
        // effect. A set whose relatedWf is not positive counts as form-only. Its id is recorded
        // once and its form id collected; e.g. id 7, relatedWf 0, relatedForm 30 adds 7 and 30.
        if (DataTransUtil.getLongValue(child.getRelatedWf()) <= 0 && !onlySetFormQueryIds.contains(child.getId())){
          onlySetFormQueryIds.add(child.getId());
          setFormIds.add(child.getRelatedForm());
        }
        // Workflow-bound sets contribute their workflow id, which is resolved to an active id
        // after the stream.
        if (DataTransUtil.getLongValue(child.getRelatedWf()) > 0 ){
          setWorkflowIds.add(DataTransUtil.getLongValue(child.getRelatedWf()));
        }
        List<CustomQuerySetEntity> customQuerySetEntityListTemp = new ArrayList<>();
        customQuerySetEntityListTemp.add(child);
        return customQuerySetEntityListTemp;
      },
      (list1, list2) -> {
        // Entities sharing an id are joined into one list in stream order; without this merge
        // function Collectors.toMap would throw IllegalStateException on the duplicate key.
        list1.addAll(list2);
        return list1;
      }));
    // An empty set list has already produced an empty map, and returning here skips both remote
    // lookups.
    if(CollectionUtils.isEmpty(customQuerySetEntities)){
      return null;
    }
    // A null reply becomes an empty map, so every lookup below yields null and the set contributes
    // a "wf_null" key that finds no counts.
    Map<Long ,Long> activeWfIdMap = Optional.ofNullable(wfpPathRest.getActiveWfIdMap(setWorkflowIds, user.getUserId())).orElse(new HashMap<>());
    // Maps each collected form id to the workflow ids read for it; a null reply is likewise
    // replaced by an empty map.
    Map<Long ,List<Long>> workflowIdsByFormIdsMap = Optional.ofNullable(CustomQuerySetUtil.getWorkflowIdsByFormIds(setFormIds, user)).orElse(new HashMap<>());
    Map<String, Object> results = new HashMap<>();
    results.put("countProps", orginCountData.get("countProps"));
    results.put("countAll", countAll);
    Map<String, Map<String, Integer>> countDetails = new HashMap<>();
    customQuerySetMap.forEach((key ,value) -> {
      if(CollectionUtils.isEmpty(value)){
        return;
      }
      // 当前自定义集合id的流程列表
      List<Long> curWfIds = new ArrayList<>();
      // For a workflow-bound set, each entity's relatedWf is swapped for its active id; e.g.
      // relatedWf 100 mapped to 105 reads the detail under "wf_105".
      if(!onlySetFormQueryIds.contains(key)){
        List<Long> curOnlyWfIdsTemp = new ArrayList<>();
        value.forEach(child -> curOnlyWfIdsTemp.add(activeWfIdMap.get(DataTransUtil.getLongValue(child.getRelatedWf()))));
        curWfIds.addAll(curOnlyWfIdsTemp);
      }else{
        // A form-only set uses only its first entity's form id; a form with no workflows leaves
        // the set out of the result.
        List<Long> curWfIdsTemp = workflowIdsByFormIdsMap.get(value.get(0).getRelatedForm());
        if(CollectionUtils.isEmpty(curWfIdsTemp)){
          return;
        }
        curWfIds.addAll(curWfIdsTemp);
      }
      // 当前自定义集合生效流程对象维度的统计数
      Map<String, Integer> curDetailCountMap = new HashMap<>();
      curWfIds.forEach(subChild -> {
        String detaiWfKey = "wf_" + subChild;
        Map<String, Integer> childWfDetailCount = orginCountDetail.get(detaiWfKey);
        if(null == childWfDetailCount || childWfDetailCount.size() <= 0){return;}
        // The first non-empty workflow map seeds the totals, and later ones are added into it.
        if( curDetailCountMap.size() == 0){
          curDetailCountMap.putAll(childWfDetailCount);
        }else{
          combineMapValue(curDetailCountMap, childWfDetailCount);
        }
      });
      // Sets whose workflows have no counts get no countDetail entry at all.
      if(!CollectionUtils.isEmpty(curDetailCountMap)){
        countDetails.put("wf_" + key, curDetailCountMap);
      }
    });
    results.put("countDetail", countDetails);
    results.put("countAll", countAll);
    // allTabCount is written back as the int parsed earlier, not the original object.
    results.put("allTabCount" , allTabCount);
    return results;
  }


  /**
   * 合并两个 Map 的值属性
   *
   * @param map1 第一个 Map
   * @param map2 第二个 Map
   * @return 合并后的 Map
   */
  public static Map<String, Integer> combineMapValue(Map map1, Map map2) {
      // map1 is changed in place and also returned. Replacing the values of existing keys is not a
      // structural change, so writing to a HashMap inside its own forEach is allowed.
      map1.forEach((key, value) -> map1.put(key, DataTransUtil.getIntValue(value) + DataTransUtil.getIntValue(map2.get(key))));
    return map1;
  }
}
