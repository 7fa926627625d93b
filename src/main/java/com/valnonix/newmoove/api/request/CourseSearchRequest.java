/*
 * Posts course search filters, a category plus an optional level and duration, and parses the
 * "result" array into list-level Course objects. Each entry goes through
 * CourseDetailsRequest.parseCourse with idFullInfo false, and the results are collected in
 * CourseSearchResponse.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Course;
import com.valnonix.newmoove.model.CourseSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSearchRequest extends BaseRequest {

    private static final String PARAM_CATEGORY_ID = "categoryId";
    private static final String PARAM_LEVEL = "level";
    private static final String PARAM_DURATION = "duration";

    private CourseSearch searchParams;

    public CourseSearchRequest(CourseSearch searchParams) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.searchParams = searchParams;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.COURSE_SEARCH;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_CATEGORY_ID, searchParams.getCategoryId());
        // Index 0 means no filter, so the parameter is left out. A nonzero index is looked up in
        // the Constants arrays and must be within their length.
        if (searchParams.getLevelIndex() != 0) {
            addParameter(PARAM_LEVEL, Constants.COURSE_LEVEL_IDS[searchParams.getLevelIndex()]);
        }
        if (searchParams.getDurationIndex() != 0) {
            addParameter(PARAM_DURATION, Constants.COURSE_DURATION_IDS[searchParams.getDurationIndex()]);
        }
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        CourseSearchResponse response = new CourseSearchResponse();

        // A missing or non-array result leaves the course list empty; a null element becomes a
        // blank Course.
        JSONArray jsonArray = json.optJSONArray("result");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                response.addCourse(CourseDetailsRequest.parseCourse(jsonArray.optJSONObject(i), false));
            }
        }

        return response;
    }

    public class CourseSearchResponse extends BaseResponse {
        /**
         * Initialised here so getCourses never returns null, even when nothing is added.
         */
        private ArrayList<Course> courses = new ArrayList<>();

        public void addCourse(Course course) {
            courses.add(course);
        }

        public ArrayList<Course> getCourses() {
            return courses;
        }
    }
}
