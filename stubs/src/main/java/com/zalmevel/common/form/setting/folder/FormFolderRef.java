// Stand-in for the platform's FormFolderRef (com.zalmevel.common.form.setting.folder); not this product's code.
package com.zalmevel.common.form.setting.folder;

import java.io.Serializable;

public class FormFolderRef implements Serializable {
}
