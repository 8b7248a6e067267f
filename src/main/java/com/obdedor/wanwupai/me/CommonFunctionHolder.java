/*
 * Hosts a four-column grid of fixed shortcuts inside a module holder. The constructor fills a
 * private list of function beans, wraps it in CommonFunctionAdapter, and sets up the grid layout
 * and spacing. onBind does nothing, so the module bean never changes the grid. onDestroy empties
 * the list, which the adapter holds by reference, and drops any EventBus registration.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.MeFunctionBean;
import com.obdedor.wanwupai.beans.MeModuleBean;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用功能holder
 *
 */
public class CommonFunctionHolder extends CommonViewHolder<MeModuleBean> {
  RecyclerView _recyclerView;

  private List<MeFunctionBean> _functionList;
  CommonFunctionAdapter _adapter;

  Context _ctx;

  /**
   * Inflates the module layout without attaching it, leaving attachment to the parent
   * RecyclerView.
   */
  public static CommonFunctionHolder create(Context ctx, ViewGroup parent) {
    View v = LayoutInflater.from(ctx).inflate(R.layout.me_module_common, parent, false);
    return new CommonFunctionHolder(ctx, v);
  }

  public CommonFunctionHolder(Context ctx, View v) {
    super(v);
    _ctx = ctx;
    _recyclerView = v.findViewById(R.id.recyclerView);
    // Must run before the adapter is built, since the adapter keeps this exact list object.
    initFunctionList();
    _adapter = new CommonFunctionAdapter(_ctx, _functionList);
    _recyclerView.setAdapter(_adapter);
    GridLayoutManager mGridLayoutManager = new GridLayoutManager(_ctx, 4, RecyclerView.VERTICAL, false);
    _recyclerView.setLayoutManager(mGridLayoutManager);
    _recyclerView.addItemDecoration(
            new SpaceGridItemDecoration(DensityUtil.dip2px(_ctx, 8f)));
  }

  @Override
  public void onDestroy() {
    if (_functionList != null) {
      // Clearing the shared list also empties the adapter's data source.
      _functionList.clear();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  private void initFunctionList() {
    // Reuses an existing list so the adapter's reference stays valid, and creates one only when
    // absent.
    if (_functionList != null) {
      _functionList.clear();
    }
    if (_functionList == null) {
      _functionList = new ArrayList<>();
    }

    MeFunctionBean recordBean = new MeFunctionBean(0, "系统设置", R.mipmap.common_settings);
    MeFunctionBean feedbackBean = new MeFunctionBean(1, "意见反馈", R.mipmap.common_feedback);
    MeFunctionBean aboutBean = new MeFunctionBean(2, "关于我们", R.mipmap.common_aboutme);
    new MeFunctionBean(3, "关于我们", R.mipmap.common_aboutme);
    new MeFunctionBean(4, "关于我们", R.mipmap.common_aboutme);

    // Only these three are added, and their indexes 0, 1 and 2 match the adapter's click switch.
    _functionList.add(recordBean);
    _functionList.add(feedbackBean);
    _functionList.add(aboutBean);
  }

  @Override
  public void onBind(MeModuleBean model, int position) {

  }

}
