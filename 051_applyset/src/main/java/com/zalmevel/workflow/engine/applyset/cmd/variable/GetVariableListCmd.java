/*
 * Returns every non-deleted variable of one scene for the current tenant and module, converted to
 * DTOs, together with the user's add, edit and delete permissions. Filters are built in two steps,
 * the fixed scope here and the search fields through VariableSetUtil, then run as one unpaged
 * query. When the command is built with isCalculateRefer, the ids of variables referred to in the
 * scene are fetched once and passed to every conversion.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableListDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetVariableListCmd extends AbstractCommonCommand<VariableListDTO> {

  private VariableParamDTO variableSearchParam;

  @Autowired
  private VariableDao variableDao;

  @Autowired
  private VariableSetUtil variableSetUtil;

  @Autowired
  private PathAuthUtil pathAuthUtil;

  /**
   * Defaults to false, so the two-argument constructor skips the reference lookup and every entity
   * is converted against an empty id list.
   */
  private boolean isCalculateRefer = false;

  public GetVariableListCmd(VariableParamDTO variableSearchParam, WeaUser user) {
    this.variableSearchParam = variableSearchParam;
    this.user = user;
  }

  public GetVariableListCmd(VariableParamDTO variableSearchParam, boolean isCalculateRefer, WeaUser user) {
    this.variableSearchParam = variableSearchParam;
    this.isCalculateRefer = isCalculateRefer;
    this.user = user;
  }

  public BizLogContext getLogContext() {
    return null;
  }

  @Override
  public VariableListDTO execute(CommandContext commandContext) {
    VariableListDTO variableListDTO = new VariableListDTO();
    // 1. 获取公共查询条件
    QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
    queryWrapper = getCommonQueryWrapper(queryWrapper, variableSearchParam, user);
    // 2. 获取自定义查询条件
    queryWrapper = variableSetUtil.getSearchQueryWrapper(queryWrapper, variableSearchParam);
    List<VariableEntity> generalVariableList = variableDao.getVariableListByCondition(null, queryWrapper, user.getLanguageId());

    List<VariableDTO> result = new ArrayList<>();
    List<Long> beReferredVarIds = new ArrayList<>();
    if (isCalculateRefer){
      // Looked up by tenant, module and scene id only. Duplicates are removed so each id appears
      // once, for example [5, 5, 9] becomes [5, 9].
      beReferredVarIds = variableDao.getBeReferredVarIds(user.getTenantKey(),ModuleUtil.getModule(),variableSearchParam.getBelongSceneId());
      if(beReferredVarIds.size()>0){
        beReferredVarIds = beReferredVarIds.stream().distinct().collect(Collectors.toList());
      }
    }
    if (generalVariableList.size() > 0) {
      for (VariableEntity variableEntity : generalVariableList) {
        // DTOs keep the query's oldest-first order because they are added in list order.
        result.add(variableSetUtil.variableEntity2DTO(variableEntity, beReferredVarIds, user));
      }
    }
    variableListDTO.setVariableList(result);
    // Add and delete pass explicit permission codes to judgeMenuAuth, while edit uses its
    // no-argument form.
    variableListDTO.setHasAddAuth(pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD));
    variableListDTO.setHasEditAuth(pathAuthUtil.judgeMenuAuth());
    variableListDTO.setHasDeleteAuth(pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE));

    return variableListDTO;
  }

  private QueryWrapper<VariableEntity> getCommonQueryWrapper(QueryWrapper<VariableEntity> queryWrapper,
                                                             VariableParamDTO params, WeaUser user) {
    queryWrapper.eq("a.delete_type", 0); // 不适用已删除数据
    queryWrapper.eq("a.tenant_key", user.getTenantKey()); // 当前租户
    queryWrapper.eq("a.sdk_module", ModuleUtil.getModule()); // 区分模块
    // The scene value from the parameters is compared as given. The browser command, by contrast,
    // compares getSceneCode of its scene.
    queryWrapper.eq("a.belong_scene", params.getBelongScene()); // 所属场景
    queryWrapper.eq("a.belong_scene_id", params.getBelongSceneId()); // 所属场景ID
    queryWrapper.orderByAsc("a.create_time");//根据创建时间排序
    return queryWrapper;
  }

}
