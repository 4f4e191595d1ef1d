// Stand-in for the platform's FormFolderRefService (com.zalmevel.common.form.setting.folder); not this product's code.
package com.zalmevel.common.form.setting.folder;

import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.teams.core.orm.mybatis.Page;

public interface FormFolderRefService {

    com.zalmevel.teams.core.orm.mybatis.Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, com.zalmevel.teams.core.orm.mybatis.Page<FormFolderRef> page);

    /** Like pageFormFolderRefByParam, the references as the document service describes them. */
    com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.teams.client.doc.domain.FormFolderReference> pageFormFolderReferenceByParam(
            FormFolderRefParam param, FormUser formUser, com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.teams.client.doc.domain.FormFolderReference> page);
}
