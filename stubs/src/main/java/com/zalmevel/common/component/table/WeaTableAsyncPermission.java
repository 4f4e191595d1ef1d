// Stand-in for the platform's table row permissions loaded after the table (operations, their permissions per row,
// and the checkbox permission per row); not this product's code.
package com.zalmevel.common.component.table;

import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeaTableAsyncPermission implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<WeaTableOperate> operates = new ArrayList<>();
    private List<List<Permission>> operatesPermission = new ArrayList<>();
    private List<Permission> checkBoxPermission = new ArrayList<>();

    public WeaTableAsyncPermission() {
    }

    public WeaTableAsyncPermission(List<WeaTableOperate> operates, List<List<Permission>> operatesPermission,
                                   List<Permission> checkBoxPermission) {
        this.operates = operates;
        this.operatesPermission = operatesPermission;
        this.checkBoxPermission = checkBoxPermission;
    }

    public List<WeaTableOperate> getOperates() {
        return operates;
    }

    public void setOperates(List<WeaTableOperate> operates) {
        this.operates = operates;
    }

    public List<List<Permission>> getOperatesPermission() {
        return operatesPermission;
    }

    public void setOperatesPermission(List<List<Permission>> operatesPermission) {
        this.operatesPermission = operatesPermission;
    }

    public List<Permission> getCheckBoxPermission() {
        return checkBoxPermission;
    }

    public void setCheckBoxPermission(List<Permission> checkBoxPermission) {
        this.checkBoxPermission = checkBoxPermission;
    }
}
