/*
 * Reads and seeds one tenant's custom urgency levels for the current module through four DAOs. It
 * resolves each level's display name for the caller's language: the multi-language value comes
 * first, then a default label chosen by the level code. List-title lookups are cached in BaseCache
 * under the "APPLYSET_CUSTOM_LEVEL_LISTTITLE" key, either per workflow id or per tenant/module
 * index, and deleteCache drops the tenant/module entries. init creates three system levels with
 * codes 0, 1 and 2 when the tenant has none, and the name defaults in getDefaultName follow those
 * same codes.
 */
package com.zalmevel.workflow.pathdef.applyset.util.level;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListTitleEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDetailPageDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListDisplayDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListTitleDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 自定义紧急程度工具类
 */
@Component
public class CustomLevelUtil {
    private static Logger log = LoggerFactory.getLogger(CustomLevelUtil.class);

    @Autowired
    private CustomLevelDao customLevelDao;

    @Autowired
    private CustomLevelListDisplayDao listDisplayDao;

    @Autowired
    private CustomLevelDetailPageDao detailPageDao;

    @Autowired
    private CustomLevelListTitleDao listTitleDao;

    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    /**
     * Shared cache; every read here checks containsKey, then get, then falls back to the DAO.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 获取流程选紧急程度
     * @param levelId
     * @param workflowId 流程id
     * @param user
     * @return
     */
    public WfpCustomLevelListTitleEntity getListTitleByWorkflowIdAndLevelId(long levelId, long workflowId, WeaUser user) {
        // A non-positive id or a null user returns null without touching the DAO.
        if (levelId > 0 && workflowId > 0 && user != null) {
            return listTitleDao.getPathSetByWorkflowIdAndLevelId(levelId, workflowId, user.getTenantKey());
        }
        return null;
    }

    /**
     * 获取流程流程设置紧急程度颜色
     * @param workflowId
     * @param user
     * @return
     */
    public List<WfpLevelListTitleRpcDto> getListTitleRpcByWorkflowId(long workflowId, WeaUser user) {
        if (workflowId > 0 && user != null) {
            List<WfpLevelListTitleRpcDto> listTitleRpcDtoList = null;
            // Cache entries for this lookup use the workflow id as a string index, in the same key
            // region that getAllListTitleByApply fills with the tenant/module index.
            if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_CUSTOM_LEVEL_LISTTITLE",workflowId+""))
            {
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_CUSTOM_LEVEL_LISTTITLE",workflowId+"");
                // A key that exists but holds null is treated as a miss, so the DAO is queried.
                if(obj!=null)
                {
                    // Unchecked cast: whatever is stored under this key must be a list of
                    // WfpLevelListTitleRpcDto.
                    listTitleRpcDtoList = (List<WfpLevelListTitleRpcDto>)obj;
                }
            }

            if(listTitleRpcDtoList==null)
            {
                listTitleRpcDtoList = listTitleDao.getPathSetRpcByWorkflowId(workflowId, user.getTenantKey());
                // Only a non-empty result is cached. A workflow with no rows queries the DAO on
                // every call, and the DAO result must not be null.
                if (listTitleRpcDtoList.size() > 0) {
                    baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),
                            "APPLYSET_CUSTOM_LEVEL_LISTTITLE",
                            workflowId + "",
                            listTitleRpcDtoList,
                            WfpCacheKey.getTableName("APPLYSET_CUSTOM_LEVEL_LISTTITLE"));
                }
            }
            return listTitleRpcDtoList;
        } else {
            if (user == null) {
                // The blank user exists only so the log line below can read its fields; the
                // caller's reference is not changed.
                user = new WeaUser();
            }
            log.info("dev==getListTitleRpcByWorkflowId参数异常,userid:" + user.getUserId() +
                    "==租户key:" + user.getTenantKey() + "==workflowId:" + workflowId);
        }
        // Invalid arguments give an empty, mutable list rather than null.
        return new ArrayList<>();
    }

    /**
     * 根据应用设置获取流程选紧急程度
     * @param levelId 紧急程度id
     * @param user
     * @return
     */
    public WfpCustomLevelListTitleEntity getListTitleByLevelId(long levelId, WeaUser user) {
        // Same guard as the workflow variant: a non-positive levelId or a null user returns null.
        if (levelId > 0 && user != null) {
            return listTitleDao.getApplySetByLevelId(levelId, user.getTenantKey());
        }
        return null;
    }

    /**
     * 获取所有流程选的紧急程度颜色
     * @return
     */
    public Map<Long, WfpLevelListTitleRpcDto> getAllListTitleByApply(WeaUser user) {
        Map<Long, WfpLevelListTitleRpcDto> result = new HashMap<>();
        if (user == null) {
            return result;
        }
        // The lower-cased tenant key is passed to the DAO; a null or empty key returns the empty
        // map before any cache or DB access.
        String tenantKey = user.getTenantKeyLower();
        if (tenantKey == null || "".equals(tenantKey)) {
            return result;
        }
        //先查缓存里的
        String cacheIndex = getCacheIndex(user);
        // Null means "not yet loaded"; it stays null on a cache miss or when the cached value is
        // null.
        List<WfpLevelListTitleRpcDto> allListTitleByApply = null;
        // For example, tenant key "AbC" gives the index "abc_" followed by the module type name,
        // so one cache entry holds all levels of a tenant in one module.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_CUSTOM_LEVEL_LISTTITLE",cacheIndex))
        {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_CUSTOM_LEVEL_LISTTITLE",cacheIndex);
            if(obj!=null)
            {
                allListTitleByApply = (List<WfpLevelListTitleRpcDto>) obj;
            }
        }
        if(allListTitleByApply==null)
        {
            allListTitleByApply = listTitleDao.getAllListTitleByApply(tenantKey, ModuleUtil.getModule());
            // An empty list is not cached, so a tenant without levels reaches the DAO each time.
            if(allListTitleByApply.size()>0)
            {
                //重新设置缓存
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),
                        "APPLYSET_CUSTOM_LEVEL_LISTTITLE",
                        cacheIndex,
                        allListTitleByApply,
                        WfpCacheKey.getTableName("APPLYSET_CUSTOM_LEVEL_LISTTITLE"));
            }

        }
        // Names are resolved on every call for this user's language, so the cache index itself
        // carries no language.
        for (WfpLevelListTitleRpcDto listTitleRpcDTO : allListTitleByApply) {
            String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, listTitleRpcDTO.getLevelId() + "", user);
            if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                listTitleRpcDTO.setCustomName(mutiLangValue);
            }
            // The multi-language check above does not trim. A value of "  " is therefore copied
            // first and then replaced here by the default name for the code.
            if (listTitleRpcDTO.getCustomName() == null || "".equals(listTitleRpcDTO.getCustomName().trim())) {
                listTitleRpcDTO.setCustomName(getDefaultName(listTitleRpcDTO.getCode(), user));
            }
            // Keyed by levelId; if two rows share a levelId, the later one in the list wins.
            result.put(listTitleRpcDTO.getLevelId(), listTitleRpcDTO);
        }
        return result;
    }

    /**
     * 获取code最大的
     * @param user
     * @return
     */
    public int getMaxCode(WeaUser user) {
        // The user must not be null. The result is -1 when the DAO returns null.
        Integer result = customLevelDao.getMaxCode(user.getTenantKey(), ModuleUtil.getModule());
        if (result != null) {
            return result;
        }
        return -1;
    }

    /**
     * 查询列表显示设置
     * @param levelCode 紧急程度code
     * @param user
     * @return
     */
    public WfpLevelListDisplayRpcDto getListDisplayRpcByLevelCode(int levelCode, WeaUser user) {
        // Code 0 is accepted because the seeded "normal" level uses code 0; only negative codes
        // and a null user return null.
        if (levelCode >= 0 && user != null) {
            WfpLevelListDisplayRpcDto listDisplayRpcDto = listDisplayDao.getListDisplayRpcByLevelCodeNew(levelCode, user.getTenantKey(), ModuleUtil.getModule());
            if (listDisplayRpcDto != null) {
                String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, listDisplayRpcDto.getLevelId() + "", user);
                if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                    listDisplayRpcDto.setCustomName(mutiLangValue);
                }
                if (listDisplayRpcDto.getCustomName() == null || "".equals(listDisplayRpcDto.getCustomName().trim())) {
                    listDisplayRpcDto.setCustomName(getDefaultName(listDisplayRpcDto.getCode(), user));
                }
                // Colors are filled only after the name is resolved, and only for list display
                // DTOs; the detail-page methods leave colors as loaded.
                appendDisplayDefaultColor(listDisplayRpcDto);
            }
            return listDisplayRpcDto;
        }
        return null;
    }

    /**
     * Fills only blank colors: a missing font color becomes "#666666" and a missing background
     * becomes "transparent". Colors that are already set are kept.
     */
    private void appendDisplayDefaultColor(WfpLevelListDisplayRpcDto listDisplayRpcDto){
        if("".equals(DataTransUtil.null2String(listDisplayRpcDto.getFontColor()))){
            listDisplayRpcDto.setFontColor("#666666");//默认字体颜色
        }
        if("".equals(DataTransUtil.null2String(listDisplayRpcDto.getBgColor()))){
            listDisplayRpcDto.setBgColor("transparent");
        }
    }
    /**
     * Same name resolution as getListDisplayRpcByLevelCode, but with no color defaults and no
     * cache.
     */
    public WfpLevelDetailPageRpcDto getDetailPageRpcByLevelCode(int levelCode, WeaUser user) {
        if (levelCode >= 0 && user != null) {
            WfpLevelDetailPageRpcDto detailPageRpcDto = detailPageDao.getDetailPageRpcByLevelCode(levelCode, user.getTenantKey(), ModuleUtil.getModule());
            if (detailPageRpcDto != null) {
                String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, detailPageRpcDto.getLevelId() + "", user);
                if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                    detailPageRpcDto.setCustomName(mutiLangValue);
                }
                if (detailPageRpcDto.getCustomName() == null || "".equals(detailPageRpcDto.getCustomName().trim())) {
                    detailPageRpcDto.setCustomName(getDefaultName(detailPageRpcDto.getCode(), user));
                }
            }
            return detailPageRpcDto;
        }
        return null;
    }

    /**
     * 获取所有列表显示设置
     * @param user
     * @return
     */
    public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList(WeaUser user) {
        // The user must not be null. Each row is mutated in place before the list is returned.
        List<WfpLevelListDisplayRpcDto> entityList = listDisplayDao.getCustomLevelListDisplayList(user.getTenantKey(), ModuleUtil.getModule());
        for (WfpLevelListDisplayRpcDto listDisplayRpcDto : entityList) {
            String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, listDisplayRpcDto.getLevelId() + "", user);
            if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                listDisplayRpcDto.setCustomName(mutiLangValue);
            }
            if(listDisplayRpcDto.getCustomName()==null||"".equals(listDisplayRpcDto.getCustomName().trim()))
            {
                listDisplayRpcDto.setCustomName(getDefaultName(listDisplayRpcDto.getCode(), user));
            }
            // Runs for every row, so no returned row has a blank font or background color.
            appendDisplayDefaultColor(listDisplayRpcDto);
        }
        return entityList;
    }

    /**
     * 获取所有详情页设置
     * @param user
     * @return
     */
    public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(WeaUser user) {
        // The user must not be null. Names are resolved as in the list-display variant, with no
        // color step.
        List<WfpLevelDetailPageRpcDto> entityList = detailPageDao.getCustomLevelDetailPageList(user.getTenantKey(), ModuleUtil.getModule());
        for (WfpLevelDetailPageRpcDto detailPageRpcDto : entityList) {
            String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, detailPageRpcDto.getLevelId() + "", user);
            if (mutiLangValue != null && !"".equals(mutiLangValue)) {
                detailPageRpcDto.setCustomName(mutiLangValue);
            }
            if(detailPageRpcDto.getCustomName()==null||"".equals(detailPageRpcDto.getCustomName().trim()))
            {
                detailPageRpcDto.setCustomName(getDefaultName(detailPageRpcDto.getCode(), user));
            }
        }
        return entityList;
    }

    public int getDefaultLevelCode(WeaUser user) {
        // When the DAO returns null, code 0 is used, which is the code of the level that init
        // marks as default.
        Integer defaultLevelCode = customLevelDao.getDefaultLevelCode(user.getTenantKey(), ModuleUtil.getModule());
        if (defaultLevelCode == null) {
            return 0;
        }
        return defaultLevelCode;
    }

    /**
     * 租户已有紧急程度数据时直接返回，否则初始化默认数据
     * @param user
     * @return
     */
    public synchronized boolean init(WeaUser user) {
        // The synchronized modifier locks this bean instance, so concurrent init calls in one JVM
        // cannot both see an empty list and insert duplicates. Callers in other processes are not
        // covered.
        if (user == null || user.getTenantKey() == null) {
            return false;
        }
        // 判断该租户是否初始化过紧急程度数据
        List<WfpCustomLevelEntity> levelList = customLevelDao.getLevelList(user.getTenantKey(), ModuleUtil.getModule());
        // Any existing row counts as initialized, whatever its codes, and true is returned without
        // writing.
        if (levelList.size() > 0) {
            return true;
        } else {
            //===初始化默认的3条数据
            List<WfpCustomLevelEntity> addList = new ArrayList<>();
            WfpCustomLevelEntity entity;

            //====正常
            entity = new WfpCustomLevelEntity();
            // Each seeded row takes a fresh generated id; creation and update times are both set
            // to the current date.
            entity.setId(IdGenerator.generate());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setTenantKey(user.getTenantKey());
            entity.setCreator(user.getUserId());
            // Default and custom names start from the same label, read through the overload
            // without language or tenant arguments. The literal is the fallback text.
            entity.setDefaultName(SystemEnv.getHtmlLabelName(57626L, "正常"));
            entity.setCustomName(SystemEnv.getHtmlLabelName(57626L, "正常"));
            entity.setOrderid(0);
            entity.setIsSys(1);
            entity.setCode(0);
            // Only this first level is marked as default; the other two leave isDefault unset.
            entity.setIsDefault(1);
            entity.setSdkModule(ModuleUtil.getModule());
            addList.add(entity);

            //====重要
            entity = new WfpCustomLevelEntity();
            entity.setId(IdGenerator.generate());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setTenantKey(user.getTenantKey());
            entity.setCreator(user.getUserId());
            entity.setDefaultName(SystemEnv.getHtmlLabelName(57624L, "重要"));
            entity.setCustomName(SystemEnv.getHtmlLabelName(57624L, "重要"));
            entity.setOrderid(1);
            entity.setIsSys(1);
            entity.setCode(1);
            entity.setSdkModule(ModuleUtil.getModule());
            addList.add(entity);

            //====紧急
            entity = new WfpCustomLevelEntity();
            entity.setId(IdGenerator.generate());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setTenantKey(user.getTenantKey());
            entity.setCreator(user.getUserId());
            entity.setDefaultName(SystemEnv.getHtmlLabelName(57625L, "紧急"));
            entity.setCustomName(SystemEnv.getHtmlLabelName(57625L, "紧急"));
            entity.setOrderid(2);
            entity.setIsSys(1);
            entity.setCode(2);
            entity.setSdkModule(ModuleUtil.getModule());
            addList.add(entity);

            // The batchAdd result is returned as-is, so false here means the seed rows were not
            // reported as written.
            boolean result = customLevelDao.batchAdd(addList);
            log.info("dev=====初始化紧急程度数据====结束=====tenantKey："+user.getTenantKey()+"=====userId:"+user.getUserId()+"===result:"+result);
            return result;
        }
    }

    /**
     * 根据code获取默认名称
     * @param code
     * @param user
     * @return
     */
    public String getDefaultName(int code, WeaUser user) {
        String defaultName = "";
        // Codes 0, 1 and 2 map to the three seeded names; any other code, such as 3 or -1, gets
        // the generic custom label. The lookup uses the user's language and tenant, so the user
        // must not be null.
        switch (code) {
            case 0:
                defaultName = SystemEnv.getHtmlLabelName(57626L, user.getLanguageId(), user.getTenantKey(), "正常");
                break;
            case 1:
                defaultName = SystemEnv.getHtmlLabelName(57624L, user.getLanguageId(), user.getTenantKey(), "重要");
                break;
            case 2:
                defaultName = SystemEnv.getHtmlLabelName(57625L, user.getLanguageId(), user.getTenantKey(), "紧急");
                break;
            default:
                defaultName = SystemEnv.getHtmlLabelName(91357L, user.getLanguageId(), user.getTenantKey(), "自定义");
                break;
        }
        return defaultName;
    }

    /**
     * Drops the tenant's cached list title, list display and detail page settings of the levels,
     * so the next read loads them again (after a level name changes).
     */
    public void deleteCache(WeaUser user) {
        // Only entries under the tenant/module index are removed. List-title entries stored by
        // workflow id in getListTitleRpcByWorkflowId remain.
        String cacheIndex = getCacheIndex(user);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTTITLE", cacheIndex);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_LISTDISPLAY", cacheIndex);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_CUSTOM_LEVEL_DETAILPAGE", cacheIndex);
    }

    /**
     * The level's name in the user's language: its multi-language value, or the default name of its
     * code when it has none.
     */
    public String getMultiLang(long levelId, int code, WeaUser user) {
        String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, levelId + "", user);
        // Unlike the DTO methods, a whitespace-only value is rejected here, so the default name
        // for the code is returned instead.
        if (mutiLangValue != null && !"".equals(mutiLangValue.trim())) {
            return mutiLangValue;
        }
        return getDefaultName(code, user);
    }

    /**
     * 紧急程度获取当前实体自定义名称多语言
     * @param entity
     * @param user
     * @return
     */
    public WfpCustomLevelEntity appendMultiLang(WfpCustomLevelEntity entity, WeaUser user) {
        if (entity == null) {
            return null;
        }
        // The lookup is keyed by the entity id, and there is no default-name fallback, so an
        // entity without a multi-language value keeps its stored custom name, even if blank.
        String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, entity.getId() + "", user);
        if (mutiLangValue != null && !"".equals(mutiLangValue)) {
            entity.setCustomName(mutiLangValue);
        }
        return entity;
    }

    public String getCacheIndex(WeaUser user)
    {
        String tenantKey = user.getTenantKey();
        // getTenantKey must not be null, or toLowerCase throws. For example, "AbC" gives "abc_"
        // plus the module type's enum name.
        return  tenantKey.toLowerCase()+"_"+ModuleUtil.getModuleType().name();
    }
}
