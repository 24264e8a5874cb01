package x2;

import java.util.List;

import app.model.CodeItem;

/** The currency list answer: status "0" with the list, another status on a provider error. */
public class TaxResponse {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CodeItem> list;

        public List<CodeItem> getList() {
            return list;
        }
    }
}
