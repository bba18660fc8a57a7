/*
 * Shows a list of letters beside a nested ArtistGridFragment and tells that grid which letter to
 * load. onCreateView styles the list rows and reuses the grid fragment found by tag after
 * recreation, or adds a new one. It then selects the letter whose index is stored in shared
 * preferences and passes that letter to the grid. Each click checks the row, records the index in
 * preferences and in the field, and calls loadLetter. onSaveInstanceState also keeps the index in
 * the bundle.
 */
package com.calrevel.ui.fragment.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.calrevel.JellyApp;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.LeakWatchingFragment;

public class BrowseArtistFragment extends LeakWatchingFragment {

    @Bind(android.R.id.list)
    ListView listViewLetter;

    ArtistGridFragment artistFragment;
    String[] letters;
    int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browse_artist_fragment, container, false);
        ButterKnife.bind(this, v);

        letters = getActivity().getResources().getStringArray(R.array.letter_array);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, letters) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(pos, convertView, parent);
                // Styling is applied only to fresh rows, because a recycled convertView already
                // carries the gravity, colours and background.
                if (convertView == null) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getResources().getColorStateList(R.color.blue_to_white));
                    textView.setBackgroundResource(R.drawable.browse_artist_listview_item_bg);
                }
                return textView;
            }
        };

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            // Looking the child up by its tag stops recreation from adding a second grid on top of
            // the restored one.
            Fragment f = getChildFragmentManager().findFragmentByTag(ArtistGridFragment.class.getName());
            if (f != null) {
                artistFragment = (ArtistGridFragment) f;
            }
        }

        if (artistFragment == null) {
            artistFragment = new ArtistGridFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.nested_container, artistFragment, ArtistGridFragment.class.getName()).commit();
        }

        listViewLetter.setAdapter(adapter);
        // The stored preference decides the selection, defaulting to 0, the first letter, when
        // nothing is saved; it must be a valid index into letter_array.
        position = getActivity()
                .getSharedPreferences("key_pos_artist", Context.MODE_APPEND)
                .getInt("key_pos_artist", 0);

        listViewLetter.setItemChecked(position, true);

        String letter = letters[position];
        // This may run before the grid's view exists, in which case the grid only records the
        // letter.
        artistFragment.loadLetter(letter);
        listViewLetter.setSelection(position);
        return v;
    }

    @OnItemClick(android.R.id.list)
    public void onLetterClick(int pos) {
        listViewLetter.setItemChecked(pos, true);
        String letter = letters[pos];
        JellyApp.trackEvent(getActivity(), R.string.category_event_listitem, R.string.action_click, letter);
        this.position = pos;
        // apply writes the preference in the background, and the next onCreateView reopens on this
        // letter.
        getActivity().getSharedPreferences("key_pos_artist", Context.MODE_APPEND).edit().putInt("key_pos_artist", position).apply();
        artistFragment.loadLetter(letter);
    }

    @Override
    public void onResume() {
        super.onResume();
        JellyApp.trackScreen(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }


}
