// Stand-in for the platform's FormFolderRefParam (com.zalmevel.common.form.setting.folder.param); not this product's code.
package com.zalmevel.common.form.setting.folder.param;

import java.io.Serializable;

public class FormFolderRefParam implements Serializable {
}
