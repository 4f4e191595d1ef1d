/*
 * Saves a user's edited menu list. Submitted menus whose id is not among the user's stored
 * personal menus are first filled with owner, tenant, key, timestamps and menuStatus, then
 * inserted. After that, every submitted menu's menuStatus is set from its boolean status and
 * written by batchUpdate in groups of five. The returned map holds the submitted list under
 * "flowMenus". flowMenus must be set, through the three-argument constructor or the setter, before
 * execute runs.
 */
package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 菜单编辑接口：数据库中没有的菜单先插入，再批量修改菜单状态
 */
public class UpdateFlowMenuCmd extends AbstractCommonCommand<Map<String, Object>> {



    @Autowired
    WorkFlowMenuDao flowMenuDao;

    /**
     * The submitted list. It is changed in place and returned inside the result map.
     */
    private List<FlowMenu> flowMenus;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>(1);
        //查询出数据库的菜单
        List<FlowMenu> dbFlowMenus = flowMenuDao.queryPersonalFlowMenu(user.getUserId(),user.getTenantKey());
        //取差集，数据库没有的数据插入
        List<FlowMenu> insertMenu = new ArrayList<>();
        for (FlowMenu flowMenu : this.flowMenus) {
            // Does a linear scan of the stored menus for each submitted menu, comparing ids with
            // equals. A stored menu with a null id therefore throws.
            Optional<FlowMenu> first = dbFlowMenus.stream().filter(item -> item.getId().equals(flowMenu.getId())).findFirst();
            if(!first.isPresent()){
                insertMenu.add(flowMenu);
            }
        }
        Date date = new Date();
        for (FlowMenu menu : insertMenu) {
            menu.setDeleteType(0);
            menu.setKey(IdGenerator.generate());
            menu.setCreateTime(new Date());
            menu.setEmployeeId(user.getUserId());
            menu.setTenantKey(user.getTenantKey());
            menu.setOwnership(OwnerScope.PERSONAL.getScope());
            // Optional.of throws on a null status, so each inserted menu needs a non-null status
            // and the orElse default is never reached.
            menu.setMenuStatus(Optional.of(menu.getStatus()).orElse(true) ? 1 : 0);
            menu.setUpdateTime(date);
        }
        if(!CollectionUtils.isEmpty(insertMenu)){
            // Inserts in pages of at most 140 rows.
            WorkflowPageUtil.wrapperInsertPageExecute(insertMenu,(tempList) -> {
                flowMenuDao.batchInsert(tempList);
            }, 140);
        }
        // The map holds the same list object, so the menuStatus values set in the loop below also
        // show up in the returned data.
        apiData.put("flowMenus",flowMenus);


        //分批修改，每批5条
        for (int i = 0; i < flowMenus.size(); i+=5) {
            List<FlowMenu> flowMenus = this.flowMenus.subList(i,Math.min(i+5,this.flowMenus.size()));
            // A null status would throw when unboxed here.
            flowMenus.forEach(item->item.setMenuStatus(item.getStatus() ? 1 : 0));
            flowMenuDao.batchUpdate(flowMenus);
        }
        return apiData;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Leaves flowMenus null, which makes execute fail.
     */
    public UpdateFlowMenuCmd() {
    }

    public UpdateFlowMenuCmd(Map<String, Object> params) {
        this.params = params;
    }

    public UpdateFlowMenuCmd(Map<String, Object> params, WeaUser weaUser) {
        this.params = params;
        this.user = weaUser;
    }

    public UpdateFlowMenuCmd(Map<String, Object> params, WeaUser weaUser, List<FlowMenu> menuDtoList) {
        this.params = params;
        this.user = weaUser;
        this.flowMenus = menuDtoList;
    }

    public List<FlowMenu> getFlowMenus() {
        return flowMenus;
    }

    public void setFlowMenus(List<FlowMenu> flowMenus) {
        this.flowMenus = flowMenus;
    }

}
