/*
 * Receives loaded comments, a newly posted comment, or an error message for either operation.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Comment;

import java.util.ArrayList;

public interface CommentListener {
    public void onCommentsLoaded(ArrayList<Comment> comments);

    public void onError(String message);

    public void onPosted(Comment comment);
}
