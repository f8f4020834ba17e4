/*
 * Toggles between cellphone and account login using two text views. The master view shows the
 * label of the current mode. The slave view shows the other label and flips the mode when clicked.
 * A click notifies the registered listener, while the public setCurrentLoginType only updates the
 * labels. mCurrentLoginType starts at 0 (cellphone), but neither view shows text until
 * setCurrentLoginType is called.
 */
package com.hn669.sdk.inner.ui.assist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hn669.sdk.inner.utils.ResUtils;

public class LoginTypeSwitchWatcher implements View.OnClickListener {        
    
    private final TextView mMasterSwitchView;

    private final TextView mSlaveSwitchView;
    
    public static final int SWITCH_MODE_WHICH_CELLPHONE = 0;
    
    public static final int SWITCH_MODE_WHICH_ACCOUNT = 1;
    
    private OnLoginTypeSwitchChangeListener mSwitchChangeListener;
    
    private int mCurrentLoginType;
    
    /**
     * Indexed by the mode constants: index 0 holds the cellphone label and index 1 the account
     * label.
     */
    private final String[] mSwitchText = new String[2];
    
    public LoginTypeSwitchWatcher(TextView master, TextView slave) {
        mMasterSwitchView = master;        
        mSlaveSwitchView = slave;
        // With a null slave view, the labels stay null and no click listener is attached.
        if(null != mSlaveSwitchView) {
            Context ctx = mSlaveSwitchView.getContext();
            mSwitchText[SWITCH_MODE_WHICH_CELLPHONE] = ResUtils.getString(ctx, "hnssn_login_switch_cellphone");
            mSwitchText[SWITCH_MODE_WHICH_ACCOUNT] = ResUtils.getString(ctx, "hnssn_login_switch_account");
            mSlaveSwitchView.setOnClickListener(this);
        }
    }

    /**
     * Any value other than SWITCH_MODE_WHICH_CELLPHONE takes the account branch. For example, 5
     * shows the account labels, and isCurrentCellphoneLoginType then returns false. The slave
     * view's tag holds the label of the current mode.
     */
    private final void setCurrentLoginType(int value, boolean isNotifyListener) {
        mCurrentLoginType = value;
        if(SWITCH_MODE_WHICH_CELLPHONE == mCurrentLoginType) {
            mMasterSwitchView.setText(mSwitchText[SWITCH_MODE_WHICH_CELLPHONE]);
            mSlaveSwitchView.setText(mSwitchText[SWITCH_MODE_WHICH_ACCOUNT]);
            mSlaveSwitchView.setTag(mSwitchText[SWITCH_MODE_WHICH_CELLPHONE]);
        } else {
            mMasterSwitchView.setText(mSwitchText[SWITCH_MODE_WHICH_ACCOUNT]);
            mSlaveSwitchView.setText(mSwitchText[SWITCH_MODE_WHICH_CELLPHONE]);
            mSlaveSwitchView.setTag(mSwitchText[SWITCH_MODE_WHICH_ACCOUNT]);
        }
        // The listener receives the slave view and the new mode, only for click-driven changes.
        if(null != mSwitchChangeListener && isNotifyListener) {
            mSwitchChangeListener.OnLoginTypeSwitchChanged(mSlaveSwitchView, mCurrentLoginType);   
        }
    }
    
    public OnLoginTypeSwitchChangeListener getOnLoginTypeSwitchChangeListener() {
        return mSwitchChangeListener;
    }
    
    public final boolean isCurrentCellphoneLoginType() {
        return mCurrentLoginType == SWITCH_MODE_WHICH_CELLPHONE;
    }
    
    @Override
    public void onClick(View v) {
        if(isCurrentCellphoneLoginType()) {
            setCurrentLoginType(SWITCH_MODE_WHICH_ACCOUNT, true);
        } else {
            setCurrentLoginType(SWITCH_MODE_WHICH_CELLPHONE, true);
        }
    }
    
    /**
     * Sets the initial mode without firing the listener.
     */
    public final void setCurrentLoginType(int value) {
        setCurrentLoginType(value, false);
    }
    
    public void setOnLoginTypeSwitchChangeListener(OnLoginTypeSwitchChangeListener listener) {
        mSwitchChangeListener = listener;
    }
    
    public interface OnLoginTypeSwitchChangeListener {
        
        public void OnLoginTypeSwitchChanged(View view, int value);
    }
}
