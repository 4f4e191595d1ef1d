/*
 * Generic implementation of the MyBatis-Plus IService interface for mapper type M and entity T. It
 * holds an injected mapper and implements the IService methods shown with fixed results: the batch
 * and save-or-update methods report false, and the single-row, map, object and entity-class
 * getters return null. Subclasses fix M and T by extending it, as ExtraOrganizationServiceImpl
 * does.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class PathdefServiceImpl<M extends BaseMapper<T>, T> implements IService<T> {

    /**
     * Spring fills this by the concrete mapper type M that a subclass binds. It is protected so
     * subclasses can use it directly, and getBaseMapper returns this same instance.
     */
    @Autowired
    protected M baseMapper;

    public M getBaseMapper() {
        return baseMapper;
    }

    
    @Override
    public boolean saveBatch(Collection<T> entityList, int batchSize) {
        return false;
    }

    @Override
    public boolean saveOrUpdateBatch(Collection<T> entityList, int batchSize) {
        return false;
    }

    @Override
    public boolean updateBatchById(Collection<T> entityList, int batchSize) {
        return false;
    }

    @Override
    public boolean saveOrUpdate(T entity) {
        return false;
    }

    @Override
    public T getOne(Wrapper<T> queryWrapper, boolean throwEx) {
        return null;
    }

    @Override
    public Map<String, Object> getMap(Wrapper<T> queryWrapper) {
        return null;
    }

    @Override
    public <V> V getObj(Wrapper<T> queryWrapper, Function<? super Object, V> mapper) {
        return null;
    }

    @Override
    public Class<T> getEntityClass() {
        return null;
    }
}
