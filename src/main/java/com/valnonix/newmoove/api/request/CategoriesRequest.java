/*
 * Fetches the categories with a GET request and records each name-to-id pair in DataManager as a
 * side effect. parse returns null, so callers get no response object.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.manager.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesRequest extends BaseRequest
{

	public CategoriesRequest()
	{
		super(BaseRequest.REQUEST_TYPE_GET);
	}

	@Override
	public String getRequestPath()
	{
		return Constants.RequestPath.CATEGORIES;
	}

	@Override
	public BaseResponse parse(JSONObject jsonObject)
	{
		if (jsonObject.has("categories"))
		{
			JSONArray categoryArray = jsonObject.optJSONArray("categories");
			JSONObject categoryObject;
			String categoryName;
			String categoryId;
			if (categoryArray != null)
			{
				for (int i = 0; i < categoryArray.length(); i++)
				{
					categoryObject = categoryArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (categoryObject != null)
					{
						// A missing name or id is stored as an empty string.
						categoryName = categoryObject.optString(
								"categoryName", "");
						categoryId = categoryObject.optString(
								"categoryId", "");
						DataManager.addCategoryId(categoryName, categoryId);
					}
				}
			}
		}
		return null;
	}

	@Override
	public void compose() throws JSONException
	{

	}

}
