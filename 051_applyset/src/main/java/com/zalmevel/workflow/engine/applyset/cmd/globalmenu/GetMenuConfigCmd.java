/*
 * Returns the global menu settings page data for the current user. Unless the sync parameter is
 * "1", it runs three other commands to get the menu entries, the menu extension form and the
 * right-click menu form. It then splits the entries into top and more lists. Every call adds the
 * language id and a syncMsg, which is non-empty only while a per-tenant cache entry marks a
 * save-and-sync as still running.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.google.gson.Gson;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMenuConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private GlobalMenuConfigDao globalMenuConfigDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    BaseCache baseCache;

    public GetMenuConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<>();
        // 是否需要返回列表数据
        String sync = DataTransUtil.null2String(params.get("sync"));

        // Any sync value other than "1" loads the lists and forms; "1" returns only languageId and
        // syncMsg.
        if (!"1".equals(sync)) {
            List<GlobalMenuConfigEntity> entityList = CommandExecutorUtil.execute(new GetMenuConfigDataCmd(params, user));
            List<GlobalMenuConfigEntity> topMenus = new ArrayList<>();
            List<GlobalMenuConfigEntity> moreMenus = new ArrayList<>();
            // The lists are put into the map before they are filled. This works because the map
            // holds the same list objects that the loop and the sorts change later.
            datas.put("topMenus", topMenus);
            datas.put("moreMenus", moreMenus);
            for (GlobalMenuConfigEntity entity: entityList) {
                // An entity whose isTop converts to false goes to moreMenus.
                boolean isTop = BoolTransUtil.toBool(entity.getIsTop());
                if (isTop) {
                    topMenus.add(entity);
                } else {
                    moreMenus.add(entity);
                }
            }
            // Each list is sorted by ascending orderid. The sort is stable, so entries with equal
            // orderid keep the order GetMenuConfigDataCmd returned.
            topMenus.sort(Comparator.comparingInt(WfpGlobalMenuConfigEntity::getOrderid));
            moreMenus.sort(Comparator.comparingInt(WfpGlobalMenuConfigEntity::getOrderid));

            // 流程菜单表单
            datas.put("mMenuForm", CommandExecutorUtil.execute(new GetMenuExtFormCmd(user)));

            // 右键菜单表单
            datas.put("enableRightMenuForm", CommandExecutorUtil.execute(new GetRightMenuExtFormCmd(user)));
        }

        datas.put("languageId", user.getLanguageId());
        // 同步仍在执行时，返回同步开始时间的提示信息
        String syncMsg = "";
        String cacheKey = user.getTenantKey()+"";
        // The entry is keyed by tenant, so every user of a tenant sees the same message while it
        // exists. A missing entry leaves syncMsg empty.
        Object cacheObj = this.baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_SYNC", cacheKey);
        if (null != cacheObj) {
            Gson gson = new Gson();
            String cacheStr = (String) cacheObj;
            Map<String, Object> cacheMap = gson.fromJson(cacheStr, Map.class);
            // syncTime is read as text and converted to epoch milliseconds before DateTimeUtil
            // turns it into a LocalDateTime.
            long timeMs = DataTransUtil.getLongValue(DataTransUtil.null2String(cacheMap.get("syncTime")));
            LocalDateTime syncTime = DateTimeUtil.parse(timeMs);
            List<String> placeholders = new ArrayList<>();
            // The first three placeholders are plain numbers without zero padding, so month 3
            // becomes "3". The fourth uses HH:mm:ss, and together they fill {0} to {3} in that
            // order.
            placeholders.add(String.valueOf(syncTime.getYear()));
            placeholders.add(String.valueOf(syncTime.getMonthValue()));
            placeholders.add(String.valueOf(syncTime.getDayOfMonth()));
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
            placeholders.add(formatter.format(syncTime));
            syncMsg = SystemEnv.getHtmlLabelName(103030L, user.getLanguageId(), user.getTenantKey(), "您在{0}年{1}月{2}日 {3}进行的保存并同步操作仍在执行中，请耐心等待", placeholders);
        }
        datas.put("syncMsg", syncMsg);
        return datas;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
