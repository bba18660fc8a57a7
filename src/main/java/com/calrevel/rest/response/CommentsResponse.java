/*
 * Gson target for a page of comments: the JSON "objects" array fills comments, and meta carries
 * paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Comment;

import java.util.ArrayList;

public class CommentsResponse
{
	Meta meta;

	@SerializedName("objects")
	ArrayList<Comment> comments;

	public ArrayList<Comment> getComments()
	{
		return comments;
	}
}
