/*
 * Builds a list's button configuration by filling one shared result object from three hooks that
 * each subclass supplies: quick buttons, batch menu and more menu. Subclasses set the inherited
 * params, user and dimension and load batchButtonConfig in their constructors, before
 * executionProcess runs.
 */
package com.zalmevel.workflow.list.cmd.listbutton;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 抽象类
 **/
public abstract class AbstractRequestListButtonCmd extends AbstractListCmd<RequestListButtonConfigEntity> {
    /**
     * 返回对象
     */
    protected RequestListButtonConfigEntity listButtonConfig = new RequestListButtonConfigEntity();

    /**
     * 批处理按钮配置
     */
    protected List<RequestListButtonEntity> batchButtonConfig;

    /**
     * 下属ID
     */
    protected long subordinateId;

    @Override
    public RequestListButtonConfigEntity executionProcess() {
        // The three hooks run in this fixed order and write into the same field object, so a
        // second call returns the same instance with its parts replaced.
        listButtonConfig.setQuickButton(getQuickButton());
        listButtonConfig.setBatchMenu(getBatchMenu());
        listButtonConfig.setMoreMenu(getMoreMenu());
        return listButtonConfig;
    }

    /**
     * 快捷按钮配置获取
     */
    public abstract List<RequestListQuickButtonEntity> getQuickButton();

    /**
     * 批量处理菜单
     */
    public abstract Menu getBatchMenu();

    /**
     * 更多菜单
     */
    public abstract Menu getMoreMenu();

    /**
     * 获取空菜单
     */
    protected Menu getEmptyMenu() {
        Menu emptyMenu = new Menu();
        emptyMenu.setData(new ArrayList<>());
        emptyMenu.setValue("");
        return emptyMenu;
    }
}
