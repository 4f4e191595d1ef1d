/*
 * Builds the menu style list for the opinion center's action bar. execute chooses where the rows
 * come from: the workflow's own set when that workflow has custom settings switched on, and
 * otherwise the global set. When the chosen source returns null or nothing, it uses the
 * default-style command instead. The rows are then filtered for the user. Each row gets a display
 * name from the menu enum and multi-language values, and is copied into the returned entity type.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionMenuStyleDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @description: 查询意见中心操作菜单样式
 */
public class GetDraftOpinionMenuStyleListCmd extends AbstractCommonCommand<List<WfpDraftOpinionMenuStyleEntity>> {

    /**
     * Zero or below skips the per-workflow lookup and goes straight to the global set.
     */
    private long workflowId;

    /**
     * This field and sdkModule are filled at the start of execute, not in the constructor, so they
     * hold nothing until execute runs.
     */
    private String tenantKey;
    private int sdkModule;

    @Autowired
    WfpDraftOpinionUtil wfpDraftOpinionUtil;

    @Autowired
    private WfpDraftOpinionMenuStyleDao wfpDraftOpinionMenuStyleDao;

    @Autowired
    private WfpDraftOpinionDao wfpDraftOpinionDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * 获取菜单样式列表
     *
     * @param workflowId
     * @param user
     */
    public GetDraftOpinionMenuStyleListCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * 获取 意见中心操作栏的样式
     */
    @Override
    public List<WfpDraftOpinionMenuStyleEntity> execute(CommandContext commandContext) {

        //1、初始化参数
        tenantKey = user.getTenantKey();
        sdkModule = ModuleUtil.getModuleType().getType();

        //2、获取菜单列表
        List<DraftOpinionMenuStyleEntity> menuStyleEntityList = null;
        // A positive workflowId reads that workflow's draft-opinion settings. Only the first row
        // returned is used, and a blank entity is used when no row exists.
        if (workflowId > 0) {
            List<WfpDraftOpinionEntity> list = wfpDraftOpinionDao.getByWfIds(Arrays.asList(workflowId), user.getTenantKey());
            WfpDraftOpinionEntity entity = (null != list && list.size() > 0) ? list.get(0) : new WfpDraftOpinionEntity();

            // Only the value 1 selects the workflow's own set; any other value falls back to the
            // global set.
            if (1 == entity.getOpenCustomSet()) {
                menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionMenuStyleSetByWorkflowId(tenantKey, 0, sdkModule, workflowId);
            } else {
                menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionMenuStyleSet(tenantKey, 0, sdkModule);
            }

        } else {
            menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionMenuStyleSet(tenantKey, 0, sdkModule);
        }

        // This fallback keeps the result from being empty when nothing is configured at the level
        // that was queried.
        if (menuStyleEntityList == null || menuStyleEntityList.size() < 1) {
            menuStyleEntityList = CommandExecutorUtil.execute(new GetDefaultDraftOpinionMenuStyleListCmd());
        }

        menuStyleEntityList = wfpDraftOpinionUtil.filterMenuStyleList(menuStyleEntityList, user);
        List<WfpDraftOpinionMenuStyleEntity> menuStyleBaseEntityList = new ArrayList<WfpDraftOpinionMenuStyleEntity>();
        for (DraftOpinionMenuStyleEntity menuStyleEntity : menuStyleEntityList) {
//            替换multi lang
            String menuNameOld = "";
            // There is no break, so if several enum entries share the menu info id, the last one
            // wins. With no match the name stays the empty string.
            for (WfpDraftOpinionMenuStyleEnum value : WfpDraftOpinionMenuStyleEnum.values()) {
                if (value.getId() == menuStyleEntity.getMenuInfoId()) {
                    menuNameOld = SystemEnv.getHtmlLabelName(value.getLabelId(), value.getMenuName());
                }
            }
            long targetId = menuStyleEntity.getId();
            String menuNameNew = wfpMultiLangUtil.replaceMutiLangValue4Set(menuNameOld, WfpMultiLangTableFieldConfEnum.wfp_draft_opinion_menu_name, user, targetId);
            // The translated value is kept only when it is non-null, non-empty and differs from
            // the enum label. An empty or null translation leaves the enum label in place.
            menuStyleEntity.setMenuName(!menuNameOld.equals(menuNameNew) && menuNameNew != null && !"".equals(menuNameNew) ? menuNameNew : menuNameOld);

            WfpDraftOpinionMenuStyleEntity menuStyleBaseEntity = new WfpDraftOpinionMenuStyleEntity();
            // Copies matching properties into the returned type after the name has been set, so
            // the resolved name is carried over.
            BeanUtils.copyProperties(menuStyleEntity, menuStyleBaseEntity);
            menuStyleBaseEntityList.add(menuStyleBaseEntity);
        }
        return menuStyleBaseEntityList;
    }

}
