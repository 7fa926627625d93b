/*
 * Loads one news article from a caller-supplied path and turns the first entry of its news array
 * into a response whose long text is a ready-made HTML page. parse hands the array to parseNews,
 * which copies the headline fields and then replaces the raw text with the markup built by
 * prepareTextForHTML. That markup depends on the device: tablets get a three-column layout and
 * other devices a single column.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsRequest extends BaseRequest {


    /**
     * Path passed to the constructor and returned unchanged as the request path.
     */
    private String trainingLink;

    public NewsDetailsRequest(String link) {
        super(BaseRequest.REQUEST_TYPE_GET);
        trainingLink = link;
    }

    @Override
    public String getRequestPath() {
        return trainingLink;
    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        JSONArray newsArray = json.optJSONArray("news");
        return parseNews(newsArray);
    }

    /**
     * Parse the first news entry.
     *
     * @param json json array with news entries.
     * @return {@link NewsDetailsResponse} object.
     */
    public NewsDetailsResponse parseNews(JSONArray json) {
        NewsDetailsResponse response = new NewsDetailsResponse();
        JSONObject newsObject = json.optJSONObject(0);
        String longText = newsObject.optString("text");
        response.bigImageUrl = newsObject.optString("imageURL");
        response.subHeadline = newsObject.optString("subheadline");
        response.headline = newsObject.optString("headline");
        response.longText = longText;
        // This overwrites the plain text assigned just above, so longText ends up as the full HTML
        // page with the image and subheadline placed around the article text.
        response.longText = prepareTextForHTML(response.bigImageUrl, response.subHeadline, longText);
        return response;
    }

    /**
     * Builds one HTML string: a centred 280 by 140 pixel image with a blue border, the title in
     * bold, and then the text, all inside one styled div. The subheadline is passed in as the
     * title.
     */
    private String prepareTextForHTML(String imageURL, String title, String text) {
        String finalString;

        // The tablet check reads the application context from the app singleton, so this must run
        // after that singleton is set up.
        if (AppConfig.isTablet(AppController.getInstance().getApplicationContext())) {
            // The -webkit-column-count property splits the tablet text into three columns, and the
            // phone branch below leaves it out.
            finalString = "<html><div style=\" " +
                    "-webkit-column-count: 3; " +
                    "font-family: 'Helvetica Neue Regular', 'Helvetica Neue', sans-serif" +
                    "\"><p><img src=\"" + imageURL + "\" style= " +
                    "\"width: 280px; " +
                    "height: 140px; " +
                    "display: block; " +
                    "margin-left: auto; " +
                    "margin-right: auto; " +
                    "border: 2px solid #688dc2" +
                    "\"/> </p><p>" +
                    "<strong>" + title + "</strong></p>" + text + " " +
                    "</div>" +
                    "</html>";
        } else {
            finalString = "<html><div style=\" " +
                    "font-family: 'Helvetica Neue Regular', 'Helvetica Neue', sans-serif" +
                    "\"><p><img src=\"" + imageURL + "\"style=" +
                    "\"width: 280px; " +
                    "height: 140px; " +
                    "display: block; " +
                    "margin-left: auto; margin-right: auto; " +
                    "border: 2px solid #688dc2" +
                    "\"/></p><p>" +
                    "<strong>" + title +
                    "</strong></p>" + text + " " +
                    "</div>" +
                    "</html>";
        }
        return finalString;
    }

    /**
     * Response class.
     */
    public class NewsDetailsResponse extends BaseResponse {
        public String subHeadline;
        public String headline;
        public String longText;
        public String bigImageUrl;
    }
}
