/*
 * Loads the challenge overview with a GET request and parses it three levels deep. Each entry in
 * the "courses" array becomes a Challenge, each of its "episodes" becomes a ChallengeEpisode, and
 * each of an episode's "exercises" becomes a ChallengeExercise, each level handled by a static
 * helper. When the top array is missing, the response holds an empty list.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Challenge;
import com.valnonix.newmoove.model.ChallengeEpisode;
import com.valnonix.newmoove.model.ChallengeExercise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeOverviewRequest extends BaseRequest
{

	public ChallengeOverviewRequest()
	{
		super(BaseRequest.REQUEST_TYPE_GET);
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.CHALLENGE_OVERVIEW;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		ChallengeOverviewResponse response = new ChallengeOverviewResponse();
		// The challenge list is read from the "courses" key.
		JSONArray challengesArray = jsonObject.optJSONArray("courses");
		if (challengesArray != null)
		{
			for (int i = 0; i < challengesArray.length(); i++)
			{
				response.addChallenge(parseChallenge(challengesArray.optJSONObject(i)));
			}
		}
		return response;
	}

	@Override
	public void compose() throws JSONException
	{

	}

	public class ChallengeOverviewResponse extends BaseResponse
	{
		private ArrayList<Challenge> challenges = new ArrayList<Challenge>();

		public void addChallenge(Challenge challenge)
		{
			challenges.add(challenge);
		}

		public ArrayList<Challenge> getChallenges()
		{
			return challenges;
		}
	}

	/**
	 * Builds one Challenge from its title, its image URL and its episodes. optString returns ""
	 * for missing keys.
	 */
	private static Challenge parseChallenge(JSONObject jsonObject)
	{
		Challenge challenge = new Challenge();
		challenge.setTitle(jsonObject.optString("title"));
		challenge.setImageURL(jsonObject.optString("imageURL"));
		JSONArray episodesArray = jsonObject.optJSONArray("episodes");
		// A missing array and an empty array are treated alike: setEpisodes is not called, so the
		// Challenge keeps its own default.
		if (episodesArray != null && episodesArray.length() > 0)
		{
			ArrayList<ChallengeEpisode> challengeEpisodes = new ArrayList<ChallengeEpisode>(episodesArray.length());
			for (int j = 0; j < episodesArray.length(); j++)
			{
				challengeEpisodes.add(parseChallengeEpisode(episodesArray.optJSONObject(j)));
			}
			// The list size matches the array, so for 3 episodes the list holds 3 entries in
			// server order.
			challenge.setEpisodes(challengeEpisodes);
		}
		return challenge;
	}

	/**
	 * Same pattern one level down: episode id and title, then the exercises only when the array is
	 * non-empty.
	 */
	private static ChallengeEpisode parseChallengeEpisode(JSONObject jsonObject)
	{
		ChallengeEpisode challengeEpisode = new ChallengeEpisode();
		challengeEpisode.setEpisodeId(jsonObject.optString("episodeId"));
		challengeEpisode.setEpisodeTitle(jsonObject.optString("episodeTitle"));
		JSONArray exercisesArray = jsonObject.optJSONArray("exercises");
		if (exercisesArray != null && exercisesArray.length() > 0)
		{
			ArrayList<ChallengeExercise> challengeExercises = new ArrayList<ChallengeExercise>(exercisesArray.length());
			for (int i = 0; i < exercisesArray.length(); i++)
			{
				challengeExercises.add(parseChallengeExercise(exercisesArray.optJSONObject(i)));
			}
			challengeEpisode.setExercises(challengeExercises);
		}
		return challengeEpisode;
	}

	/**
	 * An exercise carries only a title and a subtitle, each "" when missing.
	 */
	private static ChallengeExercise parseChallengeExercise(JSONObject jsonObject)
	{
		ChallengeExercise challengeExercise = new ChallengeExercise();
		challengeExercise.setExerciseTitle(jsonObject.optString("exerciseTitle"));
		challengeExercise.setExerciseSubtitle(jsonObject.optString("exerciseSubtitle"));
		return challengeExercise;
	}
}
