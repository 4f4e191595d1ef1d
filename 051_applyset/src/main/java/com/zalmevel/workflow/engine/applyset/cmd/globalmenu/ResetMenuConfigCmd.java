/*
 * Resets the tenant's stored global menu settings to their defaults, then logs the change. It
 * loads the default entries through GetMenuConfigDefaultCmd and matches them to stored rows by
 * menu type. Each matched row gets the default top flag and order. The changed rows are written in
 * one batch, and their custom name and sign multilingual data are cleared. Both cache key forms
 * for the menu query are then dropped, and one log entry records the old and new values.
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
import com.zalmevel.workflow.pathdef.multilang.cmd.CleanMultiLangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述 重置顺序
 *
 */

public class ResetMenuConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Reads and batch-updates the stored menu config rows, scoped by tenant key and module.
     */
    @Autowired
    private GlobalMenuConfigDao globalMenuConfigDao;


    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * The params go unchanged to the default-config command. The user's tenant key scopes every
     * read, write and cache key here.
     */
    public ResetMenuConfigCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //原始默认的
        List<GlobalMenuConfigEntity> defaultEntityList = CommandExecutorUtil.execute(new GetMenuConfigDefaultCmd(params,user));
        // Defaults are keyed by menu type. If the defaults repeat a type, the later entry replaces
        // the earlier one.
        Map<String ,GlobalMenuConfigEntity> defaultEntityMap = new HashMap<>();
        for(GlobalMenuConfigEntity entity: defaultEntityList ){
            defaultEntityMap.put(entity.getMenuType(),entity);
        }

        //找出库里面存在的配置数据
        List<WfpGlobalMenuConfigEntity> oldEntities = globalMenuConfigDao.getGlobalMenuConfig(user.getTenantKey(), ModuleUtil.getModule());

        //找出需要重置的展示
        List<WfpGlobalMenuConfigEntity> resettList = new ArrayList<>();


        // Only stored rows whose menu type has a default are reset. Other rows are neither updated
        // nor logged. A reset copy keeps the stored id and menu type and takes isTop and orderid
        // from the default.
        for(WfpGlobalMenuConfigEntity entity : oldEntities){
            boolean hasData = defaultEntityMap.containsKey(entity.getMenuType());
            if(!hasData){
                continue;
            }
            GlobalMenuConfigEntity defaultEntity = defaultEntityMap.get(entity.getMenuType());
            WfpGlobalMenuConfigEntity configEntity = new WfpGlobalMenuConfigEntity();
            configEntity.setId(entity.getId());
            configEntity.setMenuType(entity.getMenuType());
            configEntity.setIsTop(defaultEntity.getIsTop());
            configEntity.setOrderid(defaultEntity.getOrderid());
            configEntity.setTenantKey(user.getTenantKey());
            configEntity.setSdkModule(ModuleUtil.getModule());
            resettList.add(configEntity);

            //别名
            if(!defaultEntity.isDisCustomNameInput()){
                // When the default leaves custom name input enabled, the resolved multilingual
                // text is set on the stored entity, not on the reset copy. That entity later
                // supplies the log's old values. A null result becomes a string through
                // null2String.
                String customName = wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, entity.getId(), user);
                entity.setCustomName(DataTransUtil.null2String(customName));

            }
            //标识
            if(!defaultEntity.isDisCustomSignInput()){
                // Custom sign follows the same rule as custom name: resolved text goes onto the
                // stored entity only when the default leaves sign input enabled.
                String customSign = wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, entity.getId(), user);
                entity.setCustomSign(DataTransUtil.null2String(customSign));
            }
        }

        //update
        globalMenuConfigDao.batchUpdate(DateTimeUtil.getCurrentDate(),resettList, user.getTenantKey());

         //清空多语言并保存
        for (WfpGlobalMenuConfigEntity entity : resettList) {
            // This runs after the batch update. For each reset row, the custom name and custom
            // sign multilingual data are cleared with an empty input value.
            WfpMultilangCommonParam customNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, entity.getId()+"");
            WfpMultilangCommonParam customSignLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, entity.getId()+"");
            cleanMultiLang(customNameLang.getTablefield(),entity.getId(),"",user);
            cleanMultiLang(customSignLang.getTablefield(),entity.getId(),"",user);

        }  

        //清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY",user.getTenantKeyLower());

        // The cache is dropped under two key forms: the three-part call above, and a joined key.
        // For example, tenant "abc" gives "APPLYSET_GLOBALMENU_QUERY_abc".
        String cachKey = "APPLYSET_GLOBALMENU_QUERY_"+user.getTenantKeyLower() ;
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),cachKey);

        // Logging comes last, and doWriteLog sorts resettList in place.
        doWriteLog(oldEntities,resettList);

        return true;
    }

    /**
     * Runs CleanMultiLangDataCmd through the command executor and returns its boolean result.
     */
    public boolean cleanMultiLang(String tablefield, long target_id,String inputValue, WeaUser user){
        return CommandExecutorUtil.execute(new CleanMultiLangDataCmd(tablefield, target_id, inputValue, user));
    }

    /**
     * No log context is supplied, and the log entry is built in doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 保存日志
     * @param oldEntityList
     * @param newEntityList
     */
    private void doWriteLog(List<WfpGlobalMenuConfigEntity> oldEntityList, List<WfpGlobalMenuConfigEntity> newEntityList){
        // One fixed target id serves the whole reset log entry and is passed as the record key for
        // every old and new value.
        long targetId = 697789803234828308L;
        String targetName = SystemEnv.getHtmlLabelName(86597L, "恢复默认");
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLYSET_GLOBALMENU);
        logEntity.setTargetId(targetId+"");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.ROLLBACK);
        logEntity.setOldValues(new HashMap());
        logEntity.setNewValues(new HashMap());

        // Each reset row is paired with its stored row by menu type. Every reset row was built
        // from oldEntityList, so each lookup finds an entry.
        Map<String,WfpGlobalMenuConfigEntity> oldEntityMap = new HashMap<>();
        for(WfpGlobalMenuConfigEntity entity: oldEntityList){
            oldEntityMap.put(entity.getMenuType(), entity);
        }

        //按照置顶倒序、顺序号排序
        newEntityList.sort(Comparator.comparing(WfpGlobalMenuConfigEntity::getIsTop, Comparator.reverseOrder()).thenComparing((Function<WfpGlobalMenuConfigEntity, Integer>) WfpGlobalMenuConfigEntity::getOrderid));

        //旧的排序按照新的继承
        List<WfpGlobalMenuConfigEntity> oldEntitys = new ArrayList<>();
        // The list was sorted by isTop descending, then orderid ascending. For example, (isTop 1,
        // order 5) comes before (isTop 0, order 1), which comes before (isTop 0, order 2). Old
        // rows are collected in this same order, so both value lists line up.
        for(WfpGlobalMenuConfigEntity entity: newEntityList){
            WfpGlobalMenuConfigEntity oldEntity = oldEntityMap.get(entity.getMenuType());
            oldEntitys.add(oldEntity);
        }

        for(WfpGlobalMenuConfigEntity entity:oldEntitys){
            // Update time is set to null on each entity before it is added, so it is left out of
            // the logged values.
            entity.setUpdateTime(null);
            logEntity.setOldValues(entity,"wfp_global_menuconfig",entity.getMenuType()+"",targetId+"",true);
        }

        for(WfpGlobalMenuConfigEntity entity:newEntityList){
            entity.setUpdateTime(null);
            logEntity.setNewValues(entity,"wfp_global_menuconfig",entity.getMenuType()+"",targetId+"",true);
        }
        //保存日志
        WfpLogCommonUtil.writeLog(logEntity,user);



    }






}
