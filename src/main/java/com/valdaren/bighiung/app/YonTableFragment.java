/*
 * Shows one rhyme group at a time as a table of five rows and three columns. The rows are a header
 * and four grades; the columns are a title column plus the open and closed rounding columns.
 * onCreateView loads a JSON array of groups from a raw resource, makes one button per group and
 * selects the first group's data. onStart gives the FormView a datasource that reads the selected
 * group from mCurrentSjiepObject. A button click replaces that field and reloads the table, so the
 * field is the only link between the buttons and the datasource. The hosting activity must
 * implement OnFragmentInteractionListener.
 */
package com.valdaren.bighiung.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activities that contain this fragment must implement the
 * {@link YonTableFragment.OnFragmentInteractionListener} interface.
 */
public class YonTableFragment extends Fragment {

    /**
     * Header row height in density-independent units, multiplied by MainActivity.SCREEN_DENSITY
     * wherever it is used.
     */
    private static final int TITLE_HEIGHT = 44;


    /**
     * Column and row indices used by the datasource; the title column and the title row are both
     * index 0.
     */
    private static final int TITLE_COLUMN = 0;
    private static final int TITLE_ROW = 0;
    private static final int CLOSE_COLUMN = 2;
    private static final int OPEN_COLUMN = 1;


    Typeface mYonTypeFace;
    /**
     * Row labels, one per table row. Entries 1 to 4 are also the keys looked up in the selected
     * group, so the array length must match the five rows.
     */
    String [] mTeengStrings = {"等/开合","一等","二等","三等","四等"};
    private FormView mFormView;
    private float SCREEN_DENSITY;
    private HorizontalScrollView mTopScrollView;
    private List<Button> mTopBtns;
    /**
     * Each element is an object whose first key names a group and whose value maps grade labels to
     * 開口 and 合口 arrays.
     */
    private JSONArray sjiepYonArray;
    /**
     * Inner object of the selected group; button clicks write it and textForColumn reads it.
     */
    JSONObject mCurrentSjiepObject;

    private OnFragmentInteractionListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yon_table, container, false);

        mFormView = (FormView) view.findViewById(R.id.YonFormView);
        mTopScrollView = (HorizontalScrollView)view.findViewById(R.id.TopScrollView);
        mYonTypeFace = Typeface.DEFAULT;
        try {

            InputStream inputJson = OpenCCApplication.getContext().getResources().openRawResource(R.raw.sjiepteenyon);
            // Reads the whole resource into a buffer sized by available().
            byte[]buffer = new byte[inputJson.available()];
            inputJson.read(buffer);
            inputJson.close();
            String json = new String(buffer, "utf-8");
            sjiepYonArray = new JSONArray(json);

            LinearLayout topLinearLayout = (LinearLayout)view.findViewById(R.id.TopLinearLayout);

            mTopBtns = new ArrayList<>();

            // The first group starts selected, unwrapped to the value of its first key in the same
            // way a click does it.
            mCurrentSjiepObject = sjiepYonArray.getJSONObject(0);

            Iterator<String> keys = mCurrentSjiepObject.keys();

            if (keys.hasNext()) {

                String key = keys.next();

                mCurrentSjiepObject = mCurrentSjiepObject.getJSONObject(key);

            }
            // Buttons are created in array order and stored in mTopBtns in the same order, so a
            // button's list position is its group's index.
            for (int count=0; count < sjiepYonArray.length(); count++) {

                Button btn = new Button(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                btn.setLayoutParams(params);

                // The id equals the group index.
                btn.setId(count);

                btn.setPadding(10,10,10,10);

                JSONObject dict = sjiepYonArray.getJSONObject(count);

                Iterator<String> itt = dict.keys();

                if (itt.hasNext()) {

                    // Shows the group's first key; an element with no keys gives a button with no
                    // text.
                    btn.setText(itt.next());
                }
                btn.setBackgroundColor(Color.argb(0,0,0,0));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Finds the clicked button by reference and selects the group at the
                            // same index, and resets every button's text to black along the way.
                            // The clicked button is then set to the same red that YonMode uses.
                            for (int count = 0; count < mTopBtns.size(); count++) {
                                Button btn = mTopBtns.get(count);
                                if (mTopBtns.get(count) == v) {

                                    mCurrentSjiepObject =  sjiepYonArray.getJSONObject(count);

                                    Iterator<String> keys = mCurrentSjiepObject.keys();

                                    if (keys.hasNext()) {

                                        String key = keys.next();

                                        mCurrentSjiepObject = mCurrentSjiepObject.getJSONObject(key);

                                    }


                                }

                                btn.setTextColor(Color.BLACK);
                            }

                            ((Button)v).setTextColor(Color.argb(255,124, 36, 33));

                            // Redraws the table so that textForColumn reads the newly selected
                            // group.
                            mFormView.reloadData();
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                mTopBtns.add(btn);

                topLinearLayout.addView(btn);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }



        Button btn = (Button)view.findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host does not implement the listener; the reference is
        // cleared again in onDetach.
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

    @Override
    public void onStart() {
        super.onStart();

        // Depends on mFormView from onCreateView and, for cell text, on mCurrentSjiepObject having
        // been set there.
        mFormView.setDatasource(new FormView.FormViewDatasource() {
            @Override
            public int numberOfRowsInFormView(FormView formView) {
                return 5;
            }

            @Override
            public int numberOfColumns(FormView formView, int row) {
                return 3;
            }

            @Override
            public float heightForRow(FormView formView, int row, int height, int width) {
                float h = 0;
                switch (row) {
                    // The header row is TITLE_HEIGHT times density, and the other four rows split
                    // the rest equally. For example, a height of 1000 at density 2 gives 88 for
                    // the header and 228 for each grade row.
                    case TITLE_ROW:h = TITLE_HEIGHT * MainActivity.SCREEN_DENSITY;break;
                    default:h = (height - TITLE_HEIGHT * MainActivity.SCREEN_DENSITY) / 4;
                }

                return h;
            }

            @Override
            public float heightForRow(FormView formView, int column, int row, int height, int width) {
                float h = 0;
                switch (row) {
                    case TITLE_ROW:h = TITLE_HEIGHT * MainActivity.SCREEN_DENSITY;break;
                    default:h = (height - TITLE_HEIGHT * MainActivity.SCREEN_DENSITY) / 4;
                }

                return h;
            }

            @Override
            public float widthForColumn(FormView formView, int column, int row, int formHeight, int formWidth) {
                // Divides the width into fifths: the title column gets one and each rounding
                // column gets two, so the three add up to the full width. For example, a width of
                // 500 gives 100, 200 and 200.
                float w = formWidth / 5f;

                switch (column) {
                    case TITLE_COLUMN: break;
                    case OPEN_COLUMN:  w= w * 2; break;
                    case CLOSE_COLUMN: w= w * 2; break;
                    default: w = w * 2;
                }

                return w;
            }

            @Override
            public Typeface fontOfContent(FormView formView) {
                return mYonTypeFace;
            }

            @Override
            public String textForColumn(FormView formView, int Column, int row) {
                // Stays null when a JSON lookup below throws.
                String outputString = null;
                switch (Column) {
                    case TITLE_COLUMN:{

                        outputString = mTeengStrings[row];
                    }break;
                    case OPEN_COLUMN:
                    case CLOSE_COLUMN:
                    {
                        // Header cells read 開 and 合. Other cells join the grade's 開口 or 合口 array
                        // with slashes, so [X, Y] becomes X/Y. They show an empty string when the
                        // grade, the key or the array is missing or empty.
                        if (row == TITLE_ROW) {
                            if (Column == OPEN_COLUMN) {
                                outputString = "開";
                            }else {
                                outputString = "合";
                            }
                        }else {
                            if (mCurrentSjiepObject.has(mTeengStrings[row])) {
                                try {

                                    JSONObject Teeng = mCurrentSjiepObject.getJSONObject(mTeengStrings[row]);
                                    JSONArray yonArray = null;

                                    if (Column == OPEN_COLUMN) {
                                        if (Teeng.has("開口")) {
                                            yonArray = Teeng.getJSONArray("開口");
                                        }
                                    } else {
                                        if (Teeng.has("合口")) {
                                            yonArray = Teeng.getJSONArray("合口");
                                        }
                                    }

                                    if (yonArray != null && yonArray.length() != 0) {

                                        outputString = "";

                                        for (int count = 0; count < yonArray.length(); count++) {

                                            outputString = outputString + yonArray.getString(count);

                                            if (count + 1 != yonArray.length()) {
                                                outputString = outputString + "/";

                                            }


                                        }
                                    } else {
                                        outputString = "";
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                outputString = "";
                            }


                        }
                    }break;
                }


                return outputString;
            }

            @Override
            public int BorderColor(FormView formView) {
                return Color.BLACK;
            }

            @Override
            public int contentColor(FormView formView, int Column, int row) {
                // Rows alternate background colours, and the header row 0 takes the first colour.
                if (row % 2 == 0) {
                    return Color.parseColor("#dce6f3");
                }else {
                    return Color.parseColor("#f7fbff");
                }
            }

            @Override
            public int contentTextColor(FormView formView, int column, int row) {
                return Color.BLACK;
            }
        });

        // Handler() binds to the calling thread's looper, so the first reload runs on the UI
        // thread 100 ms after onStart, once the datasource is in place.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mFormView.reloadData();
            }
        };
        handler.postDelayed(runnable,100);


    }


    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    private class onTopBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }
}
