/*
 * Defines three string constants that name layout parameters, so every user refers to the same key
 * text.
 */
package com.zalmevel.workflow.common.entity.version;

import java.io.Serializable;

public class WfLayoutParamConstant implements Serializable{

    public static final String NEWVERSIONCOPYLAYOUT = "newVersionCopyLayout";

    public static final String ALLVERSIONWFID = "allVersionWfId";

    public static final String ISNEWVERSION = "isNewVersion";
}
