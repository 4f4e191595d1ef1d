/*
 * Holds image-size settings for signatures and handwriting in converted documents. Each kind has a
 * way and a max height-or-width value, all stored as strings, with two public constants.
 */
package com.zalmevel.workflow.common.dto.todoc;

import java.io.Serializable;

public class WfToDocSignImageConfigDto implements Serializable {

    /**
     * Each constant holds the same text as its own name, so code that refers to it yields exactly
     * limitMaxWidth or limitMaxHeight.
     */
    public final static String limitMaxWidth = "limitMaxWidth";

    public final static String limitMaxHeight = "limitMaxHeight";

    private String signatureWay;

    /**
     * The limit is kept as text. This class neither parses nor checks it, so an empty or
     * non-numeric value passes through unchanged to whatever reads it.
     */
    private String signatureMaxHeightOrWidth;

    private String handWriteWay;

    /**
     * This follows the same text-only rule as the signature limit, with nothing tying it to
     * handWriteWay.
     */
    private String handWriteMaxHeightOrWidth;

    public String getSignatureWay() {
        return signatureWay;
    }

    public void setSignatureWay(String signatureWay) {
        this.signatureWay = signatureWay;
    }

    public String getSignatureMaxHeightOrWidth() {
        return signatureMaxHeightOrWidth;
    }

    public void setSignatureMaxHeightOrWidth(String signatureMaxHeightOrWidth) {
        this.signatureMaxHeightOrWidth = signatureMaxHeightOrWidth;
    }

    public String getHandWriteWay() {
        return handWriteWay;
    }

    public void setHandWriteWay(String handWriteWay) {
        this.handWriteWay = handWriteWay;
    }

    public String getHandWriteMaxHeightOrWidth() {
        return handWriteMaxHeightOrWidth;
    }

    public void setHandWriteMaxHeightOrWidth(String handWriteMaxHeightOrWidth) {
        this.handWriteMaxHeightOrWidth = handWriteMaxHeightOrWidth;
    }
}
