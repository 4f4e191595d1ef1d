/*
 * Loads context fields for a list of ids, using the WORKFLOW_CONTEXT per-id cache only for
 * requests of fewer than 10 ids. A small request is served from the cache where possible; the rest
 * of its ids go to one DAO query, and the rows found are then cached. A larger request goes
 * straight to the database and is not cached. Cached entries are added before queried ones, so the
 * result does not follow input order, and duplicates are removed by id at the end. A null or empty
 * id list gives an empty list.
 */
package com.zalmevel.workflow.engine.formdef.cmd.context;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.ContextDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据上下文id集合获取上下文
 */
public class GetContextFieldByIdsCmd extends AbstractCommonCommand<List<WfpContextFieldEntity>> {

    private List<Long> contextIds;

    @Autowired
    private ContextDao contextDao;

    @Autowired
    private BaseCache baseCache;

    public GetContextFieldByIdsCmd(List <Long> contextIds,WeaUser weaUser) {
        this.contextIds=contextIds;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpContextFieldEntity> execute(CommandContext commandContext) {
        List<WfpContextFieldEntity> res =new ArrayList<>();
        if(contextIds!=null && contextIds.size()>0 ) {
            // Cache hits are removed from this copy below, so the caller's list is left unchanged.
            List<Long> copyContextids = new ArrayList<>();
            // Example: 9 ids with 4 in the cache give 4 hits and one query for the other 5; 10 ids
            // skip the cache entirely.
            if(this.contextIds.size()<10){//当id数量较少时才使用缓存
                for (Long contextId: contextIds) {
                    copyContextids.add(contextId);
                }
                //判断是否已存在缓存中
                for (Iterator<Long> iterator = copyContextids.iterator(); iterator.hasNext();) {
                    Long contextId = iterator.next();
                    if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", String.valueOf(contextId))) {
                        WfpContextFieldEntity contextEntity = (WfpContextFieldEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", String.valueOf(contextId));
                        res.add(contextEntity);
                        iterator.remove();
                    }
                }
            }
            else{
                // Sharing the caller's list is harmless here, since nothing is removed in this
                // branch.
                copyContextids = contextIds;
            }
            if(!copyContextids.isEmpty()) {
                List<WfpContextFieldEntity> contextEntityList = this.contextDao.getContextFieldByIds(copyContextids,user.getTenantKey(),ModuleUtil.getWfpSchema());
                res.addAll(contextEntityList);
                // For a large request the list still holds 10 or more ids, so this condition
                // matches only small requests.
                if(copyContextids.size()<10) {
                    for (WfpContextFieldEntity context : contextEntityList) {
                        if (context != null) {
                            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_CONTEXT", String.valueOf(context.getId()), context);
                        }
                    }
                }
            }
        }
        // A repeated input id can add the same cached entity twice; the first occurrence of each
        // id is kept.
        res = res.stream().filter(distinctByKey(WfpContextFieldEntity::getId)).collect(Collectors.toList());
        return  res;
    }

    /**
     * Returns a stateful filter in which the first element seen for a key passes and later
     * elements with an equal key are rejected; each call creates a fresh map, so a filter serves
     * one stream.
     */
    static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> distinctMap = new ConcurrentHashMap<>();
        // putIfAbsent returns null only when the key was not yet present.
        return elem -> distinctMap.putIfAbsent(keyExtractor.apply(elem), Boolean.TRUE) == null;
    }
}
