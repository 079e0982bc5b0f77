/*
 * Shared helpers: two typefaces loaded once from the app's assets and cached in static fields,
 * readers that parse a raw resource into an org.json value, a copy of a JSON array as a list, and
 * a blend of a translucent color over a background. Asset and resource access goes through
 * OpenCCApplication.getContext(), so those helpers need that context to be available when they are
 * called.
 */
package com.valdaren.bighiung.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {


    private static Typeface SongTi = null;


    private static Typeface IPAFont = null;
    /**
     * Loaded from assets on the first call and then returned from the static field, so later calls
     * reuse the same object.
     */
    public static Typeface getIPAFont(){
        if (IPAFont == null){
            IPAFont = Typeface.createFromAsset(OpenCCApplication.getContext().getAssets(),"fonts/tahomabd.ttf");
        }
        return IPAFont;
    }

    /**
     * Cached the same way as the IPA font; the log line appears only on the call that loads it.
     */
    public static Typeface getSongti() {
        if (SongTi == null) {
            SongTi = Typeface.createFromAsset(OpenCCApplication.getContext().getAssets(),"fonts/superttf.ttf");
            Log.i("Type Face","ttf"+SongTi);
        }
        return SongTi;
    }


    public static List JSONArrayToList(JSONArray array) throws JSONException {
        List newlist = new ArrayList();
        // Each element is read with getString and added in index order. A JSONException from
        // getString propagates to the caller.
        for (int pos = 0;pos < array.length(); pos ++){
            String characterValue = array.getString(pos);
            newlist.add(characterValue);
        }
        return newlist;
    }

    /**
     * Reads the whole raw resource in one buffer sized by available(), decodes it as UTF-8 and
     * parses it. On an IOException or JSONException the stack trace is printed and null is
     * returned, so callers have to handle null.
     */
    public static JSONArray JSONArrayWithRaw(int rawSource) {
        JSONArray newArray = null;

        try {
            InputStream inputStream = OpenCCApplication.getContext().getResources().openRawResource(rawSource);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            String jsonText = new String(buffer, "utf-8");

            newArray = new JSONArray(jsonText);

            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newArray;
    }

    /**
     * Same steps as JSONArrayWithRaw, but parses an object; a failure also returns null.
     */
    public static JSONObject JSONObjectWithRaw(int rawSource){
        JSONObject newObject = null;

        try {
            InputStream inputStream = OpenCCApplication.getContext().getResources().openRawResource(rawSource);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            String jsonText = new String(buffer, "utf-8");

            newObject = new JSONObject(jsonText);

            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newObject;
    }

    public static Object getObjectAtIndex(JSONObject obj, int index){



        return null;
    }

    /**
     * Blends fgColor over bgColor using fgColor's alpha and returns an opaque color, ignoring
     * bgColor's alpha. Alpha 0 gives the background and 255 the foreground. Alpha 51, so a = 0.2,
     * over background red 200 with foreground red 100 gives about 200 × 0.8 + 100 × 0.2 = 180
     * before the cast truncates it.
     */
    public static int mixSemitransparentColor(int bgColor, int fgColor) {

        float a = Color.alpha(fgColor) / 255f;
        int r = Color.red(fgColor);
        int g = Color.green(fgColor);
        int b = Color.blue(fgColor);

        int r1 = Color.red(bgColor);
        int g1 = Color.green(bgColor);
        int b1 = Color.blue(bgColor);

        return Color.argb(
                255,
                (int) (r1 * (1 - a) + r * a),
                (int) (g1 * (1 - a) + g * a),
                (int) (b1 * (1 - a) + b * a)
        );
    }

    public class ColorARGB{
        public float Alpha;
        public float Red;
        public float Blue;
        public float Green;

        ColorARGB(){}
        /**
         * Arguments come in a, r, g, b order and are assigned by name, even though the fields are
         * declared Alpha, Red, Blue, Green.
         */
        ColorARGB(float a, float r, float g, float b)
        {
            this.Alpha = a;
            this.Red = r;
            this.Green = g;
            this.Blue = b;
        }
    }


}
