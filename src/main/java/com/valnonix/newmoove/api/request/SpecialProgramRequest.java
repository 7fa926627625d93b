/*
 * Fetches the list of special programmes as XML and maps each spezialprogramm element to a
 * SpecialProgram. The constructor sets the XML type so the XML parse overload is used, and the
 * JSON overload returns null. readFeed walks the children of the root result element, readEntry
 * fills one programme from its known child tags, and the response can pad an odd-length list with
 * a placeholder.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.SpecialProgram;
import com.valnonix.newmoove.util.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SpecialProgramRequest extends BaseRequest {

    public SpecialProgramRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
        setType(BaseRequest.XML);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.SPECIAL_PROGRAMM;
    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(final JSONObject json) {
        return null;
    }

    @Override
    public BaseResponse parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The List has no type argument, but its elements are the SpecialProgram objects built by
        // readEntry.
        List result = readFeed(parser);
        SpecialProgramResponse response = new SpecialProgramResponse();
        response.setSpecialProgrames(result);
        return response;
    }


    private List readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        List entries = new ArrayList<>();

        // Throws unless the parser is on a start tag named result with an empty namespace.
        parser.require(XmlPullParser.START_TAG, "", "result");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            // Only spezialprogramm children become entries and other elements are skipped, so the
            // list keeps the programmes in document order.
            if (tagName.equals("spezialprogramm")) {
                entries.add(readEntry(parser));
            } else {
                XMLHelper.skip(parser);
            }
        }
        return entries;
    }

    private SpecialProgram readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {

        SpecialProgram programme = new SpecialProgram();
        // Reads child elements until the programme's own end tag. Each recognised tag sets one
        // field, and unknown tags are skipped.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            switch (tagName) {
                // Two image sizes arrive: imageURL_m sets the main image and imageURL_s the small
                // one.
                case "imageURL_m":
                    programme.setImageURL(XMLHelper.readString(parser, "imageURL_m"));
                    break;
                case "imageURL_s":
                    programme.setImageSmallURL(XMLHelper.readString(parser, "imageURL_s"));
                    break;
                case "headline":
                    programme.setTitle(XMLHelper.readString(parser, "headline"));
                    break;
                case "description":
                    programme.setDescription(XMLHelper.readString(parser, "description"));
                    break;
                case "text":
                    programme.setText(XMLHelper.readString(parser, "text"));
                    break;
                // trainingsziel sets the workout goal and detailUrl sets the detail link.
                case "trainingsziel":
                    programme.setWorkoutGoal(XMLHelper.readString(parser, "trainingsziel"));
                    break;
                case "detailUrl":
                    programme.setDetailURL(XMLHelper.readString(parser, "detailUrl"));
                    break;
                default:
                    XMLHelper.skip(parser);
                    break;
            }
        }
        return programme;

    }

    /**
     * Response class.
     */
    public class SpecialProgramResponse extends BaseResponse {

        /**
         * Null until setSpecialProgrames runs; parse sets it on every successful parse.
         */
        private List specialProgrames;

        public List getSpecialProgrames() {
            return specialProgrames;
        }

        public void setSpecialProgrames(List specialProgrames) {
            this.specialProgrames = specialProgrames;
        }

        /**
         * Appends one placeholder SpecialProgram when the count is odd, so 5 entries become 6, and
         * leaves an empty or even list as it is. The list must be set before this is called.
         */
        public void addDummyItems() {
            int size = specialProgrames.size();
            if (size > 0 && (size % 2 != 0)) {
                specialProgrames.add(new SpecialProgram(true));
            }
        }
    }
}
