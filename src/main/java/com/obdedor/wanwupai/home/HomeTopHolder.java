/*
 * Builds the top block of the home list: a banner showing one local image and a horizontal list of
 * DiscountBean items. Discounts come from ShareData._homeDiscountBean; when that is still null,
 * the holder calls ApiUtil.getBannerList and fills the list once the request succeeds. Everything
 * is set up in the constructor, so onBind does nothing beyond tracing.
 */
package com.obdedor.wanwupai.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listener.BannerLoader;
import com.obdedor.wanwupai.listeners.IGetHomeBannerListListener;
import com.obdedor.wanwupai.listeners.IHomeTabChangeListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;
import com.obdedor.wanwupai.widget.ScrollRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeTopHolder extends CommonViewHolder<Object> {
    private static final String TAG = HomeTopHolder.class.getSimpleName();
    Context _ctx;
    int _style;
    DiscountItemAdapter _discountItemAdapter;
    List<DiscountBean> _discountList = new ArrayList<>();
    ScrollRecyclerView _discountRecyclerView;
    Banner _bannerView;

    public HomeTopHolder(Context context, View itemView, int style, IHomeTabChangeListener listener) {
        super(itemView);
        _style = style;
        _ctx = context;
        this._discountRecyclerView = itemView.findViewById(R.id.discounts_view);
        this._bannerView = itemView.findViewById(R.id.banner_view);
        initDiscountList();
        initBannerView();
    }

    public static HomeTopHolder create(Context ctx, ViewGroup parent, int style, IHomeTabChangeListener listener) {
        View quickAccessView = LayoutInflater.from(ctx).inflate(R.layout.home_list_item_top, parent, false);
        return new HomeTopHolder(ctx, quickAccessView, style, listener);
    }

    @Override
    public void onBind(Object itemType, int position) {
        WWPTrace.d(TAG, "onBind");
    }

    private void initDiscountList() {
        // Uses the cached discounts when they are present; otherwise it requests them and leaves
        // the list empty until the callback arrives.
        if (ShareData._homeDiscountBean != null) {
            loadDiscountList();
        } else {
            ApiUtil.getBannerList(_ctx, new IGetHomeBannerListListener() {
                @Override
                public void onSuccess(final List<DiscountBean> discountBeanList) {
                    // Views must change on the UI thread, so loading is posted through the
                    // Activity; with a non-Activity context the result is never shown.
                    if (_ctx != null && _ctx instanceof Activity) {
                        ((Activity) _ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // loadDiscountList reads ShareData._homeDiscountBean rather than
                                // the delivered list, and returns early if that field is still
                                // null.
                                loadDiscountList();
                            }
                        });
                    }
                }

                @Override
                public void onFail(String errId, String errMsg) {
                }
            });
        }
    }

    private void initBannerView() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.home_banner);
        _bannerView.setBannerStyle(1);
        _bannerView.setImageLoader(new BannerLoader());
        _bannerView.setBannerAnimation(Transformer.ZoomOutSlide);
        // Auto-plays, moving to the next image every 3000 ms.
        _bannerView.setDelayTime(3000);
        _bannerView.isAutoPlay(true);
        _bannerView.setIndicatorGravity(6);
        _bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Any banner tap only shows a short toast message.
                ToastUtil.s(_ctx, "暂无链接");
            }
        });
        _bannerView.setImages(list).start();
    }

    private void loadDiscountList() {
        if (ShareData._homeDiscountBean == null)
            return;
        // The first load creates the adapter, a single-row horizontal grid and its spacing; later
        // loads only replace the data, so the decoration is never stacked a second time.
        if (_discountItemAdapter == null) {
            _discountItemAdapter = new DiscountItemAdapter(_ctx,  null);
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            GridLayoutManager gridlayoutManager = new GridLayoutManager(_ctx, 1, GridLayoutManager.HORIZONTAL, false);
            _discountRecyclerView.setLayoutManager(gridlayoutManager);
            _discountRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, DensityUtil.dip2px(_ctx, 8), true));
            _discountRecyclerView.setAdapter(_discountItemAdapter);
        } else {
            _discountItemAdapter.setDiscountList(ShareData._homeDiscountBean);
            _discountItemAdapter.notifyDataSetChanged();
        }
    }
}
