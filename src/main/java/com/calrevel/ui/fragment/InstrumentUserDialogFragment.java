package com.calrevel.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.model.User;
import com.calrevel.rest.request.ProfileUpdateListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.LoginActivity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Dialog for picking a level per instrument. Picks are kept in selectedLevels, keyed by
 * FacetValue, and sent when Done is pressed.
 */
public class InstrumentUserDialogFragment extends DialogFragment implements
		ProfileUpdateListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	Facet facets;
	@Bind(android.R.id.list)
	ExpandableListView expandableListView;
	UserService updateRequest;
	HashMap<FacetValue, Integer> selectedLevels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateRequest = new UserService(getActivity());
		updateRequest.setProfileListener(this);
	}

	/**
	 * Reads the instrument facet tree from a UTF-8 JSON asset and installs the adapter.
	 * expandableListView must already be bound when this runs.
	 */
	private void loadFacets() {
		AssetManager am = getActivity().getAssets();
		try {
			InputStream is = am
					.open(Facet.getInstrumentsFileName());
			JsonReader reader = new JsonReader(new InputStreamReader(is,
					"UTF-8"));
			JsonParser parser = new JsonParser();
			Gson gson = new Gson();
			JsonElement jsonElement = parser.parse(reader);
			facets = gson.fromJson(jsonElement, Facet.class);
			
			// Flatten the last child that has its own sub-facets into its parent's children
			for (FacetValue facetValue : facets.getFacetValues()) {
				if(facetValue.hasSubFacets()) {
					FacetValue toRemove = null;
					for (FacetValue facetValueChild : facetValue
							.getFacetChildren().getFacetValues()) {
						if (facetValueChild.hasSubFacets())
							toRemove = facetValueChild;
					}
					// Only one level is lifted: the removed child's values go to the end of the
					// list. For example, children [A, B(x, y), C] become [A, C, x, y].
					if(toRemove != null) {
						facetValue.getFacetChildren().getFacetValues().remove(toRemove);
						facetValue.getFacetChildren().getFacetValues().addAll(toRemove.getFacetChildren().getFacetValues());
					}
				}
			}
					
			expandableListView.setAdapter(new InstrumentUserDialogFragment$InstrumentLevelAdapter(this, facets));
		} catch (Exception e) {
		}
	}

	private void showLevelPopup(final View view, final FacetValue value) {
		final ListPopupWindow window = new ListPopupWindow(getActivity());
		window.setAdapter(new DifficultyAdapter(this));
		window.setAnchorView(view);
		window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Levels are stored 1-based, so the first popup row is saved as level 1. The row
				// holder treats a missing key as no level.
				selectedLevels.put(value, position + 1);
				window.dismiss();
				// Redraw so the picked row shows its level and turns blue.
				InstrumentUserDialogFragment$InstrumentLevelAdapter adapter = (InstrumentUserDialogFragment$InstrumentLevelAdapter) expandableListView
						.getExpandableListAdapter();
				adapter.notifyDataSetChanged();
			}
		});
		window.show();
	}

	/**
	 * Sends all chosen levels and closes without waiting for onUpdated. setUser must be called
	 * before Done is pressed.
	 */
	final void submit() {
		updateRequest.updateInstruments(user, selectedLevels);
		dismiss();
	}

	@Override
	public void onUpdated(User user) {
		dismiss();
	}

	@Override
	public void onError(String error) {

	}

	public void setUser(User user) {
		this.user = user;
	}

	private User user;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final ExpandableListAdapter adapter = expandableListView
				.getExpandableListAdapter();
		FacetValue value = (FacetValue) adapter.getChild(groupPosition,
				childPosition);
		showLevelPopup(v, value);
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		final ExpandableListAdapter adapter = expandableListView
				.getExpandableListAdapter();
		// Only groups without children open the level popup. Returning false lets groups with
		// children expand and collapse.
		if (adapter.getChildrenCount(groupPosition) == 0) {
			FacetValue value = (FacetValue) adapter.getGroup(groupPosition);
			showLevelPopup(v, value);
			return true;
		}
		return false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.instrument_user_dialog_fragment, null);
		ButterKnife.bind(this, view);
		// Must exist before loadFacets sets the adapter, because every row bind reads it.
		selectedLevels = new HashMap<>();
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true).setNegativeButton(R.string.Skip, null).setPositiveButton(R.string.Done, null)
				.setView(view).create();
		// AlertDialog only returns its buttons after show(). Replacing the Done listener makes the
		// click run submit() instead of the builder's default handling.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								submit();
							}
						});
			}
		});
		// Must follow ButterKnife.bind, which sets expandableListView.
		loadFacets();
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		updateRequest.setProfileListener(null);
		// Closed by Done, Skip or Back: the end of a new account's onboarding.
		if (isRemoving() && getActivity() instanceof LoginActivity) {
			((LoginActivity) getActivity()).finishAfterOnboarding();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		expandableListView.setOnChildClickListener(null);
		expandableListView.setOnGroupClickListener(null);
	}
}
