/*
 * Shows a list of function entries, each drawn from a MeFunctionBean, in one shared item layout,
 * and opens a settings, feedback or about screen when an entry is tapped. The adapter hands each
 * bean to its nested holder, which sets the label and icon and picks the screen from the bean's
 * index.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.MeFunctionBean;
import com.obdedor.wanwupai.common.AboutMeActivity;
import com.obdedor.wanwupai.feedback.FeedBackActivity;
import com.obdedor.wanwupai.setting.SettingActivity;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.List;

public class CommonFunctionAdapter extends RecyclerView.Adapter<CommonViewHolder> {
  /**
   * Passed to every holder on each bind, before the holder's own onBind runs.
   */
  ViewGroup _adContainer;
  private Context mContext;
  private List<MeFunctionBean> _models;

  public CommonFunctionAdapter(Context ctx, List<MeFunctionBean> models) {
    mContext = ctx;
    _models = models;
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so RecyclerView asks for no positions and the other methods
    // never index into it.
    return _models == null ? 0 : _models.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Each entry's index becomes its view type, yet onCreateViewHolder ignores viewType and
    // inflates the same layout for every type.
    return _models.get(position).getIndex();
  }

  @Override public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
            .inflate(R.layout.me_module_common_list_item, parent, false);
    return new CommonFunctionHolder(view);
  }

  @Override
  public void onBindViewHolder(CommonViewHolder holder, int position) {
    holder.setAdContainer(_adContainer);
    holder.onBind(_models.get(position), position);
  }

  @Override public long getItemId(int position) {
    // The adapter position doubles as the item id.
    return position;
  }

  /**
   * Nested holder, distinct from the package-level CommonFunctionHolder that hosts this adapter.
   */
  public class CommonFunctionHolder extends CommonViewHolder<MeFunctionBean> {
    /**item layout*/
    private View _itemView;
    private TextView _label;
    private ImageView _iconView;

    public CommonFunctionHolder(View view) {
      super(view);
      view.getContext();
      _label = view.findViewById(R.id.name);
      _iconView = view.findViewById(R.id.icon);
    }

    @Override
    public void onBind(final MeFunctionBean model, int position) {
      _label.setText(model.getName());
      _iconView.setBackgroundResource(model.getIconResId());
      itemView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
        @Override
        public boolean onClicked() {
          int index = model.getIndex();
          // Index 0 opens settings, 1 feedback and 2 about; any other index starts nothing but
          // still returns true.
          switch (index) {
            case 0:
              SettingActivity.start(mContext);
              break;
            case 1:
              FeedBackActivity.start(mContext);
              break;
            case 2:
              AboutMeActivity.start(mContext);
              break;
          }
          return true;
        }
      });
    }
  }
}
