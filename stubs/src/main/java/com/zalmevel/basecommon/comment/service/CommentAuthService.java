// Stand-in for the platform's CommentAuthService (com.zalmevel.basecommon.comment.service); not this product's code.
package com.zalmevel.basecommon.comment.service;

import com.zalmevel.basecommon.comment.entity.AuthEntity;
public interface CommentAuthService {

    boolean creatAble(AuthEntity authEntity);

    boolean readAble(AuthEntity authEntity);
}
