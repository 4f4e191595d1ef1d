package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 引用规则: one page ("current", "pageSize") of the public rules that can be referenced by a rule
 * set ("mapBaseId"), filtered by name ("conditionName"); each row tells whether the set already
 * references it ("mapped").
 */
public class GetConditionMappingListCmd extends AbstractCommonCommand<WeaTable> {

    private Map<String, Object> params;

    private String tenantKey;

    @Autowired
    ConditionDao dao;

    public GetConditionMappingListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.tenantKey = user.getTenantKey();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long mapBaseId = DataTransUtil.getLongValue(params.get("mapBaseId"));
        String conditionName = DataTransUtil.null2String(params.get("conditionName")).trim();

        WeaTable weaTable = new WeaTable();
        weaTable.setPageUid("conditionMappingList");
        weaTable.getColumns().add(new WeaTableColumn("id", "id", Boolean.TRUE));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942L, "规则名称"), "conditionName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(94484L, "规则内容"), "conditionCn", "50%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "conditionDesc", "20%"));

        Set<Long> mappedConditionIds = new HashSet<>();
        if (mapBaseId > 0) {
            List<MapEntity> mapEntityList = dao.getMapEntityList(mapBaseId, tenantKey);
            if (mapEntityList != null) {
                mapEntityList.forEach(mapEntity -> mappedConditionIds.add(mapEntity.getConditionId()));
            }
        }

        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
        if (!"".equals(conditionName)) {
            queryWrapper.like("conditionName", conditionName);
        }
        queryWrapper.eq("source", ConditionSource.PUBLIC.getType());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.orderByDesc("update_time");
        Page<ConditionBaseEntity> page = dao.getConditionBaseListByWrapper(new Page<>(current, pageSize), queryWrapper);

        List<Map<String, Object>> datas = new ArrayList<>();
        for (ConditionBaseEntity conditionBase : page.getRecords()) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", conditionBase.getId() + "");
            row.put("conditionName", conditionBase.getConditionName());
            row.put("conditionCn", conditionBase.getConditionCn());
            row.put("conditionDesc", conditionBase.getConditionDesc());
            row.put("mapped", mappedConditionIds.contains(conditionBase.getId()));
            datas.add(row);
        }
        weaTable.setData(datas);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(page.getTotal());
        return weaTable;
    }
}
