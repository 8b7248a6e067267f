/*
 * Shows a fixed four-column grid of three function entries. The entries are built once in the
 * constructor and passed to CommonFunctionAdapter. onBind ignores the module it is given, so the
 * grid looks the same for any row.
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
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommandHolder extends CommonViewHolder<MeModuleBean> {

    Context _ctx;
    RecyclerView _recyclerView;
    CommonFunctionAdapter _adapter;
    private List<MeFunctionBean> _functionList;


    public static RecommandHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.me_module_common, parent, false);

        return new RecommandHolder(view);
    }

    public RecommandHolder(View view) {
        super(view);
        _ctx = view.getContext();
        _recyclerView = view.findViewById(R.id.recyclerView);

        initFunctionList();
        _adapter = new CommonFunctionAdapter(_ctx, _functionList);
        _recyclerView.setAdapter(_adapter);

        // The grid manager is set after the adapter. Three entries in four columns fill one row.
        GridLayoutManager manager = new GridLayoutManager(_ctx, 4, GridLayoutManager.VERTICAL, false);
        _recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onDestroy() {
        // Clears the list the adapter was built with. The isRegistered check lets the EventBus
        // unregister run whether or not this holder was ever registered.
        if(_functionList != null) _functionList.clear();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBind(final MeModuleBean bean, int position) {
    }

    /**
     * 生成配置列表
     */
    private void initFunctionList(){
        // Clearing first keeps repeated calls from listing the entries twice. Ids 0 to 2 follow
        // the order in which the entries are added.
        if(_functionList != null) _functionList.clear();
        if(_functionList == null) _functionList = new ArrayList<>();

        MeFunctionBean settings = new MeFunctionBean(0, "系统设置", R.mipmap.common_settings);
        MeFunctionBean feedback = new MeFunctionBean(1, "意见反馈", R.mipmap.common_feedback);
        MeFunctionBean about = new MeFunctionBean(2, "关于我们", R.mipmap.common_aboutme);

        _functionList.add(settings);
        _functionList.add(feedback);
        _functionList.add(about);
    }
}
