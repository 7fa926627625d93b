/*
 * Fetches the user's trophies with a GET and turns each entry of the trophaenCategory array into a
 * Trophy with six earned flags. parse also copies the bonus points, and parseTrophy sets one flag
 * for each earned medal according to its rank name.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Trophy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrophiesRequest extends BaseRequest {

    public TrophiesRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.TROPHIES_GET;
    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        TrophiesResponse response = new TrophiesResponse();
        // Bonus points are kept as text and default to "0" when absent.
        response.setBonuspoints(json.optString("bonuspoints", "0"));
        JSONArray jsonArray = json.optJSONArray("trophaenCategory");
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Trophy trophy = parseTrophy(jsonArray.optJSONObject(i));
                response.addTrophy(trophy);
            }
        }
        return response;
    }

    /**
     * Flags are only ever set to true here, so each one starts from the Trophy's own initial
     * state, and medals that are not earned change nothing.
     */
    private static Trophy parseTrophy(JSONObject json) {
        Trophy t = new Trophy();
        t.setName(json.optString("name"));
        JSONArray medals = json.optJSONArray("trophaens");
        if (medals != null) {
            for (int i = 0; i < medals.length(); i++) {
                JSONObject medal = medals.optJSONObject(i);
                // A medal without an earned field counts as not earned.
                boolean earned = medal.optBoolean("earned", false);
                if (earned) {
                    String rank = medal.optString("rank");
                    // Rank names map to indices 0 to 5: the three Medaille ranks, then the three
                    // Pokal ranks, each in bronze, silver, gold order. Both silver medal spellings
                    // set index 1, and an unknown rank sets no flag.
                    switch (rank) {
                        case "Bronzemedaille":
                            t.getEarned()[0] = true;
                            break;
                        case "Silbermedaille":
                        case "Silberemedaille":
                            t.getEarned()[1] = true;
                            break;
                        case "Goldmedaille":
                            t.getEarned()[2] = true;
                            break;
                        case "Bronzepokal":
                            t.getEarned()[3] = true;
                            break;
                        case "Silberpokal":
                            t.getEarned()[4] = true;
                            break;
                        case "Goldpokal":
                            t.getEarned()[5] = true;
                            break;
                    }
                }
            }
        }
        return t;
    }

    /**
     * Response class.
     */
    public class TrophiesResponse extends BaseResponse {

        private String bonuspoints;
        /**
         * Starts empty and grows in the array's order through addTrophy.
         */
        private ArrayList<Trophy> trophies = new ArrayList<>();

        public void addTrophy(Trophy t) {
            trophies.add(t);
        }

        public ArrayList<Trophy> getTrophies() {
            return trophies;
        }

        public void setBonuspoints(String bonuspoints) {
            this.bonuspoints = bonuspoints;
        }

        public String getBonuspoints() {
            return bonuspoints;
        }
    }
}
