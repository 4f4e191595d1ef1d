/*
 * Loads the create-flow settings of a custom menu and fills in the name shown for it. The name
 * comes first from the first language title stored for the user's language. If that is empty, it
 * comes from the menu's own title in the node menu table or, failing that, in the free node menu
 * table. Otherwise the built-in create-flow label is used. When no create-flow setting exists for
 * the menu id, null is returned and no name is looked up.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCusCreateFlowMenuDataCmd extends AbstractCommonCommand<WfpCustomMenuCreateFlowEntity> {
    private long  menuid;

    @Autowired
    private CustomMenuCreateFlowSetDao customMenuCreateFlowSetDao;

    @Autowired
    NodeMenuLangDao nodeMenuLangDao;
    
    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    public GetCusCreateFlowMenuDataCmd(long menuid, WeaUser user) {
        this.menuid = menuid;
        this.user = user;
    }

    @Override
    public WfpCustomMenuCreateFlowEntity execute(CommandContext commandContext) {
        // The lookup is scoped to the user's tenant key; a null result skips all name resolution.
        WfpCustomMenuCreateFlowEntity entity = customMenuCreateFlowSetDao.getCreateFlowSetByMenuId(menuid,this.user.getTenantKey());
        if(null!=entity) {
            List<Long> menuIds = new ArrayList<>();
            menuIds.add(entity.getMenuId());
            // Titles are fetched by the menu id stored on the setting row, while the fallback
            // below uses the menu id given to the constructor.
            List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds,this.user.getLanguageId(), this.user.getTenantKey());
            if(nodeMenuLanguageEntityList.size()>0) {
                WfpNodeMenuLanguageEntity wfpNodeMenuLanguageEntity = nodeMenuLanguageEntityList.get(0);
                if(null!=wfpNodeMenuLanguageEntity) {
                    entity.setCusName(wfpNodeMenuLanguageEntity.getTitle());
                }
            }
            // null2String makes a missing name and an empty name both count as unset, so each
            // fallback runs only while no name has been found.
            if("".equals(DataTransUtil.null2String(entity.getCusName()))) {
                WfpNodeMenuEntity nodeMenuEntity = this.nodeMenuDao.getNodeMenuInfoById(this.menuid, this.user.getTenantKey());
                // The menu is looked for among normal node menus first, and only then among free
                // node menus.
                if (null==nodeMenuEntity){
                    nodeMenuEntity = this.freeNodeMenuDao.getNodeMenuInfoById(this.menuid, this.user.getTenantKey());
                }
                if (null!=nodeMenuEntity){
                    entity.setCusName(nodeMenuEntity.getTitle());
                }
            }
            if("".equals(DataTransUtil.null2String(entity.getCusName()))) {
                // Last fallback: the label of the create-flow menu type, with its default title.
                entity.setCusName(SystemEnv.getHtmlLabelName(WfpMenuType.CREATE_FLOW.getLabelId(),WfpMenuType.CREATE_FLOW.getTitle()));
            }
        }
        return entity;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
