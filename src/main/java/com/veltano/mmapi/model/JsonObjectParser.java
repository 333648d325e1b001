package com.veltano.mmapi.model;

import org.json.JSONObject;

/**
 * Builds a model from JSON; null when the JSON lacks what the model needs.
 */
public class JsonObjectParser {
    public <T extends BaseModel> T parseJson(JSONObject json, Class<T> type) {
        try {
            T model = type.newInstance();
            model.parseJson(json);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
