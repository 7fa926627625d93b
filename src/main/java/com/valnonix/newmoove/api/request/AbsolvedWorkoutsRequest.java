/*
 * Fetches the user's completed workouts with a GET request that sends no body. parse turns the
 * "result" array into Workout objects inside an AbsolvedWorkoutsResponse.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsolvedWorkoutsRequest extends BaseRequest
{

	public AbsolvedWorkoutsRequest()
	{
		super(BaseRequest.REQUEST_TYPE_GET);
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.ABSOLVED_WORKOUTS;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		AbsolvedWorkoutsResponse response = new AbsolvedWorkoutsResponse();
		if (jsonObject.has("result"))
		{
			Object result = jsonObject.opt("result");
			// A missing "result" key, or one that is not an array, leaves the response with its
			// empty default list.
			if (result instanceof JSONArray)
			{
				JSONArray workoutsArray = jsonObject.optJSONArray("result");
				ArrayList<Workout> absolvedWorkouts = new ArrayList<Workout>(workoutsArray.length());
				for (int i = 0; i < workoutsArray.length(); i++)
				{
					// Each element goes through Workout.parseWorkout in array order.
					absolvedWorkouts.add(Workout.parseWorkout(workoutsArray.optJSONObject(i)));
				}
				response.setAbsolvedWorkouts(absolvedWorkouts);
			}
		}
		return response;
	}

	@Override
	public void compose() throws JSONException
	{

	}

	public class AbsolvedWorkoutsResponse extends BaseResponse
	{
		/**
		 * Starts empty so that callers get an empty list rather than null when the server sends no
		 * array.
		 */
		private ArrayList<Workout>	absolvedWorkouts	= new ArrayList<Workout>(0);

		public ArrayList<Workout> getAbsolvedWorkouts()
		{
			return absolvedWorkouts;
		}

		public void setAbsolvedWorkouts(ArrayList<Workout> absolvedWorkouts)
		{
			this.absolvedWorkouts = absolvedWorkouts;
		}
	}
}
