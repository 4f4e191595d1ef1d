// Stand-in for the platform's permission module target registry; not this product's code.
package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;

import org.springframework.stereotype.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Service
public class PermissionModuleTargetService {
    private final List<PermissionModuleTargetBean> targets = new CopyOnWriteArrayList<>();

    /** Registers the target type for the module once. */
    public boolean addBySql(PermissionModuleTargetBean bean) {
        boolean known = targets.stream().anyMatch(s -> s.getTargetType() == bean.getTargetType()
                && java.util.Objects.equals(s.getPermissionId(), bean.getPermissionId()));
        if (!known) {
            targets.add(bean);
        }
        return true;
    }

    public List<PermissionModuleTargetBean> list() {
        return targets;
    }
}
