/*
 * Backs a dropdown of saved accounts. Each row shows the username, with the role info appended in
 * parentheses when present. Every row's delete button carries its position as a tag. A click on it
 * is passed to the OnItemRemoveListener, which decides what to remove. removeItem edits only this
 * adapter's own copy and does not call notifyDataSetChanged, so the list redraws only when that is
 * called.
 */
package com.hn669.sdk.inner.ui.assist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hn669.sdk.inner.params.bean.AccountInfo;
import com.hn669.sdk.inner.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerListAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * A copy of the list given to the constructor. A null argument leaves it empty.
     */
    private List<AccountInfo> data = new ArrayList<>();
    
    private LayoutInflater inflater;
    
    private OnItemRemoveListener listener;

    public SpinnerListAdapter(List<AccountInfo> infos) {
        if(null != infos) {
        	this.data.clear();
            data.addAll(infos);            
        }
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Row views are recycled. A new row finds its title and delete views once and stores them
    	// in a HoldView tag, and a recycled row reads them back from that tag.
    	HoldView holdView;
        if(null == convertView) {
            holdView = new HoldView();
            if(null == inflater) {
                // Created lazily from the first parent's context, then reused for every later row.
                inflater = LayoutInflater.from(parent.getContext());
            }
            int adapterLoginSpinnerID = ResUtils.getLayoutIdentifier(parent.getContext(), "inner_adapter_login_spinner");
            int spinnerDropdownItemTitleID = ResUtils.getViewIdentifier(parent.getContext(), "login_dorpdown_item_title");
            int spinnerDropdownItemRemoveID = ResUtils.getViewIdentifier(parent.getContext(), "login_dorpdown_item_delete");
            convertView = inflater.inflate(adapterLoginSpinnerID, null);
            holdView.title = (TextView) convertView.findViewById(spinnerDropdownItemTitleID);
            holdView.delete = (ImageButton) convertView.findViewById(spinnerDropdownItemRemoveID);
            convertView.setTag(holdView);
        } else {
        	holdView = (HoldView) convertView.getTag();
        }
        AccountInfo info = getItem(position);
        if(null != info) {
        	// Username "abc" with role "lv10" shows "abc(lv10)". An empty role shows just "abc".
        	holdView.title.setText(TextUtils.isEmpty(info.getRoleInfo()) ? 
        			info.getUsername() : info.getUsername() + "(" + info.getRoleInfo() + ")");
            // This adapter is the one shared click listener. The tag is reset on every bind
            // because a recycled row would otherwise still carry its old position.
            holdView.delete.setOnClickListener(this);
            holdView.delete.setTag(position);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
    	Object tag = v.getTag();
        // Views whose tag is not an Integer are ignored, as are all clicks when no listener is
        // set.
        if(tag instanceof Integer) {
            if(null != listener) {
                listener.OnItemRemove(v, (Integer) tag);
            }
        }
    }
    
    /**
     * Later items shift down one place. Their delete tags stay stale until the rows are bound
     * again.
     */
    public AccountInfo removeItem(int position) {
        return data.remove(position);
    }
    
    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }
    
    private class HoldView {
    	
    	private TextView title;
    	
    	private ImageButton delete;
    }
}
