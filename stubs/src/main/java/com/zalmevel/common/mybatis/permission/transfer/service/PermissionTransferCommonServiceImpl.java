// Stand-in for the platform's permission transfer framework (a module transfer service); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferContent;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModule;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import java.util.List;
import java.util.Map;

/** What a module offers to the permission transfer screen: its items, their counts and the transfer itself. */
public abstract class PermissionTransferCommonServiceImpl {

    /** The module's items of a person, with their counts. */
    public abstract List<PermissionTransferModule> get(String type, long targetId, int opt, String tenantKey);

    /** One page of an item's rows. */
    public abstract Page<PermissionTransferContent> get(long optId, String module, String subModule, String type, long targetId,
                                                        int opt, int pageNum, int pageSize, String tenantKey, Map<String, Object> param);

    /** The search form of an item. */
    public abstract WeaSearchCondition queryModuleSearchCondition(String module, String subModule);

    public abstract PermissionTransferResponse transfer(PermissionTransferRequest request);

    public abstract PermissionTransferResponse refreshTransfer(PermissionTransferRequest request);
}
