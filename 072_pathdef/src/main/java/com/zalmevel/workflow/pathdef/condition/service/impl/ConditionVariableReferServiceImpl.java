/*
 * Reports where a variable is referenced by path conditions. Both lookup methods query value-map
 * rows whose contextid is the variable id, that are not deleted and that belong to the user's
 * tenant. They collect the distinct map-base ids, load those condition map bases, and turn each
 * into a refer entity using the workflow info returned by the ConditionServiceManager. The detail
 * method also keeps only condition keys belonging to one workflow and labels each entry by source.
 * Any exception is logged, and the entries built so far are returned.
 */
package com.zalmevel.workflow.pathdef.condition.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.annotation.WfpVariable;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.service.VariableReferService;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionMappingCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotation ties this implementation to the workflow variable-refer scene.
 */
@WfpVariable(variableReferScene = WfpVariableReferScene.WORKFLOW)
public class ConditionVariableReferServiceImpl implements VariableReferService {
  private static Logger log = LoggerFactory.getLogger(ConditionVariableReferServiceImpl.class);

  @Autowired
  ConditionDao dao;
  @Autowired
  WfpConditionUtil wfpConditionUtil;

  /**
   * Not injected; each lookup method reassigns it from ConditionServiceFactory4Workflow before
   * use, so this instance field holds the last manager fetched.
   */
  ConditionServiceManager conditionSourceTrans;

  @Override
  public List<WfpVariableReferEntity> getVariableReferInfo(
      long varId, WeaUser user) {
    // Returned even on failure, holding any entries added before the exception.
    List<WfpVariableReferEntity> variableReferList = new ArrayList<>();
    try {
      conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager();
      QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
      List<Integer> valueOptionList = new ArrayList<>();
      valueOptionList.add(ConditionValueOption.FORM_FIELD.getType());
      valueOptionList.add(ConditionValueOption.VARIABLE.getType());
      // contextid is matched against the variable id after DataTransUtil.null2String, and the
      // tenant filter uses the caller's tenant key.
      queryWrapper
          .eq("contextid", DataTransUtil.null2String(varId))
          .eq("delete_type", 0)
          .eq("tenant_key", user.getTenantKey());
      List<ValueMapEntity>  valueMapList = dao.getValueMapByWrapper(queryWrapper);
      if(valueMapList != null && valueMapList.size() > 0) {
        List<Long> conditionKeyList = new ArrayList<>();
        // Keeps map-base ids in first-seen order without repeats; for rows with ids 5, 5 and 9 the
        // list becomes [5, 9].
        for (ValueMapEntity valueMap : valueMapList) {
          long conditionKey = valueMap.getMapBaseId();
          if (!conditionKeyList.contains(conditionKey)) {
            conditionKeyList.add(conditionKey);
          }
        }
        log.info("conditionKeyList:{}", conditionKeyList);
        if(conditionKeyList != null && conditionKeyList.size() > 0) {
          List<MapBaseEntity> mapBaseList = dao.getConditionMapBaseList(conditionKeyList, user.getTenantKey());
          if(mapBaseList != null && mapBaseList.size() > 0) {
            // One refer entity is added per loaded map base; entries are not merged by source id.
            for(MapBaseEntity mapBase:mapBaseList) {
              //查询详情
              Map<String, Object> workflowInfo = conditionSourceTrans.getWorkflowInfo(mapBase.getSource(), mapBase.getId(),
                      user);
              // The display name is built from the workflow info, the source type and the info's
              // sourceName value.
              Object sourceName = new GetConditionMappingCmd().getPositionDisplay(workflowInfo, mapBase.getSource(),workflowInfo.get("sourceName"));
              WfpVariableReferEntity variableRefer = new WfpVariableReferEntity();
              variableRefer.setId(DataTransUtil.getLongValue(workflowInfo.get("sourceId")));
              variableRefer.setName(DataTransUtil.null2String(sourceName));
              // Update time is converted to LocalDateTime in the server's default zone; a null
              // update time throws and ends the loop.
              variableRefer.setReferTime(java.time.LocalDateTime.ofInstant(mapBase.getUpdateTime().toInstant(), java.time.ZoneId.systemDefault()));
              variableReferList.add(variableRefer);
            }
          }
        }
      }
    } catch (Exception e) {
      log.error("err", e);
    }
    return variableReferList;
  }


  /**
   * Delegates to WfpConditionUtil for the variable ids referenced by this workflow's conditions.
   */
  @Override
  public List<Long> getBeReferredVariableIds(long workflowId, WeaUser user) {
    return wfpConditionUtil.getVarListByWorkflowId(workflowId, user);
  }

    /**
     * 根据变量ID、被引用的路径ID或变量ID查变量被引用的信息
     */
  @Override
  public List<WfpVariableDetailReferEntity> getVarDetailReferInfo(long varId, long workflowId, WeaUser user) {
    List<WfpVariableDetailReferEntity> variableReferList = new ArrayList<>();
      try {
        conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager();
        QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
        List<Integer> valueOptionList = new ArrayList<>();
        valueOptionList.add(ConditionValueOption.FORM_FIELD.getType());
        valueOptionList.add(ConditionValueOption.VARIABLE.getType());
        queryWrapper
            .eq("contextid", DataTransUtil.null2String(varId))
            .eq("delete_type", 0)
            .eq("tenant_key", user.getTenantKey());
        List<ValueMapEntity>  valueMapList = dao.getValueMapByWrapper(queryWrapper);
        //查找出该路径下的此变量被引用的信息
        List<Long> conditionKeyByWorkflowIdList = ServiceUtil.getService(WfpConditionServiceImpl.class, user).
                getAllConditionKeyListByWorkflowId(workflowId, user);
        if(valueMapList != null && valueMapList.size() > 0) {
          List<Long> conditionKeyList = new ArrayList<>();
          for (ValueMapEntity valueMap : valueMapList) {
            long conditionKey = valueMap.getMapBaseId();
            // A key is kept only if it is new and also in the workflow's condition key list; for
            // example, value-map ids 5 and 7 with workflow keys [7] give [7].
            if (!conditionKeyList.contains(conditionKey) && conditionKeyByWorkflowIdList.contains(conditionKey)) {
              conditionKeyList.add(conditionKey);
            }
          }
          log.info("conditionKeyList:{}", conditionKeyList);
          // An empty list here means no condition of this workflow uses the variable, and an empty
          // result is returned.
          if(conditionKeyList != null && conditionKeyList.size() > 0) {
            List<MapBaseEntity> mapBaseList = dao.getConditionMapBaseList(conditionKeyList, user.getTenantKey());
            if(mapBaseList != null && mapBaseList.size() > 0) {
              for(MapBaseEntity mapBase:mapBaseList) {
                //查询详情
                ConditionSource source = mapBase.getSource();
                Map<String, Object> workflowInfo = conditionSourceTrans.getWorkflowInfo(source, mapBase.getId(),
                    user);
                Object sourceName = new GetConditionMappingCmd().getPositionDisplay(workflowInfo, source,workflowInfo.get("sourceName"));
                WfpVariableDetailReferEntity variableRefer = new WfpVariableDetailReferEntity();
                variableRefer.setId(DataTransUtil.getLongValue(workflowInfo.get("sourceId")));
                variableRefer.setName(DataTransUtil.null2String(sourceName));
                variableRefer.setReferTime(java.time.LocalDateTime.ofInstant(mapBase.getUpdateTime().toInstant(), java.time.ZoneId.systemDefault()));
                // LINK and OPERATOR sources get a localized scene name from SystemEnv label
                // lookups; any other source leaves it unset.
                if (source == ConditionSource.LINK) {
                  variableRefer.setDetailSceneName(SystemEnv.getHtmlLabelName(16119L,"出口条件"));
                } else if (source == ConditionSource.OPERATOR) {
                  variableRefer.setDetailSceneName(SystemEnv.getHtmlLabelName(64716L,"批次条件"));
                }
                // The detail description repeats the display name used as the entry name.
                variableRefer.setDetailDesc(DataTransUtil.null2String(sourceName));
                variableReferList.add(variableRefer);
              }
            }
          }
        }
      } catch (Exception e) {
        // Failures, such as a null update time or a null info map, are logged and cut the list
        // short.
        log.error("err", e);
      }
    return variableReferList;
  }

}
