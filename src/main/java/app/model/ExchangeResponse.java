package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The exchange-rate answer: error code "0" with the rates, another code on a provider error. */
public class ExchangeResponse {
    @SerializedName("error_code")
    private String errorCode;
    private List<ExchangeRate> result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<ExchangeRate> getResult() {
        return result;
    }

    public void setResult(List<ExchangeRate> result) {
        this.result = result;
    }
}
