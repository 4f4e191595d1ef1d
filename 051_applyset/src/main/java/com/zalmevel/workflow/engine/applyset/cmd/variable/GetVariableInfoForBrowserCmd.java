/*
 * Serves a paged variable browser. It builds one filter from the fixed scope (not deleted, tenant,
 * module, scene, scene id) plus optional name, enable and type filters. It runs that filter once
 * unpaged to count matches and once with the page to fetch rows, then labels each row's type for
 * display. Both queries share the same QueryWrapper, so both filter helpers must run before either
 * query. A null scene short-circuits to an empty result.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 变量浏览按钮：分页查询变量列表
 */
public class GetVariableInfoForBrowserCmd extends AbstractCommonCommand<VariableBrowserDTO> {

    /**
     * Request filters and paging. getBelongScene must be non-null before getCommonQueryWrapper
     * runs, because that method calls getSceneCode on it.
     */
    private VariableBrowserParamDTO param;

    @Autowired
    private VariableSetUtil variableSetUtil;

    @Autowired
    private VariableDao variableDao;

    public GetVariableInfoForBrowserCmd(VariableBrowserParamDTO param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public VariableBrowserDTO execute(CommandContext commandContext) {
        VariableBrowserDTO result = new VariableBrowserDTO();
        if (null == param.getBelongScene()) {
            return result;
        }
        // Page number and size come straight from the request; the wrapper built next is reused
        // for both the unpaged count and the paged fetch.
        Page<VariableEntity> page = new Page<>(param.getCurrentPage(), param.getPageSize());
        // 获取公共查询条件
        QueryWrapper<VariableEntity> queryWrapper = getCommonQueryWrapper(user);
        // 自定义条件
        queryWrapper = getCustomQueryWrapper(queryWrapper);
        // 先获取合适条件的 全部列表
        List<VariableEntity> allVariableList = variableDao.getVariableListByCondition(null, queryWrapper, user.getLanguageId());
        // The total is the size of the full unpaged list and is set only when at least one row
        // matches; with no match it is left unset.
        if(allVariableList.size() > 0){
            result.setTotal(allVariableList.size());
        }

        List<VariableEntity> customVariableList = variableDao.getVariableListByCondition(page, queryWrapper, user.getLanguageId());
        // Maps type codes to display names. A row whose first type is the browser tag gets two
        // names joined by a dash: first type browser and second type S gives
        // "name(browser)-name(S)". Every other row uses its first type's name alone.
        Map<String, String> varTypeNameMap = variableSetUtil.getVarTypeNameMap(user);

        if (customVariableList.size() > 0) {
            for (VariableEntity variableEntity : customVariableList) {
                // 设置变量类型描述，给页面展示使用
                variableEntity.setVarTypeDesc(WfFieldTypeTag.WF_BROWSER.getTag().equals(variableEntity.getVarFirstType())
                        ? varTypeNameMap.get(WfFieldTypeTag.WF_BROWSER.getTag()) + "-" + varTypeNameMap.get(variableEntity.getVarSecondType())
                        : varTypeNameMap.get(variableEntity.getVarFirstType()));
            }
        }
        result.setVariableList(customVariableList);
        return result;
    }

    private QueryWrapper<VariableEntity> getCommonQueryWrapper(WeaUser user) {
        QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
        // The "a." and "b." prefixes are table aliases, so these column names must match the
        // aliases used by the DAO query that consumes this wrapper.
        queryWrapper.eq("a.delete_type", 0); // 不适用已删除数据
        queryWrapper.eq("a.tenant_key", user.getTenantKey()); // 当前租户
        queryWrapper.eq("a.sdk_module", ModuleUtil.getModule()); // 区分模块
        queryWrapper.eq("a.belong_scene", param.getBelongScene().getSceneCode()); // 所属场景
        queryWrapper.eq("a.belong_scene_id", param.getBelongSceneId()); // 所属场景ID
        // Rows come back oldest first, in both the count list and the page.
        queryWrapper.orderByAsc("a.create_time");//根据创建时间排序
        return queryWrapper;
    }

    private QueryWrapper<VariableEntity> getCustomQueryWrapper(QueryWrapper<VariableEntity> queryWrapper) {
        // The name filter is a LIKE on the b.fieldvalue column rather than a column of a. An empty
        // string is not skipped, because only null leaves this condition out.
        if (param.getVarName() != null) { // 名称筛选条件
            queryWrapper.like("b.fieldvalue", param.getVarName());
        }
        if (param.getEnable() != null) {// 启用筛选条件
            queryWrapper.eq("a.is_enable", BoolTransUtil.toInt(param.getEnable()));
        }
        if (param.getVarType() != null) {// 类型筛选条件
            String varType = param.getVarType();
            // Splits a comma-separated type list and drops empty entries. For example, "X,,Y"
            // gives [X, Y], while "," gives an empty list, which adds no type filter at all.
            List<String> typeList = Arrays.stream(varType.split(",")).filter(type -> !"".equals(type)).collect(Collectors.toList());
            if (!typeList.isEmpty()) {
                // Nested inside and() so the OR stays in parentheses and cannot loosen the scope
                // conditions; a row matches if either its first or its second type is in the list.
                queryWrapper.and(wrapper -> wrapper.in("a.first_type", typeList).or().in("a.second_type", typeList));
            }
        }
        return queryWrapper;
    }
}
