/*
 * Sends a training link and an episode link as POST parameters to the video path. It reads back a
 * result string and a Workout holding a progress id plus HLS and MP4 URLs. The links are fixed in
 * the constructor and sent by compose. parse then fills VideoResponse by writing its private field
 * directly, which the enclosing class may do because VideoResponse is its inner class.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRequest extends BaseRequest {

    private static final String PARAM_TRAINING_LINK = "trainingLink";
    private static final String PARAM_EPISODE_LINK = "episodeLink";

    public VideoRequest(String trainingLink, String episodeLink) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.trainingLink = trainingLink;
        this.episodeLink = episodeLink;
    }

    private String trainingLink;
    private String episodeLink;

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.VIDEO;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(VideoRequest.PARAM_TRAINING_LINK, trainingLink);
        addParameter(VideoRequest.PARAM_EPISODE_LINK, episodeLink);
    }

    @Override
    public BaseResponse parse(JSONObject source) {
        VideoResponse response = new VideoResponse();
        // The explicit "" fallback keeps every field non-null when the server omits a key.
        response.setResult(source.optString("result", ""));
        Workout workout = new Workout();
        workout.setTrainingProgressId(source.optString("trainingProgressId", ""));
        workout.setVideoUrlHls(source.optString("videoUrlHls", ""));
        // The JSON key is "videoUrlMp4"; only the setter's spelling differs.
        workout.setVideoUrlmp4(source.optString("videoUrlMp4", ""));

        response.workout = workout;

        return response;
    }

    /**
     * Has no setter; parse assigns workout directly, so responses from parse always carry a
     * Workout.
     */
    public class VideoResponse extends BaseResponse {
        private Workout workout;

        public Workout getWorkout() {
            return workout;
        }
    }

}
