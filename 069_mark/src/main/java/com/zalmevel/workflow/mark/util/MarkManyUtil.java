/*
 * Spring component that writes many rows to a named table through MarkRecordDao.
 * DatabaseUtil.getDatabaseId picks the strategy: row-by-row inserts on Oracle, one batch on other
 * databases, and on SQL Server batches sized to stay under its parameter limit. Any insert
 * reporting false aborts with an Exception naming the table, the columns and the rows.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 多文档模式下标记 util
 */
@Component
public class MarkManyUtil {

    /**
     * Bound on bind parameters used for SQL Server chunking; each row costs one parameter per
     * column.
     */
    private static final int SQLSERVER_MAX_PARAM_SIZE = 2100;
    @Autowired
    private MarkRecordDao markRecordDao;

    /**
     * 多执行插入数据库
     */
    public boolean batchInsert(String tableName, List<String> columnList, List<LinkedHashMap<String, Object>> dataList) throws Exception {
        int size = dataList.size();
        String databaseId = DatabaseUtil.getDatabaseId();
        if ("oracle".equals(databaseId)) {
            for (LinkedHashMap<String, Object> line : dataList) {
                boolean result = markRecordDao.singleInsert(tableName, columnList, line);
                if (!result) {
                    throw new Exception("表数据插入异常，tableName:" + tableName + "==columnList:" + columnList + "==line:" + line);
                }
            }
            return true;
        } else if ("sqlserver".equals(databaseId)) {
            int paramSize = size * columnList.size();
            if (paramSize >= SQLSERVER_MAX_PARAM_SIZE) {
                // Rows per chunk keep rows times columns below 2100, and the count drops by one
                // when 2100 divides evenly, since an exact fit would reach the limit. With 10
                // columns and 500 rows, 210 becomes 209, times is 3, and the chunks are 0-209,
                // 209-418 and 418-500.
                int onceSize = SQLSERVER_MAX_PARAM_SIZE / columnList.size();
                if (SQLSERVER_MAX_PARAM_SIZE % columnList.size() == 0) {
                    onceSize--;
                }
                int times = size / onceSize + 1;
                for (int i = 0; i < times; i++) {
                    int start = onceSize * i;
                    int end = (start + onceSize);
                    if (end > size) {
                        end = size;
                    }
                    List<LinkedHashMap<String, Object>> dataTempList = dataList.subList(start, end);
                    // The extra pass from size / onceSize + 1 is empty when size is a multiple of
                    // onceSize. For example, 418 rows gives start = end = 418 on that pass, which
                    // is skipped.
                    if (start == end) {
                        continue;
                    }
                    if (dataTempList.size() > 0) {
                        boolean result = markRecordDao.batchInsert(tableName, columnList, dataTempList);
                        if (!result) {
                            throw new Exception("表数据插入异常，tableName:" + tableName + "==columnList:" + columnList + "==dataTempList:" + dataTempList);
                        }
                    }
                }
            } else {

                boolean result = markRecordDao.batchInsert(tableName, columnList, dataList);
                if (!result) {
                    throw new Exception("表数据插入异常，tableName:" + tableName + "==columnList:" + columnList + "==dataList:" + dataList);
                }
            }
            return true;
        } else {
            boolean result = markRecordDao.batchInsert(tableName, columnList, dataList);
            if (!result) {
                throw new Exception("表数据插入异常，tableName:" + tableName + "==columnList:" + columnList + "==dataList:" + dataList);
            }
            return true;
        }
    }
}
