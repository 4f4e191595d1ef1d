// Stand-in for the platform's CommentFilter (com.zalmevel.teams.domain.crm); not this product's code.
package com.zalmevel.teams.domain.crm;

import lombok.Data;

@Data
public class CommentFilter {
}
