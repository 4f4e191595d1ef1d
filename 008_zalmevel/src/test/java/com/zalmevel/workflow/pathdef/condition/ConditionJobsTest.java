package com.zalmevel.workflow.pathdef.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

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
}
