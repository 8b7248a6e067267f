/*
 * Shows product categories as a vertical list of names beside a ViewPager that has one
 * CategoryListFragment per category, and keeps the two in step. Data arrives twice. onLoadData
 * reads the last saved category JSON from a file on a background thread. loadCategoryList then
 * fetches the list from the server, saves it to that same file and rebinds only if it differs from
 * what is shown. bindModel rebuilds parallel lists of titles, fragments and tab rows from
 * mClassifyList, and _activeCatIndex is the one index that both the list highlight and the pager
 * follow.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.CategoryTab;
import com.obdedor.wanwupai.beans.ClassifyTabBean;
import com.obdedor.wanwupai.category.CategoryListFragment;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetClassifyTabListener;
import com.obdedor.wanwupai.search.SearchActivity;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabCategoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private final static String TAG = "TabCategoryFragment";
    private View _rootView;
    RelativeLayout _searchView;
    private RecyclerView _categoryListView;
    private ViewPager _viewPager;
    private List<String> _titles = new ArrayList<>();
    /**
     * Index of the selected category, read by both row highlighting and the pager. It is kept
     * across rebinds, so bindModel returns the pager to the same page.
     */
    private int _activeCatIndex = 0;
    private String _orientation = "portrait";
    private String _srcAppId;
    private String _srcAppPath;

    public static TabCategoryFragment newInstance() {
        TabCategoryFragment fragment = new TabCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _rootView = inflater.inflate(R.layout.tab_all_category_fragment, container, false);
        _searchView = _rootView.findViewById(R.id.leto_rl_search);
        _searchView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                SearchActivity.start(getActivity(), 1);
                return true;
            }
        });

        _categoryListView = _rootView.findViewById(R.id.leto_category_list);
        _viewPager = _rootView.findViewById(R.id.leto_viewPager);

        _titles = new ArrayList<>();
        // Keeps three pages on each side of the current one alive, so moving between nearby
        // categories does not rebuild their fragments.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);
        _categoryListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The cached read starts before the network request so a saved list can appear before the
        // server replies. Either may finish first, and both end in bindModel on the UI thread.
        onLoadData();



        loadCategoryList();
        return _rootView;
    }

    private void onLoadData() {
        // A new single-thread executor runs the AsyncTask. Calling shutdown() right after lets the
        // queued task finish but accepts no more work, so the thread ends once the file read is
        // done.
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... voids) {
                try {
                   String json_tab_list = FileExtendUtil.loadStringFromFile(getActivity(), "_classify_tab_list");
                    if (!TextUtils.isEmpty(json_tab_list)) {
                        // The file holds the JSON that loadCategoryList wrote on an earlier
                        // success; when it is empty, nothing is parsed or bound.
                        mClassifyList = new Gson().fromJson(json_tab_list, new TypeToken<List<ClassifyTabBean>>(){}.getType());
                        if (mClassifyList != null) {
                            // UI work goes to the main thread only while the activity is alive,
                            // and bindModel runs only while the fragment is attached, since it
                            // uses its views and getChildFragmentManager.
                            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded())
                                          bindModel();
                                    }
                                });
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void bean) {

            }
        }.executeOnExecutor(myExecutor);
        myExecutor.shutdown();
    }

    /**
     * After bindModel, entry i of this list, mCategoryList and _titles all describe the same
     * ClassifyTabBean, because one loop fills all three in order.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    List<CategoryTab> mCategoryList = new ArrayList<>();
    List<ClassifyTabBean> mClassifyList = new ArrayList<>();

    private void bindModel() {
        // A null or empty source leaves the current tabs and pages as they are rather than
        // clearing them.
        if (mClassifyList == null || mClassifyList.size() == 0) return;
        // The null branches are needed because onDestroy sets mFragmentList to null; a later bind
        // then builds a new list.
        if (mFragmentList != null) {
            mFragmentList.clear();
        } else {
            mFragmentList = new ArrayList<>();
        }

        if (_titles != null) {
            _titles.clear();
        } else {
            _titles = new ArrayList<>();
        }

        if (mCategoryList != null) {
            mCategoryList.clear();
        } else {
            mCategoryList = new ArrayList<>();
        }

        for (ClassifyTabBean bean : mClassifyList) {
            _titles.add(bean.getClassname());
            mFragmentList.add(CategoryListFragment.getInstance(bean.getClassid(), bean.getClassname()));
            mCategoryList.add(new CategoryTab(bean.getClassid(), bean.getClassname(), bean.getClassimg(), false));
        }
        CategoryAdapter categoryAdapter = new CategoryAdapter();
        _categoryListView.setAdapter(categoryAdapter);

        // A new adapter is set on each bind so the pager reads the rebuilt lists. The current item
        // is then moved back to _activeCatIndex without animation.
        _viewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        if (_viewPager.getCurrentItem() != _activeCatIndex) {
            _viewPager.setCurrentItem(_activeCatIndex, false);
        }
    }

    private void loadCategoryList() {
        ApiUtil.getClassifyTab(getActivity(), new IGetClassifyTabListener() {
            @Override
            public void onSuccess(final List<ClassifyTabBean> data) {
                if (data != null) {
                    // Saved before the comparison, so the next onLoadData shows this list even
                    // when the screen does not change now.
                    FileExtendUtil.saveJson(getActivity(), new Gson().toJson(data), "_classify_tab_list");
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mClassifyList != null) {
                                   // Lists are compared by their Gson JSON text, ignoring case. If
                                   // the cached and fetched lists serialize the same, bindModel is
                                   // skipped and the pages built from the file stay.
                                   if (! new Gson().toJson(mClassifyList).equalsIgnoreCase(new Gson().toJson(data))) {
                                       mClassifyList.clear();
                                       mClassifyList = data;
                                       if (isAdded())
                                       bindModel();
                                   }
                                } else {
                                    // Reached when no list exists at all, so the server list is
                                    // bound directly.
                                    mClassifyList = data;
                                    if (isAdded())
                                    bindModel();
                                }
                            }
                        });
                    }

                }
            }

            // Failures are ignored, so whatever the cached file produced stays on screen.
            @Override
            public void onFail(String errCode, String errMsg) {
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the side list in step with swipes. A row tap has already set the index, so this
        // guard skips a second redraw in that case.
        if (_activeCatIndex != position) {
            _activeCatIndex = position;
            _categoryListView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * getCount uses _titles, which bindModel fills in the same loop as mFragmentList, so each
     * position below the count has a fragment.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return _titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles.get(position);
        }
    }

    /**
     * Draws one category row, whose background depends on where the row sits relative to the
     * selected row.
     */
    public class CategoryTabHolder extends CommonViewHolder<CategoryTab> {
        private TextView _label;
        private View _indicator;
        private View _itemView;
        private String tabSelectedTextColor = "#FF3f71f1";
        private String tabUnSelectTextColor = "#FF939393";

        public CategoryTabHolder(View view) {
            super(view);
            view.getContext();
            _label = view.findViewById(R.id.leto_label);
            _indicator = view.findViewById(R.id.leto_indicator);
            _itemView = view.findViewById(R.id.leto_item);
        }

        @Override
        public void onBind(CategoryTab data, int position) {
            _label.setText(data.getName());
            if (_activeCatIndex == position) {
                _indicator.setVisibility(View.VISIBLE);
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
                _itemView.setBackgroundResource(R.drawable.lebox_category_indicator_bg_selected);
            } else {
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                _indicator.setVisibility(View.GONE);
                // Rows next to the selected one get edge backgrounds. With active row 2, row 3
                // gets nearby_bottom, row 1 gets nearby_top, and rows 0 and 4 get the plain
                // unselect. With active row 1, row 0 is both above it and first, so it gets
                // unselect_top instead.
                if (_activeCatIndex + 1 == position) {
                    _itemView.setBackgroundResource(R.drawable.lebox_category_indicator_bg_unselect_nearby_bottom);
                } else if (_activeCatIndex - 1 == position) {
                    if (position == 0) {
                        _itemView.setBackgroundResource(R.drawable.lebox_category_indicator_bg_unselect_top);
                    } else {
                        _itemView.setBackgroundResource(R.drawable.lebox_category_indicator_bg_unselect_nearby_top);
                    }
                } else {
                    _itemView.setBackgroundResource(R.drawable.lebox_category_indicator_bg_unselect);
                }
            }
        }

        /**
         * Applies the same text and indicator styling as onBind but leaves the background alone.
         * The adapter calls it right after onBind with the same test, so the outcome matches.
         */
        public void setActive(boolean active) {
            if (active) {
                _indicator.setVisibility(View.VISIBLE);
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
            } else {
                _indicator.setVisibility(View.GONE);
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryTabHolder> {

        @Override
        public CategoryTabHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_item_category_tab, viewGroup, false);
            return new CategoryTabHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryTabHolder holder, final int i) {
            // mCategoryList and _titles come from one bindModel pass, so index i exists in both.
            holder.onBind(mCategoryList.get(i), i);
            holder.setActive(_activeCatIndex == i);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row already shown does nothing. Otherwise the index and
                    // highlight change first, so the jump to page i without animation then finds
                    // the guard in onPageSelected already met.
                    if (_viewPager.getCurrentItem() != i) {
                        _activeCatIndex = i;
                        _categoryListView.getAdapter().notifyDataSetChanged();
                        _viewPager.setCurrentItem(i, false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows _titles, which has the same length as mCategoryList after
            // bindModel.
            return _titles.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the page fragments; the null checks in bindModel let a later
        // bind build a new list.
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        mFragmentList = null;
    }
}
