// Stand-in for the data security service's callback interface that a module implements; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.CheckResourceSeclevel;

import java.util.List;

/** Answers whether a resource of the module meets the level of an item. */
public interface DSRemotingService {

    boolean checkResourceSeclevel(CheckResourceSeclevel checkResourceSeclevel);

    List<CheckResourceSeclevel> checkResourceSeclevel(List<CheckResourceSeclevel> checkResourceSeclevel);
}
