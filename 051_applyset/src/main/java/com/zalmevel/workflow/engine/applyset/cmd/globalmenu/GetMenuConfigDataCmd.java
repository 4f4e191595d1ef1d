/*
 * Builds the tenant's global menu configuration by merging the default menu list from
 * GetMenuConfigDefaultCmd with the rows stored for the tenant, and saves any default menu that has
 * no stored row yet. Stored rows are read through a cache entry scoped to the tenant and named
 * APPLYSET_GLOBALMENU_QUERY. The entry is filled on a miss and deleted after new rows are
 * inserted, so the next call reloads them. Each returned entity gets multilingual parameters keyed
 * by its id. Unless the request comes from menu initialisation, each entity also gets its custom
 * name and sign values resolved. Step timings are gathered in one string and logged once.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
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
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取菜单配置数据
 **/
public class GetMenuConfigDataCmd extends AbstractCommonCommand<List<GlobalMenuConfigEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetMenuConfigDataCmd.class);

    @Autowired
    private GlobalMenuConfigDao globalMenuConfigDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;  

    @Autowired
    BaseCache baseCache;

    /**
     * Keeps the request parameters, read here only for "from", and the user whose tenant key
     * scopes both the cache entry and the stored rows.
     */
    public GetMenuConfigDataCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public List<GlobalMenuConfigEntity> execute(CommandContext commandContext) {

        //0,获取模块中需要配置的顶层菜单、空白区域菜单value值集合
        String from = DataTransUtil.null2String(params.get("from"));
        // For "initMenu" or "initFreeMenu" step 4 is skipped, so custom name and sign stay as the
        // default command left them.
        boolean unNeedCustomVal = "initMenu".equals(from) || "initFreeMenu".equals(from);
        // This list holds one entity per visible menu type, each with id 0, sorted top first and
        // then by orderid. It is changed in place below and returned.
        List<GlobalMenuConfigEntity> defaultEntityList = CommandExecutorUtil.execute(new GetMenuConfigDefaultCmd(params, user));

        StringBuffer times=new StringBuffer();
        // Each step appends its label and elapsed milliseconds here, so a whole call produces one
        // log line.
        times.append("tenantKey:").append(user.getTenantKey()).append(",").append("userid:").append(user.getUserId()).append(",");

        //1,获取sdk菜单配置数据
        long stepStart= System.currentTimeMillis();

        List<WfpGlobalMenuConfigEntity> entities = null;
        // Cache-aside read: the cache key is the module key, a fixed name and the lower-cased
        // tenant key. On a miss the DAO result for this tenant and module is stored as it is.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower())){
            entities =(List<WfpGlobalMenuConfigEntity>)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower());
            log.info("查缓存cachKey:{} cachIndex:{}","APPLYSET_GLOBALMENU_QUERY",user.getTenantKeyLower());
        }else{
            entities = globalMenuConfigDao.getGlobalMenuConfig(user.getTenantKeyLower(), ModuleUtil.getModule());
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower(), entities);
        }

        // Stored rows are indexed by menu type. If two rows share a menu type, the later one in
        // the list wins.
        Map<String, WfpGlobalMenuConfigEntity> entityMap = new HashMap<>();
        for (WfpGlobalMenuConfigEntity entity : entities) {
            entityMap.put(entity.getMenuType(), entity);
        }
        times.append("读库耗时:").append((System.currentTimeMillis()-stepStart)).append(",");

        stepStart=System.currentTimeMillis();
        //2,重新组装按钮配置数据并作为返回值返回，如果有新增加的按钮则入库
        List<WfpGlobalMenuConfigEntity> insertList = new ArrayList<>();
        // A default menu with a stored row takes that row's id, isTop and orderid, so the user's
        // saved placement overrides the defaults. Without a row, a new row is built from the
        // default values. For example, a type with a stored row of orderid 5 returns 5 even if its
        // default index was 2.
        for (GlobalMenuConfigEntity entity : defaultEntityList) {
            boolean hasData=entityMap.containsKey(entity.getMenuType());
            if(hasData){ // 如果默认按钮存在与数据库里 则使用用户设定数据
                WfpGlobalMenuConfigEntity configEntity=entityMap.get(entity.getMenuType());
                entity.setId(configEntity.getId());
                entity.setIsTop(configEntity.getIsTop());
                entity.setOrderid(configEntity.getOrderid());                
            }else{
                // 如果默认按钮不存在与数据库里 执行入库操作并将其作为默认配置保存
                WfpGlobalMenuConfigEntity configEntity= new WfpGlobalMenuConfigEntity();
                // The new row gets a generated id, deleteType 0, the current user as creator and
                // the current module. The entity then takes the same id, replacing the placeholder
                // 0 before the multilingual parameters and the step 4 maps use it.
                configEntity.setId(IdGenerator.generate());
                configEntity.setMenuType(entity.getMenuType());
                configEntity.setIsTop(entity.getIsTop());
                configEntity.setDeleteType(0);            
                configEntity.setTenantKey(user.getTenantKey());
                configEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                configEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                configEntity.setCreator(user.getUserId());
                configEntity.setOrderid(entity.getOrderid());
                configEntity.setSdkModule(ModuleUtil.getModule());
                insertList.add(configEntity);
                entity.setId(configEntity.getId());
            }
            // This must run after the id is assigned, because both multilingual parameters are
            // keyed by the entity id as a string.
            WfpMultilangCommonParam customNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, entity.getId() + "");
            entity.setCustomNameLang(customNameLang);
            WfpMultilangCommonParam customSignLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, entity.getId() + "");
            entity.setCustomSignLang(customSignLang);
        }
        times.append("重新组装按钮耗时:").append((System.currentTimeMillis()-stepStart)).append(",");
        // 默认数据入库
        boolean initConfig = false;
        int initsize=insertList.size();
        if(initsize>0){
            stepStart=System.currentTimeMillis();
            // The batchAdd result is used only in the log line. The cache entry is deleted after
            // any insert, whatever that result, so the next call rereads the table.
            initConfig=globalMenuConfigDao.batchAdd(insertList);
            times.append("初始化按钮入库耗时:").append((System.currentTimeMillis()-stepStart)).append(",");
            //删除缓存
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower());
        }

        times.append("initConfig:").append(initConfig).append(",initsize:").append(initsize);
        if (!unNeedCustomVal) {
            //4,读取自定义值，然后设置值
            long readCustomStart = System.currentTimeMillis();
    
            //4.1 读自定义值
            //customName
            Map<Long, String> customNameMap = defaultEntityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getId, (entity) -> DataTransUtil.null2String(entity.getCustomName())));
            // The map sends each id to its current custom name, and the resolved values are looked
            // up by the same ids. Collectors.toMap throws IllegalStateException if two entities
            // share an id.
            Map<Long, WfpMultilangInputValueEntity> customNameMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(customNameMap, WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customname, user);
            //customSign
            Map<Long, String> customSignMap = defaultEntityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getId, (entity) -> DataTransUtil.null2String(entity.getCustomSign())));
            Map<Long, WfpMultilangInputValueEntity> customSignMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(customSignMap, WfpMultiLangTableFieldConfEnum.wfp_global_menuconfig_customsign, user);
    
            //4.2 封装自定义值
            for (GlobalMenuConfigEntity entity : defaultEntityList) {
                // Values are applied only where the default command left the input enabled. An id
                // with no resolved entry keeps its current value.
                if (!entity.isDisCustomNameInput()) {
                    WfpMultilangInputValueEntity customNameMultilangInputValueEntity = customNameMultilangInputValueMap.get(entity.getId());
                    if (null != customNameMultilangInputValueEntity) {
                        entity.setCustomName(customNameMultilangInputValueEntity.getInputValue());
                        entity.setCustomNameOtherParams(customNameMultilangInputValueEntity.getOtherParams());
                    }
                }
                if (!entity.isDisCustomSignInput()) {
                    WfpMultilangInputValueEntity customSignMultilangInputValueEntity = customSignMultilangInputValueMap.get(entity.getId());
                    if (null != customSignMultilangInputValueEntity) {
                        entity.setCustomSign(customSignMultilangInputValueEntity.getInputValue());
                        entity.setCustomSignOtherParams(customSignMultilangInputValueEntity.getOtherParams());
                    }
                }
            }    
            long readCustomCost = (System.currentTimeMillis() - readCustomStart);
            times.append("读按钮自定义值耗时:").append(readCustomCost).append(",");
        }
        
        // This log line is written once, after all steps, including the step 4 timing when it ran.
        log.info(times.toString());
        
        // The list keeps the order from the default command: stored isTop and orderid values are
        // copied onto the entities, but the list is not re-sorted here.
        return defaultEntityList;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this read.
        return null;
    }
}
