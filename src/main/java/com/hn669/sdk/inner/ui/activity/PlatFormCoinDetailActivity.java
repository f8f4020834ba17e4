/*
 * Shows the platform-coin history screen. The balance and account name come from user info passed
 * in the intent, and the list comes from one request started in onCreate. When the reply has state
 * code 1, the list is stored and initAdapter builds a new adapter for it; other codes leave the
 * list empty. Each row shows the amount, memo and time, colored by entry type.
 */
package com.hn669.sdk.inner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hn669.sdk.inner.core.HttpEngineApi;
import com.hn669.sdk.inner.handler.SimpleAsyncResponseHandler;
import com.hn669.sdk.inner.params.PlatFormCoinDetailResponseParams;
import com.hn669.sdk.inner.params.ResponseParams;
import com.hn669.sdk.inner.params.bean.PayChannelPlatCoin;
import com.hn669.sdk.inner.params.bean.PlatCoinDetal;
import com.hn669.sdk.inner.utils.ResUtils;

import java.util.List;

public class PlatFormCoinDetailActivity extends AppBase2Activity {

    private BaseAdapter detailAdapter;
    private ListView detailListView;
    private List<PlatCoinDetal> mDetailList;
    private TextView balance;
    private TextView account;
    private ImageView backImage;

    private void initAdapter() {

        // A fresh adapter is made and set on every successful reply, and it reads mDetailList
        // through the field.
        detailAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return null == mDetailList ? 0 : mDetailList.size();
            }

            @Override
            public Object getItem(int position) {
                return mDetailList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled: a view is inflated only when none is passed in, and its
                // holder is stored in the tag.
                DetailViewHolder vh;
                if (convertView == null) {
                    vh = new DetailViewHolder();
                    final Context context = parent.getContext();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    int layoutIdentifier = ResUtils.getLayoutIdentifier(context, "inner_item_platform_detail");
                    int dateIdentifier = ResUtils.getViewIdentifier(context, "item_platformcoin_date");
                    int moneyIdentifier = ResUtils.getViewIdentifier(context, "item_platformcoin_money");
                    int typeIdentifier = ResUtils.getViewIdentifier(context, "item_platformcoin_type");
                    convertView = inflater.inflate(layoutIdentifier, parent, false);
                    vh.date = (TextView) convertView.findViewById(dateIdentifier);
                    vh.money = (TextView) convertView.findViewById(moneyIdentifier);
                    vh.type = (TextView) convertView.findViewById(typeIdentifier);

                    convertView.setTag(vh);
                } else {
                    vh = (DetailViewHolder) convertView.getTag();
                }
                PlatCoinDetal platCoinDetal = mDetailList.get(position);
                vh.money.setText(platCoinDetal.getCurrencyText());

                vh.type.setText(platCoinDetal.getMemo());
                vh.date.setText(platCoinDetal.getCreatetimeText());
                // Type 1 entries are drawn in dark gray and every other type in red, for both the
                // memo and the amount.
                if (platCoinDetal.getType() == 1) {
                    vh.type.setTextColor(Color.parseColor("#333333"));
                    vh.money.setTextColor(Color.parseColor("#333333"));
                } else {
                    vh.type.setTextColor(Color.parseColor("#F03047"));
                    vh.money.setTextColor(Color.parseColor("#F03047"));
                }
                return convertView;
            }
        };
        detailListView.setAdapter(detailAdapter);
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * No task id is kept. This screen issues only this one request, so every result is taken as a
     * detail response.
     */
    private void initdata() {
        SimpleAsyncResponseHandler simpleAsyncResponseHandler =
                requestCallbackHandler(PlatFormCoinDetailResponseParams.class);
        HttpEngineApi.getInstance().platformCoinDetail(simpleAsyncResponseHandler);
    }

    @Override
    public void onAsyncRequestResult(int taskId, ResponseParams result, Object... ext) {
        super.onAsyncRequestResult(taskId, result, ext);
        PlatFormCoinDetailResponseParams params = ((PlatFormCoinDetailResponseParams) result);
        // Only state code 1 replaces the list; any other code keeps whatever is already shown.
        if (1 == params.getState().getCode()) {
            mDetailList = params.getData().getList();
            initAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("inner_activity_platform_detail"));
        detailListView = findViewById(getViewIdentifier("platformcoin_detail_list"));

        backImage = findViewById(getViewIdentifier("platform_coin_close"));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // User info from the coin screen, read under the same key it was put with there. The
        // balance and account name below are filled from it.
        PayChannelPlatCoin myInfo = intent.getParcelableExtra("info");


        balance = findViewById(getViewIdentifier("platform_coin_balance"));
        balance.setText("剩余：" + myInfo.getCurrency());
        account = findViewById(getViewIdentifier("platform_coin_account"));
        account.setText("当前账号：" + myInfo.getUserName());
        // Requested once per creation, unlike the coin screen, which reloads on every resume.
        initdata();
    }

    /**
     * Holder kept in each history row's tag, so the three text views are looked up only once per
     * inflated row.
     */
    public static class DetailViewHolder {

        public TextView date;
        public TextView money;
        public TextView type;
    }



}
