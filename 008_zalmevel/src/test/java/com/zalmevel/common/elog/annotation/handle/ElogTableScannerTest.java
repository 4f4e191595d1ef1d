package com.zalmevel.common.elog.annotation.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.elog.annotation.ElogDetailTable;
import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.annotation.LoggerTarget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.test.util.ReflectionTestUtils;

/** The start-time runner that creates the log tables, with log tables declared the way modules declare them. */
class ElogTableScannerTest extends ProgramTestBase {

    @Component
    @ElogTable(module = "BASE_ELOG_TABLE")
    static class BaseColumns {
        @ElogField(length = 100)
        private String modulename;
        @ElogField(length = 20)
        private String tenant_key;
    }

    @Component
    @ElogDetailTable(module = "BASE_ELOG_TABLE")
    static class BaseDetailColumns {
        @ElogField(length = 20)
        private String mainid;
    }

    @Component
    @ElogTable(module = "htmod", function = "demo")
    static class ModuleColumns {
        @ElogField(length = 50)
        private String amount;
    }

    @Component
    @ElogDetailTable(module = "htmod", function = "demo")
    static class ModuleDetailColumns {
        @ElogField(length = 50)
        private String item;
    }

    @Component
    @LoggerTarget(module = "htsvc", function = "act")
    static class LoggingService {
    }

    @Autowired
    private ElogTableScanner scanner;

    private List<String> columns(String table) {
        return jdbc.queryForList("select column_name from information_schema.columns where table_schema = database()"
                + " and table_name = ? order by ordinal_position", String.class, table);
    }

    private void dropTables() {
        for (String table : new String[]{"htmod_demologs", "htmod_demologs_detail", "htsvc_actlogs", "htsvc_actlogs_detail"}) {
            jdbc.execute("drop table if exists " + table);
        }
    }

    @Test
    void runnerCreatesMissingLogTablesFromTheDeclaredColumns() throws Exception {
        dropTables();
        scanner.run(null);
        assertEquals(Arrays.asList("modulename", "tenant_key", "amount"), columns("htmod_demologs"));
        assertEquals(Arrays.asList("modulename", "tenant_key"), columns("htsvc_actlogs"));
        assertEquals(Collections.singletonList("mainid"), columns("htsvc_actlogs_detail"));
    }

    @Test
    void runnerCreatesAMissingDetailTableBesideItsExistingMainTable() throws Exception {
        dropTables();
        scanner.run(null);
        jdbc.execute("drop table htmod_demologs_detail");
        scanner.run(null);
        assertEquals(Arrays.asList("mainid", "item"), columns("htmod_demologs_detail"));
    }

    @Test
    void runnerCreatesNothingOutsidePrivateDeployment() throws Exception {
        dropTables();
        ReflectionTestUtils.setField(scanner, "deploy", "public");
        try {
            scanner.run(null);
        } finally {
            ReflectionTestUtils.setField(scanner, "deploy", "private");
        }
        assertEquals(Collections.emptyList(), columns("htmod_demologs"));
        assertEquals(Collections.emptyList(), columns("htsvc_actlogs"));
    }
}
