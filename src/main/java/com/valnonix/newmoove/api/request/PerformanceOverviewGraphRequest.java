/*
 * Fetches the per-week performance graph for the stored user as XML and turns each week element
 * into a PerformanceGraph. The constructor switches the request to XML, so the XML parse overload
 * does the work while the JSON one returns null. readWeek walks the children of the root data
 * element and hands each week to readEntry, which reads the user time, the average and the week
 * number.
 */
package com.valnonix.newmoove.api.request;

import android.util.Log;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.PerformanceGraph;
import com.valnonix.newmoove.util.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PerformanceOverviewGraphRequest extends BaseRequest {


    public PerformanceOverviewGraphRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
        setType(BaseRequest.XML);
    }

    @Override
    public String getRequestPath() {
        // The user id is read from shared storage and inserted into the path template, so it must
        // be stored before this request runs.
        String id = DataManager.getSharedString(Constants.Shared.USER_ID, null);
        String path = String.format(Constants.RequestPath.PERFORMANCE_OVERVIEW_GRAPH, id);
        Log.v("Path", path);
        return path;

    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        return null;
    }

    @Override
    public BaseResponse parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<PerformanceGraph> result = readWeek(parser);
        PerformanceGraphResponse response = new PerformanceGraphResponse();
        response.setPerformanceGrapList(result);
        return response;
    }

    private ArrayList<PerformanceGraph> readWeek(XmlPullParser parser) throws XmlPullParserException, IOException {

        ArrayList<PerformanceGraph> entries = new ArrayList<PerformanceGraph>();

        // Throws unless the parser is on a start tag named data with an empty namespace, so the
        // caller must already have advanced to the root element.
        parser.require(XmlPullParser.START_TAG, "", "data");
        while (parser.next() != XmlPullParser.END_TAG) {
            // Only start tags matter here; text and whitespace events between elements are passed
            // over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            // Each week child becomes one entry in document order, and any other child element is
            // handed to XMLHelper.skip.
            if (tagName.equals("week")) {
                entries.add(readEntry(parser));
            } else {
                XMLHelper.skip(parser);
            }
        }
        return entries;
    }

    private PerformanceGraph readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

        PerformanceGraph graphValues = new PerformanceGraph();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            switch (tagName) {
                case "mytime":
                    // Integer.valueOf throws NumberFormatException if the element text is not a
                    // whole number, for example 12.5.
                    graphValues.setUserPerformance(Integer.valueOf(XMLHelper.readString(parser, "mytime")));
                    break;
                case "average":
                    graphValues.setAveragePerformance(Integer.valueOf(XMLHelper.readString(parser, "average")));
                    break;
                case "number":
                    graphValues.setWeek(Integer.valueOf(XMLHelper.readString(parser, "number")));
                    break;
                default:
                    XMLHelper.skip(parser);
                    break;
            }
        }
        return graphValues;

    }

    /**
     * Holds the weeks in document order. The list stays null until parse sets it.
     */
    public class PerformanceGraphResponse extends BaseResponse {

        private ArrayList<PerformanceGraph> performanceGraphList;

        public ArrayList<PerformanceGraph> getPerformanceGraphList() {
            return performanceGraphList;
        }

        public void setPerformanceGrapList(ArrayList<PerformanceGraph> performanceGraphList) {
            this.performanceGraphList = performanceGraphList;
        }
    }
}
