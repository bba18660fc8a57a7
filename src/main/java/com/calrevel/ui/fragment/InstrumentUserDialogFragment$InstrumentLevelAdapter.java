package com.calrevel.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

/**
 * Two-level list over the facet. Groups are its top-level values. Children are each group's child
 * values after the flattening done in loadFacets, so positions refer to the flattened lists.
 */
public class InstrumentUserDialogFragment$InstrumentLevelAdapter extends BaseExpandableListAdapter {

    Facet facet;
    final InstrumentUserDialogFragment fragment;

    public InstrumentUserDialogFragment$InstrumentLevelAdapter(InstrumentUserDialogFragment fragment, Facet facet) {
        this.fragment = fragment;
        this.facet = facet;
    }

    public FacetValue getGroupValue(int groupPosition) {
        return facet.getFacetValues().get(groupPosition);
    }

    public FacetValue getChildValue(int groupPosition, int childPosition) {
        // Expects every group value to carry a children facet, even when it has no values.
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
        InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.instrument_level_list_item, parent, false);
            // Indentation is set only when a view is inflated. Recycled child views keep it from
            // then on, and group rows are never indented.
            convertView.setPadding(DensityUtils.dpToPx(40), 0, 0, 0);
            holder = new InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder(this, convertView);
            // The holder rides in the tag so a recycled row reuses its looked-up views instead of
            // binding again.
            convertView.setTag(holder);
        } else
            holder = (InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder) convertView.getTag();
        // Child rows never show the expand arrow, even when the value has sub-facets.
        holder.bind(getChildValue(groupPosition, childPosition), false,
                false);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A count of 0 makes onGroupClick treat the group as a leaf that opens the level popup.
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
        InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.instrument_level_list_item, parent, false);
            holder = new InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder(this, convertView);
            convertView.setTag(holder);
        } else
            holder = (InstrumentUserDialogFragment$InstrumentLevelAdapter$InstrumentLevelHolder) convertView.getTag();
        // isExpanded is passed through so the arrow's rotation follows the group's state.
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

}
