// Stand-in for the platform's editable table component; not this product's code.
package com.zalmevel.datasecurity.entity;

import com.zalmevel.common.component.table.type.WeaTableTypeEnum;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An editable table: its columns, the editor of each column (by comKey) and its rows. */
@Data
public class EditableTable<T> implements Serializable {
    private WeaTableTypeEnum tableType;
    private List<EditableColumn> columns = new ArrayList<>();
    private Map<String, FormItemInfos<?>> comProps;
    private List<T> data;
}
