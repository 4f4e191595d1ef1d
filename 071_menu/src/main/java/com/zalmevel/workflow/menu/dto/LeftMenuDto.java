package com.zalmevel.workflow.menu.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 左侧菜单编辑请求中的一项
 */
@Data
public class LeftMenuDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
