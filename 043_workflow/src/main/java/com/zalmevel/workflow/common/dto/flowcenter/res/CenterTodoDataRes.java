/*
 * Extends the shared table response with column definitions, a horizontal scroll value and its own
 * flag named showUnoperator. The full constructor passes null for displayFieldDatas to the parent,
 * so that list stays empty unless it is set later.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 待办table
 */
public class CenterTodoDataRes extends CenterDataRes implements Serializable {

	 /**
     *  表格列
     */
    private List<WeaTableColumnEntity> listColumn;
    
    /**
     * This is a separate field from the inherited showUnOperator, which differs only in case. The
     * constructor below sets only this one, so the parent's getter still returns null.
     */
    private Boolean showUnoperator;
    
    /**
     * A primitive int, so it reads 0 after the no-arg constructor.
     */
    private int scrollX;

	public Boolean getShowUnoperator() {
		return showUnoperator;
	}

	public void setShowUnoperator(Boolean showUnoperator) {
		this.showUnoperator = showUnoperator;
	}
    
    public List<WeaTableColumnEntity> getListColumn() {
		return listColumn;
	}

	public void setListColumn(List<WeaTableColumnEntity> listColumn) {
		this.listColumn = listColumn;
	}

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public CenterTodoDataRes() {
        super();
    }
    
    public CenterTodoDataRes(String timeScope, List<ScopeOptions> timeScopeOptions,
			List<HashMap> data, List<WeaTableColumnEntity> listColumn,String flowPageOpenType, Boolean showUnoperator, int scrollX) {
        // The null here is displayFieldDatas; it is not one of this constructor's parameters.
        super(timeScope,null,timeScopeOptions, data, flowPageOpenType);
        this.listColumn = listColumn;
        this.showUnoperator= showUnoperator;
        this.scrollX = scrollX;
    }
    
    
    }
