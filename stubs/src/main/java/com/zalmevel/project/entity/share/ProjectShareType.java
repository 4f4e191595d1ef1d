// Stand-in for the project service's share type (role of a person on a project / task); not this product's code.
package com.zalmevel.project.entity.share;

public enum ProjectShareType {
    creater, primary, participants, sharer
}
