/*
 * Lets the user set several search conditions on a set of picker views and runs them as one SQL
 * query over the Jyonten table, then shows the matches in a results fragment. onCreateView
 * inflates the layout once and wires every picker and button. onStart then loads the option data
 * from raw JSON resources, works out the Diungniu options, and fills every picker.
 * PickerViewSelectedListener keeps the condition strings in step with the pickers: choosing a
 * Sjiep, Teeng or OpenClose rebuilds every level below it. ConditionEnableBtnsClickListener
 * toggles the per-condition flags, and doHighLevelSearch reads all of that shared field state to
 * build the query.
 */
package com.valdaren.bighiung.app;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pickerview.BighiungPickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment for searching by several conditions.
 * Activities that contain this fragment must implement the
 * {@link HighLevelSearchFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HighLevelSearchFragment extends Fragment {
    /**
     * Used as the first Diungniu option; doHighLevelSearch compares conditionForDeu and
     * conditionForDiungNiu against it to leave that filter out.
     */
    final static String NO_LIMITED = "不限";

    /**
     * Set in onAttach and cleared in onDetach; only onButtonPressed reads it.
     */
    private OnFragmentInteractionListener mListener;
    private boolean optionDataLoaded = false;

    /*Data for pickers options*/
    List<JSONObject> SjiepObjects;
    /**
     * An array of one-key objects. Each key is a Sjiep name whose value is an object keyed by
     * Teeng, then by OpenClose, ending in an array of Yon strings.
     */
    JSONArray SjiepYonArray;
    /**
     * Holds the Sjiep keys in array order, at the same index as the matching object in
     * SjiepObjects.
     */
    List<String> Sjieps;
    /**
     * A flat array of strings that backs the SjiangNiu picker.
     */
    JSONArray SjiangNiuArray;

    //啟用某個條件
    Boolean isSjiepCondition = true;
    /**
     * No button in this class toggles the SiangNiu, Deulyi or Diungniu flags; only the four enable
     * buttons flip the others.
     */
    Boolean isTeengCondition = true;
    Boolean isOpenCloseCondition = true;
    Boolean isYonCondition = true;
    Boolean isSiangNiuCondition = true;
    Boolean isDeulyiCondition = true;
    Boolean isDiungniuCondition = true;

    Boolean optionSelected = false;

    /*Selected  Index*/
    int SjiepPickerViewSelectedIndex = 0;
    int TeengPickerViewSelectedIndex = 0;
    int OpenClosePickerViewSelectedIndex = 0;
    int YonPickerViewSelectedIndex = 0;
    int DeulyiPickerViewSelectedIndex = 0;
    int DiungniuPickerViewSelectedIndex = 0;
    int SjiangNiuPickerViewSelectedIndex = 0;

    /*Selected condition string*/
    String conditionForSjiep;
    /**
     * Each field holds the text last chosen on a picker, and doHighLevelSearch skips null ones.
     * conditionForDeu stays null until the tone picker reports a selection.
     */
    String conditionForTeeng;
    String conditionForOpenClose;
    String conditionForYon;
    String conditionForDiungNiu;
    String conditionForSjiangNiu;
    String conditionForDeu;

    //當前攝細的下一層選項
    List<String> CurrentLevelList;
    /**
     * Holds the object under the selected Sjiep. CurrentLevelList holds its keys,
     * CurrentOpenCloseArray holds the keys of the selected Teeng object, and CurrentYonArray holds
     * the array under the selected OpenClose key.
     */
    JSONObject CurrentSjiepObject;
    List<String> CurrentOpenCloseArray;
    JSONArray CurrentYonArray;

    /**
     * Null means the Diungniu picker is given no data.
     */
    List<String> DiungNiuList = null;
    /**
     * Maps each Yon key to the Sjiep it belongs to; doHighLevelSearch reads the static copy in
     * YonMode.
     */
    JSONObject YonSjiepDict;
    /**
     * Cached so that repeated onCreateView calls return the same view and do not wire the
     * listeners twice.
     */
    private View fragmentContentView = null;

    BighiungPickerView SjiepPickerView;
    BighiungPickerView TeengPickerView;
    BighiungPickerView OpenClosePickerView;
    BighiungPickerView YonPickerView;
    BighiungPickerView SjiangNiuPickerView;
    BighiungPickerView DiungniuPickerView;
    BighiungPickerView DeulyiPickerView;

    public HighLevelSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HighLevelSearchFragment.
     */

    public static HighLevelSearchFragment newInstance() {
        // Takes no arguments, so no Bundle is attached.
        HighLevelSearchFragment fragment = new HighLevelSearchFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads three raw JSON resources and builds the Sjiep list. It then picks the first entry at
     * every level as the default conditions, the same way the Sjiep picker listener does. Any IO
     * or JSON failure, or an empty array or list, throws, and onStart catches it.
     */
    private void loadOptionData() throws Exception {
        // The Yon-to-Sjiep dictionary is parsed at most once per process while the static copy is
        // kept; the two other resources are parsed on every call.
        if (YonMode.YonSjiepDict != null) {
            YonSjiepDict = YonMode.YonSjiepDict;
        } else {
            InputStream inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.yonposjiep);
            // The buffer is sized by available() and filled by a single read call.
            byte[] buffer = new byte[inputJson.available()];
            inputJson.read(buffer);
            inputJson.close();

            // Decoded as UTF-8 before parsing.
            String json = new String(buffer, "utf-8");
            YonSjiepDict = new JSONObject(json);
            //Retain for latter use
            YonMode.YonSjiepDict = YonSjiepDict;
        }

        //Load Sjiep Teeng Yon data
        InputStream inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.sjiepteenyon);
        // Reloaded on every call, unlike YonSjiepDict, so a second onStart rebuilds the arrays
        // from scratch.
        byte[] buffer = new byte[inputJson.available()];
        inputJson.read(buffer);
        String json = new String(buffer, "utf-8");
        SjiepYonArray = new JSONArray(json);
        inputJson.close();

        inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.sjiengnjiu);
        buffer = new byte[inputJson.available()];
        inputJson.read(buffer);
        inputJson.close();
        String json1 = new String(buffer, "utf-8");
        SjiangNiuArray = new JSONArray(json1);

        // New lists on each call keep a repeated onStart from adding the same Sjieps twice.
        Sjieps = new ArrayList<String>();
        SjiepObjects = new ArrayList<JSONObject>();
        //Create sjiep arrays
        for (int count = 0; count < SjiepYonArray.length(); count++) {
            // Only the first key of each object is used. For example, [{"X":{…}},{"Z":{…}}] gives
            // Sjieps [X, Z] and SjiepObjects holding the two inner objects.
            JSONObject dict = SjiepYonArray.getJSONObject(count);
            Iterator itt = dict.keys();
            if (itt.hasNext()) {
                String key = itt.next().toString();
                Sjieps.add(key);
                SjiepObjects.add(dict.getJSONObject(key));
            }
        }
        // The defaults cascade from the first Sjiep: its first Teeng key, that Teeng's first
        // OpenClose key, then the first Yon in that array.
        JSONObject dict = SjiepYonArray.getJSONObject(0);
        conditionForSjiep = Sjieps.get(0);
        Iterator itt = dict.keys();
        CurrentLevelList = new ArrayList<String>();
        if (itt.hasNext()) {
            String key = itt.next().toString();
            CurrentSjiepObject = dict.getJSONObject(key);
        }
        itt = CurrentSjiepObject.keys();
        while (itt.hasNext()) {
            String key = itt.next().toString();
            CurrentLevelList.add(key);
        }
        conditionForTeeng = CurrentLevelList.get(0);

        CurrentOpenCloseArray = new ArrayList<String>();
        itt = CurrentSjiepObject.getJSONObject(conditionForTeeng).keys();
        while (itt.hasNext()) {
            String key = itt.next().toString();
            CurrentOpenCloseArray.add(key);
        }
        conditionForOpenClose = CurrentOpenCloseArray.get(0);

        // The Yon array is reached through two lookups, CurrentSjiepObject → Teeng key → OpenClose
        // key.
        CurrentYonArray = CurrentSjiepObject.getJSONObject(conditionForTeeng).getJSONArray(conditionForOpenClose);
        conditionForYon = CurrentYonArray.getString(0);

        // The default initial is the first element, matching row 0 of the SjiangNiu picker.
        conditionForSjiangNiu = SjiangNiuArray.getString(0);
    }

    /**
     * Offers three Diungniu choices only while both the Yon and the initial qualify; otherwise the
     * picker is emptied. Only the first character of conditionForYon is checked, so for "XY" only
     * "X" is looked up in DIUNG_NIU_YON.
     */
    private void refreshDiungNiuOptions() {
        // 韻部為支脂祭眞仙宵侵鹽之一，且聲母為幫滂並明見溪羣疑曉影之一時，才可限定重紐
        Log.i("refreshDiungNiuOptions", this.conditionForYon.substring(0, 1));
        // The test uses only the first character of the Yon but the whole initial string. The
        // stored Diungniu choice is cleared either way, as the picker goes back to 不限 or empties,
        // so doHighLevelSearch adds no A/B suffix filter from a stale selection.
        if (this.conditionForYon != null &&
                YonMode.DIUNG_NIU_YON.contains(this.conditionForYon.substring(0, 1)) &&
                this.conditionForSjiangNiu != null &&
                YonMode.DIUNG_NIU_SJIANG_MO.contains(this.conditionForSjiangNiu)) {
            // doHighLevelSearch tests the chosen text for "A" and uses the A suffix if it is there
            // and the B suffix if not.
            ArrayList<String> list = new ArrayList<String>();
            list.add(NO_LIMITED);
            list.add("A類,重四");
            list.add("B類,重三");
            this.DiungNiuList = list;
        } else {
            this.conditionForDiungNiu = null;
            this.DiungNiuList = null;
        }
        // The picker goes back to row 0, which is NO_LIMITED, and the stored condition is set to
        // null, so the state matches what the picker shows.
        if (this.DiungNiuList != null) {
            DiungniuPickerView.setData(DiungNiuList);
            this.DiungniuPickerView.setSelected(0);
            this.conditionForDiungNiu = null;
        } else {//如果攝細韻母條件改變了，做訊的重細條件就應該被remove了
            this.DiungniuPickerView.setData(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (fragmentContentView == null) {
            // Inflated once per fragment instance; the block below runs only on the first call.
            fragmentContentView = inflater.inflate(R.layout.fragment_high_level_search, container, false);

            //Get views
            SjiepPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.SjiepPickerView);
            TeengPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.TeengPickerView);
            OpenClosePickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.OpenClosePickerView);
            YonPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.yonPickerView);
            SjiangNiuPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.SjiangNiuPickerView);
            DeulyiPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.DeuLyiPickerView);
            DiungniuPickerView = (BighiungPickerView) fragmentContentView.findViewById(R.id.DiungNiuPickerView);

            //set delegates
            SjiepPickerView.setOnSelectListener(new PickerViewSelectedListener());
            // Each picker gets its own listener instance, and the listener dispatches on the
            // picker's view id. The ids used here must therefore match the cases in
            // PickerViewSelectedListener.
            SjiepPickerView.setTypeface(Utility.getSongti());

            OpenClosePickerView.setOnSelectListener(new PickerViewSelectedListener());
            OpenClosePickerView.setTypeface(Utility.getSongti());

            YonPickerView.setOnSelectListener(new PickerViewSelectedListener());
            YonPickerView.setTypeface(Utility.getSongti());

            SjiangNiuPickerView.setOnSelectListener(new PickerViewSelectedListener());
            SjiangNiuPickerView.setTypeface(Utility.getSongti());

            DeulyiPickerView.setOnSelectListener(new PickerViewSelectedListener());
            DeulyiPickerView.setTypeface(Utility.getSongti());

            DiungniuPickerView.setOnSelectListener(new PickerViewSelectedListener());
            DiungniuPickerView.setTypeface(Utility.getSongti());

            TeengPickerView.setOnSelectListener(new PickerViewSelectedListener());
            TeengPickerView.setTypeface(Utility.getSongti());

            // Exactly four enable buttons are wired; the listener tells them apart by view id.
            Button btn = (Button) fragmentContentView.findViewById(R.id.SjiepEnableBtn);
            btn.setOnClickListener(new ConditionEnableBtnsClickListener());

            btn = (Button) fragmentContentView.findViewById(R.id.TeengEnableBtn);
            btn.setOnClickListener(new ConditionEnableBtnsClickListener());

            btn = (Button) fragmentContentView.findViewById(R.id.OpenCloseEnableBtn);
            btn.setOnClickListener(new ConditionEnableBtnsClickListener());

            btn = (Button) fragmentContentView.findViewById(R.id.YonEnableBtn);
            btn.setOnClickListener(new ConditionEnableBtnsClickListener());

            // The search runs straight on click, using whatever the condition fields hold at that
            // moment.
            btn = (Button) fragmentContentView.findViewById(R.id.HighLevelSearchBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doHighLevelSearch();
                }
            });

            btn = (Button) fragmentContentView.findViewById(R.id.backBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回,無需再加任何動畫
                    getFragmentManager().popBackStack();
                }
            });
        }
        // Returns the cached view, whether or not it was just inflated.
        return fragmentContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("On start", "LoadData");
        // Runs after onCreateView, so the pickers exist. loadOptionData must come before
        // refreshDiungNiuOptions because it sets conditionForYon and conditionForSjiangNiu. Each
        // run resets every picker to row 0.
        optionDataLoaded = true;
        // Any exception is only printed, which can leave the pickers partly filled.
        try {
            loadOptionData();
            refreshDiungNiuOptions();
            pickerViewReloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 條件搜尋方法：
     * All condition added need with "AND".
     * Builds an SQL query from the enabled conditions and shows the results
     * in a new fragment.
     */
    private void doHighLevelSearch() {

        // Conditions are joined with AND. Example: initial "X", a Yon "YZ" that is not in
        // DIUNG_NIU_YON, Teeng "T…" and no OpenClose filter give "Select * from Jyonten where
        // SjengNjiu = 'X' AND JyonPo = 'Y' AND  Teeng = 'T' ".
        String SQLString = "Select * from Jyonten where ";

        // Only the Yon, Sjiep, OpenClose and Teeng branches set this flag. The initial and the
        // tone alone do not trigger a search.
        boolean conditionSelected = false;

        // The selected values are formatted straight into the SQL text. The initial 羣 is written
        // as 群 in the query.
        if (isSiangNiuCondition && conditionForSjiangNiu != null) {
            if (conditionForSjiangNiu.contentEquals("羣")) {
                SQLString += "SjengNjiu = '群'";
            } else {
                SQLString += String.format("SjengNjiu = '%s'", conditionForSjiangNiu);
            }
        }
        if (isDeulyiCondition && this.conditionForDeu != null && !conditionForDeu.contentEquals(NO_LIMITED)) {
            // The base string has no "=", so finding one shows that an earlier condition was
            // appended and an AND is needed.
            if (SQLString.contains("=")) {
                SQLString += " AND ";
            }
            SQLString += String.format(" SjiengDeu = '%s'", conditionForDeu);
        }

        // The Yon condition takes precedence; the Sjiep branch runs only when Yon is disabled or
        // null.
        if (isYonCondition && this.conditionForYon != null) {
            conditionSelected = true;
            //many codition, so add an "AND"
            if (SQLString.contains("=")) {
                SQLString += " AND ";
            }
            // Only the first character goes into JyonPo. If it is Y, is in DIUNG_NIU_YON, and
            // "A類,重四" is chosen, the clause is "JyonPo = 'YA'". With NO_LIMITED or null it becomes
            // "(JyonPo = 'YA' or  JyonPo = 'YB')".
            String Yon = conditionForYon.substring(0, 1);
            if (YonMode.DIUNG_NIU_YON.contains(Yon)) {
                if (isDiungniuCondition && conditionForDiungNiu != null && !conditionForDiungNiu.contentEquals(NO_LIMITED)) {
                    if (conditionForDiungNiu.contains("A")) {
                        SQLString += String.format("JyonPo = '%sA'", Yon);
                    } else {
                        SQLString += String.format("JyonPo = '%sB'", Yon);
                    }

                } else {
                    SQLString += String.format("(JyonPo = '%sA' or  JyonPo = '%sB')", Yon, Yon);
                }
            } else {
                SQLString += String.format("JyonPo = '%s'", Yon);
            }

        } else if (isSjiepCondition) {

            // With the Yon condition off and the Sjiep condition on, every key of
            // YonMode.YonSjiepDict whose value equals the selected Sjiep is ORed inside one pair of
            // parentheses. This reads the static dictionary, which loadOptionData fills on start,
            // so a search made before that has nothing to read.
            if (SQLString.contains("=")) {
                SQLString += " AND ";
            }
            //如果韻條件沒被選到話，看看有哪些韻符合這個攝
            List<String> yonsOfSjiep = new ArrayList<String>();
            Iterator itt = YonMode.YonSjiepDict.keys();
            while (itt.hasNext()) {
                String key = itt.next().toString();
                try {
                    String value = YonMode.YonSjiepDict.getString(key);
                    if (value.contentEquals(this.conditionForSjiep)) {
                        yonsOfSjiep.add(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: matches K1 (plain) and K2 (in DIUNG_NIU_YON, no choice) give "( JyonPo =
            // 'K1' or (JyonPo = 'K2A' or  JyonPo = 'K2B'))". If nothing matches, "()" is appended.
            SQLString += "(";
            for (int count = 0; count != yonsOfSjiep.size(); count++) {
                String yon = yonsOfSjiep.get(count);
                if (!YonMode.DIUNG_NIU_YON.contains(yon)) {
                    SQLString += String.format(" JyonPo = '%s'", yon);
                } else {
                    if (this.conditionForDiungNiu != null && !conditionForDiungNiu.contentEquals(NO_LIMITED)) {
                        if (conditionForDiungNiu.contains("A")) {
                            SQLString += String.format("JyonPo = '%sA'", yon);
                        } else {
                            SQLString += String.format("JyonPo = '%sB'", yon);
                        }

                    } else {
                        SQLString += String.format("(JyonPo = '%sA' or  JyonPo = '%sB')", yon, yon);
                    }
                }
                // Adds " or " between entries but never after the last one.
                if (yonsOfSjiep.size() > 1 && count != yonsOfSjiep.size() - 1) {
                    SQLString += " or ";
                }
            }
            SQLString += ")";
            conditionSelected = true;
        }

        // KaiGhap is filtered only when its flag is on and the Sjiep is not 通. conditionForYon
        // must also not be a substring of "模魚虞鍾冬東", and the initial, with A or B removed, must not
        // be a substring of "幫滂並明". The final clause tests the initial even when
        // isSiangNiuCondition is off.
        if (isOpenCloseCondition && this.conditionForOpenClose != null
                && (!isSiangNiuCondition || conditionForSjiangNiu == null || !"幫滂並明".contains(conditionForSjiangNiu.replace("A","")) && !"幫滂並明".contains(conditionForSjiangNiu.replace("B","")))
                && !this.conditionForSjiep.contentEquals("通")
                && !"模魚虞鍾冬東".contains(conditionForYon)
                && !("幫滂並明".contains(conditionForSjiangNiu.replace("A","")) || "幫滂並明".contains(conditionForSjiangNiu.replace("B",""))
        )) {
            if (SQLString.contains("=")) {
                SQLString += " AND ";
            }
            // Only the first character of the OpenClose text is matched against KaiGhap.
            SQLString += String.format(" KaiGhap = '%s' ", this.conditionForOpenClose.substring(0, 1));
            conditionSelected = true;
        }

        if (isTeengCondition && conditionForTeeng != null) {
            if (SQLString.contains("=")) {
                SQLString += " AND ";
            }
            // Only the first character of the Teeng text is matched against Teeng.
            SQLString += String.format(" Teeng = '%s' ", this.conditionForTeeng.substring(0, 1));
            conditionSelected = true;
        }


        // Stays null if the query throws, and then no results fragment is shown.
        List<YonMode> result = null;
        if (conditionSelected) {
            try {
                result = YonDataBase.getInstance().SearchBySQLString(SQLString);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (result != null) {
                // The results are handed over before the fragment is added. hide(this) keeps this
                // fragment and its selections, and addToBackStack lets Back show it again.
                HighLevelSearchResultsFragment resultFragment = new HighLevelSearchResultsFragment();
                resultFragment.initWithResults(result);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.hide(this).add(R.id.RootLayout, resultFragment).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Fills each picker from the current lists and selects row 0. The Diungniu picker is filled
     * here only when refreshDiungNiuOptions has already built DiungNiuList.
     */
    private void pickerViewReloadData() throws JSONException {
        SjiepPickerView.setData(Sjieps);
        SjiepPickerView.setSelected(0);

        OpenClosePickerView.setData(CurrentOpenCloseArray);
        OpenClosePickerView.setSelected(0);

        YonPickerView.setData(Utility.JSONArrayToList(CurrentYonArray));
        YonPickerView.setSelected(0);

        SjiangNiuPickerView.setData(Utility.JSONArrayToList(SjiangNiuArray));
        SjiangNiuPickerView.setSelected(0);

        // The tone options are fixed in this order. conditionForDeu is set only through the picker
        // listener.
        ArrayList<String> toneList = new ArrayList<String>();
        toneList.add("平");
        toneList.add("上");
        toneList.add("去");
        toneList.add("入");
        DeulyiPickerView.setData(toneList);
        DeulyiPickerView.setSelected(0);

        if (DiungNiuList != null) {
            DiungniuPickerView.setData(DiungNiuList);
            DiungniuPickerView.setSelected(0);
        }
        TeengPickerView.setData(CurrentLevelList);
        TeengPickerView.setSelected(0);
    }

    /**
     * Does nothing while no host listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host context does not implement the interface, so mListener is never
        // set to an unrelated object.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Toggles the flag that matches the clicked button's id and shows the state in the text color:
     * black when enabled, gray when disabled.
     */
    class ConditionEnableBtnsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.TeengEnableBtn:
                    isTeengCondition = !isTeengCondition;
                    ((Button) v).setTextColor(isTeengCondition ? Color.BLACK : Color.GRAY);
                    break;
                case R.id.OpenCloseEnableBtn:
                    isOpenCloseCondition = !isOpenCloseCondition;
                    ((Button) v).setTextColor(isOpenCloseCondition ? Color.BLACK : Color.GRAY);
                    break;
                case R.id.YonEnableBtn:
                    isYonCondition = !isYonCondition;
                    ((Button) v).setTextColor(isYonCondition ? Color.BLACK : Color.GRAY);
                    break;

                case R.id.SjiepEnableBtn:
                    isSjiepCondition = !isSjiepCondition;
                    ((Button) v).setTextColor(isSjiepCondition ? Color.BLACK : Color.GRAY);
                    break;
            }
        }
    }

    /**
     * Stores the text and row of the picker that fired. A Sjiep, Teeng or OpenClose change
     * rebuilds every lower list, resets those conditions to their first entries and puts their
     * pickers at row 0. Any change that can affect Yon or the initial then calls
     * refreshDiungNiuOptions.
     */
    private class PickerViewSelectedListener implements BighiungPickerView.onSelectListener {
        @Override
        public void onSelect(int row, String text, BighiungPickerView pickerView) {

            optionSelected = true;

            switch (pickerView.getId()) {
                case R.id.SjiepPickerView:
                    SjiepPickerViewSelectedIndex = row;
                    conditionForSjiep = text;
                    try {
                        // Cleared so the loop can find a new match; it stops at the first array
                        // entry whose first key equals the chosen text.
                        CurrentSjiepObject = null;
                        for (int count = 0; count < SjiepYonArray.length(); count++) {
                            JSONObject dict = SjiepYonArray.getJSONObject(count);
                            Iterator itt = dict.keys();
                            if (itt.hasNext()) {
                                String key = itt.next().toString();
                                if (key.contentEquals(text)) {
                                    CurrentSjiepObject = dict.getJSONObject(key);
                                }
                            }
                            if (CurrentSjiepObject != null) {
                                break;
                            }
                        }
                        CurrentLevelList = new ArrayList<String>();
                        Iterator itt = CurrentSjiepObject.keys();
                        while (itt.hasNext()) {
                            String key = itt.next().toString();
                            CurrentLevelList.add(key);
                        }
                        // Each lower level defaults to its first key or element, as in
                        // loadOptionData.
                        conditionForTeeng = CurrentLevelList.get(0);
                        CurrentOpenCloseArray = new ArrayList<String>();

                        JSONObject level = CurrentSjiepObject.getJSONObject(conditionForTeeng);
                        itt = level.keys();
                        while (itt.hasNext()) {
                            String key = itt.next().toString();
                            CurrentOpenCloseArray.add(key);
                        }
                        conditionForOpenClose = CurrentOpenCloseArray.get(0);
                        CurrentYonArray = level.getJSONArray(conditionForOpenClose);
                        conditionForYon = CurrentYonArray.getString(0);

                        // Data is set before setSelected(0) so that the row index refers to the
                        // new lists.
                        TeengPickerView.setData(CurrentLevelList);
                        OpenClosePickerView.setData(CurrentOpenCloseArray);
                        YonPickerView.setData(Utility.JSONArrayToList(CurrentYonArray));

                        TeengPickerView.setSelected(0);
                        OpenClosePickerView.setSelected(0);
                        YonPickerView.setSelected(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refreshDiungNiuOptions();
                    break;

                case R.id.TeengPickerView:
                    TeengPickerViewSelectedIndex = row;
                    conditionForTeeng = text;
                    try {
                        //need to update openclose picker and yon filed
                        conditionForTeeng = CurrentLevelList.get(row);
                        JSONObject level = CurrentSjiepObject.getJSONObject(conditionForTeeng);

                        Iterator itt = level.keys();
                        CurrentOpenCloseArray = new ArrayList<String>();
                        while (itt.hasNext()) {
                            String key = itt.next().toString();
                            CurrentOpenCloseArray.add(key);
                        }
                        conditionForOpenClose = CurrentOpenCloseArray.get(0);
                        CurrentYonArray = level.getJSONArray(conditionForOpenClose);
                        conditionForYon = CurrentYonArray.getString(0);

                        OpenClosePickerView.setData(CurrentOpenCloseArray);
                        YonPickerView.setData(Utility.JSONArrayToList(CurrentYonArray));
                        OpenClosePickerView.setSelected(0);
                        YonPickerView.setSelected(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refreshDiungNiuOptions();
                    break;

                case R.id.OpenClosePickerView:
                    OpenClosePickerViewSelectedIndex = row;
                    conditionForOpenClose = text;
                    try {
                        // Looks up the Yon array under the stored Teeng, which the Teeng case
                        // keeps current.
                        JSONObject currentLevel = CurrentSjiepObject.getJSONObject(conditionForTeeng);
                        CurrentYonArray = currentLevel.getJSONArray(conditionForOpenClose);
                        YonPickerView.setData(Utility.JSONArrayToList(CurrentYonArray));
                        YonPickerView.setSelected(0);
                        conditionForYon = CurrentYonArray.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    refreshDiungNiuOptions();
                    break;

                case R.id.yonPickerView:
                    YonPickerViewSelectedIndex = row;
                    // Changing only the Yon needs no cascade, but the Diungniu choice depends on
                    // it.
                    conditionForYon = text;
                    refreshDiungNiuOptions();
                    break;

                case R.id.DeuLyiPickerView:
                    DeulyiPickerViewSelectedIndex = row;
                    // Stored only; the tone does not affect the other pickers.
                    conditionForDeu = text;
                    break;

                case R.id.DiungNiuPickerView:
                    DiungniuPickerViewSelectedIndex = row;
                    // doHighLevelSearch checks this text for "A" to pick the suffix.
                    conditionForDiungNiu = text;

                    break;

                case R.id.SjiangNiuPickerView:
                    SjiangNiuPickerViewSelectedIndex = row;
                    // The initial changes whether Diungniu can be chosen, so the options are
                    // rebuilt.
                    conditionForSjiangNiu = text;
                    refreshDiungNiuOptions();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given Uri.
         */
        void onFragmentInteraction(Uri uri);
    }
}
