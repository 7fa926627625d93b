/*
 * Loads the recorded values of one challenge episode's trainings with a GET request, using the
 * episode id as a query parameter. parse turns each entry of "trainings" into a
 * ChallengeGraphValue holding a date and three values.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.ChallengeGraphValue;
import com.valnonix.newmoove.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeTrainingValuesRequest extends BaseRequest
{
	private String episodeId;

	public ChallengeTrainingValuesRequest(String episodeId)
	{
		super(BaseRequest.REQUEST_TYPE_GET);
		this.episodeId = episodeId;
	}

	@Override
	public String getRequestPath()
	{
		// Same query form as the dates request; for example, "12" gives CHALLENGE_VALUES +
		// "?episodeId=12".
		return Constants.RequestPath.CHALLENGE_VALUES + "?episodeId=" + episodeId;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		ChallengeTrainingValuesResponse response = new ChallengeTrainingValuesResponse();
		JSONArray trainingValuesArray = jsonObject.optJSONArray("trainings");

		// Without a "trainings" array, values is never set, so getValues returns null rather than
		// an empty list.
		if (trainingValuesArray != null)
		{
			ArrayList<ChallengeGraphValue> values = new ArrayList<ChallengeGraphValue>(trainingValuesArray.length());
			for (int i = 0; i < trainingValuesArray.length(); i++)
			{
				values.add(parseChallengeValue(trainingValuesArray.optJSONObject(i)));
			}
			response.setValues(values);

		}
		return response;
	}

	@Override
	public void compose() throws JSONException
	{

	}

	public class ChallengeTrainingValuesResponse extends BaseResponse
	{
		private ArrayList<ChallengeGraphValue>	values;
		/**
		 * parse does not fill maxValue or minValue; each stays 0 until its setter is called.
		 */
		private int								maxValue;
		private int								minValue;

		public ArrayList<ChallengeGraphValue> getValues()
		{
			return values;
		}

		public void setValues(ArrayList<ChallengeGraphValue> values)
		{
			this.values = values;
		}

		public int getMaxValue()
		{
			return maxValue;
		}

		public void setMaxValue(int maxValue)
		{
			this.maxValue = maxValue;
		}

		public int getMinValue()
		{
			return minValue;
		}

		public void setMinValue(int minValue)
		{
			this.minValue = minValue;
		}
	}

	/**
	 * Reads the keys that ChallengeSendValuesRequest sends. Any value that is missing becomes 0,
	 * and the date goes through Utils.getTimeInFormat.
	 */
	private static ChallengeGraphValue parseChallengeValue(JSONObject jsonObject)
	{
		ChallengeGraphValue value = new ChallengeGraphValue();
		value.setTrainingDate(Utils.getTimeInFormat(jsonObject.optString("trainingDate")));
		value.setWertEins(jsonObject.optInt("wertEins"));
		value.setWertZwei(jsonObject.optInt("wertZwei"));
		value.setWertDrei(jsonObject.optInt("wertDrei"));
		return value;
	}
}
