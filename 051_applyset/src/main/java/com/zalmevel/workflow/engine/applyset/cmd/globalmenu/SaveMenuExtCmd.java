/*
 * Saves the tenant's menu extension settings for the current module: two hidden-menu id lists and
 * the right-menu switch. execute reads the stored row and joins the incoming hidden menu ids into
 * comma-separated strings. It then updates a copy of the first stored row or inserts a new one,
 * and clears the extension query cache. After that it writes up to two log entries through
 * doWriteLog, one for the switch and one for the hidden lists. A new row with both hidden lists
 * empty gets no hidden-list entry; otherwise an entry is written when the row is new or that part
 * changed. getMenuShowName turns id lists into display names for the hidden-list entry.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuExtDao;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuParamEntity;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MenuExtUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 菜单扩展配置保存
 */
public class SaveMenuExtCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private GlobalMenuExtDao globalMenuExtDao;

    @Autowired
    BaseCache baseCache;

    /**
     * Request data: execute reads both hidden lists and enableRightMenu from it, and doWriteLog
     * reads isReset.
     */
    private GlobalMenuParamEntity paramEntity;
    public SaveMenuExtCmd(GlobalMenuParamEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<WfpGlobalMenuExtEntity> list =  this.globalMenuExtDao.getGlobalMenuExt(user.getTenantKey(), ModuleUtil.getModule());
        // Only the first stored row is used; a null or empty result means the settings are
        // inserted rather than updated.
        WfpGlobalMenuExtEntity dbData = Objects.nonNull(list) && !list.isEmpty() ? list.get(0) : null;
        List<Map<String,Object>> needHideMenuList = this.paramEntity.getNeedHideMenuList();
        // Each hidden list becomes its items' id values joined by commas, dropping ids that come
        // out empty after null2String; a null list gives an empty string. Example: ids 11, empty
        // and 12 give "11,12".
        String needHideMenus = (Objects.nonNull(needHideMenuList)) ?
                needHideMenuList.stream().map(item-> DataTransUtil.null2String(item.get("id")))
                        .filter(item->!item.isEmpty()).collect(Collectors.joining(",")) : "";
        String needHideMenusPc = (Objects.nonNull(this.paramEntity.getNeedHideMenuPcList())) ?
                this.paramEntity.getNeedHideMenuPcList().stream().map(item-> DataTransUtil.null2String(item.get("id")))
                        .filter(item->!item.isEmpty()).collect(Collectors.joining(",")) : "";

        WfpGlobalMenuExtEntity newData = new WfpGlobalMenuExtEntity();
        if(Objects.nonNull(dbData)){
            // Starting from a property copy of the stored row keeps its id, creator and create
            // time. Tenant, module, update time, both hidden lists and the switch are then
            // overwritten.
            BeanUtils.copyProperties(dbData, newData);
            newData.setTenantKey(user.getTenantKey());
            newData.setSdkModule(ModuleUtil.getModule());
            newData.setUpdateTime(DateTimeUtil.getCurrentDate());
            newData.setNeedHideMenus(needHideMenus);
            newData.setNeedHideMenusPc(needHideMenusPc);
            newData.setEnableRightMenu( this.paramEntity.getEnableRightMenu());
            this.globalMenuExtDao.update(newData);
        }else{
            newData = new WfpGlobalMenuExtEntity();
            // A new row gets a generated id, deleteType 0, the current time as create and update
            // time, and the current user as creator.
            newData.setId(IdGenerator.generate());
            newData.setDeleteType(0);
            newData.setTenantKey(user.getTenantKey());
            newData.setCreateTime(DateTimeUtil.getCurrentDate());
            newData.setUpdateTime(DateTimeUtil.getCurrentDate());
            newData.setCreator(user.getUserId());
            newData.setSdkModule(ModuleUtil.getModule());
            newData.setNeedHideMenus(needHideMenus);
            newData.setNeedHideMenusPc(needHideMenusPc);
            newData.setEnableRightMenu( this.paramEntity.getEnableRightMenu());
            this.globalMenuExtDao.insert(newData);
        }
        //清空缓存
        this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_EXT_QUERY",user.getTenantKeyLower());

        //写日志-修改操作
        if(dbData == null){
            // On insert the switch entry is always logged; the hidden-list entry is logged only
            // when either joined list is non-empty.
            doWriteLog(dbData, newData, WfpLogSmallType.APPLYSET_RIGHTMENU_EXT);
            if( !"".equals( newData.getNeedHideMenus()) || !"".equals( newData.getNeedHideMenusPc())){
                doWriteLog(dbData, newData, WfpLogSmallType.APPLYSET_GLOBALMENU_EXT);
            }
        }else {
            // On update the switch is compared with !=, and the hidden lists are compared as
            // strings, with a null stored list counting as empty. The switch entry is written
            // first, before the hidden-list call replaces dbData's hidden lists with display
            // names.
            if (dbData.getEnableRightMenu() != newData.getEnableRightMenu()) {
                doWriteLog(dbData, newData, WfpLogSmallType.APPLYSET_RIGHTMENU_EXT);
            }
            if (!newData.getNeedHideMenus().equals(DataTransUtil.null2String(dbData.getNeedHideMenus()))
                    || !newData.getNeedHideMenusPc().equals(DataTransUtil.null2String(dbData.getNeedHideMenusPc()))) {
                doWriteLog(dbData, newData, WfpLogSmallType.APPLYSET_GLOBALMENU_EXT);
            }
        }
        return true;
    }

    /**
     * Returns null, so the framework gets no business-log context; logging is done by doWriteLog.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Logs one part of the settings. logNewEntity is a copy of the saved values, and the fields of
     * the other part are set back to the old values, or to blank or default values on insert. The
     * entry therefore shows a change only in its own part, and the saved entity itself is not
     * altered.
     */
    private void doWriteLog(WfpGlobalMenuExtEntity oldEntity, WfpGlobalMenuExtEntity newEntity, WfpLogSmallType wfpLogSmallType){
        WfpGlobalMenuExtEntity logNewEntity = new WfpGlobalMenuExtEntity();
        BeanUtils.copyProperties(newEntity, logNewEntity);
        if (oldEntity == null) { //新增
            if(WfpLogSmallType.APPLYSET_RIGHTMENU_EXT==wfpLogSmallType) {
                logNewEntity.setNeedHideMenus("");
                logNewEntity.setNeedHideMenusPc("");
            }
            if( WfpLogSmallType.APPLYSET_GLOBALMENU_EXT==wfpLogSmallType){
                // For a new row, the hidden-list entry is compared against an empty entity, which
                // makes oldEntity non-null. So that entry is logged as UPDATE, while the switch
                // entry for a new row is logged as ADD.
                oldEntity = new WfpGlobalMenuExtEntity();
                logNewEntity.setEnableRightMenu(oldEntity.getEnableRightMenu());
            }
        }else{
            if( WfpLogSmallType.APPLYSET_RIGHTMENU_EXT==wfpLogSmallType){
                logNewEntity.setNeedHideMenus(oldEntity.getNeedHideMenus());
                logNewEntity.setNeedHideMenusPc(oldEntity.getNeedHideMenusPc());
            }
            if( WfpLogSmallType.APPLYSET_GLOBALMENU_EXT==wfpLogSmallType){
                logNewEntity.setEnableRightMenu(oldEntity.getEnableRightMenu());
            }
        }

        long targetId = 697789803234828308L;
        //53484 保存
        String targetName = SystemEnv.getHtmlLabelName(53484L, "保存");

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(wfpLogSmallType);
        logEntity.setTargetId(targetId + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        if(Objects.isNull(oldEntity)) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        // isReset overrides ADD or UPDATE with ROLLBACK and also swaps the target name.
        if(this.paramEntity.getIsReset()){
            logEntity.setOperateType(WfLogOperateType.ROLLBACK);
            //86597 恢复默认
            targetName = SystemEnv.getHtmlLabelName(86597L, "恢复默认");
            logEntity.setTargetName(targetName);
        }

        // For the hidden-list entry, both sides' id lists are replaced by display names; on update
        // this writes into execute's dbData.
        if( WfpLogSmallType.APPLYSET_GLOBALMENU_EXT == wfpLogSmallType && Objects.nonNull(oldEntity)){
            oldEntity.setNeedHideMenus(getMenuShowName(oldEntity.getNeedHideMenus()));
            oldEntity.setNeedHideMenusPc(getMenuShowName(oldEntity.getNeedHideMenusPc()));
        }
        logEntity.setOldValues(oldEntity);

        if( WfpLogSmallType.APPLYSET_GLOBALMENU_EXT == wfpLogSmallType && Objects.nonNull(logNewEntity)){
            logNewEntity.setNeedHideMenus(getMenuShowName(logNewEntity.getNeedHideMenus()));
            logNewEntity.setNeedHideMenusPc(getMenuShowName(logNewEntity.getNeedHideMenusPc()));
        }
        logEntity.setNewValues(logNewEntity);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    /**
     * Splits the comma list, drops empty pieces, and joins with commas the name values that
     * MenuExtUtil returns for those ids, in the order returned. A null or empty input gives an
     * empty string. Example: "11,,12" looks up ids 11 and 12.
     */
    private String getMenuShowName(String needHideMenus){
        if(Objects.nonNull(needHideMenus) && !needHideMenus.isEmpty()) {
            List<String> needHideMenuList = Arrays.stream(needHideMenus.split(","))
                    .filter(item -> !item.isEmpty()).collect(Collectors.toList());
            List<Map<String, Object>> list = MenuExtUtil.getHideMenuBrowserData(needHideMenuList, user);
            return list.stream().map(item -> DataTransUtil.null2String(item.get("name")))
                    .collect(Collectors.joining(","));
        }
        return "";
    }
}
