package com.zalmevel.workflow.common.entity.list.applayset;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One option of the list time-range select: key such as "3_day" or "custom", and its shown name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ListTimeRangeSelectItemEntity implements Serializable {

    private String id;
    private String content;
}
