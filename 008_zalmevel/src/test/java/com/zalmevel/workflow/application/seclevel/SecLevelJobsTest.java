package com.zalmevel.workflow.application.seclevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.datasecurity.entity.CheckResourceSeclevel;
import com.zalmevel.datasecurity.enums.ClassificationItem;
import com.zalmevel.workflow.application.seclevel.service.impl.SecLevelInitServiceImpl;
import com.zalmevel.workflow.application.seclevel.service.impl.WfBaseDSRemotingServicelImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 041_seclevel's jobs: the data security service's callback (does a request meet the level of an item used with it)
 * and its init hook (records a tenant that opened security levels).
 */
class SecLevelJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10);

    @Autowired
    private WfBaseDSRemotingServicelImpl callback;

    @Autowired
    private SecLevelInitServiceImpl initHook;

    @Autowired
    private BaseCache baseCache;

    private CheckResourceSeclevel check(long requestId, int itemLevel, ClassificationItem item) {
        CheckResourceSeclevel check = new CheckResourceSeclevel();
        check.setResourceid(String.valueOf(requestId));
        check.setSecLevel(String.valueOf(itemLevel));
        check.setModule("workflow");
        check.setItemcode(item);
        return check;
    }

    /**
     * Levels: smaller is more secret. A request at level 3 may go into an item at least as secret (level 1 to 3), and
     * may carry a file not more secret than itself (level 3 or 4).
     */
    @Test
    void callbackComparesTheRequestsCachedLevelWithTheItems() {
        long requestId = IDS.incrementAndGet();
        baseCache.set("WORKFLOW_CORE", "REQUEST_SEC_LEVEL", String.valueOf(requestId), Integer.valueOf(3));

        assertTrue(callback.checkResourceSeclevel(check(requestId, 2, null)));
        assertFalse(callback.checkResourceSeclevel(check(requestId, 4, null)));
        assertTrue(callback.checkResourceSeclevel(check(requestId, 4, ClassificationItem.FILE)));
        assertFalse(callback.checkResourceSeclevel(check(requestId, 2, ClassificationItem.FILE)));
    }

    @Test
    void initHookRecordsTheTenantAsWaiting() {
        String tenantKey = "t041-" + IDS.incrementAndGet();
        assertEquals(Map.of(), initHook.initResourceClassification(tenantKey));
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT is_init, creator FROM wf_init_seclevel WHERE tenant_key = ?", tenantKey);
        assertEquals(1, rows.size());
        assertEquals(0, ((Number) rows.get(0).get("is_init")).intValue());
        assertEquals(1L, ((Number) rows.get(0).get("creator")).longValue());
    }
}
