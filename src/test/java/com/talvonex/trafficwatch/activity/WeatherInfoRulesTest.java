/*
 * Checks two display rules of the weather details activity once it has loaded its data. showPm25
 * must set the AQI text to the value and its level word, and slide the pointer view along the
 * track with a translate animation. updateWeatherBackground must choose the header drawable from
 * the weather text. Each test gets a fresh activity from answered(), which waits for the loading
 * prompt to close and the AQI text to fill. The cases then call the display methods directly and
 * read the resulting views.
 */
package com.talvonex.trafficwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the weather details screen: PM2.5 level text and pointer, header picture by weather word. */
@RunWith(RobolectricTestRunner.class)
public class WeatherInfoRulesTest {

    @BeforeClass
    public static void host() {
        // The host must be started once, before any activity is built by the tests below.
        AppRunner.startHost();
    }

    /** The details screen as the weather strip opens it, after the stand-in's answers have been placed. */
    private static WeatherInfoAcitivity answered() {
        WeatherInfoAcitivity weather = Robolectric.buildActivity(WeatherInfoAcitivity.class).setup().get();
        TextView aqi = (TextView) weather.findViewById(R.id.aqi_text);
        // Polls at most 100 times with 100 ms of idling each, about ten seconds in all. It stops
        // as soon as no loading prompt shows and the AQI text holds something; on time-out the
        // activity is returned as it is.
        for (int i = 0; i < 100 && (PromptUtils.isLoadingShowing() || aqi.length() == 0); i++) {
            AppRunner.idle(100);
        }
        return weather;
    }

    @Test
    public void pm25LevelTextAndPointerFollowTheBands() {
        WeatherInfoAcitivity weather = answered();
        TextView aqi = (TextView) weather.findViewById(R.id.aqi_text);
        View pointer = weather.findViewById(R.id.pointer);
        // The track is the screen width (320 px) less 50 dp: six parts of 45 px; 0-200 fill four, 200-300 one, 300-500 one.
        Object[][] cases = {{"0", "0/优", 0f}, {"50", "50/优", 45f}, {"51", "51/良", 45.9f}, {"100", "100/良", 90f},
                {"101", "101/轻度污染", 90.9f}, {"150", "150/轻度污染", 135f}, {"151", "151/中度污染", 135.9f},
                {"200", "200/中度污染", 180f}, {"201", "201/重度污染", 180.45f}, {"250", "250/重度污染", 202.5f},
                {"300", "300/重度污染", 225f}, {"310", "310/严重污染", 227.25f}, {"500", "500/严重污染", 270f},
                {"501", "", 270f}};
        for (Object[] c : cases) {
            weather.showPm25((String) c[0]);
            // The level word changes just past each band edge (50, 100, 150, 200, 300); 500 is the
            // last value with a word, and 501 gives empty text while the pointer stays at the
            // track end, 270.
            assertEquals((String) c[0], c[1], aqi.getText().toString());
            Animation move = pointer.getAnimation();
            // An animation must be initialized before getTransformation; the 1-by-1 sizes matter
            // only to values relative to a view or parent, and the expected offsets are absolute
            // pixels.
            move.initialize(1, 1, 1, 1);
            move.setStartTime(0);
            Transformation end = new Transformation();
            // A time one millisecond past the duration gives the final transformation, so MTRANS_X
            // is where the pointer ends: 51 is 51 × 0.9 = 45.9, 201 is 180 + 1 × 0.45 = 180.45,
            // 310 is 225 + 10 × 0.225 = 227.25.
            move.getTransformation(move.getDuration() + 1, end);
            float[] values = new float[9];
            end.getMatrix().getValues(values);
            assertEquals((String) c[0], (Float) c[2], values[Matrix.MTRANS_X], 0.01f);
        }
        // 75 is set first so there is a known last value for the empty call to leave alone.
        weather.showPm25("75");
        weather.showPm25("");
        assertEquals("an empty value keeps the last one", "75/良", aqi.getText().toString());
    }

    @Test
    public void headerPictureFollowsTheFirstMatchingWeatherWord() {
        WeatherInfoAcitivity weather = answered();
        View header = weather.findViewById(R.id.background);
        // The cases pin which word wins. 多云转晴 gives cloudy though it holds 晴. 雷阵雨 and 雨夹雪 give
        // rain though they hold 雷 and 雪. 阴转晴 gives the 阴 picture. Fog and empty text both fall to
        // header_yin.
        Object[][] cases = {{"晴", R.drawable.header_sunny}, {"多云转晴", R.drawable.header_cloudy},
                {"阴", R.drawable.header_yin}, {"小雨", R.drawable.header_rain}, {"小雪", R.drawable.header_snow},
                {"雷阵雨", R.drawable.header_rain}, {"雷电", R.drawable.header_thunderstorm},
                {"雨夹雪", R.drawable.header_rain}, {"阴转晴", R.drawable.header_yin},
                {"雾", R.drawable.header_yin}, {"", R.drawable.header_yin}};
        for (Object[] c : cases) {
            weather.updateWeatherBackground((String) c[0]);
            // getCreatedFromResId is Robolectric's record of the resource id the background
            // drawable was loaded from, so the check works whatever drawable class was made.
            assertEquals((String) c[0], (int) (Integer) c[1], shadowOf(header.getBackground()).getCreatedFromResId());
        }
    }
}
