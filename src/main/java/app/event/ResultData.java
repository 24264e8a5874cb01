/*
 * Result carrier tagged with a key, holding any of a JSON array, an int code, a success flag and a
 * message. Each constructor sets the key plus one or two of these. Fields a constructor leaves
 * unset keep Java defaults (null, 0, false), so a reader must know which constructor built the
 * object.
 */
package app.event;

import org.json.JSONArray;

public class ResultData {

    public String key;
    public JSONArray items;

    public int code;

    public boolean success;
    public String message;

    public ResultData() {
        super();
    }

    public ResultData(String key) {
        super();
        this.key = key;
    }

    public ResultData(String key, int code) {
        super();
        this.key = key;
        this.code = code;
    }

    public ResultData(String key, JSONArray items) {
        super();
        this.key = key;
        this.items = items;
    }

    public ResultData(String key, String message) {
        super();
        this.key = key;
        this.message = message;
    }

    public ResultData(String key, boolean success) {
        super();
        this.key = key;
        this.success = success;
    }

    public ResultData(String key, boolean success, int code) {
        super();
        this.key = key;
        this.success = success;
        this.code = code;
    }
}
