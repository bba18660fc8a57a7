/*
 * Gson target for the result of a like or dislike: the JSON like_count and dislike_count fill the
 * counters, and liked and disliked hold the current flags.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;

public class LikeResponse
{
	@SerializedName("dislike_count")
	int dislikeCount;

	boolean disliked;

	@SerializedName("like_count")
	int likeCount;

	boolean liked;

	public boolean isDisliked()
	{
		return disliked;
	}

	public int getDislikeCount()
	{
		return dislikeCount;
	}

	public int getLikeCount()
	{
		return likeCount;
	}

	public boolean isLiked()
	{
		return liked;
	}
}
