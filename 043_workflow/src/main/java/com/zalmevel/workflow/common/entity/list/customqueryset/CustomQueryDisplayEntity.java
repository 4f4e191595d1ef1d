package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** One shown value of a custom query row: the form data (detail) id and the text. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomQueryDisplayEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String value;
}
