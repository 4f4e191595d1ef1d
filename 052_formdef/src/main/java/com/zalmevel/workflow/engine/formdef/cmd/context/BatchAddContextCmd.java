/*
 * Adds a batch of context fields for one workflow and returns a map from "relateFormId_fieldKey"
 * to context id. Front-end variables with negative keys are split off first and mapped to their
 * own key values. The remaining fields are matched against the workflow's existing contexts:
 * matched contexts have their usage scenes extended, and unmatched fields of this workflow get new
 * ids and are inserted in chunks. The caller's fields list is changed in place, losing variables,
 * fields of other workflows and already-existing fields. The workflow's cached context list is
 * evicted at the end.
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
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;
import com.zalmevel.workflow.engine.formdef.service.ContextService;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 批量新增上下文参数
 */
public class BatchAddContextCmd extends AbstractCommonCommand<Map<String,Long>> {
    @Autowired
    ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    private long workflowId;

    /**
     * Both helper methods remove entries from this shared list, so the order in which they are
     * called matters.
     */
    private List<WfpContextFieldEntity> fields;

    public BatchAddContextCmd(long workflowId, List<WfpContextFieldEntity> fields, WeaUser user) {
        this.workflowId = workflowId;
        this.fields = fields;
        this.user = user;
    }

    @Override
    public Map<String,Long> execute(CommandContext commandContext) {
        // Must run before doInsertContext, which would otherwise treat negative keys as new rows
        // and throw on them.
        Map<String,Long> variableMap = doProcessVariable();
        Map<String,Long> normalFieldMap = doInsertContext();
        // Normal-field entries are put last, so on an equal key they replace the variable entry.
        variableMap.putAll(normalFieldMap);
        return variableMap;
    }

    /**
     * 当是负数fieldkey时表示是前端模拟的变量，而不是数据库中有id。
     * 直接创建map返回即可，不要保存到上下文中
     */
    public Map<String,Long> doProcessVariable(){
        Map<String,Long> variableMap = new HashMap<>();
        if(fields == null){
            return variableMap;
        }

        // Keys that are null or non-numeric convert to 0 and stay in the list as ordinary fields.
        List<WfpContextFieldEntity> variables = fields.stream().filter(field -> Convert.toLong(field.getFieldKey(),0l)<0l).collect(Collectors.toList());
        if(variables.isEmpty()){
            return variableMap;
        }
        // Example: relateFormId 12 with fieldKey "-3" gives the entry "12_-3" -> -3.
        variables.forEach(i->variableMap.put(i.getRelateFormId() + "_" + i.getFieldKey(),Convert.toLong(i.getFieldKey())));

        //剔除变量
        fields.removeIf(i->Convert.toLong(i.getFieldKey(),0l)<0l);
        return variableMap;

    }


    /**
     * 对现有的没有的进行插入，对已经有的，进行更新使用场景，没有的话考虑插入使用场景
     */
    public Map<String,Long> doInsertContext(){
        Map<String,Long> result = new HashMap<>();
        //存储使用场景
        String usageScene = "";
        if(!fields.isEmpty() && fields.get(0) != null){
            // The first field's usage scene is applied to every existing context updated below;
            // scenes on the other fields are not read.
            usageScene = DataTransUtil.null2String(fields.get(0).getUsageScene());
        }

        ContextService contextService = ServiceUtil.getService(ContextServiceImpl.class,user);
        List<WfpContextFieldEntity> contextList = null;
        if(contextService!=null){
             // If getService returns null, contextList stays null, no existing context is matched
             // and every field of this workflow is treated as new.
             contextList = contextService.getContextListByWfId(workflowId,user);
        }
        Map<String, Long> existContext = new HashMap<>();
        if (contextList != null) {
            for (WfpContextFieldEntity item : contextList) {
                // Existing ids are indexed by the same "relateFormId_fieldKey" key that the result
                // map uses.
                existContext.put(item.getRelateFormId() + "_" + item.getFieldKey(), item.getId());
            }
            //再更新现有上下文中已包含的，也就是合并，上下文集合中已包含的fields只要更新使用场景即可
            if(fields.size()>0){
                // Existing contexts are matched to this workflow's batch fields by related form id
                // and field key. Only their usage scene and update time are written.
                List<String> toUpdateIds = fields.stream().filter(field -> field.getWorkflowId() == workflowId).map(field -> field.getRelateFormId() + "_" + field.getFieldKey()).collect(Collectors.toList());
                // These are the stored rows, not the incoming entities, so the update keeps their
                // ids and changes only scene and time.
                List<WfpContextFieldEntity> existContextList = contextList.stream().filter(context-> toUpdateIds.contains(context.getRelateFormId() + "_" + context.getFieldKey())).collect(Collectors.toList());
                if(existContextList.size()>0){
                    for(WfpContextFieldEntity item : existContextList){
                        item.setUpdateTime(DateTimeUtil.getCurrentDate());
                        //补充使用场景
                        item.setUsageScene(supplementUsageScene(usageScene,item.getUsageScene()));
                    }
                    // Every matched row is written, even when supplementUsageScene returns the old
                    // scene unchanged.
                    contextDao.batchUpdateContextUsgaeScene(existContextList,user.getTenantKey());
                }
            }
        }

        //剔除非本流程及已存在的字段，为待新增的字段生成id
        for (Iterator<WfpContextFieldEntity> iterator = fields.iterator(); iterator.hasNext();){
            WfpContextFieldEntity item = iterator.next();
            // Fields belonging to another workflow are dropped and get no entry in the result.
            if(item.getWorkflowId() != workflowId){
                iterator.remove();
                continue;
            }
            String key = item.getRelateFormId() + "_" + item.getFieldKey();
            // Existing fields get their stored id in the result and are removed so they are not
            // inserted again.
            if (existContext.containsKey(key)) {
                result.put(key,existContext.get(key));
                iterator.remove();
                continue;
            }
            long id = IdGenerator.generate();
            item.setId(id);
            item.setCreateTime(DateTimeUtil.getCurrentDate());
            item.setCreator(user.getUserId());
            item.setTenantKey(user.getTenantKey());
            // Only the fields left in the list after this loop are inserted, each with a fresh id.
            result.put(key,id);
        }
        if(fields.size()>0) {
            // Every remaining key is checked before any insert, so one bad key aborts the whole
            // batch; a non-numeric key fails in Long.parseLong with NumberFormatException.
            for (WfpContextFieldEntity field : fields) {
                // 若上下文字段主键  小于等于0，则抛出异常
                if (Long.parseLong(field.getFieldKey()) <= 0) {
                    throw new WeaException("插入上下文异常，fieldKey:" + field.getFieldKey());
                }
            }
            String wfpSchema = ModuleUtil.getWfpSchema();

            // The schema is read once outside the lambda; batchAddContextField runs per chunk,
            // with 100 passed as the chunk size.
            WorkflowPageUtil.wrapperInsertPageExecute(fields, tempList -> contextDao.batchAddContextField(tempList,wfpSchema), 100);
        }

        //批量新增上下文时，需要清除对应流程的缓存
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(this.workflowId))){
            // The eviction runs even when nothing was inserted or updated.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT_WF", String.valueOf(this.workflowId));
        }
        // Negative-key variables are not in this map; execute adds them afterwards.
        return result;

    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }



    /**
     * 补充当前场景到列表中
     */
    private String supplementUsageScene(String newUsageScene,String oldUsageScene){
        // A null new scene counts as empty, which makes the method return the old value.
        newUsageScene = null == newUsageScene ? "" : newUsageScene;
        List<String>  oldUsageSceneList = Arrays.asList(DataTransUtil.null2String(oldUsageScene).split(","));
        if (!"".equals(newUsageScene) && !oldUsageSceneList.contains(newUsageScene)) {
            // Example: old "a" with new "b" gives "a,b"; an old value that is null or empty gives
            // "b"; old "a,b" with new "b" returns "a,b" unchanged.
            newUsageScene = "".equals(DataTransUtil.null2String(oldUsageScene)) ? newUsageScene : DataTransUtil.null2String(oldUsageScene) + "," + newUsageScene;
            return newUsageScene;
        }else{
            // This can return null when the old scene is null and nothing is added.
            return oldUsageScene;
        }
    }

}
