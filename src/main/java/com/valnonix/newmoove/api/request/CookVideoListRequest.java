/*
 * Fetches the cooking-video list with a GET request and reads the reply as XML. The JSON overload
 * of parse returns null, so only the XmlPullParser path builds a response. That path runs
 * readFeed, which gathers each <video> element through readEntry, and wraps the list in
 * CookVideoListResponse. readEntry fills one CookVideoModel from the video's child tags and cleans
 * the text fields with formatText and trimText.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.CookVideoModel;
import com.valnonix.newmoove.util.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CookVideoListRequest extends BaseRequest {

    public CookVideoListRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
        // Declares the reply format as XML, which matches the XmlPullParser overload below rather
        // than the JSON one that returns null.
        setType(BaseRequest.XML);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.COOK_VIDEO_LIST;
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
        ArrayList<CookVideoModel> result = readFeed(parser);
        CookVideoListResponse response = new CookVideoListResponse();
        response.setVideoLists(result);
        return response;
    }

    private ArrayList<CookVideoModel> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<CookVideoModel> entries = new ArrayList();
        // Precondition: the parser must sit on a <result> start tag with an empty namespace,
        // otherwise require throws XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, "", "result");
        // readEntry consumes each video through its own end tag, so the first END_TAG this loop
        // sees is the closing </result>.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals("video")) {
                entries.add(readEntry(parser));
            } else {
                // Any child other than video is passed to XMLHelper.skip instead of being parsed.
                XMLHelper.skip(parser);
            }
        }
        return entries;
    }

    private CookVideoModel readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        CookVideoModel cookVideo = new CookVideoModel();

        // Runs until the video's own end tag. If a child tag repeats, the later value overwrites
        // the earlier one, and unknown tags are skipped.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            switch (name) {
                case "imageURL":
                    cookVideo.setImageURL(XMLHelper.readString(parser, "imageURL"));
                    break;
                case "headline":
                    cookVideo.setHeadline(XMLHelper.readString(parser, "headline"));
                    break;
                case "text":
                    cookVideo.setText(XMLHelper.readString(parser, "text"));
                    // The raw text is stored first and then replaced by its formatText version.
                    cookVideo.setText(formatText(cookVideo.getText()));
                    break;
                case "zutaten": {
                    cookVideo.setIngredients(XMLHelper.readString(parser, "zutaten"));
                    // The zutaten text becomes the ingredients, and trimText also strips its
                    // "Zutaten: " label.
                    cookVideo.setIngredients(trimText(cookVideo.getIngredients()));
                    break;
                }
                case "recipe": {
                    cookVideo.setRecipe(XMLHelper.readString(parser, "recipe"));
                    cookVideo.setRecipe(trimText(cookVideo.getRecipe()));
                    break;
                }
                case "videoURL":
                    cookVideo.setVideoURL(XMLHelper.readString(parser, "videoURL"));
                    break;
                case "videoURLmp4":
                    cookVideo.setVideoMP4URL(XMLHelper.readString(parser, "videoURLmp4"));
                    break;
                default:
                    XMLHelper.skip(parser);
                    break;
            }
        }
        return cookVideo;
    }

    /**
     * Trims the ends, removes tabs, then removes literal backslash-n pairs (the regex matches a
     * backslash followed by n, not a newline). Each pair of spaces is removed, so three spaces
     * leave one. Last it drops "Zutaten: ". Example: "  Zutaten:\t 2 Eier\n " trims and loses the
     * tab to "Zutaten: 2 Eier\n", loses the backslash-n to "Zutaten: 2 Eier", and ends as "2
     * Eier".
     */
    private String trimText(String string) {
        return string.trim()
                .replaceAll("\t", "")
                .replaceAll("\\\\n", "")
                .replaceAll("  ", "")
                .replace("Zutaten: ", "");
    }

    /**
     * Plain literal replacements applied in order. Example: "ca. 20 Minuten. Rezept." becomes " 20
     * Minuten. Rezept.", then " 20 min.\n Rezept.", then " 20 min.\nRezept".
     */
    private String formatText(String string) {
        return string.replace("ca.", "")
                .replace("Minuten.", "min.\n")
                .replace(" Rezept.", "Rezept");
    }

    public class CookVideoListResponse extends BaseResponse {
        private ArrayList<CookVideoModel> videoLists;

        public ArrayList<CookVideoModel> getVideoLists() {
            return videoLists;
        }

        public void setVideoLists(ArrayList<CookVideoModel> videoLists) {
            this.videoLists = videoLists;
        }

        /**
         * Pads an odd-length list to an even length with one model flagged as dummy, so 3 items
         * become 4. An empty or even list is left unchanged.
         */
        public void addDummyItems() {
            int count = videoLists.size();
            if (count > 0 && count % 2 != 0) {
                CookVideoModel dummy = new CookVideoModel();
                dummy.setDummy(true);
                videoLists.add(dummy);
            }
        }
    }
}
