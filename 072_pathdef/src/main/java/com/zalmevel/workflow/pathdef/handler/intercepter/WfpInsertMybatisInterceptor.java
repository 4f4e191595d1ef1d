/*
 * A MyBatis plugin on Executor.update that puts a distributed lock in front of selected INSERT
 * statements. A statement is handled only when its id starts with the pathdef or engine package
 * and the table parsed from its SQL is listed in WfpInterceptTableHolder. A lock key is built from
 * the table, the tenantKey and configured fields read by reflection from the parameter object. The
 * lock is taken with a 30 second expiry and is released only when the insert throws; after success
 * it is left to expire. A missing value, a PASS result or an error while building the key lets the
 * insert run with no lock.
 */
package com.zalmevel.workflow.pathdef.handler.intercepter;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.exception.WfpInsertException;
import com.zalmevel.workflow.pathdef.path.constant.WfpInterceptTableEnum;
import com.zalmevel.workflow.pathdef.path.constant.WfpInterceptTableHolder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 工作流插入拦截器
 *
 */
@Component
@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class WfpInsertMybatisInterceptor implements Interceptor {
    private static final Logger logger = LoggerFactory.getLogger(WfpInsertMybatisInterceptor.class);

    // 锁过期时间：30
    private static int expireTime = 30;

    // Prepended to every lock key when locking and unlocking.
    private static final String PREFIX = "weaver:WORKFLOW:WfpInsertMybatisInterceptor:intercept:";

    // Returned by getLockKey to mean the insert runs without a lock.
    private static final String PASS_SYMBOL = "PASS";

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // 判断参数数量是否对应
        Object[] args = invocation.getArgs();
        if (args == null || args.length < 2) {
            return invocation.proceed();
        }
        MappedStatement mappedStatement = (MappedStatement) args[0];
        String nameSpace = mappedStatement.getId();

        // 只针对 com.zalmevel.workflow.pathdef 和 com.zalmevel.workflow.engine 两个包下的mybatis操作进行拦截
        if (!nameSpace.startsWith("com.zalmevel.workflow.pathdef") && !nameSpace.startsWith("com.zalmevel.workflow.engine")) {
            return invocation.proceed();
        }
        SqlCommandType sqlCommandType = mappedStatement.getSqlCommandType();
        if (sqlCommandType != SqlCommandType.INSERT) {
            return invocation.proceed();
        }
        Object parameterObject = args[1];

        String tableName = null;
        try {
            // Table name is the text between the first "into" and the first "(" of the lower-cased
            // SQL, e.g. "insert into wfp_x (a) values (?)" gives "wfp_x"; if "(" is missing or
            // comes first, substring throws, tableName stays null and the insert proceeds
            // unlocked.
            String sql = mappedStatement.getBoundSql(parameterObject).getSql().toLowerCase();
            int start = sql.indexOf("into");
            int end = sql.indexOf("(");
            tableName = sql.substring(start + 4, end).trim();
        } catch (Exception e) {
            logger.error("WfpInsertSqlInterceptor==checkTableName==error:", e);
        }

        if (tableName == null || !WfpInterceptTableHolder.tableNameList.contains(tableName)) {
            return invocation.proceed();
        }

        String lockKey = null;
        try {
            // Any exception while building the key, such as a table with no entry in tableNameMap
            // or a bad sdkModule config, lets the insert run unlocked.
            lockKey = getLockKey(tableName, parameterObject);
        } catch (Exception e) {
            logger.error("getLockKey error", e);
            return invocation.proceed();
        }

        // lockKey为固定参数PASS（表示不需要设置分布锁）或者为null 的情况，直接执行操作
        if (lockKey == null || PASS_SYMBOL.equals(lockKey)) {
            return invocation.proceed();
        }

        // 使用分布式锁处理，执行成功后不解锁，由过期时间释放
        DistributionLockInterface distributionLock = null;
        try {
            distributionLock = DistributionLockUtil.getBean();
            // The result of tryLock is not inspected; only an exception from getting the bean or
            // locking makes the insert fail with WfpInsertException.
            distributionLock.tryLock(PREFIX + lockKey, expireTime);
        } catch (Exception e) {
            logger.error("WfpInsertSqlInterceptor加锁失败key:" + lockKey + "=error:", e);
            // 不要修改此异常抛出
            throw new WfpInsertException("WfpInsertSqlInterceptor加锁失败,key:" + lockKey);
        }
        try {
            return invocation.proceed();
        } catch (Exception e) {
            try {
                // Releasing the lock when the insert fails lets a later insert with the same key
                // lock again without waiting for expiry; the original exception is rethrown.
                distributionLock.unLock(PREFIX + lockKey);
            } catch (Exception e1) {
                logger.error("WfpInsertSqlInterceptor解锁失败==key:" + lockKey + "==err:", e1);
            }
            throw e;
        }
    }

    /**
     * 通过参数对象获取lockKey
     *
     * @param tableName
     * @param parameterObject
     * @return
     */
    private String getLockKey(String tableName, Object parameterObject) {
        // Map parameters, including MapperMethod.ParamMap, cannot be read by field reflection, so
        // no lock is used for them.
        if (parameterObject instanceof MapperMethod.ParamMap || parameterObject instanceof Map) {
            logger.info("tableName need modify");
            return PASS_SYMBOL;
        }

        // 获取tenantKey
        String tenantKey = getDeclaredField("tenantKey", parameterObject);
        if (tenantKey == null || "".equals(tenantKey.trim())) {
            logger.error("tenantKey is null");
            return PASS_SYMBOL;
        }

        // Key format is table:tenantKey[:uniqueKey values][:module value], e.g. table wfp_node,
        // tenant t1 and uniqueKey "workflowId,nodeId" with values 5 and 9 give "wfp_node:t1:5:9".
        StringBuilder result = new StringBuilder();
        result.append(tableName);
        result.append(":");
        result.append(tenantKey);

        WfpInterceptTableEnum tableEnum = WfpInterceptTableHolder.tableNameMap.get(tableName);

        // workflowId,formId,nodeId 或者其他为null ，说明不需要加锁
        String uniqueKey = DataTransUtil.null2String(tableEnum.getUniqueKey());
        // 格式一个格式：condition == conditionValue,说明uniqueKey有效
        String condition = tableEnum.getCondition();
        boolean needUniqueKey = true;
        // Condition is "field=value": the unique key fields are appended only when the object's
        // field equals that value, e.g. "type=1" with type 1 appends them, while type 2 leaves
        // table:tenantKey.
        if (condition != null) {
            String[] split = condition.split("=");
            // A condition without exactly one "=" split, such as "a" or "a=b=c", disables locking.
            if (split.length != 2) {
                logger.error("condition config is error");
                return PASS_SYMBOL;
            }
            // condition 左侧数据
            String conditionValue = getDeclaredField(split[0], parameterObject);
            if (conditionValue == null || "".equals(conditionValue.trim())) {
                logger.error("conditionValue {} is null", split[0]);
                return PASS_SYMBOL;
            }
            needUniqueKey = conditionValue.equals(split[1]);
            // wfp_after_submit_config 表不满足条件时不需要加锁
            if (!needUniqueKey && tableEnum == WfpInterceptTableEnum.WFP_AFTER_SUBMIT_CONFIG) {
                return PASS_SYMBOL;
            }
        }
        if (needUniqueKey) {
            // uniqueKey 为逗号分隔的一个或多个字段名
            List<String> uniqueKeys = Arrays.asList(uniqueKey.split(","));
            for (int i = 0; i < uniqueKeys.size(); i++) {
                String singleKey = uniqueKeys.get(i);
                // Empty names, as from a blank uniqueKey, are skipped, leaving only table and
                // tenant in the key.
                if(!"".equals(singleKey)) {
                    String uniqueKeyValue = getDeclaredField(singleKey, parameterObject);
                    // One missing unique field value disables locking for the whole insert.
                    if (uniqueKeyValue == null || "".equals(uniqueKeyValue)) {
                        logger.error("singleKeyValue {} is null", singleKey);
                        return PASS_SYMBOL;
                    } else {
                        result.append(":" + uniqueKeyValue);
                    }
                }
            }
        }

        // sdkModule 配置以分号分隔，取第二段作为字段名，其值追加到lockKey
        String sdkModule = tableEnum.getSdkModule();
        if (sdkModule != null) {
            // The field name is the part after the first ";"; a config without ";" throws here and
            // is caught in intercept.
            String[] split = tableEnum.getSdkModule().split(";");
            String moduleValue = getDeclaredField(split[1], parameterObject);
            if (moduleValue == null || "".equals(moduleValue)) {
                logger.error("sdkModule {} is null", split[1]);
                return PASS_SYMBOL;
            }
            result.append(":" + moduleValue );
        }
        return result.toString();
    }


    /**
     * 获取属性值
     *
     * @param fieldName
     * @param bean
     * @return
     */
    private String getDeclaredField(String fieldName, Object bean) {
        // Searches only the object's own class and its direct superclass, not higher ancestors;
        // when the direct superclass is Object only the own class is searched.
        String result = null;

        Class<?> currentlass = bean.getClass();
        Class<?> superclass = currentlass.getSuperclass();
        boolean isObject = Object.class.getName().equals(superclass.getName());

        // For tenantKey the superclass is checked first, and the own class only if nothing was
        // found there.
        if (!isObject && "tenantKey".equals(fieldName)) {
            // 对tenantKey，从父类中先获取，父类没，再在当前类获取
            result = getDeclaredField(fieldName, superclass, bean);
            if (result == null) {
                result = getDeclaredField(fieldName, currentlass, bean);
            }
        } else {
            // 在当前类自身获取，获取不到，再到父类获取
            result = getDeclaredField(fieldName, currentlass, bean);
            if (result == null) {
                if (!isObject) {
                    result = getDeclaredField(fieldName, superclass, bean);
                }
            }
        }
        return result;
    }


    // Reads a field declared on exactly this class, private ones included; a missing field or any
    // reflection error is logged at info and gives null, which callers treat like an empty value.
    private String getDeclaredField(String fieldName, Class<?> beanClass, Object bean) {
        String result = null;
        try {
            Field field = beanClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = DataTransUtil.null2String(field.get(bean));
        } catch (Exception e) {
            logger.info("未获取到字段=class:" + beanClass + "=fieldname:" + fieldName);
        }
        return result;
    }

}
