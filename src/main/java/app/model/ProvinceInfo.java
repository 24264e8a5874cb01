package app.model;

import java.util.List;

/** A province of the area list, with its cities and their districts. */
public class ProvinceInfo {
    private String id;
    private String province;
    private List<City> city;

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public List<City> getCities() {
        return city;
    }

    public static class City {
        private String id;
        private String city;
        private List<District> district;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public List<District> getDistricts() {
            return district;
        }
    }

    public static class District {
        private String id;
        private String district;

        public String getId() {
            return id;
        }

        public String getDistrict() {
            return district;
        }
    }
}
