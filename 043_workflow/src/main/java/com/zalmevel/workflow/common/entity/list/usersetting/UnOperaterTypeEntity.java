package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 未操作者类型（id 为 UnOperaterTypeEnum 的编码，name 为其多语言名称）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UnOperaterTypeEntity implements Serializable {

    private String id;
    private String name;
}
