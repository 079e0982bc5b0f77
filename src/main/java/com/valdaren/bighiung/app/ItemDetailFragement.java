/*
 * Shows the details of one YonMode entry: a title built from its character and SieuJyonZjeo, ten
 * labelled rows of its fields, and then one row for each entry returned by a search on the same
 * PyanTshet and SjiengDeu. The caller sets the entry with initWithYonmode before the view is
 * created. onViewCreated pops the back stack when the entry is missing, and otherwise starts an
 * AsyncTask whose background step fills CHARDetailInfors, itemNames and yonModes. On success
 * onPostExecute calls refreshListView, whose adapter reads those three fields, so the adapter is
 * only built after the task has filled them. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.valdaren.bighiung.app;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ItemDetailFragement.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ItemDetailFragement#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemDetailFragement extends Fragment {

    private static final String OBJ_CHAR = "ObjChar";


    private TextView mTitleTV;

    String ObjectCHAR;

    ListView listView;

    /**
     * Row labels in display order. refreshListView uses the first CHARDetailInfors.size() of them
     * as keys into that map, so each label must match a key put there.
     */
    String[] itemNames;

    public void initWithYonmode(YonMode yonMode) {
        this.yonMode = yonMode;
    }

    private YonMode yonMode;

    /**
     * Maps each label to its value and is replaced by the background task. ArrayMap keeps an entry
     * whose value is null, so a null field still counts as a row and shows an empty value.
     */
    private ArrayMap CHARDetailInfors = new ArrayMap();

    /**
     * Entries returned by the search on this entry's PyanTshet and SjiengDeu, listed after the
     * info rows.
     */
    public List<YonMode> yonModes;

    private OnFragmentInteractionListener mListener;

    public ItemDetailFragement() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param Param1 Parameter 1 (currently unused).
     * @return A new instance of fragment ItemDetailFragement.
     */
    public static ItemDetailFragement newInstance(String Param1) {
        // The entry is not set here; it still has to be passed through initWithYonmode before the
        // view is created.
        ItemDetailFragement fragment = new ItemDetailFragement();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept through a rotation, which would otherwise lose the entry set by initWithYonmode.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.item_detail_fragement, container, false);
        listView = (ListView) view.findViewById(R.id.itemDetailListView);

        view.setBackgroundColor(Color.WHITE);

        mTitleTV = (TextView) view.findViewById(R.id.TitleTV);
        mTitleTV.setTypeface(Utility.getSongti());

        Button btn = (Button)view.findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });




        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the system has restarted the app, the entry set by initWithYonmode is gone, so
        // the screen goes back to the search.
        if (yonMode == null) {
            getFragmentManager().popBackStack();
            return;
        }

        // Runs the dictionary lookups and the search off the main thread and hands back "OK" or
        // null. The fields it fills are read by the adapter only after onPostExecute, back on the
        // main thread, has received a non-null result.
        new AsyncTask<String,Void,String>(){

            @Override
            protected String doInBackground(String... params) {

                String objChar = params[0];

                try
                {
                    // Reads the field once, after onViewCreated has checked that it is not null.
                    YonMode obj  = yonMode;

                    //在patch里面找到它所属的simple YonSjiep
                    String pathYonSjiep = null;
                    // First, the entry's JyonPo is tried directly as a key of YonSjiepDict.
                    if (YonMode.YonSjiepDict.has(obj.JyonPo)){
                        pathYonSjiep = YonMode.YonSjiepDict.getString(obj.JyonPo);
                    }
                    //if we get them, let's add those infos to the dictionary
                    CHARDetailInfors = new ArrayMap();


                    //这种情况应该是被其他字引用的patch
                    if (pathYonSjiep == null || pathYonSjiep.length() == 0){
                        //基于这个biengnjup字属于的那个字出发

                        Iterator<String> iterator = YonMode.YonSjiepDict.keys();
                        // Reached when the direct lookup gave null or an empty string. Each key of
                        // YonSjiepDict is mapped through BiengNjipYonDict, and a key whose mapped
                        // string equals JyonPo supplies its YonSjiepDict value. The loop does not
                        // stop at a match, so the last matching key wins. With no match the value
                        // stays as the direct lookup left it.
                        while (iterator.hasNext()){
                            String key = iterator.next();

                            String setKey = null;
                            if (YonMode.BiengNjipYonDict.has(key)){
                                setKey = YonMode.BiengNjipYonDict.get(key).toString();
                            }
                            if (setKey != null && setKey.equals(obj.JyonPo)) {
                                pathYonSjiep = YonMode.YonSjiepDict.getString(key);
                            }
                        }
                    }

                    // Ten entries, one for each label in itemNames below. 等 takes
                    // DiungNjiuDisplayString when it is not null and Teeng otherwise, and 韻攝 holds
                    // whatever the two lookups above produced, including null.
                    CHARDetailInfors.put("序號", obj.SieuJyonZjeo);
                    CHARDetailInfors.put("反切", obj.PyanTshet);
                    CHARDetailInfors.put("聲調", obj.SjiengDeu);
                    CHARDetailInfors.put("擬音", obj.NgiqimDisplayString);
                    CHARDetailInfors.put("呼", obj.KhaiGhapDisplayString);
                    CHARDetailInfors.put("等", (obj.DiungNjiuDisplayString != null) ? obj.DiungNjiuDisplayString : obj.Teeng);
                    CHARDetailInfors.put("韻攝", pathYonSjiep);
                    CHARDetailInfors.put("聲母", obj.SjiengNjiu);
                    CHARDetailInfors.put("韻", obj.JyonPo);
                    CHARDetailInfors.put("小韻", obj.SieuYonDisplayString);

                    //set itemnames here
                    itemNames = new String[]{
                            "小韻",
                            "擬音",
                            "聲母",
                            "韻攝",
                            "等",
                            "呼",
                            "韻",
                            "聲調",
                            "反切",
                            "序號",
                    };





                    // Whatever the search returns becomes the rows after the ten info rows, so
                    // three results make the list thirteen rows long.
                    yonModes = YonDataBase.getInstance().SearchCharsForPyanTshet(obj.PyanTshet, obj.SjiengDeu);

                }
                catch (IOException e1) {
                    // A failure returns null, so onPostExecute does not list the fields that were
                    // left unfilled.
                    e1.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                // Any non-null string tells onPostExecute that the fields were filled.
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Back may have closed this screen while the task ran, and its views are gone.
                if (!isAdded()) {
                    return;
                }

                // On failure a short toast is shown and the list keeps the adapter it had before,
                // if it had one.
                if (s != null) {
                    refreshListView();
                } else {
                    Toast.makeText(getContext(), R.string.search_failed, Toast.LENGTH_SHORT).show();
                }

                Log.i("序號", yonMode.SieuJyonZjeo);
                // Set on both outcomes, since it needs only the entry itself: mCHAR, then
                // SieuJyonZjeo passed through ArabicNumTransformer.toChineseNumeric, inside the
                // fixed 廣韻第…小韻 text.
                mTitleTV.setText(yonMode.mCHAR+"-廣韻第"+ ArabicNumTransformer.toChineseNumeric(yonMode.SieuJyonZjeo)+"小韻");
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }.execute(ObjectCHAR);



    }

    private void refreshListView(){

        // Each call builds a new adapter over the current CHARDetailInfors, itemNames and
        // yonModes.
        listView.setAdapter(new BaseAdapter() {
            public final int CHAR_INFO_CELL = 0;
            public final int DUNG_SIAU_YON_DZI = 1;

            private LayoutInflater inflater;

            {
                inflater = LayoutInflater.from(getContext());
            }


            @Override
            public int getCount() {
            // Info rows come first, then the search results. With 10 info rows and 4 results the
            // list has 14 rows.
            return CHARDetailInfors.size() + yonModes.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public int getItemViewType(int position) {
                // Positions below the map size are info cells, and the rest are DUNG_SIAU_YON_DZI.
                // With 10 info rows, position 9 is the last info cell and position 10 is the first
                // search result.
                if (position < CHARDetailInfors.size()){
                    return CHAR_INFO_CELL;
                }
                else
                    return DUNG_SIAU_YON_DZI;
            }

            @Override
            public int getViewTypeCount() {
                // With two types, the ListView hands each case only a convertView inflated from
                // that case's own layout, so the ids looked up below are present in it.
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //decide which style cell we need to show

                int type = getItemViewType(position);
                switch (type){
                    case CHAR_INFO_CELL:
                    {

                        if (convertView == null){
                            convertView  = inflater.inflate(R.layout.yon_mode_info_cell,null);
                            TextView tv = (TextView)convertView.findViewById(R.id.ItemNameTV);
                            tv.setTypeface(Utility.getSongti());
                            tv = (TextView)convertView.findViewById(R.id.ValueTV);
                            tv.setTypeface(Utility.getSongti());

                        }

                        TextView tv_item = (TextView)convertView.findViewById(R.id.ItemNameTV);
                        // position is below the map size here, so it indexes itemNames directly,
                        // and that label then selects the value from the map.
                        String key = itemNames[position];
                        tv_item.setText(key);

                        TextView tv_value = (TextView)convertView.findViewById(R.id.ValueTV);
                        tv_value.setText((String) CHARDetailInfors.get(key));


                    }
                    break;
                    case DUNG_SIAU_YON_DZI:
                    {
                        if (convertView == null){
                            convertView = inflater.inflate(R.layout.dung_siau_yon_dzi_cell,null);

                            TextView tv_ngi = (TextView)convertView.findViewById(R.id.NgiTV);
                            tv_ngi.setTypeface(Utility.getSongti());

                            TextView tv_dzi = (TextView)convertView.findViewById(R.id.DziLabel);
                            tv_dzi.setTypeface(Utility.getSongti());

                        }
                        // Subtracting the info row count turns the list position into a yonModes
                        // index. With 10 info rows, position 12 reads yonModes.get(2).
                        YonMode yonMode = yonModes.get(position - CHARDetailInfors.size());
                        TextView tv_ngi = (TextView)convertView.findViewById(R.id.NgiTV);
                        tv_ngi.setText(yonMode.JiNgi);

                        TextView tv_dzi = (TextView)convertView.findViewById(R.id.DziLabel);
                        tv_dzi.setText(yonMode.mCHAR);


                    }
                    break;
                    default:
                        break;

                }



                return convertView;
            }


        });
    }

    /**
     * Forwards the uri only while attached; between onDetach and the next onAttach the call is
     * dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException naming the context when the host does not implement the
        // listener.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
