/*
 * Enumerates the two log types, path and node, each tying an integer type code to a display name,
 * a label resource id and the name of the LoggerTemplate bean that writes that kind of log;
 * getWfpLogType turns a stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * wfp日志类型枚举
 */
public enum WfpLogType {
    /**
     * wfp路径下的日志类型
     */
    PATH(0, "路径", 210665, "wfpLoggerTemplate"),
    /**
     * wfp节点下的日志类型
     */
    NODE(1, "节点", 59833, "wfpNodeLoggerTemplate");

    private int type; // 类型

    private String name; // 类型名称

    private int labelId; // 依赖资源id

    /**
     * 日志模板Bean名称，取值参考{@link com.zalmevel.workflow.engine.log.config.WfpLogConfiguration}
     */
    private String beanName;

    WfpLogType(int type, String name, int labelId, String beanName) {
        this.type = type;
        this.name = name;
        this.labelId = labelId;
        this.beanName = beanName;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getBeanName() {
        return beanName;
    }

    /*-------- 静态方法 --------*/

    /**
     * 获取wfp日志类型枚举值
     * @param type
     * @return
     */
    public static WfpLogType getWfpLogType(int type){
        // Unknown codes give null. PATH is 0 and NODE is 1 here, the reverse of WfpLogScene, so a
        // code must not be passed from one lookup to the other.
        for (WfpLogType wfpLogType : values()) {
            if (wfpLogType.getType() == type){
                return wfpLogType;
            }
        }
        return null;
    }
}
