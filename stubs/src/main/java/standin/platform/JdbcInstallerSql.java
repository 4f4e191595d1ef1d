// Stand-in for the low-code platform's installer SQL runner: reads, deletes and updates rows of the configured table
// by id on the program's database; not this product's code.
package standin.platform;

import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class JdbcInstallerSql implements InstallerExecuteSqlService {

    private final JdbcTemplate jdbcTemplate;

    JdbcInstallerSql(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** The caller's where clause is SQL it built itself. */
    List<Map<String, Object>> select(String table, String whereContext) {
        String where = whereContext == null || whereContext.trim().isEmpty() ? "" : " where " + whereContext;
        return jdbcTemplate.queryForList("select * from " + table + where);
    }

    private static String table(ExportConfig config, String tablePrefix) {
        return (tablePrefix == null ? "" : tablePrefix) + config.getTableName();
    }

    @Override
    public List<Map<String, Object>> executeQueryDataSql(EbuilderInstallerContext installerContext, ExportConfig config, String whereContext) {
        return select(config.getTableName(), whereContext);
    }

    @Override
    public void executeDeleteSql(EbuilderInstallerContext installerContext, ExportConfig config, String tablePrefix, List<Map<String, Object>> datas) {
        for (Map<String, Object> row : datas) {
            jdbcTemplate.update("delete from " + table(config, tablePrefix) + " where id = ?", row.get("id"));
        }
    }

    /** Each record sets its other columns on the row with its id; the original records are the caller's log. */
    @Override
    public void executeUpdateSql(EbuilderInstallerContext installerContext, ExportConfig config, String tablePrefix,
                                 List<Map<String, Object>> recordList, List<Map<String, Object>> originRecordList) {
        for (Map<String, Object> record : recordList) {
            List<String> sets = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            Object id = null;
            for (Map.Entry<String, Object> column : record.entrySet()) {
                if ("id".equalsIgnoreCase(column.getKey())) {
                    id = column.getValue();
                } else {
                    sets.add(column.getKey() + " = ?");
                    values.add(column.getValue());
                }
            }
            if (id == null || sets.isEmpty()) {
                continue;
            }
            values.add(id);
            jdbcTemplate.update("update " + table(config, tablePrefix) + " set " + String.join(", ", sets) + " where id = ?", values.toArray());
        }
    }
}
