/*
 * Gson target for one page of scores: the JSON "objects" array maps to scores, and meta carries
 * paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Score;

import java.util.ArrayList;

public class ScoreListResponse
{
	@SerializedName("objects")
	ArrayList<Score> scores;

	Meta meta;

	public Meta getMeta()
	{
		return meta;
	}

	public ArrayList<Score> getScores()
	{
		return scores;
	}

}
