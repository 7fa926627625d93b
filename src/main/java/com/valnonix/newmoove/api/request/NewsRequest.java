/*
 * Fetches the news list with a GET on a fixed path and maps each object in the JSON news array to
 * a News model inside the nested response. The response also offers addDummyItems, which pads an
 * odd-length list to an even length with a placeholder entry.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends BaseRequest {

    public NewsRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.NEWS;
    }

    @Override
    public void compose() throws JSONException {
    }

    /**
     * Parse the news list.
     *
     * @param json json object with news array.
     * @return {@link NewsResponse} object.
     */
    @Override
    public BaseResponse parse(JSONObject json) {
        NewsResponse response = new NewsResponse();
        JSONArray jsonArray = json.optJSONArray("news");
        if (jsonArray != null) {
            // The list is sized to the array length up front and keeps the server's order.
            final ArrayList<News> newsArrayList = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                News news = new News();
                news.setText(jsonObject.optString("text"));
                news.setImageUrl(jsonObject.optString("imageURL"));
                // The field mapping is not one to one: subheadline becomes the detail text,
                // permaLinkHTML the permalink and headline the title.
                news.setNewsDetailText(jsonObject.optString("subheadline"));
                news.setPermaLink(jsonObject.optString("permaLinkHTML"));
                news.setTitle(jsonObject.optString("headline"));
                newsArrayList.add(news);
            }
            response.setNewsList(newsArrayList);
        }
        return response;
    }

    /**
     * Response class.
     */
    public class NewsResponse extends BaseResponse {

        /**
         * Starts empty, so getNewsList returns an empty list rather than null when the reply has
         * no news array.
         */
        private ArrayList<News> newsList = new ArrayList<>();

        public void setNewsList(ArrayList<News> newsList) {
            this.newsList = newsList;
        }

        public ArrayList<News> getNewsList() {
            return newsList;
        }

        /**
         * Appends one placeholder News when the count is odd and non-zero, so 3 items become 4,
         * while a list of 0 or 2 is left unchanged.
         */
        public void addDummyItems() {
            int size = newsList.size();
            if (size > 0 && (size % 2 != 0)) {
                newsList.add(new News(true));
            }
        }


    }
}
