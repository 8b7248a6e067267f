/*
 * Builds the home screen list from a list of integer section types. Type 0 becomes the top section
 * and any other value becomes a product section built with that value. The holders receive the
 * fragment and the tab-change listener when they are created. On bind they get no data object,
 * only their position.
 */
package com.obdedor.wanwupai.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.listeners.IHomeTabChangeListener;
import com.obdedor.wanwupai.trace.WWPTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _ctx;
    private List<Integer> _homeData;
    private List<Integer> _itemTypes;
    int _style = 0;
    IHomeTabChangeListener _tabChangeListener;
    Fragment _fragment;

    public HomeAdapter(Context context, Fragment fragment, List<Integer> promoteBeans, IHomeTabChangeListener listener)
    {
        _ctx = context;
        _fragment = fragment;
        _tabChangeListener = listener;
        _homeData = promoteBeans;
        // The types are copied into a separate list here, so the view types stay fixed even if the
        // list passed in, which _homeData still refers to, changes later.
        _itemTypes = new ArrayList<>();
        if(promoteBeans != null && promoteBeans.size() > 0)
        {
            for(Integer type : promoteBeans)
            {
                _itemTypes.add(type);
            }
        }
    }

    public void clear()
    {
        _homeData.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, types [0, 2] give a HomeTopHolder at position 0 and a HomeProductHolder
        // created with view type 2 at position 1.
        if(viewType == 0)
        {
            return HomeTopHolder.create(_ctx, parent, 0, _tabChangeListener);
        }
        else
        {
            return HomeProductHolder.create(_ctx, _fragment, parent, viewType, _tabChangeListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WWPTrace.d("DiscountItemAdapter", "onBindViewHolder: " + position);
        // The cast has to match the holder that onCreateViewHolder made for this type; the Integer
        // is unboxed for the comparison with 0.
        if(_itemTypes.get(position) == 0)
        {
            HomeTopHolder homeTopHolder = (HomeTopHolder) holder;
            homeTopHolder.onBind(null, position);
        }
        else{
            HomeProductHolder homeProductHolder = (HomeProductHolder) holder;
            homeProductHolder.onBind(null, position);
        }
    }

    @Override
    public int getItemCount() {
        return _homeData == null ? 0 : _homeData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return _itemTypes != null ? _itemTypes.get(position) : -1;
    }

    public void setStyle(int style){
        _style = style;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
