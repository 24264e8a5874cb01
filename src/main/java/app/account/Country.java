package app.account;

/** A country of the phone-number list: its name, dialling code and the pattern its numbers match. */
public class Country {
    private final String name;
    private final String code;
    private final String pattern;

    public Country(String name, String code, String pattern) {
        this.name = name;
        this.code = code;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPattern() {
        return pattern;
    }
}
