/*
 * Sends the three measured values of one challenge training, together with its episode and
 * training progress ids, as a POST request. Each number is converted with String.valueOf, for
 * example 12 becomes "12". parse returns null, so success returns no data.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.ChallengeValue;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeSendValuesRequest extends BaseRequest
{
	private static final String PARAM_EPISODE_ID = "episodeId";
	private static final String PARAM_TRAINING_PROGRESS_ID = "trainingProgressId";

	/**
	 * These names are the server field names for the three values, and
	 * ChallengeTrainingValuesRequest reads them back under the same keys.
	 */
	private static final String PARAM_WERT_EINS = "wertEins";
	private static final String PARAM_WERT_ZWEI = "wertZwei";
	private static final String PARAM_WERT_DREI = "wertDrei";

	private ChallengeValue value;
	public ChallengeSendValuesRequest(ChallengeValue value)
	{
		super(BaseRequest.REQUEST_TYPE_POST);
		this.value = value;
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.CHALLENGE_SEND_VALUES;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		return null;
	}

	@Override
	public void compose() throws JSONException
	{
		addParameter(PARAM_EPISODE_ID, value.getEpisodeId());
		// The training progress id comes from ChallengeTrainingDatesRequest's parsed dates and
		// links these values to one training.
		addParameter(PARAM_TRAINING_PROGRESS_ID, String.valueOf(value.getTrainingProgressId()));
		addParameter(PARAM_WERT_EINS, String.valueOf(value.getWertEins()));
		addParameter(PARAM_WERT_ZWEI, String.valueOf(value.getWertZwei()));
		addParameter(PARAM_WERT_DREI, String.valueOf(value.getWertDrei()));
	}

}
