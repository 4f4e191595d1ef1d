/*
 * Counts how many requests a user can step through in continuous approval. It reads the user's
 * filter conditions from the cache under a key built from the user, the list dimension, and the
 * request parameters, and falls back to the configured default conditions when that entry is
 * empty. The condition SQL and the form-filter SQL then drive the DAO count.
 */
package com.zalmevel.workflow.list.cmd.continueapprove;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApprovalQueryDto;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.cmd.continueapprove.config.AbstractContinueConfig;
import com.zalmevel.workflow.list.cmd.continueapprove.config.ContinueConditionSetting;
import com.zalmevel.workflow.list.dao.continueapprove.ContinueApproveDao;
import com.zalmevel.workflow.list.util.continueApproval.RequestListContinueApprovalUtil;

import java.util.HashMap;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

/**
 * 继续审批条数查询
 */
public class ContinueApproveCountCmd extends AbstractCommand<Integer> {

    @Resource
    private ContinueApproveDao continueApproveDao;

    // 维度
    private RequestListDimensionEnum dimensionEnum;
    @Resource
    private BaseCache baseCache;
    private final ContinueConditionSetting conditionConfig;

    public <T extends AbstractContinueConfig> ContinueApproveCountCmd(HashMap<String, String> params, WeaUser user, T config) {
        // The String map is copied into the inherited Object-valued params field, which
        // ContinueApprovalQueryDto reads when the cache key is built.
        this.params = new HashMap<String, Object>(params);
        this.dimensionEnum = RequestListDimensionEnum.getDimensionByStr(params.get("dimension"));
        this.user = user;
        // The config is wrapped so that getContinueSetting can build default conditions when the
        // cache holds none.
        conditionConfig = new ContinueConditionSetting(config);

    }

    @Override
    public Integer execute(CommandContext commandContext) {
        //从缓存获取继续审批条件
        ContinueApprovalQueryDto queryDto = new ContinueApprovalQueryDto(user, dimensionEnum, params);
        // The cache entry is namespaced by module name, and the key must match the one used when
        // the conditions were stored.
        String userCondition = (String) baseCache.get(ModuleUtil.getModuleName(), RequestListContinueApprovalUtil.getContinueCacheKey(queryDto));
        ContinueConditionDto conditionDto = JSON.parseObject(userCondition, ContinueConditionDto.class);
        //缓存中没有时使用默认设置
        if (StringUtils.isEmpty(userCondition)) {
            // The parse result above is discarded here, because an empty cache value yields no
            // usable conditions.
            conditionDto = conditionConfig.getContinueSetting(user, "t1");
        }
        // Both SQL fragments come from the same conditions object, so the count uses the same
        // filter as the info command.
        return continueApproveDao.getContinueApproveCount(conditionDto.getConditionSql(), conditionDto.getFormFilterSql(), user);
    }
}
