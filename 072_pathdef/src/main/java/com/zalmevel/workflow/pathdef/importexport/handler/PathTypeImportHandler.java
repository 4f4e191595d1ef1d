/*
 * After install, repairs this tenant's undeleted workflow types in the current module that lack a
 * sub-company type or a sub-company id. Two query-and-update passes run in order: first, types
 * with a null subcompany_type get the ALL_COMPANY id; then types with a null subcompanyid get 0.
 * Each update is stamped with the current time and run page by page through WorkflowPageUtil. Any
 * exception is logged and not propagated, so a failure can leave the types partly repaired.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.workflow.common.constant.pathdef.type.WfpSubCompanyTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 迁入后补全分部类型或分部id为空的流程类型
 */
@Component
public class PathTypeImportHandler {
    private static final Logger log = LoggerFactory.getLogger(PathTypeImportHandler.class);

    @Autowired
    private TypeInfoDao typeInfoDao;

    public void postHandle(EbPostInstallerServiceContext context) {
        try {
            WeaUser user = OrgUtil.getUser(context.getEmployeeId());
            String tenantKey = user.getTenantKey();
            // The filters limit the repair to the user's tenant, the module from ModuleUtil and
            // rows with delete_type 0.
            QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper();
            queryWrapper.eq("tenant_key", tenantKey);
            int module = ModuleUtil.getModule();
            queryWrapper.eq("module", module);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.isNull("subcompany_type");

            // getByCusCondition gets null as its first argument, so the wrapper alone defines the
            // filter.
            List<WfpTypeInfoEntity> entityList = typeInfoDao.getByCusCondition(null, queryWrapper);

            // With no matching rows no update is issued.
            if (entityList.size() > 0) {
                List<Long> typeIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
                log.error("subCompanyType is null==typeIds:" + typeIds);
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                // The update runs once per page of ids produced by wrapperPageExecute rather than
                // once over the whole list.
                WorkflowPageUtil.wrapperPageExecute(typeIds, typeIdList ->
                        typeInfoDao.batchUpdateSubCompanyType(WfpSubCompanyTypeEnum.ALL_COMPANY.getId(), typeIdList, tenantKey, module, currentDate));
            }

            // A fresh wrapper is needed here. Reusing queryWrapper would also require
            // subcompany_type to be null, and the first pass has just filled those rows, so the
            // missing sub-company ids would not be found.
            QueryWrapper<WfpTypeInfoEntity> wrapper = new QueryWrapper();
            wrapper.eq("tenant_key", tenantKey);
            wrapper.eq("module", module);
            wrapper.eq("delete_type", 0);
            wrapper.isNull("subcompanyid");

            List<WfpTypeInfoEntity> typeList = typeInfoDao.getByCusCondition(null, wrapper);

            if (typeList.size() > 0) {
                List<Long> typeIds = typeList.stream().map(item -> item.getId()).collect(Collectors.toList());
                log.error("subcompanyid is null==typeIds:" + typeIds);
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                // Missing sub-company ids are set to 0L. Each pass reads its own current time, so
                // the two passes may carry different timestamps.
                WorkflowPageUtil.wrapperPageExecute(typeIds, typeIdList ->
                        typeInfoDao.batchUpdateSubCompanyId(0L, typeIdList, tenantKey, module, currentDate));
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }

    }
}
