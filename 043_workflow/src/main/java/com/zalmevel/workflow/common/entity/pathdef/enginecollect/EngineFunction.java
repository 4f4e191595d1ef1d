/*
 * Lists engine configuration functions as a two-level tree. Each constant carries a numeric id,
 * the exitsSubType flag, an optional parent constant, a default Chinese description with a label
 * number and, for top-level entries, an icon name. APPLYSET is the one constant with exitsSubType
 * true, and it is the parent of the seven settings below it.
 */
package com.zalmevel.workflow.common.entity.pathdef.enginecollect;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * <p>
 * 引擎方法配置枚举
 */
public enum EngineFunction {

    WORKFLOWMANAGER(1,false,null,"工作流管理",55784L,"Icon-N-Rule-base"),
    APPLYSET(2,true,null,"应用设置",59892L,"Icon-N-Applysettings"),
    /**
     * Children must come after APPLYSET in this list, because naming a constant declared later in
     * these arguments is an illegal forward reference.
     */
    BASESET(3,false, APPLYSET,"基础设置",65942L),
    FLOWSET(4,false, APPLYSET,"流转设置",65943L),
    REMINDSET(5,false, APPLYSET,"提醒设置",56628L),
    SIGNANDCOMMENT(6,false, APPLYSET,"意见及评论设置",115311L),
    EMERGENCYLEVELSET(7,false, APPLYSET,"紧急程度设置",86397L),
    /**
     * OPERATEMENU (id 9) comes before VERIFYANDPROTECTSET (id 8), so values() and ordinal() order
     * differs from id order.
     */
    OPERATEMENU(9,false, APPLYSET,"操作菜单设置",65348L),
    VERIFYANDPROTECTSET(8,false, APPLYSET,"校验及保护设置",133410L),
    ;

    /**
     * This five-argument form leaves icon null, so getIcon returns null for every constant except
     * the first two.
     */
    EngineFunction(int id, boolean exitsSubType, EngineFunction superConfig, String desc,long label) {
        this.id = id;
        this.exitsSubType = exitsSubType;
        this.superConfig = superConfig;
        this.desc = desc;
        this.label=label;
    }

    EngineFunction(int id, boolean exitsSubType, EngineFunction superConfig, String desc,long label,String icon) {
        this.id = id;
        this.exitsSubType = exitsSubType;
        this.superConfig = superConfig;
        this.desc = desc;
        this.label=label;
        this.icon = icon;
    }

    private int id ;
    private boolean exitsSubType;
    private EngineFunction superConfig;
    private String desc;
    private long label;
    private String icon;

    public int getId() {
        return id;
    }

    public boolean isExitsSubType() {
        return exitsSubType;
    }

    public EngineFunction getSuperConfig() {
        return superConfig;
    }

    public String getDesc() {
        // Returns what SystemEnv.getHtmlLabelName gives for the label number, with desc passed
        // alongside, rather than the raw desc field.
        return SystemEnv.getHtmlLabelName(this.label,this.desc);
    }

    public long getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }
}
