// Stand-in for the platform HR service's options of a filter evaluation; not this product's code.
package com.zalmevel.common.hrm.dto.browser;

import java.io.Serializable;

import lombok.Data;

/** containParttime: count part-time posts too; containNoneAccount: keep employees without an account. */
@Data
public class HrmBrowserFilterInfoFilterParam implements Serializable {
    private boolean containParttime;
    private boolean containNoneAccount;
}
