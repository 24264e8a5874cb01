package app.model;

import java.util.List;

/** The area list of the post-code picker (the area.json asset): its provinces. */
public class ListResponse {
    private List<ProvinceInfo> result;

    public List<ProvinceInfo> getResult() {
        return result;
    }
}
