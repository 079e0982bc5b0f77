/*
 * Lets the user look up characters and browse the entries found. A search, started by the button
 * or the Enter key, runs the typed text through AndroidOpenCC, writes the result back into the
 * field, queries YonDataBase off the UI thread, then stores the entries in yonModes and rebuilds
 * the list adapter on the UI thread. The adapter reads yonModes on every call. Tapping an entry
 * opens its detail screen, a long press copies a text summary, and the option menu's buttons open
 * other screens over this one. The instance is retained, so results outlive its view, and onAttach
 * requires the host to implement OnFragmentInteractionListener.
 */
package com.valdaren.bighiung.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BaseSearchFragement.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BaseSearchFragement#newInstance} factory method to
 * create an instance of this fragment.
 */

public class BaseSearchFragement extends Fragment {


    /**
     * Set in onAttach and cleared in onDetach; only onButtonPressed reads it, and it skips the
     * call while this is null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The inner listener classes pass this to FragmentTransaction.hide, because inside them this
     * would name the listener, not the fragment.
     */
    private BaseSearchFragement self = this;
    ListView mainListView;
    EditText inputEditText;
    /**
     * The drop-down of option buttons. The menu button toggles it, and dismissKeyBoard hides it,
     * so it must be bound (in onCreateView) before any handler that calls dismissKeyBoard can
     * fire.
     */
    LinearLayout mOptionMenu;

    /**
     * Filled when DoSearch's task ends, on the UI thread. The adapter and both list click listeners
     * index it by list position. It is null until the first search ends, and a failed search
     * leaves it empty.
     */
    public  List<YonMode> yonModes;

    public BaseSearchFragement() {
        // Required empty public constructor
    }

    
    /**
     * Both parameters are ignored; the result is the same as calling the empty constructor.
     */
    public static BaseSearchFragement newInstance(String param1, String param2) {
        BaseSearchFragement fragment = new BaseSearchFragement();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept through a rotation, so the results are still listed afterwards.
        setRetainInstance(true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base_search_fragement, container,false);
        this.mainListView = (ListView) view.findViewById(R.id.listView);
        this.inputEditText = (EditText) view.findViewById(R.id.editText);
        final Button btn = (Button) view.findViewById(R.id.searchButton);

        final View rootLayout = view.findViewById(R.id.baseSearchRootLayout);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoSearch(null);
            }
        });

        // Any touch on the background hides the keyboard and the option menu and pulls focus off
        // the text field.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // request focus for the root layout
                dismissKeyBoard();
                rootLayout.requestFocus();
                // return false so underlying views can get the event
                return false;
            }
        });
        this.inputEditText.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View v, int keyCode,
                                 KeyEvent event)
            {
                Log.i("EditText", "OnAction" + keyCode);
                boolean bResult =false;

                // Only Enter starts a search and is consumed, so it inserts nothing into the
                // field; every other key returns false and is handled normally.
                if(keyCode == KeyEvent.KEYCODE_ENTER )
                {

                    DoSearch(null);
                    bResult = true;
                }
                return bResult;
            }

        });

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                dismissKeyBoard();
                rootLayout.requestFocus();
                // position indexes yonModes directly, which matches the rows because the adapter's
                // rows come from the same list.
                YonMode mode = yonModes.get(position);
                ItemDetailFragement fragement = new ItemDetailFragement();
                fragement.initWithYonmode(mode);
                FragmentManager fm= getFragmentManager();
                // replace, unlike the option buttons' hide and add, removes this fragment's view,
                // so coming back rebuilds it through onCreateView.
                fm.beginTransaction().replace(R.id.RootLayout, fragement).addToBackStack(null).commit();
            }
        });
        mainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Returning true at the end consumes the long press, so the ordinary item click
                // does not also open the detail screen.
                Log.i("LongClick","LongClick");
                // The entry is read when the menu opens, so a search that ends while the menu is
                // up does not change what is copied.
                final YonMode mode =  yonModes.get(position);
                PopupMenu popup = new PopupMenu(getContext(), view);
                // The menu holds only this one item, so the click handler below copies without
                // checking which item was chosen.
                popup.getMenu().add("複製");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Builds one line per field: the character, then the reading with 切, 小韻,
                        // 母, 韻, 等, 口 and 聲 appended, and a last line prefixed 解釋:. For example,
                        // the first two lines are the character and its PyanTshet followed by 切.
                        String clipString = mode.mCHAR;
                        clipString += "\n"+mode.PyanTshet+"切";
                        clipString += "\n"+mode.SieuYonDisplayString + "小韻";
                        clipString += "\n"+mode.SjiengNjiu+"母";
                        clipString += "\n"+mode.JyonPo+"韻";
                        // Falls back to Teeng when DiungNjiuDisplayString is null, while the list
                        // cell falls back to TeengDisplayString instead.
                        clipString += "\n"+(mode.DiungNjiuDisplayString == null?mode.Teeng:mode.DiungNjiuDisplayString )+"等";
                        clipString += "\n"+mode.KaiGhap+"口";
                        clipString += "\n"+mode.SjiengDeu+"聲";
                        clipString += "\n解釋:"+mode.JiNgi;
                        ClipData clip = ClipData.newPlainText(null,clipString);
                        clipboardManager.setPrimaryClip(clip);
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
        Button optionBtn = (Button) view.findViewById(R.id.MenuBtn);
        this.mOptionMenu =  (LinearLayout) view.findViewById(R.id.Optionmenu);
        optionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("onClick","MenubtnClick");
                Log.i("mOptionMenu","VISIBLE" + mOptionMenu.VISIBLE);

                // Toggles between shown and INVISIBLE; any state other than INVISIBLE, GONE
                // included, becomes INVISIBLE.
                if(mOptionMenu.getVisibility() == View.INVISIBLE ) {
                    Log.i("View.INVISIBLE","VISIBLE" + mOptionMenu.VISIBLE);

                    mOptionMenu.setVisibility(View.VISIBLE);
                }
                else
                {
                    Log.i("mOptionMenu","VISIBLE" + mOptionMenu.VISIBLE);
                    mOptionMenu.setVisibility(View.INVISIBLE);
                }
            }
        });

        Button teengYonDoBtn = (Button) view.findViewById(R.id.TeengYonDo);
        // All four option buttons use separate OptionBtnsListener instances, which hold no state
        // and tell the buttons apart by view id.
        teengYonDoBtn.setOnClickListener(new OptionBtnsListener());

        Button highLevelSearchBtn = (Button) view.findViewById(R.id.HighLevelSearch);
        highLevelSearchBtn.setOnClickListener(new OptionBtnsListener());

        Button piunSjiepYonPiauBtn = (Button) view.findViewById(R.id.PiunSjiepYonPiau);
        piunSjiepYonPiauBtn.setOnClickListener(new OptionBtnsListener());


        Button aboutBtn = (Button) view.findViewById(R.id.aboutBtn);
        aboutBtn.setOnClickListener(new OptionBtnsListener());

        // Back from the detail screen builds a new view, which lists the results kept here.
        if (yonModes != null) {
            refreshListView();
        }
        return view;
    }

    /**
     * Hides the option menu as well as the soft keyboard. The window token comes from the
     * activity's decor view, so the keyboard closes whichever view has focus; getActivity must be
     * non-null here.
     */
    private void dismissKeyBoard()
    {
        Log.i("mOptionMenu","VISIBLE" + mOptionMenu.VISIBLE);
        mOptionMenu.setVisibility(View.INVISIBLE);
        Log.i("mOptionMenu","VISIBLE" + mOptionMenu.VISIBLE);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

    }
    /**
     * Reads yonModes on every call and is never notified of changes; refreshListView installs a
     * fresh adapter whenever the list is replaced.
     */
    class ItemListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;


        ItemListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return yonModes.size();
        }

        @Override
        public Object getItem(int position) {
            return yonModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position stands in as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Typefaces are set only when a new cell is inflated; a recycled cell keeps them, but
            // its texts belong to an earlier entry, so every text below is set on each call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.yon_item_cell, null);
                TextView tv = (TextView) convertView.findViewById(R.id.IndexTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.tsheTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.siauYon);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.sjiep);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.ngiQimTitle);
                tv.setTypeface(Utility.getSongti());


                tv = (TextView)convertView.findViewById(R.id.CHAR_TV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.NgiQimTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.SjiepTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.PyanTshetTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.SiauYonTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.sjiengMoTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.YonTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.TeengTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.kheeighapTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.SjiengDeuTV);
                tv.setTypeface(Utility.getSongti());

                tv = (TextView)convertView.findViewById(R.id.NgiNgiTV);
                tv.setTypeface(Utility.getSongti());
            }

            YonMode mode = yonModes.get(position);
            TextView tv = (TextView)convertView.findViewById(R.id.SjiepTV);

            tv.setText(mode.Sjiep);

            tv = (TextView)convertView.findViewById(R.id.NgiQimTV);
            tv.setText(mode.NgiqimDisplayString);

            tv = (TextView)convertView.findViewById(R.id.IndexTV);
            tv.setText(mode.Index);

            tv = (TextView)convertView.findViewById(R.id.CHAR_TV);
            tv.setText(mode.mCHAR);

            tv = (TextView)convertView.findViewById(R.id.PyanTshetTV);
            tv.setText(mode.PyanTshet);

            tv = (TextView)convertView.findViewById(R.id.SiauYonTV);
            tv.setText(mode.SieuYonDisplayString);

            tv = (TextView)convertView.findViewById(R.id.sjiengMoTV);
            tv.setText(mode.SjiengMoDisplayString);

            tv = (TextView)convertView.findViewById(R.id.YonTV);
            tv.setText(mode.YonDisplayString);

            tv = (TextView)convertView.findViewById(R.id.TeengTV);
            // The 等 column shows DiungNjiuDisplayString when present, otherwise
            // TeengDisplayString.
            if( mode.DiungNjiuDisplayString != null )
            {
                tv.setText(mode.DiungNjiuDisplayString);
            }
            else
            {
                tv.setText(mode.TeengDisplayString);
            }

            tv = (TextView)convertView.findViewById(R.id.kheeighapTV);
            tv.setText(mode.KhaiGhapDisplayString);


            tv = (TextView)convertView.findViewById(R.id.SjiengDeuTV);
            tv.setText(mode.SjiengDeuDisplayString);
            tv = (TextView)convertView.findViewById(R.id.NgiNgiTV);
            tv.setText(mode.JiNgi);
            return convertView;
        }
    }
    /**
     * hide and add keep this fragment and its view alive under the new screen, so its list and
     * input survive, and popping the back stack shows them again without rebuilding.
     */
    private class OptionBtnsListener implements View.OnClickListener {
        @Override
        public void onClick(View v)
        {
            dismissKeyBoard();
            switch (v.getId()) {
                case R.id.HighLevelSearch:
                    HighLevelSearchFragment fragment = new HighLevelSearchFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(self).add(R.id.RootLayout, fragment).addToBackStack(null).commit();
                    break;
                case R.id.PiunSjiepYonPiau:
                    YonTableFragment yonTablefragment = new YonTableFragment();
                    ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(self).add(R.id.RootLayout, yonTablefragment).addToBackStack(null).commit();
                    break;
                case R.id.TeengYonDo:
                    YonDoFragment yonDoFragment = new YonDoFragment();
                    ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(self).add(R.id.RootLayout, yonDoFragment).addToBackStack(null).commit();
                    break;
                case R.id.aboutBtn:
                    AboutFragment aboutFragement = new AboutFragment();
                    ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(self).add(R.id.RootLayout, aboutFragement).addToBackStack(null).commit();
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    /**
     * v is unused. The order matters: the converted text is written back to the field and passed
     * to execute, so the background task never reads the EditText.
     */
    public void DoSearch(View v) {

        final String TradChars = AndroidOpenCC.getInstance().ConverSimpleToTraditionaltMultiCharacters(this.inputEditText.getText().toString());
        this.inputEditText.setText(TradChars);
        dismissKeyBoard();
        new AsyncTask<String, Void, String>() {
            // Handed to yonModes only on the UI thread, so the list shown and the list that its
            // adapter and click listeners index stay the same while the search runs.
            List<YonMode> found;

            @Override
            protected String doInBackground(String... params)
            {
                String InputString = params[0];

                try {
                    // An exception leaves found null; onPostExecute then replaces it with an empty
                    // list.
                    found = YonDataBase.getInstance().SearchForChars(InputString);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                // "OK" tells onPostExecute that the search succeeded, and null that it failed.
                return "OK";
            }

            // can use UI thread here
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // can use UI thread here
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A failed search empties the list and says so, rather than leaving the earlier
                // results under the new input.
                if (result == null) {
                    found = new ArrayList<YonMode>();
                    // Uses the application context from OpenCCApplication rather than this
                    // fragment's context.
                    Toast.makeText(OpenCCApplication.getContext(), R.string.search_failed, Toast.LENGTH_SHORT).show();
                }
                // Runs on the UI thread, so the list and its adapter are replaced there and not
                // from doInBackground.
                yonModes = found;
                // Setting yonModes before refreshListView matters, because the new adapter reads
                // the field when asked for its count.
                refreshListView();
            }

            // can use UI thread here
            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            // can use UI thread here
            @Override
            protected void onCancelled(String result) {
                super.onCancelled(result);
            }

            // can use UI thread here
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }.execute(TradChars);

    }

    private void refreshListView()
    {
        // A new adapter each time makes the ListView query counts and rows afresh from the current
        // yonModes.
        ItemListAdapter adapter = new ItemListAdapter(OpenCCApplication.getContext());
        mainListView.setAdapter(adapter);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener interface makes attachment fail with a
        // RuntimeException naming the context.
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
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

}
