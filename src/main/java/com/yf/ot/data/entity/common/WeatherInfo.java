/*
 * Holds weather display text as strings only: greetings, picture reference, temperature, tip,
 * weather and wind. Nothing is parsed, so any numeric use of temperature needs conversion by the
 * caller. WeatherInfoResponse wraps one instance.
 */
package com.yf.ot.data.entity.common;

public class WeatherInfo {
    //问候语
    private String greet;
    //天气图片
    private String pic;
    //温度
    private String temperature;
    //时段问候语
    private String timeGreet;
    //提示语
    private String tip;
    //天气
    private String weather;
    //风
    private String wind;

    public String getGreet() {
        return greet;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Returns the raw string as received; no unit or number format is enforced.
     */
    public String getTemperature() {
        return temperature;
    }

    public String getTimeGreet() {
        return timeGreet;
    }

    public String getTip() {
        return tip;
    }

    public String getWeather() {
        return weather;
    }

    public String getWind() {
        return wind;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTimeGreet(String timeGreet) {
        this.timeGreet = timeGreet;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

}
