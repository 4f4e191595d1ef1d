/*
 * Extends the generic edit-table model with a separate list of rows to display and two flags that
 * decide whether the delete and add tools are shown. The constructors either set only the page uid
 * or pass data, columns, form item props and optional paging straight to the parent.
 */
package com.zalmevel.workflow.common.constant.list.sharetab;

import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;

import java.util.List;
import java.util.Map;

/**
 * 
 * 权限共享流程tab页面编辑表格实体<br>
 * 
 */
public class ShareTabEditTableEntity<T> extends EditTableEntity<T> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5578783575702134457L;

    /** 显示的数据*/
    private List<T> displayData;
    
    /** 是否展示删除操作*/
    private boolean showDelTool;
    
    /** 是否展示新增操作*/
    private boolean showAddTool;
    

    public ShareTabEditTableEntity() {
    }
    
    /**
     * Sets only the page uid through the inherited setter. Data and columns are left unset,
     * displayData stays null and both tool flags stay false.
     */
    public ShareTabEditTableEntity(String pageUid) {
        this.setPageUid(pageUid);
    }

    /**
     * Passes everything to the parent. displayData is not filled from data, so it stays null until
     * setDisplayData is called.
     */
    public ShareTabEditTableEntity(List<T> data,
        List<EditTableColumnEntity> columns,
        Map<String, EditTableComEntity> formItemProps) {
        super(data, columns, formItemProps);
    }
    
    /**
     * Same as the three-argument form, with page and pageSize also handed to the parent.
     * displayData is again left null.
     */
    public ShareTabEditTableEntity(List<T> data,
        List<EditTableColumnEntity> columns,
        Map<String, EditTableComEntity> formItemProps, int page, int pageSize) {
        super(data, columns, formItemProps, page, pageSize);
    }

    /**
     * @return the displayData : List
     */
    public List<T> getDisplayData() {
        return displayData;
    }
    
    /**
     * @param displayData the displayData to set
     */
    public void setDisplayData(List<T> displayData) {
        this.displayData = displayData;
    }

    /**
     * Both tool flags default to false, so the delete and add tools stay hidden unless a setter
     * turns them on.
     */
    public boolean isShowDelTool() {
        return showDelTool;
    }
    
    public void setShowDelTool(boolean showDelTool) {
        this.showDelTool = showDelTool;
    }

    /**
     * @return the showAddTool
     */
    public boolean isShowAddTool() {
        return showAddTool;
    }

    /**
     * @param showAddTool the showAddTool to set
     */
    public void setShowAddTool(boolean showAddTool) {
        this.showAddTool = showAddTool;
    }
    
}
