/*
 * Saves one context field for a related form, or merges its usage scene into an existing row with
 * the same relateFormId and fieldKey. Negative field keys are front-end temporaries and are
 * returned unsaved. A new row gets a generated id, creation time, creator and tenant. After a
 * write, the command evicts the workflow's cached context list under WORKFLOW_CONTEXT_WF so that
 * GetContextListCmd reloads it. The result is the new or existing row's id, or null when the
 * insert reports no rows.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 新增上下文参数(单条)
 */
public class AddContextCmd extends AbstractCommonCommand<Long> {
    @Autowired
    ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    private WfpContextFieldEntity contextFieldEntity;

    public AddContextCmd(WfpContextFieldEntity contextFieldEntity, WeaUser user) {
        this.contextFieldEntity = contextFieldEntity;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        //拿到字段id，当传入id小于0时表示是前端传入的临时字段
        long fieldKey = Convert.toLong(contextFieldEntity.getFieldKey(), 0l);
        // Convert.toLong falls back to 0 for a null or non-numeric key, so such keys pass this
        // check and are rejected below; for example, "-5" returns -5 without touching the
        // database.
        if(fieldKey<0){//是前端传入的临时字段，不保存，直接返回

            return fieldKey;
        }
        //视图和字段不为空时要保存，要获取重复的值需要同时用字段id和视图id
        long relateFormId = contextFieldEntity.getRelateFormId();
        // Both values must be set before any lookup: a relateFormId of 0 or a key that converted
        // to 0 aborts with an exception.
        if (relateFormId <= 0 || fieldKey == 0l) {
            throw new WeaException("存入上下文参数异常，异常参数：relateFormId：" + relateFormId + ",fieldKey:" + fieldKey);
        }

        //存储使用场景
        String usageScene = DataTransUtil.null2String(contextFieldEntity.getUsageScene());
        // The duplicate check uses relateFormId and fieldKey within the user's tenant, not the
        // workflow id, so a match may belong to another workflow.
        WfpContextFieldEntity selectFieldItem = contextDao.getContextByFieldKey(relateFormId, contextFieldEntity.getFieldKey(),user.getTenantKey(),ModuleUtil.getWfpSchema());
        if (selectFieldItem == null) {// 不存在同一表单的同一字段时,就直接保存字段，否则，由于视图字段一致，就不会进行保存
            long id = IdGenerator.generate();
            contextFieldEntity.setId(id);
            contextFieldEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            contextFieldEntity.setCreator(user.getUserId());
            contextFieldEntity.setTenantKey(user.getTenantKey());
            long res = contextDao.addContextField(contextFieldEntity,ModuleUtil.getWfpSchema());

            //新增上下文时，需要清除对应流程的缓存
            if (res > 0 && baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(contextFieldEntity.getWorkflowId()))) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(contextFieldEntity.getWorkflowId()));
            }
            // res is the DAO's insert result, and the generated id is returned only when res is
            // positive.
            return res > 0 ? id : null;
        } else { //存在同一表单的同一字段，由于视图字段一致，这里设置一下usage_scene即可。
            // Stored scenes form a comma-separated list; splitting yields whole tokens, so a
            // stored "ab" does not count as containing "a".
            List<String> usageSceneList = Arrays.asList(DataTransUtil.null2String(selectFieldItem.getUsageScene()).split(","));
            if (!"".equals(usageScene) && !usageSceneList.contains(usageScene)) {
                // Example: stored "a,b" with scene "c" becomes "a,b,c", and a null stored value
                // becomes just "c"; an empty incoming scene leaves the row untouched.
                String newUsageScene = null == selectFieldItem.getUsageScene() ? usageScene : selectFieldItem.getUsageScene() + "," + usageScene;
                selectFieldItem.setUsageScene(newUsageScene);
                contextDao.updateContextUsageScene(selectFieldItem.getId(), newUsageScene, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                // The eviction uses the existing row's workflow id, since that row is the one
                // changed.
                if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(selectFieldItem.getWorkflowId()))) {
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(selectFieldItem.getWorkflowId()));
                }
            }
            // The existing id is returned whether or not the scene was updated.
            return selectFieldItem.getId();
        }
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
