/*
 * Keeps its own copy of the activity list. resetItemData replaces that copy and redraws. getView
 * binds each row's title, corner mark and image. getActivityDetailList returns the detail
 * addresses in the same order as the rows, so a caller can look up a tapped row's address by its
 * position.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hn669.sdk.inner.params.bean.ActivityInfo;
import com.hn669.sdk.inner.utils.ResUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：图片、标题与角标
 */
public class ActivityListAdapter extends BaseAdapter {

    private final List<ActivityInfo> data = new ArrayList<>();

    /**
     * The entries are copied into the adapter's list, so later changes to the caller's list don't
     * show until the next reset. A null argument leaves the list empty.
     */
    public void resetItemData(List<ActivityInfo> infos) {
        data.clear();
        if (infos != null) {
            data.addAll(infos);
        }
        notifyDataSetChanged();
    }

    /**
     * 各活动的详情页地址，顺序同列表
     */
    public List<String> getActivityDetailList() {
        List<String> urls = new ArrayList<>();
        for (ActivityInfo info : data) {
            urls.add(info.getDetailUrl());
        }
        return urls;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ActivityInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.getLayoutIdentifier(context, "inner_item_activity_content"), parent, false);
        }
        final ImageView image = (ImageView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_activity_image"));
        final TextView title = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_activity_title"));
        final TextView mark = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_activity_mark"));
        final ActivityInfo info = getItem(position);
        title.setText(info.getTitle());
        mark.setText(info.getMark());
        // A null or empty mark hides the badge instead of showing an empty one.
        mark.setVisibility(TextUtils.isEmpty(info.getMark()) ? View.GONE : View.VISIBLE);
        // Picasso is asked to load only when there is an address. Otherwise the image view is left
        // as it is.
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            Picasso.with(context).load(info.getImageUrl()).into(image);
        }
        return convertView;
    }
}
