/*
 * Binds a list of PremiumFeature objects to an expandable list. Each feature becomes one group
 * row, and expanding it shows exactly one child row built from the same feature. The list is read
 * directly on every call and never copied, so changing it must be followed by
 * notifyDataSetChanged. Group views and child views are inflated from separate layouts and reused
 * when the list hands back a recycled view.
 */
package com.server.auditor.ssh.client.fragments.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import java.util.List;

/**
 * The Go Pro feature list: one group per feature (icon, title, description) with one child
 * holding the longer description and the screenshot, if the feature has one.
 */
public class PremiumFeatureAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<PremiumFeature> features;

    public PremiumFeatureAdapter(Context context, List<PremiumFeature> features) {
        this.inflater = LayoutInflater.from(context);
        this.features = features;
    }

    @Override
    public int getGroupCount() {
        return features.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever its position: the child is the expanded half
        // of the same feature.
        return 1;
    }

    @Override
    public PremiumFeature getGroup(int groupPosition) {
        return features.get(groupPosition);
    }

    @Override
    public PremiumFeature getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the group's feature, because the only child reuses the
        // group's data.
        return features.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since there is only one child per group; ids are not stable, so this is never
        // used to tell rows apart across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view may still show another feature, so every field below is rewritten on
        // each bind.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.premium_feature_group, parent, false);
        PremiumFeature feature = getGroup(groupPosition);
        ((ImageView) view.findViewById(R.id.premiumFeatureIcon)).setImageResource(feature.getIconResId());
        ((TextView) view.findViewById(R.id.premiumFeatureTitle)).setText(feature.getTitleResId());
        ((TextView) view.findViewById(R.id.premiumFeatureDescription)).setText(feature.getDescriptionResId());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.premium_feature_child, parent, false);
        PremiumFeature feature = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.premiumFeatureChildDescription)).setText(feature.getChildDescriptionResId());
        ImageView screenshot = (ImageView) view.findViewById(R.id.premiumFeatureScreenshot);
        // A recycled child view may have shown a feature with a screenshot. Both branches
        // therefore set the image and its visibility, so no stale picture is left on screen.
        if (feature.getScreenshotResId() != 0) {
            screenshot.setImageResource(feature.getScreenshotResId());
            screenshot.setVisibility(View.VISIBLE);
        } else {
            // Dropping the drawable releases the previous feature's image instead of keeping it in
            // a hidden view.
            screenshot.setImageDrawable(null);
            screenshot.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children only show more text and a picture, so tapping them does nothing.
        return false;
    }
}
