/*
 * Shows one category module as a three-column grid of items inside a list row. create inflates the
 * row layout and hands it to the constructor, which finds the title label and inner
 * ScrollRecyclerView and fixes a vertical GridLayoutManager on it. onBind then feeds the bean's
 * list and style to a single CategoryItemAdapter that the holder keeps for its whole life, passing
 * the action listener through to it.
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

public class CategoryTopModuleHolder extends CommonViewHolder<CategoryResultBean> {
    private static final String TAG = "CategoryTopModuleHolder";
    int _style;

    private TextView _titleLabel;

    private ScrollRecyclerView _recyclerView;

    ICategoryActionListener  _switchListener;

    Context _ctx;
    private CategoryItemAdapter _adapter;

    private List<TextView> _tagViewCache = new ArrayList<>();

    /**
     * Inflates with attachToRoot false, since the outer RecyclerView attaches the row itself;
     * style and listener are stored before any bind happens.
     */
    public static CategoryTopModuleHolder create(Context context, ViewGroup parent, int style, ICategoryActionListener listener) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.classify_module_item_top, parent, false);
        return new CategoryTopModuleHolder(convertView, style, listener);
    }

    public CategoryTopModuleHolder(View itemView, int style, ICategoryActionListener listener) {
        super(itemView);
        _style = style;
        _switchListener = listener;
        _ctx = itemView.getContext();
        _titleLabel = itemView.findViewById(R.id.leto_title);
        _recyclerView = itemView.findViewById(R.id.leto_list);

        GridLayoutManager glm = new GridLayoutManager(_ctx, 3, GridLayoutManager.VERTICAL, false);
        _recyclerView.setLayoutManager(glm);
    }

    @Override
    public void onBind(CategoryResultBean item, int position) {

        Context context = itemView.getContext();

        // The first bind builds the adapter and attaches it. When RecyclerView recycles this
        // holder for another module, the same adapter gets the new list and style and a full
        // notifyDataSetChanged, so the inner grid is never rebuilt.
        if (null == _adapter) {
            _adapter = new CategoryItemAdapter(itemView.getContext(), item.getList(), _switchListener);
            _adapter.setStyle(item.getStyle());
            _recyclerView.setAdapter(_adapter);
        } else {
            _adapter.setGameList(item.getList());
            _adapter.setStyle(item.getStyle());
            _adapter.notifyDataSetChanged();
        }


    }
}
