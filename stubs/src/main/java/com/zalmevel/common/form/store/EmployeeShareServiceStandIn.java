// Stand-in for the form engine's EmployeeShareService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.field.EmployeeShareData;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Expands department / subcompany options of form data into the employees in them (HR/org stand-in store). */
public class EmployeeShareServiceStandIn implements EmployeeShareService {

    @Override
    public List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee employee) {
        List<Long> ids = new ArrayList<>();
        for (FormDataOption option : replaceEmployeeShareData(datas, employee)) {
            Long id = toLong(option.getOptionId());
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Employee options stay; a department or subcompany option becomes one option per employee in it (and its children). */
    @Override
    public List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee) {
        Map<String, FormDataOption> result = new LinkedHashMap<>();
        if (datas == null) {
            return new ArrayList<>();
        }
        String tenantKey = employee != null && employee.getTenantKey() != null ? employee.getTenantKey() : HrmOrgStore.defaultTenantKey();
        for (FormDataOption option : datas) {
            if (option == null) {
                continue;
            }
            FieldDescribeType type = option.getType() == null ? FieldDescribeType.employee : option.getType();
            if (type == FieldDescribeType.employee) {
                result.putIfAbsent(option.getOptionId(), option);
            } else if (type == FieldDescribeType.department || type == FieldDescribeType.subcompany) {
                Long orgId = toLong(option.getOptionId());
                if (orgId == null) {
                    continue;
                }
                Set<Long> orgIds = HrmOrgStore.withChildren(Collections.singletonList(orgId), true);
                for (HrmEmployeeComInfo e : HrmOrgStore.employees(tenantKey)) {
                    if (e.getDepartment() != null && orgIds.contains(e.getDepartment())) {
                        FormDataOption one = new FormDataOption();
                        one.setOptionId(String.valueOf(e.getId()));
                        one.setContent(e.getUsername());
                        one.setType(FieldDescribeType.employee);
                        result.putIfAbsent(one.getOptionId(), one);
                    }
                }
            }
        }
        result.values().removeIf(Objects::isNull);
        return new ArrayList<>(result.values());
    }

    private static Long toLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public List<EmployeeShareData> getEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee) {
        List<EmployeeShareData> result = new ArrayList<>();
        if (datas == null) {
            return result;
        }
        for (FormDataOption option : datas) {
            Long id = option == null ? null : toLong(option.getOptionId());
            if (id == null) {
                continue;
            }
            FieldDescribeType type = option.getType() == null ? FieldDescribeType.employee : option.getType();
            EmployeeShareData data = new EmployeeShareData();
            if (type == FieldDescribeType.department) {
                data.setObjTypeEnum(com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum.department);
            } else if (type == FieldDescribeType.subcompany) {
                data.setObjTypeEnum(com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum.subcompany);
            } else {
                data.setObjTypeEnum(com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum.resource);
            }
            data.setObjIds(new ArrayList<>(java.util.Collections.singletonList(id)));
            data.setIncludeSub(false);
            data.setIncludeAdjunct(false);
            result.add(data);
        }
        return result;
    }
}
