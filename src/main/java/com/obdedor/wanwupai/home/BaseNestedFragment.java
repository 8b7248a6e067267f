package com.obdedor.wanwupai.home;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.events.HomeDataRefreshEvent;
import com.yu.nested.library.NestedRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a home page whose outer list ends in a bottom tab area; the area's current list takes
 * the scrolling over when the outer list reaches its end.
 */
public class BaseNestedFragment extends BaseFragment {

    /**
     * This does nothing here, and EventBus delivers it only while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDataRefresh(HomeDataRefreshEvent event) {
    }

    /**
     * The bottom tab area: its height follows the outer list's, and it names the list that
     * scrolls in it now.
     */
    public static class BottomTabView extends FrameLayout {

        private final RecyclerView _recyclerView;

        public BottomTabView(Context context, FragmentManager fragmentManager, NestedRecyclerView parent) {
            super(context);
            _recyclerView = new RecyclerView(context);
            // The inner list fills the area, so the area's height is also the list's height.
            addView(_recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * When attached, the current params are reused so their other settings survive; before
         * that, new MATCH_PARENT ones are built. Only the height changes, e.g. setViewHeight(800)
         * gives 800 px.
         */
        public void setViewHeight(int height) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            setLayoutParams(params);
        }

        /**
         * This always returns the same list, the one created in the constructor.
         */
        public RecyclerView getCurRecyclerView() {
            return _recyclerView;
        }
    }
}
