/*
 * Shows a profile's albums and their songs in a list under the header placeholder. An AlbumRequest
 * created on attach loads the first page in onViewCreated, unless albums were saved, and reports
 * back through onAlbumsLoaded or onError. The first non-empty result creates an AlbumSongAdapter,
 * and later results are appended to it. Each onAdapterSet call requests the next page and shows
 * the activity's bottom progress if a request started. Tapping a song opens a dialog with its
 * sheet music, unless it has neither scores nor chords.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import butterknife.OnItemClick;

import com.calrevel.model.Album;
import com.calrevel.model.Song;
import com.calrevel.rest.request.AlbumListener;
import com.calrevel.rest.request.AlbumRequest;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.items.AlbumSongAdapter;
import com.calrevel.ui.view.AdapterSetListener;

import java.util.ArrayList;

public class ProfileDiscographyFragment extends BaseProfileFragment implements AlbumListener, AdapterSetListener {
    /**
     * Created in onAttach with this fragment as listener; the listener is cleared in onDestroy.
     */
    AlbumRequest discographyService;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        discographyService = new AlbumRequest(activity);
        discographyService.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_tab_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The placeholder goes in before any adapter is set, so the first real row sits at list
        // position 1.
        addHeaderPlaceholder((ListView) adapterView);
        ((ListView) adapterView).setDivider(null);
        ((ListView) adapterView).setDividerHeight(0);

        // After recreation, saved albums are shown instead of a new request. Nothing was saved when
        // the first page had not arrived yet: it is loaded again.
        if (savedInstanceState != null && savedInstanceState.containsKey("albums")) {
            ArrayList<Album> albums = savedInstanceState.getParcelableArrayList("albums");
            showAlbums(albums);
        } else {
            discographyService.loadAlbums(profile);
            showProgress();
        }
    }

    @Override
    public void onError(String message) {
        hideProgress();
        hideActivityProgress();
        showMessage(message);
    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> albums) {
        showAlbums(albums);
    }

    private void showAlbums(final ArrayList<Album> albums) {
        hideProgress();
        hideActivityProgress();
        // No adapter yet means this is the first page.
        if (adapterView.getAdapter() == null) {
            if (albums == null || albums.size() == 0) {
                // An empty first page shows a message naming the profile's user instead of an
                // empty list.
                showText(String.format(getString(R.string.intel_has_no_songs_yet), profile.getUserName()));
            } else {
                AlbumSongAdapter adapter = new AlbumSongAdapter(albums);
                adapterView.setAdapter(adapter);
                // onAdapterSet calls coming from this adapter drive the loading of later pages.
                adapter.setListener(this);
            }
        } else {
            // Later pages are appended to the existing adapter, and the list is nudged by 50 px
            // over 300 ms to bring them into view.
            getAlbumAdapter().addAlbums(albums);
            adapterView.smoothScrollBy(50, 300);
        }
    }

    /**
     * A ListView with a header wraps the adapter, so the AlbumSongAdapter is unwrapped. Returns
     * null when no adapter is set.
     */
    private AlbumSongAdapter getAlbumAdapter() {
        if (adapterView.getAdapter() instanceof WrapperListAdapter) {
            return (AlbumSongAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter();
        } else {
            return (AlbumSongAdapter) adapterView.getAdapter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        discographyService.setListener(null);
    }

    @OnItemClick(android.R.id.list)
    public void onListItemClick(int position) {
        // One is subtracted for the placeholder row: tapping position 1 reads adapter item 0.
        Song song = (Song) getAlbumAdapter().getItem(position - 1);
        if (song != null) {
            // A song with neither scores nor chords gets a short toast and no dialog.
            if (song.hasNoScoresOrChords()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.This_song_has_no_sheet_music), Toast.LENGTH_SHORT).show();
                return;
            }

            // All three branches open the same dialog; a song matching none of them opens nothing.
            if (song.hasEnoughContent()) {
                ProfileSongDialogFragment.newInstance(song).show(getChildFragmentManager(), ProfileSongDialogFragment.class.getName());
            } else if (song.getScoresCount() > 0) {
                ProfileSongDialogFragment.newInstance(song).show(getChildFragmentManager(), ProfileSongDialogFragment.class.getName());
            } else if (song.getChordsCount() > 0) {
                ProfileSongDialogFragment.newInstance(song).show(getChildFragmentManager(), ProfileSongDialogFragment.class.getName());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped before the first page arrives, so no "albums" key is written.
        if (getAlbumAdapter() != null) {
            ArrayList<Album> albums = getAlbumAdapter().getAlbums();
            outState.putParcelableArrayList("albums", albums);
        }
    }

    @Override
    public void onAdapterSet(BaseAdapter adapter) {
        // loadNextAlbums reports whether a request started. The bottom progress is shown only
        // then, and showAlbums or onError hides it again.
        boolean loading = discographyService.loadNextAlbums(profile);
        if (loading) {
            showActivityProgress();
        }
    }
}
