/*
 * Saves the global menu settings sent for the current tenant and module, and writes only rows
 * whose compared fields differ from what is stored. execute loads the stored rows and the default
 * menu definitions. Where a default allows editing, it resolves the stored custom names and signs
 * through the multi-language helper. It then copies each incoming item into a fresh entity and
 * compares both sides through toCompareString. Changed or new rows are batch-updated, their
 * changed name and sign values are pushed to the multi-language store, doWriteLog records old and
 * new values, and two cache entries are dropped. When nothing changed, the database, the log and
 * the cache are not touched.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.cmd.SyncInputValueToMultiLangCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 菜单配置保存
 * 规则：保存多个内容，过滤掉没有改动的内容，把改动的内容保存到数据库
 */
public class SaveMenuConfigCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(SaveMenuConfigCmd.class);
    @Autowired
    private GlobalMenuConfigDao globalMenuConfigDao;
    /**
     * Incoming menu items; when this is null, execute does nothing and still returns true.
     */
    private List<GlobalMenuConfigEntity> entityList;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    BaseCache baseCache;

    /**
     * user is a field inherited from AbstractCommonCommand; execute reads it for the tenant key
     * and for every multi-language call.
     */
    public SaveMenuConfigCmd(List<GlobalMenuConfigEntity> entityList, WeaUser user) {
        this.entityList = entityList;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean success = true;
        if (null != entityList) {
            //1.查询旧配置
            List<WfpGlobalMenuConfigEntity> oldEntities = this.globalMenuConfigDao.getGlobalMenuConfig(user.getTenantKey(), ModuleUtil.getModule());
            // Defaults are fetched with a null first argument. Only their disCustomNameInput and
            // disCustomSignInput flags are used here, looked up by menu type, and the first entry
            // wins when menu types repeat.
            List<GlobalMenuConfigEntity> defEntityList = CommandExecutorUtil.execute(new GetMenuConfigDefaultCmd(null, user));
            Map<String,GlobalMenuConfigEntity> defEntityMap = defEntityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getMenuType, v -> v, (o, n) -> o));
            // The stored custom name and sign are replaced by the value the multi-language helper
            // returns for that row id. The comparison below and the logged old values therefore
            // use that resolved text rather than the raw column. Menus whose default disables the
            // input, or that have no default entry, keep the stored value.
            oldEntities.stream().forEach(oldMenu->{
                GlobalMenuConfigEntity defEntity = defEntityMap.get(oldMenu.getMenuType());
                if (null!=defEntity){
                    if (!defEntity.isDisCustomNameInput()){
                        String customName = wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, oldMenu.getId(), user);
                        oldMenu.setCustomName(DataTransUtil.null2String(customName));
                    }
                    if (!defEntity.isDisCustomSignInput()){
                        String customSign = wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, oldMenu.getId(), user);
                        oldMenu.setCustomSign(DataTransUtil.null2String(customSign));
                    }
                }
            });
            //存在就修改，不存在就 新增
            Map<Long, WfpGlobalMenuConfigEntity> oldEntitesMap = oldEntities.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getId, v -> v, (o, n) -> o));
            // The map above keys stored rows by id and keeps the first on duplicates. Only id,
            // orderid, isTop, menuType, customName and customSign are copied from each incoming
            // item, and sdkModule is forced to the current module, so other incoming fields never
            // reach the update.
            List<WfpGlobalMenuConfigEntity> updateEntityList = new ArrayList<>();
            for (GlobalMenuConfigEntity entity : entityList) {
                WfpGlobalMenuConfigEntity configEntity = new WfpGlobalMenuConfigEntity();
                configEntity.setId(entity.getId());
                configEntity.setOrderid(entity.getOrderid());
                configEntity.setIsTop(entity.getIsTop());
                configEntity.setMenuType(entity.getMenuType());
                configEntity.setSdkModule(ModuleUtil.getModule());
                configEntity.setCustomName(entity.getCustomName());
                configEntity.setCustomSign(entity.getCustomSign());
                updateEntityList.add(configEntity);
            }
            //2.过滤出变化的数据,与旧数据比较
            List<WfpGlobalMenuConfigEntity> changedOldList = new ArrayList<>();
            List<WfpGlobalMenuConfigEntity> changedNewList = new ArrayList<>();
            // An item with a stored row is kept only if its compare string differs, while an item
            // with no stored row is always kept as new. So changedNewList can be longer than
            // changedOldList, and the two lists are not index-aligned. Example: incoming ids 1
            // (unchanged), 2 (orderid 3→4) and 9 (not stored) give changedNewList [2, 9] and
            // changedOldList [2].
            for (WfpGlobalMenuConfigEntity newEntity : updateEntityList) {
                WfpGlobalMenuConfigEntity oldEntity = oldEntitesMap.get(newEntity.getId());
                if (Objects.nonNull(oldEntity)) {
                    if (!toCompareString(oldEntity).equals(toCompareString(newEntity))) {
                        changedNewList.add(newEntity);
                        changedOldList.add(oldEntity);
                    }
                } else {
                    changedNewList.add(newEntity);
                }
            }

            // Everything below runs only when at least one item changed; every row in the batch
            // gets the same timestamp passed to batchUpdate.
            if (!changedNewList.isEmpty()) {
                //3.批量更新
                globalMenuConfigDao.batchUpdate(DateTimeUtil.getCurrentDate(), changedNewList, user.getTenantKey());
                //4.同步多语言值
                for (WfpGlobalMenuConfigEntity entity : changedNewList) {
                    // The name and the sign are each written to the multi-language store only when
                    // the row is new or that value differs from the resolved old value. Changing
                    // only orderid therefore writes no language entry.
                    WfpGlobalMenuConfigEntity oldEntity = oldEntitesMap.get(entity.getId());
                    if (Objects.isNull(oldEntity) || (Objects.nonNull(oldEntity)
                            && !DataTransUtil.null2String(oldEntity.getCustomName()).equals(DataTransUtil.null2String(entity.getCustomName())))) {
                        WfpMultilangSetDto customNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, entity.getId()+"",
                                DataTransUtil.null2String(entity.getCustomName()));
                        wfpMultiLangUtil.saveMultiLangInputValue(customNameDto, user);
                    }
                    if (null == oldEntity || (Objects.nonNull(oldEntity) && DataTransUtil.null2String(oldEntity.getCustomSign()).equals(DataTransUtil.null2String(entity.getCustomSign())) == false)) {
                        WfpMultilangSetDto customSignDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, entity.getId()+"",
                                DataTransUtil.null2String(entity.getCustomSign()));
                        wfpMultiLangUtil.saveMultiLangInputValue(customSignDto, user);
                    }
                }
                //5. 写日志-修改操作
                doWriteLog(changedOldList, changedNewList);
                // 清理缓存
                this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower());
                // The cache is cleared in two forms: once with the tenant key as a separate
                // argument, and once with it appended after an underscore. For example, tenant key
                // "t1" gives "APPLYSET_GLOBALMENU_QUERY_t1".
                String cachKey = "APPLYSET_GLOBALMENU_QUERY" + "_" + user.getTenantKeyLower();
                this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), cachKey);
            }
            // Logs the number of changed rows, including zero when nothing was saved.
            log.info("execute,changedNewList:{}", changedNewList.size());
        }
        return success;
    }

    /**
     * Builds a text snapshot of the fields that count as a change. menuType, customName and
     * customSign pass through null2String, so a null and its null2String result compare equal.
     * updateTime is left out, so stored timestamps never count as a change. A stored sdkModule
     * that differs from the current module does count. A null entity yields an empty string.
     */
    private String toCompareString(WfpGlobalMenuConfigEntity entity) {
        String result = "";
        if (Objects.nonNull(entity)) {
            result = "WfpGlobalMenuConfigEntity{" +
                    "id=" + entity.getId() +
                    ", menuType='" + DataTransUtil.null2String(entity.getMenuType())  + '\'' +
                    ", customName='" + DataTransUtil.null2String(entity.getCustomName())  + '\'' +
                    ", customSign='" + DataTransUtil.null2String(entity.getCustomSign())  + '\'' +
                    ", isTop=" + entity.getIsTop() +
                    ", orderid=" + entity.getOrderid() +
                    ", sdkModule=" + entity.getSdkModule() +
                    '}';
        }
        return result;
    }

    /**
     * Runs SyncInputValueToMultiLangCmd through CommandExecutorUtil and unboxes its result as a
     * boolean.
     */
    public boolean syncInputValueToMultiLang(String tablefield, long target_id, String inputValue, WeaUser user) {
        return (boolean)CommandExecutorUtil.execute(
                new SyncInputValueToMultiLangCmd(tablefield, target_id, inputValue, user));
    }

    /**
     * Returns null, so the framework gets no business-log context; the log entry for this save is
     * written by doWriteLog.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Writes one UPDATE log entry under the global menu small type, holding every changed row's
     * old and new values. Each row is keyed by its menu type under the wfp_global_menuconfig table
     * name and the fixed target id.
     */
    private void doWriteLog(List<WfpGlobalMenuConfigEntity> oldEntityList, List<WfpGlobalMenuConfigEntity> newEntityList) {
        long targetId = 697789803234828308L;
        //53484 保存
        String targetName = SystemEnv.getHtmlLabelName(53484L, "保存");

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLYSET_GLOBALMENU);
        logEntity.setTargetId(targetId + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        //设置空
        logEntity.setOldValues(new HashMap<>());
        logEntity.setNewValues(new HashMap<>());
        // Old rows are matched by menu type here, not by id; if two old rows share a menu type,
        // the later one wins.
        Map<String, WfpGlobalMenuConfigEntity> oldEntityMap = new HashMap<>();
        for (WfpGlobalMenuConfigEntity entity : oldEntityList) {
            oldEntityMap.put(entity.getMenuType(), entity);
        }

        // Sorts the caller's changedNewList in place: isTop descending, then orderid ascending.
        // Example: (isTop 1, order 5), (isTop 0, order 1), (isTop 1, order 2) become (1,2), (1,5),
        // (0,1).
        newEntityList.sort(Comparator.comparing(WfpGlobalMenuConfigEntity::getIsTop, Comparator.reverseOrder())
                .thenComparing((Function<WfpGlobalMenuConfigEntity, Integer>) WfpGlobalMenuConfigEntity::getOrderid));

        // oldEntitys follows the sorted new order and holds null for rows with no stored
        // counterpart. Those nulls are skipped below, so new rows appear only on the new-values
        // side.
        List<WfpGlobalMenuConfigEntity> oldEntitys = new ArrayList<>();
        for (WfpGlobalMenuConfigEntity entity : newEntityList) {
            WfpGlobalMenuConfigEntity oldEntity = oldEntityMap.get(entity.getMenuType());
            oldEntitys.add(oldEntity);
        }
        for (WfpGlobalMenuConfigEntity entity : oldEntitys) {
            if (Objects.isNull(entity)) {continue;}
            // Clearing updateTime keeps timestamps out of the logged values. This changes the
            // entities loaded in execute and the ones passed to batchUpdate.
            entity.setUpdateTime(null);
            logEntity.setOldValues(entity, "wfp_global_menuconfig",entity.getMenuType()+"", targetId + "", true);
        }

        for (WfpGlobalMenuConfigEntity entity : newEntityList) {
            entity.setUpdateTime(null);
            logEntity.setNewValues(entity, "wfp_global_menuconfig",entity.getMenuType()+"", targetId + "", true);
        }

        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
