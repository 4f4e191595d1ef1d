package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One option of a personal setting: its key and shown name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PersonalSetEntity implements Serializable {

    private String id;
    private String content;
}
