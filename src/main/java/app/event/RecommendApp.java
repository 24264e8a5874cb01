package app.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The report settings of a recommended app: which events (e.g. "down") are reported, and under
 * which report id.
 */
public class RecommendApp {

    public String reportId = "";
    public List<String> reportEvents = new ArrayList<>();
}
