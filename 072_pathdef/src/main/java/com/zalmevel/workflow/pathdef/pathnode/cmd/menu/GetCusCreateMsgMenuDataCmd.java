/*
 * Loads the saved create-message setting for a menu and fills in its custom display name through a
 * fallback chain. The chain tries the menu's title for the user's language, then the node menu
 * title, then the title from the free-flow menu table, and finally the default label of the
 * create-message menu type. Returns null, with no lookups, when no setting exists for the menu id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateMsgSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCusCreateMsgMenuDataCmd extends AbstractCommonCommand<WfpCustomMenuCreateMsgEntity>{

    private long menuid;

    @Autowired
    private CustomMenuCreateMsgSetDao customMenuCreateMsgSetDao;
    @Autowired NodeMenuLangDao nodeMenuLangDao;
    @Autowired NodeMenuDao nodeMenuDao;
    @Autowired FreeNodeMenuDao freeNodeMenuDao;

    public GetCusCreateMsgMenuDataCmd(long menuid,WeaUser user){
        this.menuid = menuid;
        this.user = user;
    }

    @Override
    public WfpCustomMenuCreateMsgEntity execute(CommandContext commandContext){
        WfpCustomMenuCreateMsgEntity entity =
                customMenuCreateMsgSetDao.getCreateMsgSetByMenuId(menuid, user.getTenantKey());

        //获取多语言
        if (null != entity){
            List<Long> menuIds = new ArrayList<Long>();
            // The language lookup is keyed by the menu id stored on the entity, while the later
            // title lookups use the constructor's menuid.
            menuIds.add(entity.getMenuId());
            List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao
                    .getMenuLangSetByMenuIdsAndlangId(menuIds,user.getLanguageId(),user.getTenantKey());

            // Only the first matching language row is used. An empty list leaves the stored
            // cusName as it is.
            if (nodeMenuLanguageEntityList.size() > 0){
                WfpNodeMenuLanguageEntity wfpNodeMenuLanguageEntity = nodeMenuLanguageEntityList.get(0);
                if (null != wfpNodeMenuLanguageEntity){
                    entity.setCusName(wfpNodeMenuLanguageEntity.getTitle());
                }
            }
            //自定义名称若未设置，默认为菜单的标题
            if ("".equals(DataTransUtil.null2String(entity.getCusName()))){
                // Reached when cusName is null or empty after the language step, because
                // null2String maps both to "".
                WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuid,user.getTenantKey());
                //节点菜单中不存在时，从自由流程菜单表里获取
                if (null == nodeMenuEntity){
                    nodeMenuEntity = freeNodeMenuDao.getNodeMenuInfoById(menuid,user.getTenantKey());
                }

                if (null != nodeMenuEntity){
                    entity.setCusName(nodeMenuEntity.getTitle());
                }
            }
            // Last resort: if neither menu table yields a non-empty title, the localized default
            // name of the create-message menu type is used. This means a returned entity always
            // has some cusName.
            if ("".equals(DataTransUtil.null2String(entity.getCusName()))){
                entity.setCusName(SystemEnv.getHtmlLabelName(WfpMenuType.CREATE_MSG.getLabelId(),WfpMenuType.CREATE_MSG.getTitle()));
            }
        }

        return entity;
    }

    public BizLogContext getLogContext(){
        return null;
    }
}
