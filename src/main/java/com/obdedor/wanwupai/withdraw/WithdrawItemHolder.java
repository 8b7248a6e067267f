/*
 * Builds and binds one cell of the withdraw amount grid. It shows the amount with one decimal,
 * mirrors the item's selected flag onto the cell view, and hides the description and tag views.
 * The bound position is stored as the view's tag, which the adapter's click handler reads back as
 * an index.
 */
package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.WithdrawItem;
import com.obdedor.wanwupai.widget.CommonViewHolder;

/**
 * 提现金额条目
 */
public class WithdrawItemHolder extends CommonViewHolder<WithdrawItem> {

    private TextView _moneyLabel;
    private TextView _descLabel;
    private ImageView _tagView;

    public static WithdrawItemHolder create(Context context) {
        // Inflated without a parent, so the holder is detached until the RecyclerView adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.leto_mgc_withdraw_item, null, false);
        return new WithdrawItemHolder(view);
    }

    public WithdrawItemHolder(View rootView) {
        super(rootView);

        Context context = rootView.getContext();
        _moneyLabel = rootView.findViewById(R.id.leto_label);
        _tagView = rootView.findViewById(R.id.leto_tag);
        _descLabel = rootView.findViewById(R.id.leto_descript);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    @Override
    public void onBind(WithdrawItem item, int position) {
        itemView.setSelected(item.isSelected());

        Context context = itemView.getContext();
        // Without a locale, the default formatting locale applies, so 10 shows as "10.0", or
        // "10,0" where a comma is the decimal separator.
        _moneyLabel.setText(String.format("%.1f", item.amount));
        _descLabel.setVisibility(View.GONE);

        // Reset on every bind, so a recycled view always reports its current position when
        // clicked.
        itemView.setTag(position);

        _tagView.setVisibility(View.GONE);
    }
}
