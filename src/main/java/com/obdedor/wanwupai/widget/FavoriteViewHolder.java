/*
 * Abstract RecyclerView holder for favorite records: subclasses supply onBind, while the edit flag
 * and ad container are public fields set through plain setters and read by subclasses.
 */
package com.obdedor.wanwupai.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FavoriteViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Starts false; stored only here, so each subclass decides how edit mode changes its binding.
     */
    public boolean _enableEdit = false;
    public ViewGroup _adContainer;

    public FavoriteViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T favoriteRecord, int position);

    public View getItemView(){
        return itemView;
    }

    /**
     * 设置广告容器
     */
    public void setAdContainer(ViewGroup container){
        _adContainer = container;
    }

    public void setEnableEdit(boolean enableEdit){
        _enableEdit = enableEdit;
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void refresh(){}

    public void onDestroy(){};
}
