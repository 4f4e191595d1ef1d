package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.workflow.pathdef.global.constant.PathPromptScene;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 路径设置页面的提示信息（场景 + 提示文字）
 **/
@Data
public class PathPromptCompEntity implements Serializable {

    private PathPromptScene scene;

    private String msg;
}
