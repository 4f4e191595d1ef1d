/*
 * Collapses duplicate multilingual rows for one target and table field so each language id keeps a
 * single row. execute checks the supplied beans for repeated language ids. Only when it finds some
 * does it delete the stored rows for the target, field and tenant and reinsert one copy per
 * language, all inside a transaction it opens by hand. The field cache is cleared after a
 * successful commit. The caller gets back the list it should work with: deduplicated after a
 * rewrite, unchanged otherwise.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class ProcessDuplicateDataCmd extends
    AbstractCommonCommand<List<MultilangsetBean>> {

    private static final Logger logger = LoggerFactory.getLogger(ProcessDuplicateDataCmd.class);

    private long targetId;

    private String tableField;

    /**
     * Rows the caller read for this target and field; execute replaces this list with the
     * deduplicated one before rewriting.
     */
    private List<MultilangsetBean> multilangsetBeanList;

    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;


    /**
     * Used with the transaction manager below, so the delete and the reinsertion commit or roll
     * back together.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;


    public ProcessDuplicateDataCmd(List<MultilangsetBean> multilangsetBeanList, long targetId, String tableField, WeaUser user) {
        this.multilangsetBeanList = multilangsetBeanList;
        this.targetId = targetId;
        this.tableField = tableField;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<MultilangsetBean> execute(CommandContext commandContext) {
        // Duplicates exist exactly when the distinct count of language ids is smaller than the
        // list size. For ids [7, 7, 8] the counts are 2 and 3, so the rewrite runs; [7, 8] goes
        // straight to the return.
        List<Integer> stringList = multilangsetBeanList.stream().map(e -> e.getLangid()).collect(Collectors.toList());
        long count = stringList.stream().distinct().count();
        if (count != stringList.size()) {
            int module = ModuleUtil.getModule();
            TransactionStatus transactionStatus = null;
            try {
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                // The merge function keeps the first bean seen for each language id, so [7a, 7b,
                // 8] becomes [7a, 8]; without it toMap would throw on the repeated key. The order
                // comes from the map, not the input.
                multilangsetBeanList = new ArrayList<>(multilangsetBeanList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (k1, k2) -> k1)).values());
                WfpMultiLangSetEntity deleteEntity = new WfpMultiLangSetEntity();
                deleteEntity.setTargetId(targetId);
                deleteEntity.setTablefield(tableField);
                deleteEntity.setTenantKey(user.getTenantKey());
                deleteEntity.setModifier(user.getUserId());
                deleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                WfpMultiLangTableUtil.setEntityMultiLangTable(deleteEntity);
                // All rows for the target and field are removed, not just the extras, so the loop
                // below must reinsert one row per language.
                wfpMultilangSetDao.deleteMultilangsetByTargetIdAndTableField(deleteEntity);
                if (multilangsetBeanList.size() > 0) {
                    List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
                    for (MultilangsetBean multilangsetBean : multilangsetBeanList) {
                        WfpMultiLangSetEntity wfpMultiLangSetEntity = new WfpMultiLangSetEntity();
                        // Properties are copied by name from the bean, then creator, creation
                        // time, a fresh id and the module are set, so each reinserted row is a new
                        // record.
                        BeanUtils.copyProperties(multilangsetBean, wfpMultiLangSetEntity);
                        wfpMultiLangSetEntity.setCreator(user.getUserId());
                        wfpMultiLangSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        wfpMultiLangSetEntity.setId(IdGenerator.generate());
                        wfpMultiLangSetEntity.setSdkModule(module);
                        multiLangSetEntityList.add(wfpMultiLangSetEntity);
                    }
                    // The paging helper gets a size of 100, and its callback inserts each chunk it
                    // passes into the table resolved from tableField.
                    WorkflowPageUtil.wrapperInsertPageExecute(multiLangSetEntityList,
                        temp -> wfpMultilangSetDao.batchInsertMultilangset(WfpMultiLangTableUtil.getMultiLangTable(tableField), temp), 100);
                }
                dataSourceTransactionManager.commit(transactionStatus);
            } catch (Exception e) {
                logger.error("处理重复多语言数据异常", e);
                try {
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    logger.error("回滚异常", e1);
                }
                return multilangsetBeanList;
            }
            // Runs only after a commit and drops every cached entry for the field, since its rows
            // were replaced under new ids.
            wfpMultilangSetCache.delAllMultilangsetCache(tableField);
        }
        return multilangsetBeanList;
    }
}
