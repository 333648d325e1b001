/*
 * Base class for every model: a subclass fills its fields from a JSONObject in parseJson, and the
 * two package-private helpers read optional keys without throwing.
 */
package com.veltano.mmapi.model;

import com.veltano.mmapi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型基类
 *
 */
public abstract class BaseModel {

    public abstract void parseJson(JSONObject json) throws JSONException;

    /**
     * Any exception, including a missing key, leaves the result as ""; the stack trace is printed
     * only when Logger.enabled is set.
     */
    String getStringOrEmpty(JSONObject json,String name) {
        String s = "";
        try {
            s = json.getString(name);
        }catch (Exception e) {
            if(Logger.enabled) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * The same lenient read for integers, falling back to 0.
     */
    int getIntOrZero(JSONObject json,String name) {
        int s = 0;
        try {
            s = json.getInt(name);
        }catch (Exception e) {
            if(Logger.enabled) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
