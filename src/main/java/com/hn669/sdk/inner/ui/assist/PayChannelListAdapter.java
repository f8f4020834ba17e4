/*
 * Shows one row per pay channel with icon, title, an optional description and a check mark on the
 * row at lastSelectedIndex. Rows reuse their child views through a ViewHolder stored as the view
 * tag. The goods given at construction is what the platform-coin row's top-up link passes on.
 * Neither setAdapterData nor setLastSelectedIndex calls notifyDataSetChanged, so callers must call
 * it after changing the data or the selection.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hn669.sdk.inner.params.bean.Goods;
import com.hn669.sdk.inner.params.bean.PayChannel;
import com.hn669.sdk.inner.params.bean.PayType;
import com.hn669.sdk.inner.ui.activity.PlatFormCoinActivity;
import com.hn669.sdk.inner.utils.ResUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay channel rows of the payment screen; the selected row is checked. The platform-coin row
 * links to PlatFormCoinActivity to buy coins for the goods.
 */
public class PayChannelListAdapter extends BaseAdapter implements View.OnClickListener {

    private final List<PayChannel> data = new ArrayList<>();

    private final Goods goods;

    /**
     * This defaults to 0, so the first channel shows as checked until a caller picks another.
     */
    private int lastSelectedIndex;

    public PayChannelListAdapter(Goods goods) {
        this.goods = goods;
    }

    /**
     * Copies the channels, and null leaves the list empty. Nothing is redrawn here.
     */
    public void setAdapterData(List<PayChannel> channels) {
        data.clear();
        if (null != channels) {
            data.addAll(channels);
        }
    }

    public void setLastSelectedIndex(int index) {
        this.lastSelectedIndex = index;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PayChannel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final Context context = parent.getContext();
        // The holder is built once per inflated row and found again through the tag, which spares
        // the findViewById lookups on later binds.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResUtils.getLayoutIdentifier(context, "inner_item_payment_channel"), parent, false);
            vh.icon = (ImageView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_payment_icon"));
            vh.title = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_payment_title"));
            vh.description = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_payment_description"));
            vh.description2 = (TextView) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_payment_description2"));
            vh.checkBox = (CompoundButton) convertView.findViewById(ResUtils.getViewIdentifier(context, "hnssn_item_payment_checkbox"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PayChannel channel = getItem(position);
        vh.title.setText(channel.getTitle());
        vh.description.setText(channel.getDescription());
        vh.description.setVisibility(TextUtils.isEmpty(channel.getDescription()) ? View.GONE : View.VISIBLE);
        // 平台币渠道：去充值
        if (PayType.PLATFORMCOIN_PAY == channel.getPayTypeEnum()) {
            // Both branches set visibility and the listener because rows are recycled. Without the
            // else branch, a reused row for another channel would keep the top-up link and its
            // click handler.
            vh.description2.setVisibility(View.VISIBLE);
            vh.description2.setOnClickListener(this);
        } else {
            vh.description2.setVisibility(View.GONE);
            vh.description2.setOnClickListener(null);
        }
        // The icon is loaded on every bind, so a reused row shows this channel's icon.
        Picasso.with(context).load(channel.getIconUrl()).into(vh.icon);
        vh.checkBox.setChecked(position == lastSelectedIndex);
        return convertView;
    }

    /**
     * Only the coin row's second description has this listener. Every click therefore opens
     * PlatFormCoinActivity with the adapter's goods under the extra key "goods".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), PlatFormCoinActivity.class);
        intent.putExtra("goods", goods);
        v.getContext().startActivity(intent);
    }

    /**
     * Holds a row's child views, which are found once when the row is inflated.
     */
    public static class ViewHolder {

        private ImageView icon;

        private TextView title, description, description2;

        public CompoundButton checkBox;
    }
}
