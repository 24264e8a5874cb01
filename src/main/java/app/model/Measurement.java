package app.model;

/**
 * An entry of the today-in-history list: unit is the event, value its date.
 */
public class Measurement {
    private String unit;
    private String value;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
