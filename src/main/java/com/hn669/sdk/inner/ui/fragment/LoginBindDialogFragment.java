/*
 * Decides which pages to show from the "PopupConfig" argument, puts them in a ViewPager, and keeps
 * the title and subtitle matched to the current page through onPageSelected. mPageTitles holds one
 * title per page, in the same order as the fragments. That shared order is what lets
 * onPageSelected and the subtitle click use 1 - position for the other page. The close button
 * defers to the host through OnFinishActivityListener.
 */
package com.hn669.sdk.inner.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.hn669.sdk.inner.params.bean.PopupConfig;
import com.hn669.sdk.inner.ui.assist.LoginBindPagerAdapter;
import com.hn669.sdk.inner.ui.assist.OnFinishActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录绑定窗口：按弹框配置显示绑定手机页和实名认证页，两页都在时标题下可切换；
 * 配置允许关闭时显示关闭按钮
 */
public class LoginBindDialogFragment extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private final List<String> mPageTitles = new ArrayList<>(2);
	private TextView mTitleName;
	private TextView mTitleSubtitle;
	private ViewPager mViewPager;
	private View mFinishView;

	/**
	 * 提交绑定手机或实名信息，由宿主Activity实现；未填写的项为null
	 */
	public interface OnRealNameVerifyListener {

		public void doBindOrRealNameVerify(String telePhone, String verifyCode, String realName, String idCard);
	}

	public static LoginBindDialogFragment newInstance(Bundle args) {
		LoginBindDialogFragment fragment = new LoginBindDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("inner_activity_bind_phone"));

		mTitleName = contentView.findViewById(getViewIdentifier("activity_bindphone_title_name"));
		mTitleSubtitle = contentView.findViewById(getViewIdentifier("activity_bindphone_title_subtitle"));
		mViewPager = contentView.findViewById(getViewIdentifier("activity_bindphone_viewpager"));
		mFinishView = contentView.findViewById(getViewIdentifier("activity_bindphone_finish_btn"));

		Bundle args = getNotNullArguments();
		PopupConfig popupConfig = args.getParcelable("PopupConfig");
		// Cases: a null config gives only the real-name page. Phone true with idcard false gives
		// only the phone page. Phone and idcard both true give both pages. Phone false gives the
		// real-name page whatever the idcard flag.
		boolean bindPhone = popupConfig != null && popupConfig.isPhonePopup();
		// 未要求绑定手机时也至少显示实名页
		boolean realName = popupConfig == null || popupConfig.isIdcardPopup() || !bindPhone;

		List<Fragment> fragments = new ArrayList<>(2);
		// mPageTitles is a field, so it is cleared to keep the titles in line with the fragments
		// if the view is created again.
		mPageTitles.clear();
		if (bindPhone) {
			fragments.add(BindPhoneFragment.newInstance(realName));
			mPageTitles.add(getString(getStringIdentifier("hnssn_bind_bingphone")));
		}
		if (realName) {
			fragments.add(RealnameVerifyFragment.newInstance(args));
			mPageTitles.add(getString(getStringIdentifier("hnssn_bind_realname_authentication")));
		}
		// The child fragment manager is used because the pages are nested inside this dialog
		// fragment.
		mViewPager.setAdapter(new LoginBindPagerAdapter(getChildFragmentManager(), fragments));
		mViewPager.addOnPageChangeListener(this);
		// Called directly so the title and subtitle match page 0 before any swipe.
		onPageSelected(0);

		// A null config makes the dialog closable. Otherwise the idcard close flag decides, even
		// when only the phone page is shown.
		boolean closeEnable = popupConfig == null || popupConfig.isIdcardPopupCloseEnable();
		mFinishView.setVisibility(closeEnable ? View.VISIBLE : View.GONE);
		mFinishView.setOnClickListener(this);
		mTitleSubtitle.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The subtitle is visible only when there are two pages, so 1 - current always lands on
		// the other page; false skips the scroll animation.
		if (v == mTitleSubtitle) {
			// 切换到另一页
			mViewPager.setCurrentItem(1 - mViewPager.getCurrentItem(), false);
		} else if (v == mFinishView && !isNullContext()) {
			FragmentActivity activity = getActivity();
			if (activity instanceof OnFinishActivityListener) {
				((OnFinishActivityListener) activity).doFinishActivity(this);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With both pages, position 0 shows the phone title and a subtitle naming the real-name
		// page followed by " >"; position 1 swaps them.
		mTitleName.setText(mPageTitles.get(position));
		if (mPageTitles.size() > 1) {
			mTitleSubtitle.setVisibility(View.VISIBLE);
			mTitleSubtitle.setText(mPageTitles.get(1 - position) + " >");
		} else {
			mTitleSubtitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty; only page selection matters here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
