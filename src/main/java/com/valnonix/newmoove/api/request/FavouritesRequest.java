/*
 * Fetches the user's favourite courses with a GET request. parse converts each entry of the
 * "result" array into a list-level Course via CourseDetailsRequest.parseCourse with idFullInfo
 * false. A missing array gives an empty list, and addDummyItems pads an odd count.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Course;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesRequest extends BaseRequest {

    public FavouritesRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.FAVOURITES;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject json) {
        FavouritesResponse response = new FavouritesResponse();

        JSONArray jsonArray = json.optJSONArray("result");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                response.addCourse(CourseDetailsRequest.parseCourse(jsonArray.optJSONObject(i), false));
            }
        }
        return response;
    }

    public class FavouritesResponse extends BaseResponse {

        private ArrayList<Course> courses = new ArrayList<>();

        public void addCourse(Course course) {
            courses.add(course);
        }

        public ArrayList<Course> getCourses() {
            return courses;
        }

        /**
         * Padding here uses a Course built from an empty string rather than a dummy flag: 5
         * favourites become 6, while 0 stays 0.
         */
        public void addDummyItems(){
            int count = courses.size();
            if (count > 0 && count%2 != 0){
                Course dummy = new Course("");
                courses.add(dummy);
            }
        }
    }
}
