/*
 * Lists the non-deleted variables of one scene, for the current tenant and module, whose type
 * matches a single type code. The code's level, looked up in VariableTypeUtil's list, decides the
 * column: level 1 filters on first type and level 2 on second type. A code that matches no listed
 * type is rejected before any query runs.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableTypeUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 根据参数获取变量信息
 */
public class GetVariablesByTypeCmd extends AbstractCommonCommand<List<VariableEntity>> {

  private WfpVariableReferScene belongScene;

  private long belongSceneId;

  private String variableType;

  @Autowired
  private VariableDao variableDao;

  public GetVariablesByTypeCmd(WfpVariableReferScene belongScene, long belongSceneId,
                               String variableType, WeaUser user) {
    this.belongScene = belongScene;
    this.belongSceneId = belongSceneId;
    this.variableType = variableType;
    this.user = user;
  }

  public BizLogContext getLogContext() {
    return null;
  }

  @Override
  public List<VariableEntity> execute(CommandContext commandContext) {
    QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
    queryWrapper.eq("a.delete_type", 0); // 不适用已删除数据
    queryWrapper.eq("a.tenant_key", user.getTenantKey()); // 当前租户
    queryWrapper.eq("a.sdk_module", ModuleUtil.getModule()); // 区分模块
    queryWrapper.eq("a.belong_scene", belongScene.getSceneCode()); // 所属场景
    queryWrapper.eq("a.belong_scene_id", belongSceneId); // 所属场景ID

    // The first entry with a matching code wins; for example, a code listed at level 2 leads to a
    // second_type filter.
    List<VariableTypeEntity> variableTypeList = VariableTypeUtil.getVariableTypes();
    int level = 0;
    for (VariableTypeEntity typeEntity : variableTypeList) {
      if (variableType.equals(typeEntity.getVarTypeCode())) {
        level = typeEntity.getLevel();
        break;
      }
    }
    // Zero means no entry matched, since level starts at 0 and changes only on a match.
    if (level == 0) {
      throw new IllegalArgumentException("variableType is illegal argument, value is " + variableType);
    }

    // A known code whose level is neither 1 nor 2 adds no type filter, so every variable of the
    // scene is returned.
    if (level == 1) {
      queryWrapper.eq("a.first_type", variableType);
    }
    if (level == 2) {
      queryWrapper.eq("a.second_type", variableType);
    }
    // Unpaged, and unlike the two list commands no ordering is set on this wrapper.
    List<VariableEntity> variableList = variableDao.getVariableListByCondition(null,
        queryWrapper, user.getLanguageId());

    return variableList;
  }
}
