/*
 * Rolls back a transaction that has not finished yet, as a final cleanup step; a null manager or
 * status, or a status already committed or rolled back, makes it do nothing.
 */
package com.zalmevel.workflow.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * 事务统一回滚
 */
public class TransactionUtil {
    private static Logger log = LoggerFactory.getLogger(TransactionUtil.class);
    public static void checkRollback(DataSourceTransactionManager manager, TransactionStatus status){
        try {
            if (manager != null && status != null) {
                if(!status.isCompleted()){
                    manager.rollback(status);
                    log.error("TransactionUtil==执行事务统一回滚==status:"+status);
                }
            }
        }catch (Exception e){
            // Rollback errors are only logged, so the caller never sees them.
            log.error("TransactionUtil==事务统一回滚异常：",e);
        }
    }
}
