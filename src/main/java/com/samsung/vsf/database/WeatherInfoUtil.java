/*
 * Turns an integer weather code into a WeatherType, then into a drawable resource id from either a
 * large set (names ending _02) or a small set. getWeatherDrawable and getWeatherDrawableSmallSize
 * each call a private helper, which calls WeatherCodeToWeatherType and then getWeatherImage.
 * WeatherCodeToWeatherType picks the code table from AppUtility.isChineseDevice(), and
 * getWeatherImage reads one of two EnumMaps. All tables are static and are filled once by static
 * initializers when the class loads; the methods here only read them, so calls need no particular
 * order. A code that matches no type produces a null type, and the image lookup then throws a
 * NullPointerException while unboxing.
 */
package com.samsung.vsf.database;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.samsung.n66parser.R;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.EnumMap;

public class WeatherInfoUtil {
    /**
     * Weather categories used as keys by both image maps. Each of its 36 constants has an entry in
     * weatherCodeToSmallImage and in weatherCodeToImage, so any non-null type resolves to a
     * drawable.
     */
    public enum WeatherType {
        Sunny,
        MostlySunny,
        PartlySunny,
        IntemittentClouds,
        HazySunshine,
        MostlyCloudy,
        Cloudy,
        DrearyOvercast,
        Fog,
        Showers,
        MostlyCloudyWithShowers,
        PartlySunnyWithShowers,
        Thunderstorms,
        MostlyCloudyWithThunderStorms,
        PartlySunnyWithThunderStorms,
        Rain,
        Flurries,
        MostlyCloudyWithFlurries,
        PartlySunnyWithFlurries,
        Snow,
        MostlyCloudyWithSnow,
        Ice,
        Sleet,
        FreezingRain,
        RainAndSnow,
        Hot,
        Cold,
        Windy,
        // for night
        Clear,
        MostlyClear,
        PartlyCloudy,
        HazyMoonlight,
        MostlyCloudyNight,
        PartlyCloudyWithShowers,
        PartlyCloudyWithThunderStorms,
        IntemittentCloudsNight,
    };

    /**
     * Main code table. Its keys are 1–8, 11–26 and 29–44 (40 entries), so get returns null for 0,
     * 9, 10, 27, 28 and anything above 44. The 44 passed to the constructor is only the initial
     * capacity, not a key limit.
     */
    private static final SparseArray<WeatherType> weatherCodeMapping = new SparseArray<WeatherType>(44);

    static {
        weatherCodeMapping.put(1, WeatherType.Sunny);
        weatherCodeMapping.put(2, WeatherType.MostlySunny);
        weatherCodeMapping.put(3, WeatherType.PartlySunny);
        weatherCodeMapping.put(4, WeatherType.IntemittentClouds);
        weatherCodeMapping.put(5, WeatherType.HazySunshine);
        weatherCodeMapping.put(6, WeatherType.MostlyCloudy);
        weatherCodeMapping.put(7, WeatherType.Cloudy);
        weatherCodeMapping.put(8, WeatherType.DrearyOvercast);
        weatherCodeMapping.put(11, WeatherType.Fog);
        weatherCodeMapping.put(12, WeatherType.Showers);
        weatherCodeMapping.put(13, WeatherType.MostlyCloudyWithShowers);
        weatherCodeMapping.put(14, WeatherType.PartlySunnyWithShowers);
        weatherCodeMapping.put(15, WeatherType.Thunderstorms);
        weatherCodeMapping.put(16, WeatherType.MostlyCloudyWithThunderStorms);
        weatherCodeMapping.put(17, WeatherType.PartlySunnyWithThunderStorms);
        weatherCodeMapping.put(18, WeatherType.Rain);
        weatherCodeMapping.put(19, WeatherType.Flurries);
        weatherCodeMapping.put(20, WeatherType.MostlyCloudyWithFlurries);
        weatherCodeMapping.put(21, WeatherType.PartlySunnyWithFlurries);
        weatherCodeMapping.put(22, WeatherType.Snow);
        weatherCodeMapping.put(23, WeatherType.MostlyCloudyWithSnow);
        weatherCodeMapping.put(24, WeatherType.Ice);
        weatherCodeMapping.put(25, WeatherType.Sleet);
        weatherCodeMapping.put(26, WeatherType.FreezingRain);
        weatherCodeMapping.put(29, WeatherType.RainAndSnow);
        weatherCodeMapping.put(30, WeatherType.Hot);
        weatherCodeMapping.put(31, WeatherType.Cold);
        weatherCodeMapping.put(32, WeatherType.Windy);
        weatherCodeMapping.put(33, WeatherType.Clear);
        weatherCodeMapping.put(34, WeatherType.MostlyClear);
        weatherCodeMapping.put(35, WeatherType.PartlyCloudy);
        weatherCodeMapping.put(36, WeatherType.IntemittentCloudsNight);
        weatherCodeMapping.put(37, WeatherType.HazyMoonlight);
        weatherCodeMapping.put(38, WeatherType.MostlyCloudyNight);
        weatherCodeMapping.put(39, WeatherType.PartlyCloudyWithShowers);
        // Keys 40, 43 and 44 have no night constant of their own. They reuse the types of 13, 20
        // and 23 and so show the same images. Keys 41 and 42 both give
        // PartlyCloudyWithThunderStorms.
        weatherCodeMapping.put(40, WeatherType.MostlyCloudyWithShowers);
        weatherCodeMapping.put(41, WeatherType.PartlyCloudyWithThunderStorms);
        weatherCodeMapping.put(42, WeatherType.PartlyCloudyWithThunderStorms);
        weatherCodeMapping.put(43, WeatherType.MostlyCloudyWithFlurries);
        weatherCodeMapping.put(44, WeatherType.MostlyCloudyWithSnow);
    }

    /**
     * Translates another set of codes into keys of weatherCodeMapping. It has 0–31 plus 53, which
     * is 33 entries and matches the initial capacity. Every value it holds is a key there. On
     * every key the two tables share, it agrees with wnewsCodeToAccuWeatherCodeMapping except 26.
     */
    private static final SparseIntArray cmaCodeToAccuWeatherCodeMapping = new SparseIntArray(33);

    static {

        cmaCodeToAccuWeatherCodeMapping.put(0, 1);
        cmaCodeToAccuWeatherCodeMapping.put(1, 7);
        cmaCodeToAccuWeatherCodeMapping.put(2, 8);
        cmaCodeToAccuWeatherCodeMapping.put(3, 12);
        cmaCodeToAccuWeatherCodeMapping.put(4, 15);
        cmaCodeToAccuWeatherCodeMapping.put(5, 15);
        cmaCodeToAccuWeatherCodeMapping.put(6, 25);
        cmaCodeToAccuWeatherCodeMapping.put(7, 18);
        cmaCodeToAccuWeatherCodeMapping.put(8, 18);
        cmaCodeToAccuWeatherCodeMapping.put(9, 18);
        cmaCodeToAccuWeatherCodeMapping.put(10, 15);
        cmaCodeToAccuWeatherCodeMapping.put(11, 15);
        cmaCodeToAccuWeatherCodeMapping.put(12, 15);
        cmaCodeToAccuWeatherCodeMapping.put(13, 22);
        cmaCodeToAccuWeatherCodeMapping.put(14, 22);
        cmaCodeToAccuWeatherCodeMapping.put(15, 22);
        cmaCodeToAccuWeatherCodeMapping.put(16, 22);
        cmaCodeToAccuWeatherCodeMapping.put(17, 22);
        cmaCodeToAccuWeatherCodeMapping.put(18, 11);
        cmaCodeToAccuWeatherCodeMapping.put(19, 29);
        cmaCodeToAccuWeatherCodeMapping.put(20, 32);
        cmaCodeToAccuWeatherCodeMapping.put(21, 18);
        cmaCodeToAccuWeatherCodeMapping.put(22, 18);
        cmaCodeToAccuWeatherCodeMapping.put(23, 15);
        cmaCodeToAccuWeatherCodeMapping.put(24, 15);
        cmaCodeToAccuWeatherCodeMapping.put(25, 15);
        // Here 26 maps to 44 (MostlyCloudyWithSnow), while the wnews table maps it to 22 (Snow).
        // Both types use the same snow drawables, so the image comes out the same.
        cmaCodeToAccuWeatherCodeMapping.put(26, 44);
        cmaCodeToAccuWeatherCodeMapping.put(27, 22);
        cmaCodeToAccuWeatherCodeMapping.put(28, 22);
        cmaCodeToAccuWeatherCodeMapping.put(29, 32);
        cmaCodeToAccuWeatherCodeMapping.put(30, 32);
        cmaCodeToAccuWeatherCodeMapping.put(31, 32);
        cmaCodeToAccuWeatherCodeMapping.put(53, 32);
    }

    /**
     * Read only when AppUtility.isChineseDevice() returns true; it translates the incoming code
     * before weatherCodeMapping is consulted. Every value here (1, 7, 8, 11, 12, 15, 18, 22, 25,
     * 29, 32) is a key of weatherCodeMapping. SparseIntArray.get returns 0 for a missing key, and
     * 0 is not a key of weatherCodeMapping, so an unlisted code such as 33 ends as a null type.
     * Its 42 entries exceed the initial capacity of 33, and the array grows as needed.
     */
    private static final SparseIntArray wnewsCodeToAccuWeatherCodeMapping = new SparseIntArray(33);

    static {

        // Key 0 is a real entry and yields 1, which is Sunny. That differs from the 0 that get
        // returns for a missing key, which the second lookup cannot resolve.
        wnewsCodeToAccuWeatherCodeMapping.put(0, 1);
        wnewsCodeToAccuWeatherCodeMapping.put(1, 7);
        wnewsCodeToAccuWeatherCodeMapping.put(2, 8);
        wnewsCodeToAccuWeatherCodeMapping.put(3, 12);
        wnewsCodeToAccuWeatherCodeMapping.put(4, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(5, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(6, 25);
        wnewsCodeToAccuWeatherCodeMapping.put(7, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(8, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(9, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(10, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(11, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(12, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(13, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(14, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(15, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(16, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(17, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(18, 11);
        wnewsCodeToAccuWeatherCodeMapping.put(19, 29);
        wnewsCodeToAccuWeatherCodeMapping.put(20, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(21, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(22, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(23, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(24, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(25, 15);
        wnewsCodeToAccuWeatherCodeMapping.put(26, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(27, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(28, 22);
        wnewsCodeToAccuWeatherCodeMapping.put(29, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(30, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(31, 32);
        // Above 31, only 32, 49, 53–58, 301 and 302 are listed, so codes such as 40 or 300 find
        // nothing here and resolve to no type.
        wnewsCodeToAccuWeatherCodeMapping.put(32, 11);
        wnewsCodeToAccuWeatherCodeMapping.put(49, 11);
        wnewsCodeToAccuWeatherCodeMapping.put(53, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(54, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(55, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(56, 32);
        wnewsCodeToAccuWeatherCodeMapping.put(57, 11);
        wnewsCodeToAccuWeatherCodeMapping.put(58, 11);
        // SparseIntArray stores keys in a sorted array with no gaps, so the large keys 301 and 302
        // are just appended and reserve no room for the keys in between.
        wnewsCodeToAccuWeatherCodeMapping.put(301, 18);
        wnewsCodeToAccuWeatherCodeMapping.put(302, 22);
    }

    /**
     * Small-size drawables, the set without the _02 suffix. Many types share one drawable: for
     * example, Ice, Sleet and FreezingRain all give weather_ic_ice, and Sunny and MostlySunny both
     * give weather_ic_sunny.
     */
    private static final EnumMap<WeatherType, Integer> weatherCodeToSmallImage = new EnumMap(WeatherType.class);

    static {
        weatherCodeToSmallImage.put(WeatherType.Sunny, R.drawable.weather_ic_sunny);
        weatherCodeToSmallImage.put(WeatherType.MostlySunny, R.drawable.weather_ic_sunny);
        weatherCodeToSmallImage.put(WeatherType.PartlySunny, R.drawable.weather_ic_partlysunny);
        weatherCodeToSmallImage.put(WeatherType.IntemittentClouds, R.drawable.weather_ic_partlysunny);
        weatherCodeToSmallImage.put(WeatherType.HazySunshine, R.drawable.weather_ic_partlysunny);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudy, R.drawable.weather_ic_mostlycloudy);
        weatherCodeToSmallImage.put(WeatherType.Cloudy, R.drawable.weather_ic_mostlycloudy);
        weatherCodeToSmallImage.put(WeatherType.DrearyOvercast, R.drawable.weather_ic_mostlycloudy);
        weatherCodeToSmallImage.put(WeatherType.Fog, R.drawable.weather_ic_fog);
        weatherCodeToSmallImage.put(WeatherType.Showers, R.drawable.weather_ic_shower);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudyWithShowers, R.drawable.weather_ic_shower);
        // PartlyCloudyWithShowers is a night constant but uses the same shower drawable as the day
        // Showers types. The same holds for PartlyCloudyWithThunderStorms with the thunderstorm
        // drawable.
        weatherCodeToSmallImage.put(WeatherType.PartlyCloudyWithShowers, R.drawable.weather_ic_shower);
        weatherCodeToSmallImage.put(WeatherType.PartlySunnyWithShowers, R.drawable.weather_ic_partlysunnywithshowers);
        weatherCodeToSmallImage.put(WeatherType.Thunderstorms, R.drawable.weather_ic_thunderstorms);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudyWithThunderStorms, R.drawable.weather_ic_thunderstorms);
        weatherCodeToSmallImage.put(WeatherType.PartlyCloudyWithThunderStorms, R.drawable.weather_ic_thunderstorms);
        weatherCodeToSmallImage.put(WeatherType.PartlySunnyWithThunderStorms, R.drawable.weather_ic_partlysunnywiththundershowers);
        weatherCodeToSmallImage.put(WeatherType.Rain, R.drawable.weather_ic_rain);
        weatherCodeToSmallImage.put(WeatherType.Flurries, R.drawable.weather_ic_flurries);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudyWithFlurries, R.drawable.weather_ic_flurries);
        weatherCodeToSmallImage.put(WeatherType.PartlySunnyWithFlurries, R.drawable.weather_ic_partlysunnywithflurries);
        weatherCodeToSmallImage.put(WeatherType.Snow, R.drawable.weather_ic_snow);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudyWithSnow, R.drawable.weather_ic_snow);
        weatherCodeToSmallImage.put(WeatherType.RainAndSnow, R.drawable.weather_ic_rainandsnowmixed);
        weatherCodeToSmallImage.put(WeatherType.Ice, R.drawable.weather_ic_ice);
        weatherCodeToSmallImage.put(WeatherType.Sleet, R.drawable.weather_ic_ice);
        weatherCodeToSmallImage.put(WeatherType.FreezingRain, R.drawable.weather_ic_ice);
        weatherCodeToSmallImage.put(WeatherType.Hot, R.drawable.weather_ic_hot);
        weatherCodeToSmallImage.put(WeatherType.Cold, R.drawable.weather_ic_cold);
        weatherCodeToSmallImage.put(WeatherType.Windy, R.drawable.weather_ic_windy);
        weatherCodeToSmallImage.put(WeatherType.Clear, R.drawable.weather_ic_clear);
        weatherCodeToSmallImage.put(WeatherType.MostlyClear, R.drawable.weather_ic_mostlyclear);
        // PartlyCloudy, IntemittentCloudsNight and HazyMoonlight share the mostlyclear drawable
        // with MostlyClear. MostlyCloudyNight, listed last, uses the day mostlycloudy drawable.
        weatherCodeToSmallImage.put(WeatherType.PartlyCloudy, R.drawable.weather_ic_mostlyclear);
        weatherCodeToSmallImage.put(WeatherType.IntemittentCloudsNight, R.drawable.weather_ic_mostlyclear);
        weatherCodeToSmallImage.put(WeatherType.HazyMoonlight, R.drawable.weather_ic_mostlyclear);
        weatherCodeToSmallImage.put(WeatherType.MostlyCloudyNight, R.drawable.weather_ic_mostlycloudy);
    }

    /**
     * Same keys, order and grouping as weatherCodeToSmallImage, but with the _02 drawables. A
     * constant added to WeatherType needs an entry in both maps, because getWeatherImage unboxes
     * the result and a missing entry throws.
     */
    private static final EnumMap<WeatherType, Integer> weatherCodeToImage = new EnumMap(WeatherType.class);

    static {
        weatherCodeToImage.put(WeatherType.Sunny, R.drawable.weather_ic_sunny_02);
        weatherCodeToImage.put(WeatherType.MostlySunny, R.drawable.weather_ic_sunny_02);
        weatherCodeToImage.put(WeatherType.PartlySunny, R.drawable.weather_ic_partlysunny_02);
        weatherCodeToImage.put(WeatherType.IntemittentClouds, R.drawable.weather_ic_partlysunny_02);
        weatherCodeToImage.put(WeatherType.HazySunshine, R.drawable.weather_ic_partlysunny_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudy, R.drawable.weather_ic_mostlycloudy_02);
        weatherCodeToImage.put(WeatherType.Cloudy, R.drawable.weather_ic_mostlycloudy_02);
        weatherCodeToImage.put(WeatherType.DrearyOvercast, R.drawable.weather_ic_mostlycloudy_02);
        weatherCodeToImage.put(WeatherType.Fog, R.drawable.weather_ic_fog_02);
        weatherCodeToImage.put(WeatherType.Showers, R.drawable.weather_ic_shower_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudyWithShowers, R.drawable.weather_ic_shower_02);
        weatherCodeToImage.put(WeatherType.PartlyCloudyWithShowers, R.drawable.weather_ic_shower_02);
        weatherCodeToImage.put(WeatherType.PartlySunnyWithShowers, R.drawable.weather_ic_partlysunnywithshowers_02);
        weatherCodeToImage.put(WeatherType.Thunderstorms, R.drawable.weather_ic_thunderstorms_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudyWithThunderStorms, R.drawable.weather_ic_thunderstorms_02);
        weatherCodeToImage.put(WeatherType.PartlyCloudyWithThunderStorms, R.drawable.weather_ic_thunderstorms_02);
        weatherCodeToImage.put(WeatherType.PartlySunnyWithThunderStorms, R.drawable.weather_ic_partlysunnywiththundershowers_02);
        weatherCodeToImage.put(WeatherType.Rain, R.drawable.weather_ic_rain_02);
        weatherCodeToImage.put(WeatherType.Flurries, R.drawable.weather_ic_flurries_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudyWithFlurries, R.drawable.weather_ic_flurries_02);
        weatherCodeToImage.put(WeatherType.PartlySunnyWithFlurries, R.drawable.weather_ic_partlysunnywithflurries_02);
        weatherCodeToImage.put(WeatherType.Snow, R.drawable.weather_ic_snow_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudyWithSnow, R.drawable.weather_ic_snow_02);
        weatherCodeToImage.put(WeatherType.RainAndSnow, R.drawable.weather_ic_rainandsnowmixed_02);
        weatherCodeToImage.put(WeatherType.Ice, R.drawable.weather_ic_ice_02);
        weatherCodeToImage.put(WeatherType.Sleet, R.drawable.weather_ic_ice_02);
        weatherCodeToImage.put(WeatherType.FreezingRain, R.drawable.weather_ic_ice_02);
        weatherCodeToImage.put(WeatherType.Hot, R.drawable.weather_ic_hot_02);
        weatherCodeToImage.put(WeatherType.Cold, R.drawable.weather_ic_cold_02);
        weatherCodeToImage.put(WeatherType.Windy, R.drawable.weather_ic_windy_02);
        weatherCodeToImage.put(WeatherType.Clear, R.drawable.weather_ic_clear_02);
        weatherCodeToImage.put(WeatherType.MostlyClear, R.drawable.weather_ic_mostlyclear_02);
        weatherCodeToImage.put(WeatherType.PartlyCloudy, R.drawable.weather_ic_mostlyclear_02);
        weatherCodeToImage.put(WeatherType.IntemittentCloudsNight, R.drawable.weather_ic_mostlyclear_02);
        weatherCodeToImage.put(WeatherType.HazyMoonlight, R.drawable.weather_ic_mostlyclear_02);
        weatherCodeToImage.put(WeatherType.MostlyCloudyNight, R.drawable.weather_ic_mostlycloudy_02);
    }

    /**
     * Chooses the table on every call, so the same number can mean different weather. On a device
     * where AppUtility.isChineseDevice() is true, 1 goes to 7 and then Cloudy; elsewhere 1 is
     * Sunny. Returns null when the code, or its translation, is not a key of weatherCodeMapping:
     * for example 9 on other devices, or 33 (translated to 0) on such a device.
     */
    public static WeatherType WeatherCodeToWeatherType(int weatherCode) {
        // The inner lookup returns a plain int, which is 0 when the key is missing. That 0 then
        // misses in weatherCodeMapping instead of failing here.
        return  AppUtility.isChineseDevice()
                ? weatherCodeMapping.get(wnewsCodeToAccuWeatherCodeMapping.get(weatherCode))
                : weatherCodeMapping.get(weatherCode);
    }
    
    /**
     * Reads weatherCodeToSmallImage, the set without the suffix. It is reached only through
     * getWeatherDrawableSmallSize.
     */
    private static int imageForWeatherSmallSize(int mWeatherCode) {
        // Example: on other devices, code 19 gives Flurries and then weather_ic_flurries. Where
        // AppUtility.isChineseDevice() is true, 19 becomes 29, which is RainAndSnow, and gives
        // weather_ic_rainandsnowmixed.
        return getWeatherImage(weatherCodeToSmallImage, WeatherCodeToWeatherType(mWeatherCode));
    }

    /**
     * Reads weatherCodeToImage, the _02 set. It is reached only through
     * getWeatherDrawable.
     */
    private static int imageForWeather(int mWeatherCode) {
        // Example: on other devices, code 36 gives IntemittentCloudsNight and then
        // weather_ic_mostlyclear_02.
        return getWeatherImage(weatherCodeToImage, WeatherCodeToWeatherType(mWeatherCode));
    }

    /**
     * Public entry point for the large image. It returns an R.drawable id for a raw code,
     * translated by the same rules as the small size.
     */
    public static int getWeatherDrawable(int code) {
        return imageForWeather(code);
    }

    /**
     * Public entry point for the small image. It shares WeatherCodeToWeatherType with
     * getWeatherDrawable, and both maps group types identically, so the two sizes always show the
     * same picture for a given code.
     */
    public static int getWeatherDrawableSmallSize(int code) {
        return imageForWeatherSmallSize(code);
    }

    /**
     * The stored Integer is unboxed to int on return. For a null type, EnumMap.get returns null
     * and the unboxing throws a NullPointerException. Every non-null constant has an entry in both
     * maps, so only codes that resolve to no type reach that path.
     */
    private static int getWeatherImage(EnumMap<WeatherType, Integer> weatherImageMap, WeatherType weatherCode) {
        return weatherImageMap.get(weatherCode);
    }
}
