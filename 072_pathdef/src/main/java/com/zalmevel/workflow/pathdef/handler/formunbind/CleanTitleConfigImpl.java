/*
 * Delegates the clearing of all title configuration for workflows whose form is being unbound to
 * the title config service, looked up per user; no check on the id list is made here.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.services.TitleConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.TitleConfigServiceImpl;

import org.springframework.stereotype.Component;

@Component
public class CleanTitleConfigImpl implements FormUnBindService {
   @Override
   public void unBind(FormUnBindParamsEntity params) {
      WeaUser user = params.getUser();
      getService(user).clearAllTitleConfig(params.getWorkflowIds(), user);
   }

   /**
    * Looked up through ServiceUtil by implementation class and user, then cast to its interface.
    */
   private TitleConfigService getService(WeaUser user) {
      return (TitleConfigService) ServiceUtil.getService(TitleConfigServiceImpl.class, user);
   }
}
