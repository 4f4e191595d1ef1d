// Stand-in for the platform's up-vote status; not this product's code.
package com.zalmevel.teams.domain.upvote;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The votes of one comment: whether the user voted up/down, the counts and the up-voters. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpvoteStatus {
    private Boolean upvoted;
    private Boolean downvoted;
    private int upvoteCount;
    private int downvoteCount;
    private List employees;
}
