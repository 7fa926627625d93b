/*
 * Loads the training dates of one challenge episode with a GET request, using the episode id as a
 * query parameter. parse builds a ChallengeDateOverview that holds the total training count and
 * one ChallengeDate per entry in "trainings". The response always contains an overview, even when
 * the JSON holds neither key.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.ChallengeDate;
import com.valnonix.newmoove.model.ChallengeDateOverview;
import com.valnonix.newmoove.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeTrainingDatesRequest extends BaseRequest
{

	private String episodeId;

	public ChallengeTrainingDatesRequest(String episodeId)
	{
		super(BaseRequest.REQUEST_TYPE_GET);
		this.episodeId = episodeId;
	}

	@Override
	public String getRequestPath()
	{
		// The id is appended as is. For example, episode id "12" gives CHALLENGE_DATES +
		// "?episodeId=12".
		return Constants.RequestPath.CHALLENGE_DATES + "?episodeId=" + episodeId;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{

		ChallengeDateOverviewResponse response = new ChallengeDateOverviewResponse();
		ChallengeDateOverview challengeDateOverview = new ChallengeDateOverview();
		// A missing count becomes 0.
		challengeDateOverview.setTrainingTotalCount(jsonObject.optInt("trainingTotalCount",0));

		JSONArray trainingsArray = jsonObject.optJSONArray("trainings");
		// Without a "trainings" array, setTrainingDates is never called and the overview keeps its
		// default dates.
		if (trainingsArray != null)
		{
			ArrayList<ChallengeDate> challengeDates = new ArrayList<ChallengeDate>(trainingsArray.length());

			for (int i = 0; i < trainingsArray.length(); i++)
			{
				challengeDates.add(parseChallengeDate(trainingsArray.optJSONObject(i)));
			}
			challengeDateOverview.setTrainingDates(challengeDates);
		}

		response.setChallengeDateOverview(challengeDateOverview);
		return response;
	}

	@Override
	public void compose() throws JSONException
	{

	}

	public class ChallengeDateOverviewResponse extends BaseResponse
	{

		private ChallengeDateOverview challengeDateOverview;

		public ChallengeDateOverview getChallengeDateOverview()
		{
			return challengeDateOverview;
		}

		public void setChallengeDateOverview(ChallengeDateOverview challengeDateOverview)
		{
			this.challengeDateOverview = challengeDateOverview;
		}
	}

	/**
	 * The date text is converted with Utils.getTimeInFormat. A missing trainingProgressId becomes
	 * 0, the optInt default.
	 */
	private static ChallengeDate parseChallengeDate(JSONObject jsonObject)
	{
		ChallengeDate challengeDate = new ChallengeDate();
		challengeDate.setTrainingDate(Utils.getTimeInFormat(jsonObject.optString("trainingDate")));
		challengeDate.setTrainingProgressId(jsonObject.optInt("trainingProgressId"));
		return challengeDate;
	}
}
