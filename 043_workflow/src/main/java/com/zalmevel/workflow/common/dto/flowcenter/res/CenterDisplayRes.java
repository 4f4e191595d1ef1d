/*
 * Describes whether each of four flow-center cards is shown and in what order. For each card it
 * holds a nested CenterCardInfo with a display flag and an order number. Both classes implement
 * Serializable, so the whole settings object can be serialized together with its cards.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 流程中心卡片展示设置实体类
 */
@ApiModel(description = "\u6d41\u7a0b\u4e2d\u5fc3\u5361\u7247\u5c55\u793a\u8bbe\u7f6e\u5b9e\u4f53\u7c7b")
public class CenterDisplayRes implements Serializable {

    /**
     * Each card reference stays null until its setter is called, so callers must allow for a
     * missing card.
     */
    private CenterCardInfo overView;
    private CenterCardInfo todoCenter;
    private CenterCardInfo mineAndApply;
    private CenterCardInfo attAndFb;

    /**
     * Static and Serializable. Without Serializable, serializing the outer object with a non-null
     * card would throw NotSerializableException.
     */
    public static class CenterCardInfo implements Serializable{
        /**
         * A primitive boolean, so it reads false when never set, while order is an Integer and
         * reads null.
         */
        private boolean disPlay;
        private Integer order;

        public boolean isDisPlay() {
            return disPlay;
        }

        public void setDisPlay(boolean disPlay) {
            this.disPlay = disPlay;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }
    }

    public CenterCardInfo getOverView() {
        return overView;
    }

    public void setOverView(CenterCardInfo overView) {
        this.overView = overView;
    }

    public CenterCardInfo getTodoCenter() {
        return todoCenter;
    }

    public void setTodoCenter(CenterCardInfo todoCenter) {
        this.todoCenter = todoCenter;
    }

    public CenterCardInfo getMineAndApply() {
        return mineAndApply;
    }

    public void setMineAndApply(CenterCardInfo mineAndApply) {
        this.mineAndApply = mineAndApply;
    }

    public CenterCardInfo getAttAndFb() {
        return attAndFb;
    }

    public void setAttAndFb(CenterCardInfo attAndFb) {
        this.attAndFb = attAndFb;
    }
}
