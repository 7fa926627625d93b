/*
 * Posts a workout that the user entered as four form parameters. parse returns null, so a
 * successful call carries no response data.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOwnWorkoutRequest extends BaseRequest
{
	private static final String PARAM_WHAT = "what";
	private static final String PARAM_CATEGORY = "category";
	/**
	 * The server field for duration is "minutes".
	 */
	private static final String PARAM_DURATION = "minutes";
	private static final String PARAM_CALORIES = "calories";

	private Workout workout;

	public AddOwnWorkoutRequest(Workout workout)
	{
		super(BaseRequest.REQUEST_TYPE_POST);
		this.workout = workout;
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.ADD_OWN_WORKOUT;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		return null;
	}

	@Override
	public void compose() throws JSONException
	{
		addParameter(PARAM_WHAT, workout.getTitle());
		addParameter(PARAM_CATEGORY, workout.getCategoryId());
		// Concatenating with "" turns the value into text, for example 30 becomes "30".
		addParameter(PARAM_DURATION, workout.getDuration() + "");
		addParameter(PARAM_CALORIES, workout.getCalories() + "");
	}
}
