/*
 * Copies the multilingual setting rows of one source object under a given table field onto a list
 * of target objects, replacing whatever the targets held. The source rows are read once; then, for
 * each target, its old rows are deleted. The same entity objects are re-stamped with new ids, the
 * target id and audit fields, optionally rewritten through replaceMapping, and batch-inserted. The
 * cache for the whole field is dropped at the end.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncMultilangDataCmd extends AbstractCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(SyncMultilangDataCmd.class);
    private String tablefield;
    private String targetId;
    private List<Long> syncTargetIds;
    /**
     * Optional; when null or empty the copied content is inserted unchanged.
     */
    private Map<Long, Long> replaceMapping;
    @Autowired
    WfpMultilangSetDao multilangSetDao;
    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Leaves replaceMapping null, so no content rewriting happens during the copy.
     */
    public SyncMultilangDataCmd(String tablefield, String targetId, List<Long> syncTargetIds, WeaUser user) {
        this.tablefield = tablefield;
        this.targetId = targetId;
        this.syncTargetIds = syncTargetIds;
        this.user = user;
    }


    public SyncMultilangDataCmd(String tablefield, String targetId, List<Long> syncTargetIds, Map<Long, Long> replaceMapping, WeaUser user) {
        this.tablefield = tablefield;
        this.targetId = targetId;
        this.syncTargetIds = syncTargetIds;
        this.replaceMapping = replaceMapping;
        this.user = user;
    }


    /**
     * Supplies no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        Map<Long, Long> targetMultiLangContent = new HashMap<>();

        // Loaded once, outside the loop, so every target receives copies of the same source rows,
        // and these entity objects are mutated for each target.
        List<WfpMultiLangSetEntity> multiLangSetEntityList = multilangSetDao.querySetEntityList(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, targetId,
                user.getTenantKey());

        // Read once and stamped on every copied row.
        int module = ModuleUtil.getModule();
        for (Long syncTargetId : syncTargetIds) {

            // Skips the source itself, so its own rows are not deleted and then re-inserted as
            // copies of themselves.
            if (syncTargetId == DataTransUtil.getLongValue(targetId)) { //如果是相同对象id 不复制
                continue;
            }

            // 删除之前目标对象目标关系和目标对象多语言内容
            WfpMultiLangSetEntity deleteEntity = new WfpMultiLangSetEntity();
            deleteEntity.setTargetId(syncTargetId);
            deleteEntity.setTablefield(tablefield);
            deleteEntity.setTenantKey(user.getTenantKey());
            deleteEntity.setModifier(user.getUserId());
            deleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            WfpMultiLangTableUtil.setEntityMultiLangTable(deleteEntity);
            // Runs even when the source has no rows, so an empty source leaves every target with
            // no rows for this field.
            multilangSetDao.deleteMultilangsetByTargetIdAndTableField(deleteEntity);

            // 重新构建新目标对象的多语言内容
            if (multiLangSetEntityList.size() > 0) {
                // 重新设置需要替换的多语言内容
                if (replaceMapping != null && !replaceMapping.isEmpty()) {
                    // Runs inside the target loop on the shared list, so it is applied once per
                    // target.
                    wfpMultiLangUtil.replaceMutlilangContent(multiLangSetEntityList, replaceMapping);
                }

                for (WfpMultiLangSetEntity multiLangSetEntity : multiLangSetEntityList) {
                    // A fresh id for each row on each target is needed because the same objects
                    // are re-inserted; without it every target's copy would carry the same ids.
                    long id = IdGenerator.generate();
                    multiLangSetEntity.setId(id);
                    multiLangSetEntity.setCreator(user.getUserId());
                    multiLangSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    multiLangSetEntity.setModifier(user.getUserId());
                    multiLangSetEntity.setTargetId(syncTargetId);
                    multiLangSetEntity.setTablefield(tablefield);
                    multiLangSetEntity.setSdkModule(module);
                }
                // Inserts the rows into the field's multilingual table, with 100 passed as the
                // page size.
                WorkflowPageUtil.wrapperInsertPageExecute(multiLangSetEntityList,
                        temp -> multilangSetDao.batchInsertMultilangset(WfpMultiLangTableUtil.getMultiLangTable(tablefield),temp), 100);
            }
        }

        // Clears the cache for the whole table field once, after all targets are written, rather
        // than per target.
        wfpMultilangSetCache.delAllMultilangsetCache(tablefield);

        // Returns true whenever the loop completes.
        return true;
    }
}
