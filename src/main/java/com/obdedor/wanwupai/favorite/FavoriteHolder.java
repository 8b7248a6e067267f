/*
 * Binds one saved favorite product to a list row: onBind decodes the item's JSON info string into
 * an AbstractProductBean and fills the title, image, price, shop and platform label from fields
 * chosen by the platform code. The decoded bean is kept so the row click can open the product
 * detail screen. The bound FavoriteProductBean is kept so the checkbox click can write its
 * selected state back into it. The constructor looks up the views once and wires both click
 * handlers, which then act on whatever model was bound last. popTagView and recycleTagViews manage
 * a pool of tag TextViews with rounded, colour-cycled backgrounds.
 */
package com.obdedor.wanwupai.favorite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.AbstractProductBean;
import com.obdedor.wanwupai.beans.FavoriteProductBean;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.product.ProductDetailActivity;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.FavoriteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHolder extends FavoriteViewHolder<FavoriteProductBean> {
    private static final String TAG = "FavoriteHolder";
    /**
     * Product decoded in the latest onBind and passed to ProductDetailActivity.start by the row
     * click; null until the first bind.
     */
    AbstractProductBean _baseProductBean;
    /**
     * Model from the latest onBind; the checkbox handler writes its selected flag here, and onBind
     * reads it back through setChecked when the row is rebound.
     */
    FavoriteProductBean _favoriteProduct;
    Context _context;
    /**
     * Pool of tag views detached by recycleTagViews and handed back out by popTagView before any
     * new tag is inflated.
     */
    private List<TextView> _tagViewCache = new ArrayList<>();

    LinearLayout _itemLayout;
    CheckBox _rbEdit;
    LinearLayout _favoriteLayout;
    ImageView _productPic;
    TextView _productTitle, _priceLabel;
    LinearLayout _tagLayout;
    TextView _shopLabel;
    TextView _platformLabel;
    TextView _hotLabel;
    TextView _favoriteLabel;

    IFavoriteSelectListener _listener;

    /**
     * Runs once per inflated row, so view lookups and listeners are set up here rather than in
     * onBind; the listeners read the fields that onBind updates on each bind.
     */
    public FavoriteHolder(View itemView, int position, IFavoriteSelectListener listener) {
        super(itemView);
        _context = itemView.getContext();
        _itemLayout = itemView.findViewById(R.id.ll_product_item);
        _rbEdit = itemView.findViewById(R.id.product_status);
        _favoriteLayout = itemView.findViewById(R.id.ll_favorite);

        _productPic = itemView.findViewById(R.id.product_pic);
        _productTitle = itemView.findViewById(R.id.product_title);

        _priceLabel = itemView.findViewById(R.id.price_label);

        _tagLayout = itemView.findViewById(R.id.ll_product_tag);

        _shopLabel = itemView.findViewById(R.id.shore_name);

        _platformLabel = itemView.findViewById(R.id.product_platform);
        _hotLabel = itemView.findViewById(R.id.hot_number);
        _favoriteLabel = itemView.findViewById(R.id.frovite_number);

        _itemLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ProductDetailActivity.start(_context, _baseProductBean);
                return true;
            }
        });

        _rbEdit.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Copies the checkbox state into the model so a later bind restores it; the null
                // check covers a click that arrives before the first bind.
                if (_favoriteProduct != null)
                    _favoriteProduct.setSelect(_rbEdit.isChecked());
                if(_listener != null)
                    _listener.onSelect(0,1);
                return true;
            }
        });
    }

    /**
     * Inflates the row without attaching it to parent, as RecyclerView attaches rows itself;
     * viewType is passed on as the constructor's position argument.
     */
    public static FavoriteHolder create(Context context, ViewGroup parent, int viewType, IFavoriteSelectListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_list_item_info, parent, false);
        return new FavoriteHolder(view, viewType, listener);
    }


    @Override
    public void onBind(FavoriteProductBean model, int position) {
        _favoriteProduct = model;
        // _enableEdit is set by the adapter through setEnableEdit just before onBind, so the
        // checkbox shows only in edit mode and takes no space otherwise.
        _rbEdit.setVisibility(_enableEdit ? View.VISIBLE:View.GONE);
        _rbEdit.setChecked(model.isSelect());
        // Platform code 1 selects the 天猫 fields; every other value falls into the 京东 branch. Both
        // branches decode the same JSON info string into AbstractProductBean but read different
        // fields from it.
        if(model.getPlatform() == 1){
            _platformLabel.setText("天猫");
            AbstractProductBean productBean = new Gson().fromJson(model.getInfo(),AbstractProductBean.class);
            _productTitle.setText(productBean.getTitle());
            if (!TextUtils.isEmpty(productBean.getPictUrl())) {
                if (productBean.getPictUrl().startsWith("http")) {
                    GlideUtil.load(_context, productBean.getPictUrl(), _productPic);
                } else {
                    GlideUtil.load(_context, "http:" + productBean.getPictUrl(), _productPic);
                }
            }
            // Price text is the money_cell string followed directly by reservePrice, since %s%s
            // inserts no separator.
            _priceLabel.setText(String.format("%s%s",_context.getString(R.string.money_cell), productBean.getReservePrice()));

            _shopLabel.setText(productBean.getNick());
            _baseProductBean = productBean;
        }else{
            //京东
            _platformLabel.setText("京东");
            AbstractProductBean productBean = new Gson().fromJson(model.getInfo(),AbstractProductBean.class);
            _productTitle.setText(productBean.getSkuName());
            // Prefers the first entry of the image list and falls back to whiteImage only when the
            // list is null or empty.
            if (productBean.getImageInfo() != null && productBean.getImageInfo().getImageList() != null && productBean.getImageInfo().getImageList().size() > 0) {
                AbstractProductBean.ImageInfoDTO.ImageListDTO imageListDTO = productBean.getImageInfo().getImageList().get(0);
                GlideUtil.load(_context,imageListDTO.getUrl(),_productPic);
            } else {
                if (productBean.getImageInfo() != null && !TextUtils.isEmpty(productBean.getImageInfo().getWhiteImage())) {
                    GlideUtil.load(_context,productBean.getImageInfo().getWhiteImage(),_productPic);
                }
            }

            // This branch takes the price from priceInfo rather than reservePrice, with the same
            // money_cell prefix.
            _priceLabel.setText(String.format("%s%s",_context.getString(R.string.money_cell), productBean.getPriceInfo().getPrice()));

            _shopLabel.setText(productBean.getShopInfo().getShopName());
            _baseProductBean = productBean;
        }
    }

    /**
     * Moves every current tag child into the cache in order before detaching them all, so
     * popTagView can hand them out again without inflating.
     */
    private void recycleTagViews() {
        int count = _tagLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            _tagViewCache.add((TextView) _tagLayout.getChildAt(i));
        }
        _tagLayout.removeAllViews();
    }

    /**
     * Reuses the oldest cached view when one exists; otherwise inflates a new tag whose background
     * colour depends on index and isHot. A reused view keeps the background it was created with,
     * so the colour rule applies only to newly inflated tags.
     */
    private TextView popTagView(Context context, int index, boolean isHot) {
        if (_tagViewCache.isEmpty()) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.product_tag, _tagLayout, false);
            GradientDrawable shape = new GradientDrawable();
            int r = DensityUtil.dip2px(context, 11);
            // The eight radii are x/y pairs starting at top-left and going clockwise, so three
            // corners are rounded by 11dp and the bottom-left corner stays square.
            shape.setCornerRadii(new float[]{r, r, r, r, r, r, 0, 0});
            if (isHot) {
                // Colour cycles every four tags, for example index 6 gives 6 % 4 = 2; a negative
                // index gives a negative remainder, falls to default and leaves no colour set.
                switch (index % 4) {
                    case 0:
                        shape.setColor(Color.parseColor("#FF693D"));
                        break;
                    case 1:
                        shape.setColor(Color.parseColor("#39DF9E"));
                        break;
                    case 2:
                        shape.setColor(Color.parseColor("#AF6EFC"));
                        break;
                    case 3:
                        shape.setColor(Color.parseColor("#FFBB26"));
                        break;
                    default:
                        break;
                }
            } else {
                // This palette swaps the first two colours of the hot palette, so hot and non-hot
                // tags at the same index differ.
                switch (index % 4) {
                    case 0:
                        shape.setColor(Color.parseColor("#39DF9E"));
                        break;
                    case 1:
                        shape.setColor(Color.parseColor("#FF693D"));
                        break;
                    case 2:
                        shape.setColor(Color.parseColor("#B068FF"));
                        break;
                    case 3:
                        shape.setColor(Color.parseColor("#FFBB26"));
                        break;
                    default:
                        break;
                }
            }
            tv.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds a 3dp gap after each tag so neighbouring tags do not touch.
            params.rightMargin = DensityUtil.dip2px(context, 3);
            tv.setLayoutParams(params);
            return tv;
        } else {
            // remove(0) hands views back in the same order recycleTagViews cached them.
            return _tagViewCache.remove(0);
        }
    }

}
