/*
 * Carries one sort-setting result as a serializable bean that is documented through the Swagger
 * ApiModel annotation: two lists of OrderSetEntity items, the dimension they belong to, a Menu and
 * a flag, each set through a constructor or setter and read back unchanged.
 */
package com.zalmevel.workflow.common.entity.list.orderset;

import com.zalmevel.common.component.menu.Menu;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * <p>排序设置参数实体</p>
 *
 */
@ApiModel(description = "排序设置参数实体")
public class OrderResultEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes streams written with the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 4636586601322672864L;
    private List<OrderSetEntity> leftDatas;
    private List<OrderSetEntity> destDatas;
    private String dimension;
    private Menu moreMenu;
    private boolean hasMkDefRight;

    public OrderResultEntity() {
    }

    public OrderResultEntity(List<OrderSetEntity> leftDatas, List<OrderSetEntity> destDatas, String dimension, Menu moreMenu) {
        this.leftDatas = leftDatas;
        this.destDatas = destDatas;
        this.dimension = dimension;
        this.moreMenu = moreMenu;
    }

    /**
     * Fills only the dimension; both lists and the menu start as null, so readers must handle null
     * rather than expect empty lists.
     */
    public OrderResultEntity(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this entity's
     * contents directly.
     */
    public List<OrderSetEntity> getLeftDatas() {
        return leftDatas;
    }

    public void setLeftDatas(List<OrderSetEntity> leftDatas) {
        this.leftDatas = leftDatas;
    }

    public List<OrderSetEntity> getDestDatas() {
        return destDatas;
    }

    public void setDestDatas(List<OrderSetEntity> destDatas) {
        this.destDatas = destDatas;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public Menu getMoreMenu() {
        return moreMenu;
    }

    public void setMoreMenu(Menu moreMenu) {
        this.moreMenu = moreMenu;
    }

    /**
     * Neither non-default constructor sets this flag, so it stays false until setHasMkDefRight is
     * called.
     */
    public boolean isHasMkDefRight() {
        return hasMkDefRight;
    }

    public void setHasMkDefRight(boolean hasMkDefRight) {
        this.hasMkDefRight = hasMkDefRight;
    }
}
