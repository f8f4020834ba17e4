/*
 * Shows game notice titles and highlights one row as selected. setAdapterData replaces the held
 * copy of the data, and setLastSelectedIndex moves the highlight; both redraw the list. The
 * selected index is kept apart from the data, so replacing the data does not reset it. For that
 * reason getSelectItem checks the index against the current size before reading.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hn669.sdk.inner.params.bean.GameNoticeModel;
import com.hn669.sdk.inner.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏公告标题列表，选中项换用选中背景；uiType 1 为常规样式，其它为传奇样式
 */
public class GameNoticeListAdapter extends BaseAdapter {

    private final List<GameNoticeModel> data = new ArrayList<>();

    private final int uiType;

    /**
     * -1 means nothing is selected. No position ever equals it, so every row starts with the
     * normal background.
     */
    private int lastSelectedIndex = -1;

    public GameNoticeListAdapter(int uiType) {
        this.uiType = uiType;
    }

    public void setAdapterData(List<GameNoticeModel> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        notifyDataSetChanged();
    }

    public void setLastSelectedIndex(int index) {
        lastSelectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * 当前选中的公告，无选中或越界时为null
     */
    public GameNoticeModel getSelectItem() {
        if (lastSelectedIndex >= 0 && lastSelectedIndex < data.size()) {
            return data.get(lastSelectedIndex);
        }
        return null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GameNoticeModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(ResUtils.getLayoutIdentifier(ctx, "inner_item_gamenotice"), parent, false);
        }
        TextView title = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(ctx, "hnssn_gamenotice_title"));
        title.setText(getItem(position).getTitle());
        // The background is set on every bind because a recycled row could still carry the
        // selected drawable. For example, with uiType 2 and lastSelectedIndex 0, row 0 gets the
        // select drawable and every other row the chuanqi normal one.
        String normal = uiType == 1 ? "hnssn_gamenotice_list_nomal" : "hnssn_gamenotice_list_nomal_chuanqi";
        convertView.setBackgroundResource(ResUtils.getDrawableIdentifier(ctx,
                position == lastSelectedIndex ? "hnssn_gamenotice_list_select" : normal));
        return convertView;
    }
}
