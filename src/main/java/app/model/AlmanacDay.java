package app.model;

/**
 * A row of the account-gold quote table; its fields carry the quote columns as AccountGoldFragment sets them.
 */
public class AlmanacDay {
    private String dayGanZhi;
    private String ganZhi;
    private String hour;
    private String lunarDate;
    private String lunarMonth;
    private String monthGanZhi;
    private String solarDate;
    private String weekDay;
    private String yearGanZhi;
    private String zodiacSign;

    public String getDayGanZhi() {
        return dayGanZhi;
    }

    public void setDayGanZhi(String dayGanZhi) {
        this.dayGanZhi = dayGanZhi;
    }

    public String getGanZhi() {
        return ganZhi;
    }

    public void setGanZhi(String ganZhi) {
        this.ganZhi = ganZhi;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public void setLunarMonth(String lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public String getMonthGanZhi() {
        return monthGanZhi;
    }

    public void setMonthGanZhi(String monthGanZhi) {
        this.monthGanZhi = monthGanZhi;
    }

    public String getSolarDate() {
        return solarDate;
    }

    public void setSolarDate(String solarDate) {
        this.solarDate = solarDate;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getYearGanZhi() {
        return yearGanZhi;
    }

    public void setYearGanZhi(String yearGanZhi) {
        this.yearGanZhi = yearGanZhi;
    }

    public String getZodiacSign() {
        return zodiacSign;
    }

    public void setZodiacSign(String zodiacSign) {
        this.zodiacSign = zodiacSign;
    }
}
