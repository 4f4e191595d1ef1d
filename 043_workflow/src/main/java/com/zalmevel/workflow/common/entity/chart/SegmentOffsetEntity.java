/*
 * Holds the x and y offsets that shift a chart segment's coordinates, together with the bounds of
 * that segment, all as floats. It is a plain serializable holder that applies no offset itself.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;

public class SegmentOffsetEntity implements Serializable{
    //xOffset：故名思意就是x轴偏移量，所有的x坐标统一加上xOffset
    private float xOffset;
    // yOffset：就是y轴偏移量
    private float yOffset;
    /**
     * Bounds are stored as given, and nothing keeps a min at or below its max. For example, with
     * xOffset 20 a point at x 100 moves to 120.
     */
    private float minXpos;
    private float maxXpos;
    private float minYpos;
    private float maxYpos;

    /**
     * The lowercase x after "get" keeps the JavaBeans property name xOffset. Renaming this to
     * getXOffset would expose a property named XOffset instead.
     */
    public float getxOffset() {
        return xOffset;
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getyOffset() {
        return yOffset;
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getMinXpos() {
        return minXpos;
    }

    public void setMinXpos(float minXpos) {
        this.minXpos = minXpos;
    }

    public float getMaxXpos() {
        return maxXpos;
    }

    public void setMaxXpos(float maxXpos) {
        this.maxXpos = maxXpos;
    }

    public float getMinYpos() {
        return minYpos;
    }

    public void setMinYpos(float minYpos) {
        this.minYpos = minYpos;
    }

    public float getMaxYpos() {
        return maxYpos;
    }

    public void setMaxYpos(float maxYpos) {
        this.maxYpos = maxYpos;
    }
}
