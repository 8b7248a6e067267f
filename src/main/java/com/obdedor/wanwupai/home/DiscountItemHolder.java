/*
 * Shows one discount entry as a name and an icon, and turns a tap on the row into the banner
 * action for that entry. The adapter builds instances through create, which inflates the row
 * layout. It calls onBind each time the holder is reused for a position, so the text, the image
 * load and the click listener are all set again there.
 */
package com.obdedor.wanwupai.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscountItemHolder extends CommonViewHolder<DiscountBean> {
    private static final String TAG = "DiscountItemHolder";

    private TextView _nameLabel;
    private ImageView _iconView;

    private List<TextView> _tagViewCache = new ArrayList();

    Context _ctx;
    int _style;
    /**
     * Holds the bean bound most recently; the click listener reads it at tap time, so a tap acts
     * on the item the row currently shows.
     */
    DiscountBean _discountBean;
    public DiscountItemHolder(@NonNull View itemView, int style) {
        super(itemView);
        _style = style;
        _ctx = itemView.getContext();
        _nameLabel = itemView.findViewById(R.id.title);
        _iconView = itemView.findViewById(R.id.image);
    }

    /**
     * Passing parent with attachToRoot false lets the layout's params resolve against the
     * RecyclerView without attaching the row, since the RecyclerView attaches it itself.
     */
    public static DiscountItemHolder create(Context context, ViewGroup parent, int style){
        View view = LayoutInflater.from(context).inflate(R.layout.discount_list_item, parent, false);
        return new DiscountItemHolder(view, style);
    }

    @Override
    public void onBind(DiscountBean bean, int position) {
        Context context = itemView.getContext();

        _discountBean = bean;

        //名称
        _nameLabel.setText(bean.getName());

        // Picture priority is the remote URL first, then a resource id, then the default mipmap.
        // A load still pending from the holder's previous item is cancelled first.
        Glide.with(context).clear(_iconView);
        if(!TextUtils.isEmpty(bean.getPicUrl()))
        {
            // Center-crops to a 48dp square in pixels (144px at density 3.0). The memory cache
            // stays on, and only the fetched source data is stored on disk, so other sizes can be
            // decoded from it without downloading again.
            RequestOptions options = new RequestOptions();
            options.centerCrop().skipMemoryCache(false);
            options.override(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48));
            options.diskCacheStrategy(DiskCacheStrategy.DATA);

            Glide.with(context).load(bean.getPicUrl()).apply(options).into(_iconView);
        }
        else if(bean.getIconResId() != 0){
            _iconView.setImageResource(bean.getIconResId());
        }
        else{
            _iconView.setImageResource(R.mipmap.home_discount_2);
        }

        // A new listener replaces the previous one on every bind.
        itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                BaseAppUtil.doBannerAction(_ctx, _discountBean);
                return true;
            }
        });

    }
}
