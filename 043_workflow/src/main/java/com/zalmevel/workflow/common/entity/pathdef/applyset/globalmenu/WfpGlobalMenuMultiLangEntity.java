package com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu;

import java.io.Serializable;

import lombok.Data;

/**
 * 全局菜单的多语言值：一个菜单配置（id）的一个输入项（type，见 WfpGlobalMenuInputEnum）在一种语言（langid）下的值
 */
@Data
public class WfpGlobalMenuMultiLangEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 菜单配置 id（wfp_global_menu_config.id） */
    private long id;

    private String type;

    private int langid;

    private String fieldValue;
}
