/*
 * Turns one row of the Jyonten table into a record holding its thirty text columns plus display
 * forms built from them. Construction reads the columns by position. generateSpannableString then
 * derives coloured labels, looks up a related reading through YonDataBase, and loads three JSON
 * dictionaries from raw resources on first use. Last, it calls generateNgiQim, which depends on
 * the labels set just before it. The dictionaries are static and shared by every instance, and
 * YonModesFromCursor builds and numbers one record per row.
 */
package com.valdaren.bighiung.app;

import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YonMode {

    public static final String DIUNG_NIU_YON = "支脂祭眞仙宵侵鹽";
    public static final String DIUNG_NIU_SJIANG_MO = "幫滂並明見溪羣疑曉影";

    public String mCHAR;
    public String Sjieng;
    public String Gheng1;
    public String Gheng;
    public String Sjieng0;
    public String GhaiSjiengBaiZjoe;
    public String SieuJyonZjeo;
    public String JyonNuaiDziZjo;
    public String DziSjio;
    public String PyanTshet;
    public String JiNgi;
    public String PoTshjiong;
    public String KuangJyonGhetZjoe;
    public String GhetNuaiDziZjoe;
    public String SjiengNjiu;
    public String KaiGhap;
    public String Teeng;
    public String JyonPo;
    public String SjiengDeu;
    public String NgiQim;
    public String TiungKoPiengQim;
    public String SjiengLui;
    public String DjangKo;
    public String DjiangKoJyonPo;
    public String PuTongHua;
    public String SjiengZioe;
    public String Sjieng0Zjioe;
    public String GhengZjoe1;
    public String GhengZjoe2;
    public String DuaiPi;

    /**
     * Holds the CHAR of the first row that shares this row's PyanTshet, or null when there is
     * none.
     */
    public String SieuYonDisplayString;

    public SpannableStringBuilder YonDisplayString;
    public SpannableStringBuilder SjiengMoDisplayString;
    public SpannableStringBuilder PyanTshetDisplayString;
    public String KhaiGhapDisplayString;
    public String TeengDisplayString;
    public String DiungNjiuDisplayString;
    public String SjiengDeuDisplayString;
    public String NgiqimDisplayString;



    /**
     * The 1-based position in the list built by YonModesFromCursor; it stays null for records
     * built directly from a cursor.
     */
    public String Index;


    /**
     * All three are loaded together in generateSpannableString. A null BiengNjipYonDict means
     * loading has not yet succeeded.
     */
    public static JSONObject BiengNjipYonDict;
    public static JSONObject YonSjiepDict;
    public static JSONObject NgiqimDict;
    public String Sjiep;



    /**
     * Reads columns 1 through 30 by index and skips column 0, so the query must return Jyonten's
     * columns in table order, as SELECT * does. The cursor must already stand on a row; it is
     * neither moved nor closed here.
     */
    YonMode(Cursor cursor) throws IOException, JSONException {

        mCHAR = cursor.getString(1);
        Sjieng = cursor.getString(2);
        Gheng1 = cursor.getString(3);
        Gheng = cursor.getString(4);
        Sjieng0 = cursor.getString(5);
        GhaiSjiengBaiZjoe = cursor.getString(6);
        SieuJyonZjeo = cursor.getString(7);
        JyonNuaiDziZjo = cursor.getString(8);
        DziSjio = cursor.getString(9);
        PyanTshet = cursor.getString(10);
        JiNgi = cursor.getString(11);
        PoTshjiong = cursor.getString(12);
        KuangJyonGhetZjoe = cursor.getString(13);
        GhetNuaiDziZjoe = cursor.getString(14);
        SjiengNjiu = cursor.getString(15);
        KaiGhap = cursor.getString(16);
        Teeng = cursor.getString(17);
        JyonPo = cursor.getString(18);
        SjiengDeu = cursor.getString(19);
        NgiQim = cursor.getString(20);
        TiungKoPiengQim = cursor.getString(21);
        SjiengLui = cursor.getString(22);
        DjangKo = cursor.getString(23);
        DjiangKoJyonPo = cursor.getString(24);
        PuTongHua = cursor.getString(25);
        SjiengZioe = cursor.getString(26);
        Sjieng0Zjioe = cursor.getString(27);
        GhengZjoe1 = cursor.getString(28);
        GhengZjoe2 = cursor.getString(29);
        DuaiPi = cursor.getString(30);
        generateSpannableString();
    }

    public static List<YonMode> YonModesFromCursor(Cursor cursor) throws IOException, JSONException {

        List<YonMode> yonModes = new ArrayList<>();

        // Numbering starts at 1, so three rows get "1", "2" and "3". The cursor is closed after
        // the last row, so the caller must not reuse it.
        int count = 1;
        while (cursor.moveToNext()) {


            YonMode yonMode = new YonMode(cursor);

            yonMode.Index = String.valueOf(count);
            count++;
            yonModes.add(yonMode);

        }
        cursor.close();

        return yonModes;

    }



    /**
     * Builds the lowercase romanised reading. It starts with the initial's entry from NgiqimDict,
     * adds medials chosen by initial, grade, rounding and the B class, and ends with the rhyme's
     * entry. It reads SjiengMoDisplayString, TeengDisplayString, DiungNjiuDisplayString and the
     * final JyonPo, so it must run after all of them are set.
     */
    private  void generateNgiQim() throws JSONException {

        String ngiQim = "";
        // The key is the label text, the initial followed by 母, not the bare initial.
        ngiQim = ngiQim + NgiqimDict.getString(SjiengMoDisplayString.toString());

        // For these three initials, grade three adds j and grade two adds r; other grades add
        // nothing.
        if ("知徹澄".contains(SjiengNjiu)) {
            if (Teeng.equals("三")) {
                ngiQim = ngiQim + "j";
            }else if (Teeng.equals("二")){
                ngiQim = ngiQim + "r";
            }
        }

        if (KaiGhap.contentEquals("合")) {
            // DiungNjiuDisplayString is set only for some initials and stays null for the rest,
            // hence the null check.
            if (null != DiungNjiuDisplayString && DiungNjiuDisplayString.contains("B")) {
                ngiQim = ngiQim + "ɯ";
            }

            // Rounded rhymes take y in grade three and u in every other grade.
            if (TeengDisplayString.contains("三")) {
                ngiQim = ngiQim + "y";
            }else{
                ngiQim = ngiQim + "u";
            }

        }else {
            if (null != DiungNjiuDisplayString && DiungNjiuDisplayString.contains("B")) {
                ngiQim = ngiQim + "ɯ";
            }

            if (TeengDisplayString.contains("三")) {
                ngiQim = ngiQim + "i";
            }
        }

        ngiQim = ngiQim + NgiqimDict.getString(JyonPo);
        // A medial followed by a rhyme entry that starts with the same vowel collapses to one
        // letter; for example, medial i plus an entry starting with i yields a single i.
        ngiQim = ngiQim.replace("ii","i");
        ngiQim = ngiQim.replace("uu","u");
        // Reads the last char, which requires the built string to be non-empty.
        char lastChar = ngiQim.charAt(ngiQim.length()-1);

        // Ji shortens to J unless the string has at most three chars and ends in t or n. For
        // example, a string Jit keeps its Ji, while Jiem becomes Jem. This runs before
        // lowercasing, so only an uppercase J matches.
        if (ngiQim.length() > 3 || (lastChar != 't' && lastChar != 'n')) {
            ngiQim = ngiQim.replace("Ji","J");
        }

        ngiQim = ngiQim.replace("yy","y");

        ngiQim = ngiQim.toLowerCase();

        NgiqimDisplayString = ngiQim;

    }

    /**
     * Fills every display field in a fixed order. The A/B check must see JyonPo before those
     * letters are stripped. Sjiep is looked up with the stripped name, while the rhyme label and
     * the reading use JyonPo after any entering-tone replacement.
     */
    private  void generateSpannableString() throws IOException, JSONException {

        PyanTshetDisplayString = new SpannableStringBuilder(PyanTshet + "切");

        int RedTextColor = Color.argb(255,124, 36, 33);

        // Runs a second query while the caller's cursor is still open; getInstance may throw
        // IOException here.
        SieuYonDisplayString = YonDataBase.getInstance().SearchSiauYonForPyanTshet(PyanTshet);

        SjiengMoDisplayString = new SpannableStringBuilder(SjiengNjiu + "母");
        // Colours the initial's char red and the 母 suffix black; the span bounds assume the
        // initial is one char.
        SjiengMoDisplayString.setSpan(new ForegroundColorSpan(RedTextColor),0,1,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        SjiengMoDisplayString.setSpan(new ForegroundColorSpan(Color.BLACK),1,2,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Initials in this list get a class label when the rhyme name carries A or B; for all
        // other initials DiungNjiuDisplayString stays null.
        if ("幫滂並明見溪羣群疑曉影".contains(SjiengNjiu)) {

            if (JyonPo.contains("A")) {
                DiungNjiuDisplayString = "重鈕A類\n重鈕四等";
            }else if (JyonPo.contains("B")) {
                DiungNjiuDisplayString = "重鈕B類\n重鈕三等";
            }
        }

        // Strips the A/B marker so the name can serve as a dictionary key.
        String yonName = JyonPo.replace("A","").replace("B","");
        JyonPo = yonName;

        // Reads each resource whole into a buffer sized by available(). A parse error is only
        // printed, BiengNjipYonDict may then stay null, and the next record tries the load again.
        if (null == BiengNjipYonDict) {

            try {

                InputStream inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.ngiqim);
                byte[]buffer = new byte[inputJson.available()];
                inputJson.read(buffer);
                inputJson.close();
                String json = new String(buffer, "utf-8");
                NgiqimDict = new JSONObject(json);
                inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.biengnjipyondict);
                buffer = new byte[inputJson.available()];
                inputJson.read(buffer);
                inputJson.close();
                String json1 = new String(buffer, "utf-8");
                BiengNjipYonDict = new JSONObject(json1);
                inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.yonposjiep);
                buffer = new byte[inputJson.available()];
                inputJson.read(buffer);
                inputJson.close();
                String json2 = new String(buffer, "utf-8");
                YonSjiepDict = new JSONObject(json2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Entering-tone rows take their rhyme name from BiengNjipYonDict, keyed by the stripped
        // name. With org.json, getString throws JSONException when the key is absent.
        if (SjiengDeu.equalsIgnoreCase("入")) {

            String NjipYon = BiengNjipYonDict.getString(JyonPo);

            if (null != NjipYon) {
                JyonPo = NjipYon;
            }

        }




        YonDisplayString = new SpannableStringBuilder(JyonPo + "韻");

        YonDisplayString.setSpan(new ForegroundColorSpan(RedTextColor),0,1,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        YonDisplayString.setSpan(new ForegroundColorSpan(Color.BLACK),1,2,SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        KhaiGhapDisplayString = KaiGhap + "口";
        TeengDisplayString = Teeng + "等";
        SjiengDeuDisplayString = SjiengDeu + "聲";
        // Uses yonName, the name before any entering-tone replacement.
        Sjiep = YonSjiepDict.getString(yonName);
        generateNgiQim();
    }
}
