// Stand-in for the platform's permission module source registry; not this product's code.
package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;

import org.springframework.stereotype.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Service
public class PermissionModuleSourceService {
    private final List<PermissionModuleSourceBean> sources = new CopyOnWriteArrayList<>();

    /** Registers the source type for the module once. */
    public boolean addBySql(PermissionModuleSourceBean bean) {
        boolean known = sources.stream().anyMatch(s -> s.getSourceType() == bean.getSourceType()
                && java.util.Objects.equals(s.getPermissionId(), bean.getPermissionId()));
        if (!known) {
            sources.add(bean);
        }
        return true;
    }

    public List<PermissionModuleSourceBean> list() {
        return sources;
    }
}
