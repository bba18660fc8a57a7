/*
 * Shows a dialog where the user sets a skill level for each instrument and sends the choices.
 * onCreateDialog inflates the layout, binds the list, creates an empty level map, then loads the
 * instrument facet tree from a JSON asset and hands it to an expandable list adapter. Tapping a
 * child, or a group without children, opens a popup of difficulties. Choosing one stores a level
 * in the shared map and redraws the rows, which turn blue once a level exists. Done calls submit,
 * which sends the user last given to setUser together with the map; Skip only closes the dialog.
 */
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import com.calrevel.ui.view.InstrumentIconView;
import com.calrevel.utils.DensityUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class InstrumentUserDialogFragment extends DialogFragment implements
		ProfileUpdateListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Parsed instrument tree: its values are the list groups, and each value's facet children are
	 * that group's rows.
	 */
	Facet facets;
	@Bind(android.R.id.list)
	ExpandableListView expandableListView;
	UserService updateRequest;
	/**
	 * Chosen level for each instrument, keyed by FacetValue. It is created in onCreateDialog, and
	 * the adapter reads it on every row bind.
	 */
	HashMap<FacetValue, Integer> selectedLevels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener set here is cleared again in onDestroy.
		updateRequest = new UserService(getActivity());
		updateRequest.setProfileListener(this);
	}

	/**
	 * Needs expandableListView to be bound already, since it sets the adapter at the end. Any
	 * exception while opening, parsing or flattening is caught and dropped; if that happens before
	 * setAdapter, the list gets no adapter.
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
					// Only the last child that has sub-facets is picked. Example: children A, B(X,
					// Y), C become A, C, X, Y. B is removed and its children are appended at the
					// end, while any earlier nested child stays nested.
					FacetValue toRemove = null;
					for (FacetValue facetValueChild : facetValue
							.getFacetChildren().getFacetValues()) {
						if (facetValueChild.hasSubFacets())
							toRemove = facetValueChild;
					}
					if(toRemove != null) {
						facetValue.getFacetChildren().getFacetValues().remove(toRemove);
						facetValue.getFacetChildren().getFacetValues().addAll(toRemove.getFacetChildren().getFacetValues());
					}
				}
			}
					
			expandableListView.setAdapter(new InstrumentLevelAdapter(this, facets));
		} catch (Exception e) {
		}
	}

	/**
	 * Each popup row comes from DifficultyAdapter, and the popup is anchored under the tapped row.
	 */
	private void showLevelPopup(final View view, final FacetValue value) {
		final ListPopupWindow window = new ListPopupWindow(getActivity());
		window.setAdapter(new DifficultyAdapter(this));
		window.setAnchorView(view);
		window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions start at zero, so the third row stores level 3. Choosing again for the
				// same value replaces the earlier level.
				selectedLevels.put(value, position + 1);
				window.dismiss();
				InstrumentLevelAdapter adapter = (InstrumentLevelAdapter) expandableListView
						.getExpandableListAdapter();
				// Redrawing makes every visible row re-read selectedLevels, so colors and icons
				// update.
				adapter.notifyDataSetChanged();
			}
		});
		window.show();
	}

	/**
	 * Dismisses right away without waiting for onUpdated, which would also dismiss.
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

	/**
	 * Every child is a leaf instrument. Returning true consumes the click.
	 */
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
		// Only a group with no children is itself an instrument to rate. Returning false for the
		// others lets the list expand or collapse them.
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
		// A fresh map is made each time the dialog is built, so earlier choices do not carry over.
		selectedLevels = new HashMap<>();
		// Done gets a null listener here and its real one in onShow. The button exists only after
		// show, and replacing its click listener keeps AlertDialog from dismissing by itself, so
		// submit handles dismissal. Skip keeps the default, which just closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true).setNegativeButton(R.string.Skip, null).setPositiveButton(R.string.Done, null)
				.setView(view).create();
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
		// Runs after ButterKnife.bind and after selectedLevels exists, because the adapter's rows
		// read both.
		loadFacets();
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops UserService from calling back into this fragment once it is gone.
		updateRequest.setProfileListener(null);
		// Closed by Done, Skip or Back: the end of a new account's onboarding.
		if (isRemoving() && getActivity() instanceof LoginActivity) {
			((LoginActivity) getActivity()).finishAfterOnboarding();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the fragment reference held by the list's click listeners along with the view.
		expandableListView.setOnChildClickListener(null);
		expandableListView.setOnGroupClickListener(null);
	}

	/**
	 * Groups and children share one row layout and one holder type. All ids are 0, and
	 * hasStableIds is false.
	 */
	public static class InstrumentLevelAdapter extends BaseExpandableListAdapter {

		Facet facet;
		final InstrumentUserDialogFragment fragment;

		public InstrumentLevelAdapter(InstrumentUserDialogFragment fragment, Facet facet) {
			this.fragment = fragment;
			this.facet = facet;
		}

		public FacetValue getGroupValue(int groupPosition) {
			return facet.getFacetValues().get(groupPosition);
		}

		/**
		 * Indexes straight into the lists, so positions must come from getGroupCount and
		 * getChildrenCount.
		 */
		public FacetValue getChildValue(int groupPosition, int childPosition) {
			return facet.getFacetValues().get(groupPosition).getFacetChildren()
					.getFacetValues().get(childPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildValue(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			InstrumentLevelHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.instrument_level_list_item, parent, false);
				// Children are indented 40dp on the left. The padding is set only when a row is
				// inflated; a recycled row keeps it.
				convertView.setPadding(DensityUtils.dpToPx(40), 0, 0, 0);
				holder = new InstrumentLevelHolder(this, convertView);
				convertView.setTag(holder);
			} else
				holder = (InstrumentLevelHolder) convertView.getTag();
			// Child rows always hide the expand indicator.
			holder.bind(getChildValue(groupPosition, childPosition), false,
					false);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Reads each group's facet children, including for groups that have no rows to show.
			return facet.getFacetValues().get(groupPosition).getFacetChildren()
					.getFacetValues().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupValue(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return facet.getFacetValues().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			InstrumentLevelHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.instrument_level_list_item, parent, false);
				// Group rows get no extra padding, which sets them apart from the indented
				// children.
				holder = new InstrumentLevelHolder(this, convertView);
				convertView.setTag(holder);
			} else
				holder = (InstrumentLevelHolder) convertView.getTag();
			holder.bind(getGroupValue(groupPosition), true, isExpanded);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		public static class InstrumentLevelHolder {

			@Bind(R.id.indicator)
			View indicator;
			@Bind(R.id.instrumentName)
			TextView textViewInstrument;
			@Bind(R.id.instrumentIconView)
			InstrumentIconView instrumentIconView;

			View itemView;

			final InstrumentLevelAdapter adapter;

			public InstrumentLevelHolder(InstrumentLevelAdapter adapter, View itemView) {
				this.adapter = adapter;
				this.itemView = itemView;
				ButterKnife.bind(this, itemView);
			}

			/**
			 * Sets the indicator, label, icon and colors on this row from one value.
			 */
			public void bind(final FacetValue value, boolean showIndicator, final boolean isExpanded) {
				if (showIndicator) {
					// INVISIBLE keeps the indicator's space, so labels stay aligned whether or not
					// an arrow shows. A rotation of 90 marks an expanded group.
					indicator.setVisibility(value.hasSubFacets() ? View.VISIBLE : View.INVISIBLE);
					indicator.setRotation(isExpanded ? 90 : 0);
				} else
					indicator.setVisibility(View.INVISIBLE);
				textViewInstrument.setText(value.getLabel());

				// Reads the fragment's shared map directly; a missing entry is passed to the icon
				// as -1.
				Integer level = adapter.fragment.selectedLevels.get(value);
				instrumentIconView.setFacetValue(value, level == null ? -1 : level);

				// Gray means no level has been chosen yet, and blue means one has. The same rule
				// colors the icon below.
				textViewInstrument.setTextColor(level == null ? itemView
						.getContext().getResources()
						.getColor(R.color.gray_calrevel) : itemView
						.getContext().getResources()
						.getColor(R.color.blue_calrevel));
				instrumentIconView.setDrawingColor(level == null ? itemView
						.getContext().getResources()
						.getColor(R.color.gray_calrevel) : itemView
						.getContext().getResources()
						.getColor(R.color.blue_calrevel));
			}
		}
	}
}
