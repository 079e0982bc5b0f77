/*
 * Shows a list of YonMode search results handed over by the caller, with a title giving their
 * count and a back button that pops the fragment back stack. The caller passes the list to
 * initWithResults before the fragment starts. onCreateView finds the views, and onStart, which the
 * lifecycle runs after it, writes the title and installs an adapter that reads the list by
 * position. setRetainInstance keeps the list across a configuration change, and when no list is
 * set onStart pops the back stack instead of showing rows. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.valdaren.bighiung.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HighLevelSearchResultsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HighLevelSearchResultsFragment extends Fragment {

    /**
     * Found in onCreateView and used in onStart, which runs after it, so neither this nor
     * titleView is null when onStart reads it.
     */
    ListView listView;

    TextView titleView;

    List<YonMode> results;

    /**
     * Stores the caller's list itself. It must be called before onStart, which reads it to build
     * the title and the adapter. Left null, as when the system has restarted the app, the screen
     * goes back to the conditions.
     */
    public void initWithResults(List<YonMode> resultsList) {
        this.results = resultsList;
    }




    /**
     * Set in onAttach to the host activity and cleared in onDetach, so onButtonPressed does
     * nothing while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public HighLevelSearchResultsFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept through a rotation, which would otherwise lose the list set by initWithResults.
        setRetainInstance(true);
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root its layout parameters and
        // leaves adding the view to the fragment manager.
        View view = inflater.inflate( R.layout.fragment_high_level_search_results, container, false);

        listView = (ListView) view.findViewById(R.id.listView);

        titleView = (TextView) view.findViewById(R.id.TitleTV);

        Button btn = (Button) view.findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the last back-stack transaction, the same step onStart takes when there
                // is no list to show.
                getFragmentManager().popBackStack();
            }
        });

       return view;
    }


    /**
     * Forwards the uri to the host only while attached; before onAttach or after onDetach the call
     * is dropped.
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
        // listener, so a wrong host fails on its first attach rather than later.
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

        // The count falls back to 0 when results is null, so the title is written even on the path
        // that then leaves the screen. With three results it reads 查询结果:3项.
        titleView.setText("查询结果:"+(results != null ? results.size() : 0)+"项");

        // Without results, as when the system has restarted the app, the screen goes back to the
        // conditions.
        if (results != null) {
            // A new adapter is set on each onStart. It keeps no copy and reads results on every
            // call, so getCount and getView follow whatever list the field holds at that moment.
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return results.size();
                }

                @Override
                public Object getItem(int position) {
                    return results.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // The position doubles as the id, so ids follow positions rather than
                    // particular entries.
                    return position;
                }

                // Created from the fragment's context on the first freshly inflated row and reused
                // for every later one.
                LayoutInflater mInflater;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Typefaces are set only when a row is first inflated. A recycled convertView
                    // already carries them, so only the texts below need rewriting for the new
                    // position.
                    if (convertView == null) {

                        if (mInflater == null) {
                            mInflater = LayoutInflater.from(getContext());
                        }
                        // Inflated with a null parent, so the row root gets no layout parameters
                        // from the list.
                        convertView = mInflater.inflate(R.layout.yon_item_cell, null);

                        //设置字体
                        TextView tv = (TextView) convertView.findViewById(R.id.IndexTV);
                        tv.setTypeface(Utility.getSongti());

                        tv = (TextView) convertView.findViewById(R.id.NgiQimTV);

                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.CHAR_TV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.tsheTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.siauYon);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.sjiep);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.SjiepTV);
                        tv.setTypeface(Utility.getSongti());


                        tv = (TextView) convertView.findViewById(R.id.ngiQimTitle);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.PyanTshetTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.SiauYonTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.sjiengMoTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.YonTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.TeengTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.kheeighapTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.TeengTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.SjiengDeuTV);
                        tv.setTypeface(Utility.getSongti());
                        tv = (TextView) convertView.findViewById(R.id.NgiNgiTV);
                        tv.setTypeface(Utility.getSongti());


                    }

                    // Every text field is rewritten on each call, because a recycled row still
                    // shows the values of the entry it displayed last.
                    YonMode yonMode = results.get(position);

                    TextView tv = (TextView) convertView.findViewById(R.id.SjiepTV);
                    tv.setText(yonMode.Sjiep);

                    tv = (TextView) convertView.findViewById(R.id.NgiQimTV);
                    tv.setText(yonMode.NgiqimDisplayString);

                    tv = (TextView) convertView.findViewById(R.id.IndexTV);
                    tv.setText(yonMode.Index);

                    tv = (TextView) convertView.findViewById(R.id.CHAR_TV);
                    tv.setText(yonMode.mCHAR);

                    tv = (TextView) convertView.findViewById(R.id.PyanTshetTV);
                    tv.setText(yonMode.PyanTshet);

                    tv = (TextView) convertView.findViewById(R.id.SiauYonTV);
                    tv.setText(yonMode.SieuYonDisplayString);

                    tv = (TextView) convertView.findViewById(R.id.sjiengMoTV);
                    tv.setText(yonMode.SjiengMoDisplayString);

                    tv = (TextView) convertView.findViewById(R.id.YonTV);
                    tv.setText(yonMode.YonDisplayString);

                    // This cell shows DiungNjiuDisplayString when it is not null and falls back to
                    // TeengDisplayString. The detail screen makes the same choice for its 等 row.
                    tv = (TextView) convertView.findViewById(R.id.TeengTV);
                    if (yonMode.DiungNjiuDisplayString != null) {
                        tv.setText(yonMode.DiungNjiuDisplayString);
                    }
                    else {
                        tv.setText(yonMode.TeengDisplayString);
                    }

                    tv = (TextView) convertView.findViewById(R.id.kheeighapTV);
                    tv.setText(yonMode.KhaiGhapDisplayString);

                    tv = (TextView) convertView.findViewById(R.id.SjiengDeuTV);
                    tv.setText(yonMode.SjiengDeuDisplayString);

                    tv = (TextView) convertView.findViewById(R.id.NgiNgiTV);
                    tv.setText(yonMode.JiNgi);

                    return convertView;
                }
            });
        } else {
            getFragmentManager().popBackStack();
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
         * The only callback. onButtonPressed is its one caller in this class.
         */
        void onFragmentInteraction(Uri uri);
    }
}
