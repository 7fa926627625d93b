/*
 * Loads the courses the user has bought with a GET request. parse converts each entry of the
 * "result" array into a Course inside a BoughtCoursesResponse.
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

public class BoughtCoursesRequest extends BaseRequest
{

	public BoughtCoursesRequest()
	{
		super(BaseRequest.REQUEST_TYPE_GET);
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.BOUGHT_COURSES;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		BoughtCoursesResponse response = new BoughtCoursesResponse();
		// If "result" is missing or is not an array, the response keeps its empty course list.
		JSONArray jsCourses = jsonObject.optJSONArray("result");
		if (jsCourses != null)
		{
			for (int i = 0; i < jsCourses.length(); i++)
			{
				// Reuses the course parser of CourseDetailsRequest with false as its second
				// argument.
				response.addCourse(CourseDetailsRequest.parseCourse(jsCourses.optJSONObject(i), false));
			}
		}
		return response;
	}

	@Override
	public void compose() throws JSONException
	{

	}

	public class BoughtCoursesResponse extends BaseResponse
	{
		private ArrayList<Course> courses = new ArrayList<Course>();

		public void addCourse(Course course)
		{
			courses.add(course);
		}

		public ArrayList<Course> getCourses()
		{
			return courses;
		}
	}

}
