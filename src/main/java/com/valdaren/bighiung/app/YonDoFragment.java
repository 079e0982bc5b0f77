/*
 * Inflates the rhyme chart screen, whose layout holds the picture, and makes its back button pop
 * the fragment back stack to return to the screen beneath.
 */
package com.valdaren.bighiung.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Shows the rhyme chart picture.
 */
public class YonDoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yon_do, container, false);

        Button btn = (Button) view.findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack runs asynchronously, so the previous screen returns once the main
                // thread handles its queued work.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
