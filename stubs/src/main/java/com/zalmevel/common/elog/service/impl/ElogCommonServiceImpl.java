// Stand-in for the platform's ElogCommonServiceImpl; not this product's code.
package com.zalmevel.common.elog.service.impl;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/** Reads the change log that LoggerTemplate writes: who did an operation (e.g. "read") on an object. */
@Service
public class ElogCommonServiceImpl {

    @Autowired
    private JdbcTemplate jdbc;

    /** The operators of the entries of module/function on the target with the operate type, first entry first, each with its entry's time (updateTime). */
    public List<SimpleEmployee> getOperatorList(String module, String function, String targetId, String operateType) {
        List<SimpleEmployee> result = new ArrayList<>();
        for (Map.Entry<Long, Date> entry : operators(module, function, null, targetId, operateType).entrySet()) {
            Long userId = entry.getKey();
            HrmEmployeeComInfo e = HrmOrgStore.employee(userId);
            SimpleEmployee s;
            if (e != null) {
                s = HrmCommonUtil.toSimpleEmployee(e);
            } else {
                s = new SimpleEmployee();
                s.setId(userId);
                s.setEmployeeId(userId);
            }
            s.setUpdateTime(entry.getValue());
            result.add(s);
        }
        return result;
    }

    /** The same for one tenant, as read infos (user and time of the first entry). */
    public List<ReadInfoEntity> getOperatorList(String module, String function, String tenantKey, String targetId,
                                                String operateType, boolean distinct) {
        List<ReadInfoEntity> result = new ArrayList<>();
        for (Map.Entry<Long, Date> e : operators(module, function, tenantKey, targetId, operateType).entrySet()) {
            ReadInfoEntity info = new ReadInfoEntity();
            info.setEmployeeId(e.getKey());
            HrmEmployeeComInfo emp = HrmOrgStore.employee(e.getKey());
            info.setEmployeeName(emp == null ? null : emp.getUsername());
            info.setReadTime(e.getValue());
            result.add(info);
        }
        return result;
    }

    private Map<Long, Date> operators(String module, String function, String tenantKey, String targetId, String operateType) {
        Map<Long, Date> users = new LinkedHashMap<>();
        String table = ElogUtils.getTableName(module, function);
        if (LoggerTemplate.isLogTable(jdbc, table)) {
            // the entries of a log table are its rows, which outlast the program
            List<Object> args = new ArrayList<>(java.util.Arrays.asList(targetId, operateType));
            if (tenantKey != null) {
                args.add(tenantKey);
            }
            for (Map<String, Object> row : jdbc.queryForList("SELECT log_operator, log_date FROM " + table + " WHERE targetid = ? AND operatetype = ?"
                    + (tenantKey == null ? "" : " AND tenant_key = ?") + " ORDER BY log_date, id", args.toArray())) {
                users.putIfAbsent(((Number) row.get("log_operator")).longValue(), (Date) row.get("log_date"));
            }
            return users;
        }
        for (LoggerTemplate.Entry entry : LoggerTemplate.entries()) {
            LoggerContext c = entry.context;
            if (!Objects.equals(module, entry.module) || (function != null && !ElogUtils.getTableName(module, function).equals(ElogUtils.getTableName(module, entry.function)))
                    || !Objects.equals(targetId, c.getTargetId()) || !Objects.equals(operateType, c.getOperateType())
                    || (tenantKey != null && !Objects.equals(tenantKey, c.getTenant_key()))) {
                continue;
            }
            try {
                users.putIfAbsent(Long.valueOf(c.getOperator()), entry.time);
            } catch (NumberFormatException ignored) {
                // an entry without a user id names no operator
            }
        }
        return users;
    }
}
