package com.zalmevel.workflow.pathdef.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.condition.cfg.function.ExecuteSqlFunc;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 072_pathdef's condition RPC (ConditionRestImpl): a link's condition is found through the link it is mapped to. */
class ConditionJobsTest extends ProgramTestBase {

    @Autowired
    private ConditionRest conditionRest;

    @Test
    void aLinksConditionIsTheMapBaseMappedToTheLink() {
        long link = System.nanoTime();
        long mapBase = link + 1;
        jdbc.update("INSERT INTO wfr_mapbase (id, source, sourceid, relation, datasrc, creator, create_time, update_time, tenant_key, delete_type) "
                + "VALUES (?, 1, ?, 1, 0, 1, NOW(), NOW(), 'default', 0)", mapBase, link);
        MapBaseEntity found = conditionRest.getMapBaseEntity(link + 2, ConditionSource.LINK, link, 0, OrgUtil.getUser(1L));
        assertNotNull(found);
        assertEquals(mapBase, found.getId());
    }

    @Test
    void aCustomSqlFunctionFindsTheRowNamedInAFieldWithABackslash() throws Exception {
        long id = System.nanoTime();
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(id);
        employee.setUsername("Cond\\sql " + id);
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
        FunctionParamEntity sql = new FunctionParamEntity();
        sql.setValueoption(ConditionValueOption.INPUT_VALUE);
        sql.setDataValue("select id from employee where username = '$name$'");
        sql.setOtherParams("{\"customSqlSourceType\":\"logic\"}");
        assertEquals(String.valueOf(id), new ExecuteSqlFunc().getFunctionResult(List.of(sql), Map.of("name", "Cond\\sql " + id)));
    }
}
