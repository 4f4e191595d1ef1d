/*
 * Maps external system ids to display names for a list of external form entities, using each
 * form's type id as the system id. The distinct type ids are looked up in one query limited to the
 * user's tenant and to non-deleted rows. Names come from selectWithMultiLang for the user's
 * language. Ids with no matching row are absent from the map.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalSystemNameCmd extends AbstractCommonCommand<Map<Long, String>> {

    private List<WfpExternalFormEntity> entityList;

    @Autowired
    private ExternalSystemDao externalSystemDao;

    public GetExternalSystemNameCmd(List<WfpExternalFormEntity> entityList, WeaUser user) {
        this.entityList = entityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, String> execute(CommandContext commandContext) {

        Map<Long, String> result = new HashMap<>();
        // A null or empty list returns an empty map without querying.
        if (entityList == null || entityList.size() == 0) {
            return result;
        }

        // distinct collapses repeated type ids, so many forms under one system add only one id to
        // the lookup.
        List<Long> typeIds = entityList.stream().map(item -> item.getTypeId()).distinct().collect(Collectors.toList());
        if (typeIds.size() == 0) {
            return result;
        }
        // 查询外部系统信息
        QueryWrapper<WfpExternalSystemEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", typeIds);
        List<WfpExternalSystemEntity> typeList =
            externalSystemDao.selectWithMultiLang(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        // If two rows share an id, the later row's name overwrites the earlier one.
        for (WfpExternalSystemEntity systemEntity : typeList) {
            result.put(systemEntity.getId(), systemEntity.getSystemName());
        }

        return result;
    }
}
