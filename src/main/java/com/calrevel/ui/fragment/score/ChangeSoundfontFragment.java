/*
 * A dialog that lets the user pick an instrument for a track from a searchable list.
 * onCreateDialog inflates and binds the layout, starts loading the instrument index from a bundled
 * asset on a background thread, and wires up the search box. The parsed categories reach the list
 * through a new adapter created on the UI thread; typing filters that adapter and shows or hides
 * the clear button. Picking an instrument dismisses the dialog and, depending on the user's access
 * level, posts an InstrumentChange event for the track, shows a premium popup, or both.
 */
package com.calrevel.ui.fragment.score;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.calrevel.JellyApp;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.InstrumentChange;
import com.calrevel.model.Track;
import com.calrevel.model.soundfont.Instrument;
import com.calrevel.model.soundfont.Instruments;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.InstrumentListener;
import com.calrevel.ui.adapter.SoundfontInstrumentAdapter;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.utils.SkuAccessHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class ChangeSoundfontFragment extends DialogFragment implements InstrumentListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.buttonClear)
    ImageButton buttonClear;
    @Bind(R.id.editTexSearch)
    EditText editTextSearch;

    /**
     * Set through setTrack and used for both the instrument adapter and the InstrumentChange
     * event, so it must be set before the instruments finish loading.
     */
    Track track;

    private void addSearchListener() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden while the text is empty. The filter is applied only
                // once the adapter exists, because the instruments load in the background and
                // typing can come first.
                buttonClear.setVisibility(s.toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                if (recyclerView.getAdapter() != null) {
                    ((SoundfontInstrumentAdapter) recyclerView.getAdapter()).setFilter(s.toString());
                }
            }
        });
    }

    final String getIndexFileName() {
        String localeString = Locale.getDefault().getISO3Country();
        // Always returns the same asset name.
        return "soundfont-id.json";
    }

    private void loadInstruments() {

        // The asset is read and parsed on a plain thread to keep that work off the UI thread. The
        // result comes back through runOnUiThread, because views may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assets = getActivity().getAssets();
                InputStream inputStream;
                try {
                    inputStream = assets.open(getIndexFileName());
                    JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                    JsonParser p = new JsonParser();

                    Gson gson = new Gson();
                    // The whole JSON tree is parsed first, then Gson maps it onto Instruments.
                    final Instruments instruments = gson.fromJson(p.parse(reader), Instruments.class);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built with the current track and the parsed
                            // categories.
                            SoundfontInstrumentAdapter adapter = new SoundfontInstrumentAdapter(track, instruments.getCategories());
                            adapter.setListener(ChangeSoundfontFragment.this);
                            recyclerView.setAdapter(adapter);
                        }
                    });
                } catch (Exception e) {
                    // loading failures are ignored
                }
            }
        }).start();

    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public void onInstrumentSelected(Instrument instrument) {

        // Levels 1 and 4 apply the instrument, and 4 also shows the weekly premium popup. Level 5
        // shows the premium popup each time. Any other level shows the standard premium popup
        // without applying anything.
        int accessLevel = SkuAccessHelper.getAccessLevelFallback(getActivity());

        // The event is tracked on every selection, whatever the access level.
        JellyApp.trackEvent(getActivity(), "soundfont changed");

        switch (accessLevel) {
            case 1:
            case 4:

                // Each branch dismisses the dialog before it posts the event or shows a popup.
                dismiss();
                BusProvider.getBus().post(new InstrumentChange(instrument, track));

                if (accessLevel == 4) {
                    // For level 4 the popup comes after the change has already been posted.
                    PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.Change_soundfont, true);
                }
                break;
            case 5:
                dismiss();
                PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.Change_soundfont, false);
                break;
            default:

                dismiss();
                PricingFragment.showPremiumPopupResource(getActivity(), getActivity().getSupportFragmentManager(), R.string.Change_soundfont);
                break;
        }
    }

    @OnClick(R.id.buttonClear)
    public void onButtonClearClick() {
        // Setting the text triggers afterTextChanged, which hides the button and resets the filter
        // to the empty string.
        editTextSearch.setText("");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.change_soundfont_fragment, null);
        // Binding has to come before the lines below, which all use the bound fields.
        ButterKnife.bind(this, convertView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Loading starts before the search listener is added; afterTextChanged checks whether the
        // adapter has been set yet.
        loadInstruments();
        addSearchListener();

        // The custom view is not wrapped in a scroll view, and only a Cancel button is added;
        // choosing an instrument closes the dialog by itself.
        return new MaterialDialog
                .Builder(getActivity())
                .title(R.string.Change_soundfont)
                .customView(convertView, false)
                .negativeText(R.string.Cancel)
                .build();
    }


}
