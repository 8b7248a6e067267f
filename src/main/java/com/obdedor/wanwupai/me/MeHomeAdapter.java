/*
 * Feeds the modules of the me page to a RecyclerView and picks each row's holder from the module's
 * type. Type 1 gets SimpleProfileHolder, and every other type gets CommonFunctionHolder. The
 * models and the ad container are set from outside and handed to the holders at bind time.
 */
package com.obdedor.wanwupai.me;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.beans.MeModuleBean;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MeHomeAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Activity mContext;
    private List<MeModuleBean> _models;

    private List<Integer> _itemTypes;

    ViewGroup _adContainer;

    Fragment _fragment;

    public MeHomeAdapter(Activity activity){
        super();
        mContext = activity;
        _models = new ArrayList<MeModuleBean>();
    }

    @Override
    public int getItemCount() {
        return _models == null ? 0: _models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return _models.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id does not follow its module when the list changes.
        return position;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        switch (i){
            case 1:
                return SimpleProfileHolder.create(mContext, viewGroup);
            case 2:
                return CommonFunctionHolder.create(mContext, viewGroup);
            case 3:
                // Type 3 has no row of its own and shows as a common function row.
                return CommonFunctionHolder.create(mContext, viewGroup);
            default:
                return CommonFunctionHolder.create(mContext, viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int i) {
        // The ad container is passed on every bind, because a holder can be reused for another
        // row.
        commonViewHolder.setAdContainer(_adContainer);
        commonViewHolder.onBind(_models.get(i), i);
    }

    /**
     * Returns the live list the adapter reads, so changes to it change what is shown.
     */
    public List<MeModuleBean> getModels() {
        return _models;
    }

    /**
     * Null or empty input is ignored and the current modules stay. The adapter is not notified
     * here, so the caller must refresh it after the change.
     */
    public void setModels(List<MeModuleBean> models) {

        if(models == null || models.size() == 0){
            return;
        }
        _models.clear();
        _models.addAll(models);
    }

    public void setAdContainer(ViewGroup adContainer) {
        _adContainer = adContainer;
    }

    public void setFragment(Fragment fragment) {
        this._fragment = fragment;
    }
}
