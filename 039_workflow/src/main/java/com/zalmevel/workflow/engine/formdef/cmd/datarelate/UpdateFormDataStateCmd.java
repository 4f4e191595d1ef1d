/*
 * Sets the delete state of the form data linked to a request inside a manually managed
 * transaction. When linked rows exist it updates their delete type and returns the data id of the
 * first row. It returns -1 when no rows are found, and it also returns -1 after rolling back on
 * any exception.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class UpdateFormDataStateCmd extends AbstractCommonCommand<Long> {
    private static Logger log = LoggerFactory.getLogger(UpdateFormDataStateCmd.class);
    @Autowired
    private DataRelateDao dataRelateDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    private long requestId;
    private int isDelete;

    public UpdateFormDataStateCmd(long requestId, int isDelete, WeaUser user) {
        this.requestId = requestId;
        this.isDelete = isDelete;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Stays -1 unless the update succeeds; even then the success path returns dataId, not this
        // count.
        long res = -1;
        // The transaction must be committed or rolled back on every path, which each branch and
        // the catch below do explicitly.
        TransactionStatus transaction = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            LocalDateTime updateTime = DateTimeUtil.getCurrentDate();
            // 查询当前请求关联的表单数据，存在时更新删除状态并返回第一条数据的id
            List<FormDataEntity> formDataEntities = dataRelateDao.getFormDataRelateByRequestId(this.requestId, user.getTenantKey());
            if (formDataEntities != null && formDataEntities.size() > 0) {
                // isDelete is written as given, with no range check, to all form data of the
                // request in the tenant, stamped with updateTime.
                res = dataRelateDao.updateDeleteType(this.requestId, updateTime, this.isDelete, user.getTenantKey());
                FormDataEntity formDataEntity = formDataEntities.get(0);
                long dataId = formDataEntity.getDataId();
                // The commit runs before the return so the update is not left open when dataId is
                // handed back.
                dataSourceTransactionManager.commit(transaction);
                return dataId;
            } else {
                // With no linked rows nothing is written, and the commit only closes the
                // transaction before -1 is returned.
                dataSourceTransactionManager.commit(transaction);
            }
        } catch (Exception e) {
            log.info("删除formdata异常，参数:requestId:" + requestId + ",isDelete:" + isDelete);
            // A rollback undoes the update when a later step, such as the commit, throws.
            dataSourceTransactionManager.rollback(transaction);
            res = -1;
            log.error("err", e);
        }
        return res;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
