/*
 * Declares reads and a save of per-user personal settings, each keyed by a WeaUser except the last
 * call. The fixed getters return single settings. The generic calls take lists of
 * CustomSetTypeEnum codes, save-parameter entities or a parameter entity, and exchange values as
 * maps.
 */
package com.zalmevel.workflow.list.api.rest.personalset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.dto.list.customset.BatchGetCustomSetParams;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api("个性化设置相关接口")
public interface WflPersonalSetRest {

    @ApiOperation(value = "获取用户个人设置中 详情打开方式")
    String getFLowPageOpenType(WeaUser weaUser);

    /**
     * Returns a string-to-string map instead of a single value, unlike the other fixed getters.
     */
    @ApiOperation(value = "获取用户个人设置中 启用连续处理状态")
    Map<String, String> getContinousHandle(WeaUser weaUser);

    @ApiOperation(value = "获取用户个人设置中 默认显示节点未操作者设置")
    boolean getShowNoUnoperator(WeaUser weaUser);

    /**
     * The result map holds Object values, so callers must cast each entry to the type that setting
     * uses.
     */
    @ApiOperation(value = "根据CustomSetTypeEnum枚举 获取用户个性化设置")
    Map<String, Object> getCustomSetByCode(List<CustomSetTypeEnum> customSetTypeEnumList,
                                           WeaUser weaUser);

    @ApiOperation(value = "保存用户个性化设置")
    boolean saveCustomSet(List<CustomSetSaveParamEntity> customSetSaveParamEntityList,
                          WeaUser weaUser);

    @ApiOperation(value = "获取用户个性化设置")
    Map<String, Object> getCustomSet (GetCustomSetParamsEntity params, WeaUser weaUser);

    /**
     * It is the only call here without a WeaUser parameter. It works from a batch parameter object
     * and returns a list of user ids.
     */
    @ApiOperation(value = "获取开启委托显示在待办的用户ID集合")
    List<Long> getOpenAgentInTodoUserIds(BatchGetCustomSetParams params);

}
