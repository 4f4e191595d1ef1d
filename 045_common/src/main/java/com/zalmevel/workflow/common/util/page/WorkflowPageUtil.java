/*
 * Splits large lists into pages for batch callbacks and builds MyBatis-Plus IN and NOT IN
 * conditions that stay within database parameter and list-length limits. wrapperIn and
 * wrapperNotIn check the database id first. On SQL Server, a list of at least 500 numbers or
 * strings becomes a literal SQL fragment through sqlApplyByString. Otherwise a single value
 * becomes eq or ne, a short list becomes a plain IN, and 1000 or more values are cut into
 * 998-element groups. getSubINClause builds the same grouped form as a string, and
 * executeAsyncTask splits work into three parts on a thread pool and waits for them.
 */
package com.zalmevel.workflow.common.util.page;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.thread.ExecuteFunction;
import com.zalmevel.workflow.common.thread.ExecuteFunctionThread;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * 分页工具
 */
public class WorkflowPageUtil {

    /**
     * Chunk size used by every paging loop here; it keeps each group below the 1000-element IN
     * limit mentioned for Oracle.
     */
    public static final int SELECT_IN_MAX_SIZE = 998;

    /**
     * SqlServer下参数个数达到该值时改为拼接SQL
     */
    private static final int SQLSERVER_MAX_PARAM_SIZE = 500;

    /**
     * 数据分页批量插入
     *
     * @param allDataList
     * @param method
     * @param pageSize
     * @param <T>
     */
    public static <T> void wrapperInsertPageExecute(List<T> allDataList, WorfklowPageFunction<T> method, int pageSize) {
        // Delegates unchanged, so the callback receives pages of pageSize elements.
        wrapperPageExecute(allDataList, method, pageSize);
    }

    /**
     * 数据分页执行
     * <p>默认每页大小：SELECT_IN_MAX_SIZE</p>
     *
     * @param allDataList
     * @param method
     * @param <T>
     */
    public static <T> void wrapperPageExecute(List<T> allDataList, WorfklowPageFunction<T> method) {
        // Uses 998-element pages, the same size as the IN groups.
        wrapperPageExecute(allDataList, method, SELECT_IN_MAX_SIZE);
    }

    /**
     * 数据分页执行
     *
     * @param allDataList
     * @param method
     * @param pageSize
     * @param <T>
     */
    public static <T> void wrapperPageExecute(List<T> allDataList, WorfklowPageFunction<T> method, int pageSize) {
        // Null or empty input returns without calling the callback.
        if (allDataList == null || allDataList.size() == 0) {
            return;
        }
        int size = allDataList.size();
        // One extra iteration covers the remainder, so 2000 items at 998 give the pages [0,998),
        // [998,1996) and [1996,2000).
        int times = (size / pageSize) + 1;
        for (int i = 0; i < times; i++) {
            int start = pageSize * i;
            int end = start + pageSize;
            if (end > size) {
                end = size;
            }
            // Each page is a subList view of the caller's list, so that list must not be
            // structurally changed until paging finishes.
            List<T> tempList = allDataList.subList(start, end);
            // When the size is an exact multiple, such as 1996 at 998, the last iteration yields
            // an empty page, which is skipped here.
            if (tempList.size() > 0) {
                method.execute(tempList);
            }
        }
    }

    public static void wrapperIn(QueryWrapper<?> queryWrapper, String column, List<?> columValues) {
        WorkflowPageUtil.wrapperIn(queryWrapper, column, columValues, false);

    }

    /**
     * @param queryWrapper
     * @param column
     * @param columValues
     * @param onlySupportToOracle 为true的时候，只对oracle进行超过1000的处理。
     *                            不填时，默认为false，表示对所有数据库都做超过千条数据的处理
     */
    public static void wrapperIn(QueryWrapper<?> queryWrapper, String column, List<?> columValues, boolean onlySupportToOracle) {
        WorkflowPageUtil.wrapperIn(true, queryWrapper, column, columValues, onlySupportToOracle);
    }

    public static void wrapperIn(boolean condition, QueryWrapper<?> queryWrapper, String column, List<?> columValues) {
        WorkflowPageUtil.wrapperIn(condition, queryWrapper, column, columValues, false);

    }

    public static void wrapperIn(boolean condition, QueryWrapper<?> queryWrapper, String column, List<?> columValues, boolean onlySupportToOracle) {
        // A false condition or a null list adds no condition at all; an empty list is passed on
        // unchanged.
        if (!condition || columValues == null) {
            return;
        }
        String databaseId = DatabaseUtil.getDatabaseId();

        // 1.判断数据库是否为 sqlServer
        if ("sqlserver".equals(databaseId)) {
            // 2.处理字符串数据类型的in参数查询
            boolean success = sqlApplyByString(queryWrapper, column, columValues, true);
            // If sqlApplyByString declined, the generic path below still runs. It declines for
            // fewer than 500 values, or when the first value is not a Long, Integer or String.
            if (success) {
                return;
            }
        }
        // 3.非oracle的，直接skip
        if (onlySupportToOracle && !"oracle".equals(databaseId)) {
            // With the Oracle-only flag set on another database, the whole list goes into one IN
            // regardless of its length.
            queryWrapper.in(column, columValues);
            return;
        }
        // 4.处理oracle的超过1000问题
        int size = columValues.size();
        // A single value becomes column = value instead of a one-element IN.
        if (size == 1) {
            (queryWrapper).eq(column, columValues.get(0));
        } else if (size < 1000) {
            queryWrapper.in(column, columValues);
        } else {
            // The groups are nested inside and(...), so their OR chain stays in parentheses and
            // does not loosen the wrapper's other conditions. For 2500 values this gives times 3
            // and groups of 998, 998 and 504.
            queryWrapper.and(wrapper -> {
                int times = (size / SELECT_IN_MAX_SIZE) + 1;
                for (int i = 0; i < times; i++) {
                    int start = SELECT_IN_MAX_SIZE * i;
                    int end = start + SELECT_IN_MAX_SIZE;
                    if (end > size) {
                        end = size;
                    }
                    // Each group is copied into a new ArrayList rather than kept as a subList view
                    // of columValues.
                    List<?> tempList = new ArrayList<>(columValues.subList(start, end));
                    if (tempList.size() > 0) {
                        if (i == 0) {
                            // The first group is added directly and later groups are prefixed with
                            // or(), so a row matches if it is in any group.
                            wrapper.in(column, tempList);
                        } else {
                            (wrapper.or()).in(column, tempList);
                        }
                    }
                }
            });
        }
    }

    public static void wrapperNotIn(QueryWrapper<?> queryWrapper, String column, List<?> columValues) {
        WorkflowPageUtil.wrapperNotIn(queryWrapper, column, columValues, false);
    }

    /**
     * @param queryWrapper
     * @param column
     * @param columValues
     * @param onlySupportToOracle 为true的时候，只对oracle进行超过1000的处理。
     *                            不填时，默认为false，表示对所有数据库都做超过千条数据的处理
     */
    public static void wrapperNotIn(QueryWrapper<?> queryWrapper, String column, List<?> columValues, boolean onlySupportToOracle) {
        wrapperNotIn(true, queryWrapper, column, columValues, onlySupportToOracle);
    }

    public static void wrapperNotIn(boolean condition, QueryWrapper<?> queryWrapper, String column, List<?> columValues) {
        WorkflowPageUtil.wrapperNotIn(condition, queryWrapper, column, columValues, false);
    }

    public static void wrapperNotIn(boolean condition, QueryWrapper<?> queryWrapper, String column, List<?> columValues, boolean onlySupportToOracle) {
        if (!condition || columValues == null) {
            return;
        }
        String databaseId = DatabaseUtil.getDatabaseId();

        // 1.判断数据库是否为 sqlServer
        if ("sqlserver".equals(databaseId)) {
            // 2.处理字符串数据类型的notin参数查询
            boolean success = sqlApplyByString(queryWrapper, column, columValues, false);
            if (success) {
                return;
            }
        }
        // 3.非oracle的，直接skip
        if (onlySupportToOracle && !"oracle".equals(databaseId)) {
            queryWrapper.notIn(column, columValues);
            return;
        }
        // 4.处理oracle的超过1000问题
        int size = columValues.size();
        if (size == 1) {
            // A single value becomes column <> value.
            queryWrapper.ne(column, columValues.get(0));
        } else if (size < 1000) {
            queryWrapper.notIn(column, columValues);
        } else {
            // Successive notIn calls inside the nested wrapper are joined with AND by
            // QueryWrapper's default, so a row must be absent from every group.
            queryWrapper.and(wrapper -> {
                int times = (size / SELECT_IN_MAX_SIZE) + 1;
                for (int i = 0; i < times; i++) {
                    int start = SELECT_IN_MAX_SIZE * i;
                    int end = start + SELECT_IN_MAX_SIZE;
                    if (end > size) {
                        end = size;
                    }
                    // Here each group is passed as a subList view of columValues rather than a
                    // copy.
                    List<?> tempList = columValues.subList(start, end);
                    if (tempList.size() > 0) {
                        wrapper.notIn(column, tempList);
                    }
                }
            });
        }
    }


    /**
     * Builds the condition as raw SQL handed to apply, for SQL Server lists that reach the
     * parameter threshold. It returns false and leaves the wrapper untouched when it does not
     * apply.
     */
    private static boolean sqlApplyByString(QueryWrapper<?> queryWrapper, String column, List<?> columValues, boolean isIn) {
        if (columValues.size() < SQLSERVER_MAX_PARAM_SIZE) {
            return false;
        }
        // Only the first element's type is inspected, and the whole list is rendered according to
        // that type.
        boolean isNumber = (columValues.get(0) instanceof Long) || (columValues.get(0) instanceof Integer);
        boolean isString = (columValues.get(0) instanceof String);
        if (!isNumber && !isString) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(")
                .append(column)
                .append(isIn ? " in (" : " not in (");
        int size = columValues.size();
        // For 1200 strings with isIn true, the result is (col in ('a',... 998 literals) or col in
        // (... 202 literals)).
        int times = (size / SELECT_IN_MAX_SIZE) + 1;
        for (int i = 0; i < times; i++) {
            int start = SELECT_IN_MAX_SIZE * i;
            int end = start + SELECT_IN_MAX_SIZE;
            if (end > size) {
                end = size;
            }
            List<?> tempList = columValues.subList(start, end);
            if (tempList.size() > 0) {
                String valueStr = null;
                if (isString) {
                    // 单引号转义，避免拼接SQL被注入
                    valueStr = tempList.stream().map(item -> "'" + String.valueOf(item).replace("'", "''") + "'").collect(Collectors.joining(","));
                } else {
                    // Long and Integer values are written as plain text without quotes.
                    valueStr = tempList.stream().map(item -> item + "").collect(Collectors.joining(","));
                }
                // The first group closes the in ( that was already written. Later groups repeat
                // the column and are joined with or for IN and with and for NOT IN.
                if (i == 0) {
                    stringBuilder.append(valueStr)
                            .append(")");

                } else {
                    stringBuilder.append(isIn ? " or " : " and ")
                            .append(column)
                            .append(isIn ? " in (" : " not in (")
                            .append(valueStr)
                            .append(")");
                }
            }
        }
        // Closes the outer parenthesis opened before the column, so all the groups act as one
        // condition next to the wrapper's others.
        stringBuilder.append(")");
        // The values are inlined as literals, so the fragment adds no bound parameters to the
        // statement.
        queryWrapper.apply(stringBuilder.toString());
        return true;
    }

    /**
     * 通过某个列对List分组，拼接为(xx,yy) or (zz,bb)的形式，ORACLE单组IN长度限制1000
     *
     * @param columValues
     * @param columnName
     * @param instr       IN NOT IN
     * @param <T>
     * @return
     */
    public static <T> String getSubINClause(List<T> columValues, String columnName, String instr) {
        // groupList collects finished column IN (...) fragments, while tempList holds the literals
        // of the group being filled.
        List<String> groupList = new ArrayList<String>();
        List<String> tempList = new ArrayList<String>();
        for (T columValue : columValues) {
            // A full group of 998 is flushed before the next value is added, so no group exceeds
            // 998 literals.
            if (tempList.size() >= SELECT_IN_MAX_SIZE) {
                String tempGroup = StringUtils.join(tempList, ',');
                groupList.add(columnName + " " + instr + " (" + tempGroup + ")");
                tempList = new ArrayList<String>();
            }
            String value = DataTransUtil.null2String(columValue);
            // Values that DataTransUtil.null2String turns into an empty string are skipped and
            // produce no literal.
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            tempList.add(toSqlLiteral(columValue, value));
        }
        // Flushes the last partial group. If every value was skipped, groupList stays empty and
        // the method returns ().
        if (tempList.size() > 0) {
            String tempGroup = StringUtils.join(tempList, ',');
            groupList.add(columnName + " " + instr + " (" + tempGroup + ")");
        }
        // IN groups are joined with OR, and any other instr, such as NOT IN, is joined with AND,
        // matching wrapperIn and wrapperNotIn.
        String orand = "IN".equalsIgnoreCase(instr) ? " OR " : " AND ";
        return "(" + StringUtils.join(groupList, orand) + ")";
    }

    private static String toSqlLiteral(Object columValue, String value) {
        // Number values keep their text unquoted. Everything else is wrapped in single quotes with
        // inner quotes doubled, so it's becomes 'it''s'.
        if (columValue instanceof Number) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }


    /**
     * 3线程内的异步任务
     * 分页执行，methodTopClass方法提交至线程池中，组合主程序最后使用countDownLatch进行countDown等待 任务结束
     *
     * @param allDataList   待执行结果
     * @param threadPool    线程池
     * @param minCount      触发分页最小值
     * @param methodTopClass
     * @param <T>
     * @return
     */
    public static <T> boolean executeAsyncTask(List<T> allDataList,
                                               ExecutorService threadPool,
                                               int minCount,
                                               WorfklowPageFunction<T> methodTopClass) {
        // Returns false without running anything when the list, the pool or the callback is null.
        if (allDataList == null || methodTopClass == null || threadPool == null) {
            return false;
        }

        // A list below minCount runs synchronously on the calling thread in a single call.
        if (allDataList.size() < minCount) {
            methodTopClass.execute(allDataList);
            return true;
        }

        List<ExecuteFunction> taskList = new ArrayList<>();
        // Splits the list into three parts of size/3 each, and the third part also takes the
        // remainder. For 10 items the parts are [0,3), [3,6) and [6,10). For 2 items the step is
        // 0, so the first two parts are empty and skipped, and one task gets everything.
        for (int i = 0; i < 3; i++) {
            int step = allDataList.size() / 3;
            int start = i * step;
            int end = start + step;
            if (i == 2) {
                end = allDataList.size();
            }
            List<T> tempDatas = allDataList.subList(start, end);
            if (tempDatas.size() != 0) {
                // The lambda captures a subList view, so the source list must not be structurally
                // changed until await returns.
                taskList.add(() -> methodTopClass.execute(tempDatas));
            }
        }
        // The latch counts only the non-empty tasks and is handed to each ExecuteFunctionThread
        // wrapper that is submitted.
        CountDownLatch countDownLatch = new CountDownLatch(taskList.size());
        //使用CountDownLatch实现异步
        for (ExecuteFunction executeFunction : taskList) {
            threadPool.submit(new ExecuteFunctionThread(executeFunction, countDownLatch));
        }
        //等待所有任务执行完毕后继续
        try {
            // Blocks the caller until the latch reaches zero, with no timeout.
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interruption is rethrown as an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
        return true;
    }

}
