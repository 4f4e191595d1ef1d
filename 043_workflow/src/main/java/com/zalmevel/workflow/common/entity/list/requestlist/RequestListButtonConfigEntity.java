/*
 * Groups the buttons for a request list into three sets: the quick buttons shown directly, a
 * batch-operation menu and a "more" menu.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.workflow.common.entity.list.component.RequestListQuickButtonEntity;

import java.io.Serializable;
import java.util.List;

public class RequestListButtonConfigEntity  implements Serializable {

    private static final long serialVersionUID = -4887344970451025310L;
    /**
     * 快捷展示按钮
     */
    private List<RequestListQuickButtonEntity> quickButton;

    /**
     * 批量操作按钮
     */
    private Menu batchMenu;

    /**
     * 更多展示按钮
     */
    private Menu moreMenu;



    public RequestListButtonConfigEntity() {
    }

    /**
     * Stores the three references as given without copying, so later changes to the passed list
     * show through getQuickButton; no argument is checked, so any of them may be null.
     */
    public RequestListButtonConfigEntity(List<RequestListQuickButtonEntity> quickButton, Menu batchMenu, Menu moreMenu) {
        this.quickButton = quickButton;
        this.batchMenu = batchMenu;
        this.moreMenu = moreMenu;
    }

    public List<RequestListQuickButtonEntity> getQuickButton() {
        return quickButton;
    }

    public void setQuickButton(List<RequestListQuickButtonEntity> quickButton) {
        this.quickButton = quickButton;
    }

    public Menu getBatchMenu() {
        return batchMenu;
    }

    public void setBatchMenu(Menu batchMenu) {
        this.batchMenu = batchMenu;
    }

    public Menu getMoreMenu() {
        return moreMenu;
    }

    public void setMoreMenu(Menu moreMenu) {
        this.moreMenu = moreMenu;
    }
}
