/*
 * Shows the sub-menus of one HomeProductMenu as a horizontal strip of tabs, one per entry of
 * getSub(), and tracks which tab is active in _activeCatIndex. The adapter, the tab holders and
 * the public getters all read that one index, so a tab click or setMenuIndex restyles every tab by
 * rebinding the whole list. A click also reports the menu and position to the
 * IHomeCategoryTabListener, while setMenuIndex changes the selection without any callback.
 */
package com.obdedor.wanwupai.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.listeners.IHomeCategoryTabListener;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;
import com.obdedor.wanwupai.widget.ScrollRecyclerView;

public class HomeCategoryView extends FrameLayout {
    ScrollRecyclerView _recyclerView;
    CategoryAdapter _adapter;
    HomeProductMenu _productMenu;
    /**
     * Position of the highlighted tab within getSub(); it starts at 0, so the first sub-menu is
     * active until a click or setMenuIndex changes it.
     */
    private int _activeCatIndex = 0;
    IHomeCategoryTabListener _categoryTabListener;

    public HomeCategoryView(Context context, HomeProductMenu productMenu, IHomeCategoryTabListener listener) {
        super(context);
        this._productMenu = productMenu;
        this._categoryTabListener = listener;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout directly to the FrameLayout, so the
        // returned view is this view and the list is looked up inside it.
        View view = inflater.inflate(R.layout.product_classify_tab, this);
        _recyclerView = view.findViewById(R.id.category_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        _recyclerView.setLayoutManager(linearLayoutManager);
        // Adds spacing between tabs using the pixel value DensityUtil.dip2px returns for 13; it is
        // added once here, because each extra addItemDecoration call would stack another spacing.
        _recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, 0, DensityUtil.dip2px(getContext(), 13), true));
        _adapter = new CategoryAdapter();
        _recyclerView.setAdapter(_adapter);
    }

    public HomeProductMenu getProductMenu() {
        return this._productMenu;
    }

    /**
     * Returns the sub-menu at the active index, or null when the menu has no sub-menus; the index
     * is not range-checked here, so it must stay within 0 to getMenuCount() - 1.
     */
    public HomeProductMenu.SubProductMenu getProductSubMenu() {
        if (_productMenu.getSub() == null || _productMenu.getSub().size() == 0)
            return null;
        return _productMenu.getSub().get(_activeCatIndex);
    }

    public int getMenuIndex() {
        return _activeCatIndex;
    }

    /**
     * Gives 0 when either the menu or its sub list is null, matching the adapter's item count.
     */
    public int getMenuCount() {
        if (_productMenu == null || _productMenu.getSub() == null)
            return 0;
        return _productMenu.getSub().size();
    }

    /**
     * Moves the highlight without notifying the listener; the full rebind restyles both the old
     * and the new active tab.
     */
    public void setMenuIndex(int index) {
        this._activeCatIndex = index;
        if (_adapter != null)
            _adapter.notifyDataSetChanged();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryTabHolder> {

        @Override
        public CategoryTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.product_category_list_item_category_tab, parent, false);
            return new CategoryTabHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryTabHolder holder, int position) {
            // onBind styles the label and background for the active state, then setActive applies
            // the same test to the label again.
            holder.onBind(_productMenu.getSub().get(position), position);
            holder.setActive(_activeCatIndex == position);
            // Copy captured by the click listener; each rebind installs a new listener, so a
            // recycled view always reports the position it was bound to last.
            final int positionCopy = position;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _activeCatIndex = positionCopy;
                    // A full refresh is needed because two tabs change their look: the one that
                    // lost the highlight and the one that gained it.
                    _recyclerView.getAdapter().notifyDataSetChanged();
                    if (_categoryTabListener != null)
                        _categoryTabListener.onCategorySelected(_productMenu, positionCopy);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An absent menu or sub list yields an empty strip rather than an error.
            return _productMenu == null || _productMenu.getSub() == null ? 0 : _productMenu.getSub().size();
        }
    }

    /**
     * Binds one sub-menu tab; the active tab gets bold white text and the selected background, the
     * others normal grey text and the unselected background.
     */
    public class CategoryTabHolder extends CommonViewHolder<HomeProductMenu.SubProductMenu> {
        private TextView _label;
        private View _itemView;
        private String tabSelectedTextColor = "#FFFFFFFF";
        private String tabUnSelectTextColor = "#FF666666";

        public CategoryTabHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            _label = itemView.findViewById(R.id.item_label);
            _itemView = itemView.findViewById(R.id.product_item);
        }

        @Override
        public void onBind(HomeProductMenu.SubProductMenu data, int position) {
            _label.setText(data.getName());
            if (_activeCatIndex == position) {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
                _itemView.setBackgroundResource(R.drawable.product_classify_indicator_bg_selected);
            } else {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _itemView.setBackgroundResource(R.drawable.product_classify_indicator_bg_unselect);
            }
        }

        /**
         * Restyles only the label's typeface and colour; the background is set solely in onBind.
         */
        public void setActive(boolean active) {
            if (active) {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
            } else {
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
