package com.zalmevel.workflow.common.constant.ecode;

import java.io.Serializable;

/**
 * 字符常量
 */
public class WfEcodeConstant implements Serializable {
    /**
     * 基于wlp工作流自定义扩展的组件可以引用该值进行自己的配置唯一扩展编码注册
     */
    public static final String ECODE_PATH_PERFIX = "wffp_path_";
    /**
     * 不属于路径管理维度的扩展可以基于该值进行自定义管理
     */
    public static final String ECODE_GLOBAL_PERFIX = "wffp_global_";
}
