/*
 * At startup, when the deploy setting is "private", this code works out which operation-log tables
 * the application needs and creates the missing ones in the database. Table names come from beans
 * carrying LoggerTarget, from LoggerTemplate beans and from methods marked with the Elog
 * annotations. Column layouts come from beans annotated with ElogTable or ElogDetailTable, whose
 * ElogField fields describe the columns. Layouts whose module is BASE_ELOG_TABLE are kept in
 * static maps and placed before every other layout, so they must be gathered before any table is
 * built. Only tables absent from one existence query get a dialect-specific create statement and
 * indexes.
 */
package com.zalmevel.common.elog.annotation.handle;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.Elog;
import com.zalmevel.common.elog.annotation.ElogAdd;
import com.zalmevel.common.elog.annotation.ElogDelete;
import com.zalmevel.common.elog.annotation.ElogDetailTable;
import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.elog.annotation.ElogView;
import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.dao.ElogTableCheckerMapper;
import com.zalmevel.common.elog.dto.DataTypeEnum;
import com.zalmevel.common.elog.dto.TableColumnBean;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.FieldNameMap;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.SecurityUtil;

import dm.jdbc.util.IDGenerator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.SpringProxy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Runs once after the Spring context has started. Order places it among the other
 * ApplicationRunner beans, and lower values run earlier.
 */
@Component
@Order(value = 9)
public class ElogTableScanner implements ApplicationRunner {

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Maps the class name of each BASE_ELOG_TABLE bean to its main-table columns. Only one entry's
     * list is ever used as the shared base layout.
     */
    private static Map<String, List<TableColumnBean>> basetableColumnInfos = new HashMap<>();
    /**
     * Maps each custom main-table name to the columns declared on its ElogTable bean. When the
     * table is built, the base columns are prepended to these.
     */
    private static Map<String, List<TableColumnBean>> othertableColumnInfos = new HashMap<>();
    /**
     * The same as basetableColumnInfos, but holds the detail-table columns of BASE_ELOG_TABLE
     * beans annotated with ElogDetailTable.
     */
    private static Map<String, List<TableColumnBean>> basedetailtableColumnInfos = new HashMap<>();
    /**
     * Keyed by the main-table name without the "_detail" suffix. The suffix is appended only when
     * the table is checked or created.
     */
    private static Map<String, List<TableColumnBean>> otherdetailtableColumnInfos = new HashMap<>();
    /**
     * Holds the table names found by scanning annotations and log templates. Each of these gets a
     * main table and a "_detail" table built from the base columns alone.
     */
    private static Set<String> basetableInfos = new HashSet<>();

    @Resource
    private ApplicationContext applicationContext;
    @Autowired
    private ElogTableCheckerMapper elogTableCheckerMapper;
    @Autowired
    protected AsyncClient asyncClient;
    /**
     * When the property is missing this falls back to "private", so the runner creates tables
     * unless another deploy value is configured.
     */
    @Value("${weaver.deploy:private}")
    protected String deploy;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        if (!StringUtils.equals(deploy, "private")) {
            return;
        }
        // The set returned here keeps growing below. It is copied into basetableInfos first, so
        // basetableInfos holds only the scanned names and not the custom ones.
        Set<String> tables = scanElogMethods();
        basetableInfos.addAll(tables);
        // Besides returning the custom layouts, this fills basetableColumnInfos as a side effect.
        // scanElogTable reads that map, so this call must happen before scanElogTable.
        Map<String, List<TableColumnBean>> tableColumns = elogTableHandle();
        if (tableColumns.size() > 0) {
            othertableColumnInfos.putAll(tableColumns);
        }
        // The custom names are added so that the single existence query in scanElogTable also
        // covers them.
        tableColumns.forEach((k, v) -> tables.add(k));
        Map<String, List<TableColumnBean>> detailTableColumns = elogDetailTableHandle();
        if (detailTableColumns.size() > 0) {
            otherdetailtableColumnInfos.putAll(detailTableColumns);
        }
        // For a key "x", both "x" and "x_detail" are added, so the existence query sees the detail
        // table under its real name.
        detailTableColumns.forEach((k, v) -> {
            tables.add(k);
            tables.add(k + "_detail");
        });
        logger.info("+ this.deploy");
        if (StringUtils.equals(deploy, "private")) {
            scanElogTable(tables);
        }
    }
    

    /**
     * Checks tables one at a time against the fixed main and detail layouts of the mapper, not the
     * scanned columns. Nothing happens when no scanned base name exists, even if custom tables
     * were found.
     */
    private void scanElogTableHandler() {
        if (basetableInfos.size() > 0) {
            for (String table : basetableInfos) {
                tableCheck(table, true);
                tableCheck(table + "_detail", false);
            }
            othertableColumnInfos.forEach((k, v) -> {
                tableCheck(k, true);
            });

            otherdetailtableColumnInfos.forEach((k, v) -> {
                tableCheck(k + "_detail", false);
            });
        }

    }

    /**
     * Builds every missing log table from the merged column lists. The base columns come first and
     * are followed by the custom columns of the table, if it has any.
     */
    private void scanElogTable(Set<String> tables) {
        if (tables == null || tables.size() == 0) {
            return;
        }
        List<TableColumnBean> tableColumnBeans = new ArrayList<>();//基础日志表主字段
        List<TableColumnBean> detailtableColumnBeans = new ArrayList<>();//基础日志表详情字段

        // Only the first non-empty list in the map's iteration order is copied. Once
        // tableColumnBeans holds columns, later entries are ignored, so a single base layout is
        // shared by all tables.
        if (basetableColumnInfos.size() > 0) {
            for (String bean : basetableColumnInfos.keySet()) {
                List<TableColumnBean> columns = basetableColumnInfos.get(bean);
                if (tableColumnBeans.size() == 0) {
                    tableColumnBeans.addAll(columns);
                }
            }

            for (String bean : basedetailtableColumnInfos.keySet()) {
                List<TableColumnBean> detailColumns = basedetailtableColumnInfos.get(bean);
                if (detailtableColumnBeans.size() == 0) {
                    detailtableColumnBeans.addAll(detailColumns);
                }
            }
        }
        //获取已经存在的表
        List<String> allExistTables = elogTableCheckerMapper.getAllExistTables(tables);
        String tableName;
        List<TableColumnBean> columns, newColumns;
        //初始化业务模块日志表结构
        if (othertableColumnInfos.size() > 0 && basetableColumnInfos.size() > 0) {
            for (String s : othertableColumnInfos.keySet()) {
                tableName = s;
                // A null result from the query counts as "no table exists", so every table is
                // created.
                if (allExistTables != null && (allExistTables.contains(tableName) || allExistTables.contains(tableName.toUpperCase()))) {
                    continue;
                }
                columns = othertableColumnInfos.get(tableName);
                newColumns = new ArrayList<>();
                newColumns.addAll(tableColumnBeans);
                newColumns.addAll(columns);
                tableCheck(tableName, newColumns, true);
            }

        }
        //初始化业务模块日志表详情结构
        if (otherdetailtableColumnInfos.size() > 0 && basedetailtableColumnInfos.size() > 0) {
            for (String s : otherdetailtableColumnInfos.keySet()) {
                tableName = s;
                // Existence is tested on the suffixed name, because the map keys are main-table
                // names.
                if (allExistTables != null && (allExistTables.contains(tableName + "_detail") || allExistTables.contains((tableName + "_detail").toUpperCase()))) {
                    continue;
                }
                columns = otherdetailtableColumnInfos.get(tableName);
                newColumns = new ArrayList<>();
                newColumns.addAll(detailtableColumnBeans);
                newColumns.addAll(columns);
                tableCheck(tableName + "_detail", newColumns, false);
            }
        }
        //初始化基础模块日志表结构
        if (basetableInfos.size() > 0) {
            for (String table : basetableInfos) {
                if (allExistTables != null && (allExistTables.contains(table) || allExistTables.contains(table.toUpperCase()))) {
                    continue;
                }
                tableCheck(table, tableColumnBeans, true);
                tableCheck(table + "_detail", detailtableColumnBeans, false);
            }
        }
    }

    /**
     * Returns the log-table names needed by all beans. Each name is derived through
     * ElogUtils.getTableName from a module and a function, so duplicates collapse in the set.
     */
    private Set<String> scanElogMethods() {
        Set<String> tableNames = new HashSet<>();
        String[] mappers = applicationContext.getBeanNamesForType(Object.class);
        for (String mapName : mappers) {
            Class<?> clazz = applicationContext.getType(mapName);

            // A CGLIB proxy class does not carry the annotations of the class it proxies. Stepping
            // to the superclass reads them from the user's class instead.
            if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                clazz = clazz.getSuperclass();
            }
            LoggerTarget loggerTarget = clazz.getAnnotation(LoggerTarget.class);
            //服务类上面添加LoggerTarget
            if (loggerTarget != null) {
                // If value is empty, module is used as the first argument. For example, value ""
                // with module "m" yields getTableName("m", function).
                tableNames.add(ElogUtils.getTableName(StringUtils.isNotEmpty(loggerTarget.value()) ? loggerTarget.value() : loggerTarget.module(), loggerTarget.function()));
            }
            // Such a bean is looked up only when its module is non-empty, and its module and
            // function name a table.
            if (LoggerTemplate.class.isAssignableFrom(clazz)) {
                Object bean = applicationContext.getBean(mapName);
                LoggerTemplate loggerTemplate=(LoggerTemplate)bean;
                if(StringUtils.isNotEmpty(loggerTemplate.getModule())){
                    tableNames.add(ElogUtils.getTableName(loggerTemplate.getModule(), loggerTemplate.getFunction()));
                }
            }
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                // findAnnotation also searches meta-annotations and overridden methods, not only
                // the annotations written directly on this method.
                Annotation anno = AnnotationUtils.findAnnotation(method, Elog.class);
                if (anno != null) {
                    String module = null;
                    String function = null;
                    // When a method carries several of these annotations, the order of the checks
                    // decides which one is used: ElogView, then ElogUpdate, ElogAdd and
                    // ElogDelete, and finally Elog itself.
                    if (AnnotationUtils.findAnnotation(method, ElogView.class) != null) {
                        anno = AnnotationUtils.findAnnotation(method, ElogView.class);
                        module = ((ElogView) anno).module();
                        function = ((ElogView) anno).function();
                    } else if (AnnotationUtils.findAnnotation(method, ElogUpdate.class) != null) {
                        anno = AnnotationUtils.findAnnotation(method, ElogUpdate.class);
                        module = ((ElogUpdate) anno).module();
                        function = ((ElogUpdate) anno).function();
                    } else if (AnnotationUtils.findAnnotation(method, ElogAdd.class) != null) {
                        anno = AnnotationUtils.findAnnotation(method, ElogAdd.class);
                        module = ((ElogAdd) anno).module();
                        function = ((ElogAdd) anno).function();
                    } else if (AnnotationUtils.findAnnotation(method, ElogDelete.class) != null) {
                        anno = AnnotationUtils.findAnnotation(method, ElogDelete.class);
                        module = ((ElogDelete) anno).module();
                        function = ((ElogDelete) anno).function();
                    } else {
                        module = ((Elog) anno).module();
                        function = ((Elog) anno).function();
                    }
                    // A method without a module contributes no table.
                    if (module == null || module.isEmpty()) {

                        continue;
                    }
                    // A missing function falls back to "common". For example, module "m" with an
                    // empty function maps to getTableName("m", "common").
                    if (function == null || function.isEmpty()) {
                        function = "common";
                    }
                    logger.info("{}!{}", module, function);
                    tableNames.add(ElogUtils.getTableName(module, function));
                }
            }
        }

        return tableNames;
    }

    /**
     * Reads each bean annotated with ElogTable and returns the custom main-table layouts keyed by
     * table name. Layouts of the BASE_ELOG_TABLE module are stored in basetableColumnInfos instead
     * of being returned.
     */
    private Map<String, List<TableColumnBean>> elogTableHandle() {
        Map<String, List<TableColumnBean>> tableMap = new HashMap<>();
        String[] mappers = applicationContext.getBeanNamesForAnnotation(ElogTable.class);
        for (String mapName : mappers) {
            Class<?> clazz = applicationContext.getType(mapName);
            if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                clazz = clazz.getSuperclass();
            }
            ElogTable elogTable = clazz.getAnnotation(ElogTable.class);
            if (elogTable != null) {
                List<TableColumnBean> list = new ArrayList<>();
                List<TableColumnBean> baseColumns = new ArrayList<>();
                // getDeclaredFields sees only the fields declared on this class, so ElogField
                // fields inherited from a superclass give no columns.
                List<Field> fields = Arrays.asList(clazz.getDeclaredFields());
                for (Field f : fields) {
                    ElogField field = f.getAnnotation(ElogField.class);
                    if (field == null) {
                        continue;
                    }
                    TableColumnBean tableColumnBean = new TableColumnBean();
                    // The column name is the Java field name exactly as written. Its case is kept
                    // here and lower-cased only in cacheFieldName.
                    tableColumnBean.setColumnName(f.getName());
                    tableColumnBean.setColumnComment(field.comment());
                    tableColumnBean.setColumnDefault(field.defaultValue());
                    tableColumnBean.setFieldLength(field.length());
                    tableColumnBean.setDataType(field.dataType());
                    tableColumnBean.setNullable(field.isNull());
                    tableColumnBean.setDelate(field.isDelete());
                    list.add(tableColumnBean);
                }
                // If two beans produce the same table name, the later put replaces the earlier
                // layout, and the map's iteration order decides which one wins.
                if (!"BASE_ELOG_TABLE".equals(elogTable.module())) {
                    tableMap.put(ElogUtils.getTableName(elogTable.module(), elogTable.function()), list);
                    cacheFieldName(elogTable.module(), elogTable.function(), list, true, false);
                } else {
                    //基础模块字段会合并到所有日志表中
                    baseColumns.addAll(list);
                    cacheFieldName(elogTable.module(), elogTable.function(), list, true, false);
                }
                // baseColumns is created fresh for each bean, so it is non-empty only in the
                // BASE_ELOG_TABLE branch and only when that bean declares ElogField fields.
                if (baseColumns.size() > 0) {
                    basetableColumnInfos.put(clazz.getName(), baseColumns);
                }
            }

        }
        return tableMap;
    }

    /**
     * Works like elogTableHandle, but for ElogDetailTable beans. The returned keys are main-table
     * names, and the base detail columns are kept in basedetailtableColumnInfos.
     */
    private Map<String, List<TableColumnBean>> elogDetailTableHandle() {
        Map<String, List<TableColumnBean>> tableMap = new HashMap<>();
        String[] mappers = applicationContext.getBeanNamesForAnnotation(ElogDetailTable.class);
        for (String mapName : mappers) {
            Class<?> clazz = applicationContext.getType(mapName);
            if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                clazz = clazz.getSuperclass();
            }
            ElogDetailTable elogTable = clazz.getAnnotation(ElogDetailTable.class);
            if (elogTable != null) {
                List<TableColumnBean> list = new ArrayList<>();
                List<TableColumnBean> baseColumns = new ArrayList<>();
                List<Field> fields = Arrays.asList(clazz.getDeclaredFields());
                for (Field f : fields) {
                    ElogField field = f.getAnnotation(ElogField.class);
                    if (field == null) {
                        continue;
                    }
                    TableColumnBean tableColumnBean = new TableColumnBean();
                    tableColumnBean.setColumnName(f.getName());
                    tableColumnBean.setColumnComment(field.comment());
                    tableColumnBean.setColumnDefault(field.defaultValue());
                    tableColumnBean.setFieldLength(field.length());
                    tableColumnBean.setDataType(field.dataType());
                    tableColumnBean.setNullable(field.isNull());
                    tableColumnBean.setDelate(field.isDelete());
                    list.add(tableColumnBean);
                }
                if (!"BASE_ELOG_TABLE".equals(elogTable.module())) {
                    tableMap.put(ElogUtils.getTableName(elogTable.module(), elogTable.function()), list);
                    cacheFieldName(elogTable.module(), elogTable.function(), list, true, true);
                } else {
                    //基础模块字段会合并到所有日志详情表中
                    baseColumns.addAll(list);
                    // Here isCustom is false, so the base detail comments go to
                    // FieldNameMap.setDetailFieldName without a module or function. The main-table
                    // counterpart passes true.
                    cacheFieldName(elogTable.module(), elogTable.function(), list, false, true);
                }
                if (baseColumns.size() > 0) {
                    basedetailtableColumnInfos.put(clazz.getName(), baseColumns);
                }
            }

        }
        return tableMap;
    }

    /**
     * Creates the table from the mapper's fixed main or detail layout, but only when
     * getTableStructure returns no columns. An existing table is left unchanged.
     */
    private void tableCheck(String tableName, boolean flag) {
        try {
            // The name is checked before it reaches the mapper. If this throws, the catch below
            // logs the error and the table is skipped.
            SecurityUtil.sqlCheck(tableName);
            List<TableColumnBean> oldColumns = elogTableCheckerMapper.getTableStructure(tableName);
            if (oldColumns == null || oldColumns.size() == 0) {
                //不存在表
                createTable(tableName, flag);
                createTableIndex(tableName, flag);
                logger.info("{}", tableName);
                return;
            }
        } catch (Exception e) {
            logger.info("{}", e.getMessage());
        }
    }

    /**
     * flag true selects the main-table layout and false the detail layout. Every tableCheck caller
     * uses this same convention.
     */
    private void createTable(String tableName, boolean flag) {
        if (flag) {
            //创建主表
            elogTableCheckerMapper.createMainTable(tableName);
        } else {
            //创建详情表
            elogTableCheckerMapper.createDetailTable(tableName);
        }
    }

    /**
     * Adds single-column indexes to a table created with the fixed layout: eight columns for a
     * main table, two for a detail table.
     */
    private void createTableIndex(String tableName, boolean flag) {
        List<String> cloumns = new ArrayList<>();
        if (flag) {
            cloumns.add("log_date");
            cloumns.add("modulename");
            cloumns.add("tenant_key");
            cloumns.add("uuid");
            cloumns.add("operatetypename");
            cloumns.add("log_operator");
            cloumns.add("operatorname");
            cloumns.add("targetname");
        } else {
            cloumns.add("mainid");
            cloumns.add("tenant_key");
        }
        //给Oracle创建索引和sqlserver创建索引
        if ("oracle".equals(DatabaseUtil.getDatabaseId()) || "sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            //循环创建索引
            cloumns.forEach(cloumn -> {
                // Each index has its own try, so a failure on one column still lets the remaining
                // indexes be created. The generated id is passed to the mapper along with the
                // table and column.
                try {
                    long id = IdGenerator.generate();
                    elogTableCheckerMapper.createTableIndex(tableName, cloumn, id);
                } catch (Exception e) {
                    logger.error("{}", e.getMessage(), e);
                }
            });
        }
    }

    /**
     * Creates a table from an explicit column list and then indexes it. A failure while creating
     * the table skips the index step, because both run inside the same try.
     */
    private void tableCheck(String tableName, List<TableColumnBean> columns, Boolean flag) {
        try {
            // A name containing "**" is skipped before any SQL is built.
            if (tableName.contains("**")) {
                return;
            }
            //生成创建语句
            createTable(tableName, columns);
            //增加索引
            createTableIndexNew(tableName, columns, flag);
        } catch (Exception e) {
            logger.info("{}", e.getMessage());
        }
    }

    /**
     * Joins the dialect-specific definition of each column with commas. For example, two columns
     * give "create table t ( <col1>,<col2>)".
     */
    private void createTable(String tableName, List<TableColumnBean> columns) {
        // An empty list would produce "create table t ( )", so the method returns early instead.
        if (columns.size() == 0) {
            logger.info("{}", "");
            return;
        }
        // oracle, sqlserver and postgresql each have their own rendering. Any other id, or a null
        // id, falls through to toSql.
        String databaseId = DatabaseUtil.getDatabaseId();
        StringBuilder sb = new StringBuilder();
        sb = new StringBuilder("create table ").append(tableName).append(" ( ");
        if ("oracle".equals(databaseId)) {
            sb.append(columns.stream().map(bean -> bean.toOcacleSql()).collect(Collectors.joining(",")));
        } else if ("sqlserver".equals(databaseId)) {
            sb.append(columns.stream().map(bean -> bean.toSqlserverSql()).collect(Collectors.joining(",")));
        } else if ("postgresql".equals(databaseId)) {
            sb.append(columns.stream().map(bean -> bean.toPgSql()).collect(Collectors.joining(",")));
        } else {
            sb.append(columns.stream().map(bean -> bean.toSql()).collect(Collectors.joining(",")));
        }
        sb.append(")");
        logger.info("{}", sb.toString());
        elogTableCheckerMapper.createElogTable(sb.toString());
        sendSqltoElog(sb.toString());

    }

    /**
     * Creates fixed indexes no matter which columns the table actually has: seven for a main
     * table, three for a detail table. An exception from one statement ends the loop, and the
     * remaining indexes are skipped.
     */
    private void createTableIndexNew(String tableName, List<TableColumnBean> columns, Boolean flag) {
        if (columns.size() == 0) {
            logger.info("没有字段直接返回");
            return;
        }
        if (flag) {
            String[] columnsStrs = {"modulename", "tenant_key", "targetid", "functionname", "log_operator", "log_date", "update_time"};
            Arrays.stream(columnsStrs).forEach(column -> {
                StringBuilder stringBuilder = new StringBuilder("create index ");
                // The index name is "index_" followed by the string from
                // IDGenerator.generateStrId(6) and then the column name. For example: "create
                // index index_<id>log_date on t ( log_date )".
                stringBuilder.append("index_").append(IDGenerator.generateStrId(6)).append(column).append(" on ").append(tableName)
                        .append(" ( ").append(column).append(" )");
                elogTableCheckerMapper.createElogTable(stringBuilder.toString());
                logger.info("创建索引sql{}", stringBuilder.toString());

            });
        } else {
            String[] columnsDetailStrs = {"mainid", "tenant_key", "update_time"};
            Arrays.stream(columnsDetailStrs).forEach(column -> {
                StringBuilder stringBuilder = new StringBuilder("create index ");
                stringBuilder.append("index_").append(IDGenerator.generateStrId(6)).append(column).append(" on ").append(tableName)
                        .append(" ( ").append(column).append(" )");
                elogTableCheckerMapper.createElogTable(stringBuilder.toString());
                logger.info("创建索引sql{}", stringBuilder.toString());

            });
        }
    }

    /**
     * Looks only at the columns modulename, functionname, tenant_key and targetid, compared
     * without regard to case. For each of them it reads the index information that the mapper
     * returns.
     */
    private void createTableIndex(String tableName, List<TableColumnBean> columns) {
        if (columns.size() == 0) {
            logger.info("{}", "");
            return;
        }
        for (TableColumnBean column : columns) {
            if (!("modulename".equalsIgnoreCase(column.getColumnName()) || "functionname".equalsIgnoreCase(column.getColumnName()) || "tenant_key".equalsIgnoreCase(column.getColumnName()) || "targetid".equalsIgnoreCase(column.getColumnName()))) {
                //只处理默认索引字段
                continue;
            }

            Map tableIndex = elogTableCheckerMapper.getTableIndex(tableName, column.getColumnName().toLowerCase());
            // A non-empty COLUMN_KEY means an index already exists, so the column is skipped. A
            // present but empty key leads to an index statement that is run through the mapper.
            if (tableIndex != null && tableIndex.get("COLUMN_KEY") != null) {
                if (StringUtils.isNotEmpty(tableIndex.get("COLUMN_KEY").toString())) {
                    continue;
                }
                StringBuilder stringBuilder = new StringBuilder("create index ");
                stringBuilder.append("index_").append(IDGenerator.generateStrId(6)).append(column.getColumnName().toLowerCase()).append(" on ").append(tableName)
                        .append(" ( ").append(column.getColumnName().toLowerCase()).append(" )");
                elogTableCheckerMapper.createElogTable(stringBuilder.toString());
                logger.info("{}", stringBuilder.toString());
                sendSqltoElog(stringBuilder.toString());
                continue;
            }
            // When no index row or key comes back, the statement is only logged and passed to
            // sendSqltoElog; it is not run through the mapper.
            StringBuilder create_index = new StringBuilder("create index ");
            create_index.append("index_").append(IDGenerator.generateStrId(6)).append(column.getColumnName().toLowerCase()).append(" on ").append(tableName)
                    .append(" ( ").append(column.getColumnName().toLowerCase()).append(" )");
            logger.info("{}", create_index.toString());
            sendSqltoElog(create_index.toString());
        }
    }

    private void sendSqltoElog(String sql) {
    }

    private void addColumn(String tableName, TableColumnBean tableColumnBean) {
        StringBuilder sb = new StringBuilder("alter table ").append(tableName).append(" ").append(" add ")
                .append(" column ").append(tableColumnBean.toSql());
        logger.info("{}", sb.toString());
        sendSqltoElog(sb.toString());
    }

    private void modifyColumn(String tableName, TableColumnBean tableColumnBean) {
        StringBuilder sb = new StringBuilder("alter table ").append(tableName).append(" ").append(" modify ")
                .append(" column ").append(tableColumnBean.toSql());
        logger.info("{}", sb.toString());
        sendSqltoElog(sb.toString());
    }

    /**
     * Builds an "alter table ... modify column ... null" statement. The type text is rebuilt from
     * the column's data type and length.
     */
    private void modifyNullColumn(String tableName, TableColumnBean tableColumnBean) {
        StringBuilder stringBuilder = new StringBuilder();

        DataTypeEnum dataType = tableColumnBean.getDataType();
        long fieldLength = tableColumnBean.getFieldLength();
        switch (dataType) {
            case BIGINT:
            case INT:
            case TEXT:
            case LONGTEXT:
            case DATETIME:
            case FLOAT:
            case TINYINT:
            case DOUBLE:
                stringBuilder.append(dataType.name().toLowerCase()).append(" ");
                break;
            case VARCHAR:
                stringBuilder.append(dataType.name().toLowerCase()).append("(").append(fieldLength).append(") ");
                break;
            case DECIMAL:
                // Lengths outside 0 to 38 become 0, and the precision is 38 minus the scale. For
                // example, length 4 gives decimal(34,4), and length 50 gives decimal(38,0).
                long length = ((fieldLength >= 0 && fieldLength <= 38) ? fieldLength : 0);
                stringBuilder.append(dataType.name().toLowerCase()).append("(").append(38 - length).append(",").append(length).append(") ");
                break;
            default:
                // Any data type not listed above is written as varchar(10).
                stringBuilder.append("varchar").append("(").append(10).append(") ");
        }
        StringBuilder sb = new StringBuilder()
                .append("alter table ").append(tableName).append(" ").append(" modify ")
                .append(" column ").append(tableColumnBean.getColumnName())
                .append(" ").append(stringBuilder.toString()).append(" null");
        logger.info("{}", sb.toString());
        sendSqltoElog(sb.toString());

    }

    private void modifyDefaultColumn(String tableName, TableColumnBean tableColumnBean) {
        StringBuilder sb = new StringBuilder()
                .append("update ").append(tableName).append(" ").append(" set ")
                .append(tableColumnBean.getColumnName()).append(" = ")
                .append("".equals(tableColumnBean.getColumnDefault()) ? "-1" : tableColumnBean.getColumnDefault())
                .append(" where ").append(tableColumnBean.getColumnName()).append(" is null or ")
                .append(tableColumnBean.getColumnName()).append(" = '' or ")
                .append(tableColumnBean.getColumnName()).append(" = 'null' ");
        logger.info("{}", sb.toString());
        sendSqltoElog(sb.toString());
    }

    private void dropColumn(String tableName, TableColumnBean tableColumnBean) {
        StringBuilder sb = new StringBuilder("alter table ").append(tableName).append(" ").append(" drop ")
                .append(" column ").append(tableColumnBean.getColumnName());
        logger.info("{}", sb.toString());
        sendSqltoElog(sb.toString());
    }

    /**
     * Publishes each column's comment to FieldNameMap, keyed by the lower-cased column name. An
     * empty or null list publishes nothing.
     */
    private void cacheFieldName(String module, String funtion, List<TableColumnBean> list, boolean isCustom, boolean isDetail) {
        if (list == null || list.size() == 0) {
            return;
        }
        Map<String, String> nameMap = new HashMap<>();
        for (TableColumnBean tableColumnBean : list) {
            // If two columns lower-case to the same name, the later comment replaces the earlier
            // one.
            nameMap.put(tableColumnBean.getColumnName().toLowerCase(), tableColumnBean.getColumnComment());
        }
        // isDetail chooses between the detail setters and the main setters. isCustom chooses
        // between the setter scoped by module and function and the one without them.
        if (isDetail) {
            if (isCustom) {
                FieldNameMap.setDetailCusFieldName(module, funtion, nameMap);
            } else {
                FieldNameMap.setDetailFieldName(nameMap);
            }
        } else {
            if (isCustom) {
                FieldNameMap.setMainCusFieldName(module, funtion, nameMap);
            } else {
                FieldNameMap.setMainFieldName(nameMap);
            }
        }
    }
}
