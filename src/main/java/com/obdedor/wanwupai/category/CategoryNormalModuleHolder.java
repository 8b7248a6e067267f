/*
 * Shows one category module as a title over a three-column vertical grid of its entries, served by
 * a nested CategoryItemAdapter. The inner adapter is created on the first bind and reused
 * afterwards, and the module's style goes to it so every entry in the grid uses the same holder
 * kind.
 */
package com.obdedor.wanwupai.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.CategoryResultBean;
import com.obdedor.wanwupai.listeners.ICategoryActionListener;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.ScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CategoryNormalModuleHolder extends CommonViewHolder<CategoryResultBean> {
    private static final String TAG = "CategoryNormalModuleHolder";

    private CategoryItemAdapter _adapter;
    Context _ctx;
    int _style;
    ICategoryActionListener _switchListener;
    private TextView _titleLabel;
    private ScrollRecyclerView _recyclerView;
    private List<TextView> _tagViewCache = new ArrayList<>();

    public CategoryNormalModuleHolder(View itemView, int style, ICategoryActionListener switchListener) {
        super(itemView);
        _style = style;
        _switchListener = switchListener;
        _ctx = itemView.getContext();
        _titleLabel = itemView.findViewById(R.id.leto_title);
        _recyclerView = itemView.findViewById(R.id.leto_list);
        // Three columns scrolling vertically; for example 7 entries fill three rows, the last
        // holding one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_ctx, 3, GridLayoutManager.VERTICAL, false);
        _recyclerView.setLayoutManager(gridLayoutManager);
    }

    public static CategoryNormalModuleHolder create(Context context, ViewGroup parent, int style, ICategoryActionListener switchListener) {
        // Inflates the normal module layout without attaching it; the RecyclerView adds the view
        // itself.
        return new CategoryNormalModuleHolder(LayoutInflater.from(context).inflate(R.layout.classify_module_item_normal, parent, false), style, switchListener);
    }

    @Override
    public void onBind(final CategoryResultBean model, int position) {
        // 设置文本内容
        _titleLabel.setText(model.getName());
        // Later binds reuse the inner adapter and replace its data.
        if (null == _adapter) {
            // Created from the module's entries and style and attached once per holder.
            _adapter = new CategoryItemAdapter(itemView.getContext(), model.getList(), _switchListener);
            _adapter.setStyle(model.getStyle());
            _recyclerView.setAdapter(_adapter);
        } else {
            _adapter.setGameList(model.getList());
            _adapter.setStyle(model.getStyle());
            // setGameList does not notify, so this full redraw is what shows the new module's
            // entries and applies its style to the view types.
            _adapter.notifyDataSetChanged();
        }

    }

}
