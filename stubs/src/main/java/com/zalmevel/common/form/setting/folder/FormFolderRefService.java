// Stand-in for the platform's FormFolderRefService (com.zalmevel.common.form.setting.folder); not this product's code.
package com.zalmevel.common.form.setting.folder;

public interface FormFolderRefService {
}
