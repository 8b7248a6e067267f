/*
 * Runs a search screen with a text box, a hot-word and history list, and two result pages in a
 * ViewPager kept in step with a two-tab bar. A query submitted from the keyboard goes to both page
 * fragments, is saved to the history file, and hides the list; emptying the box tells both
 * fragments to clear and shows the list again. Hot words and history are first read from local
 * files on a worker thread, then hot words are fetched from the network and cached. All three
 * paths write the shared _searchWordResultBean and refresh the adapter through updateHotList.
 * EventBus SearchEvent starts a search from elsewhere, and DataRefreshEvent reloads the local
 * words.
 */
package com.obdedor.wanwupai.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.HotSearchBean;
import com.obdedor.wanwupai.beans.SearchWordResultBean;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.SearchEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetHotSearchListener;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra key for the initial page index; both start overloads write it and onCreate
     * reads it.
     */
    private static String SEARCH_INDEX = "search_index";
    private TextView _backView;
    ImageView _cleanView;

    EditText _searchContentView;
    CommonTabLayout _tabLayout;
    /**
     * 选项
     */
    String[] tabNames = {"优惠券", "品牌"};

    /**
     * Renders _searchWordResultBean as the hot-word and history list shown while no search result
     * is displayed.
     */
    SearchHomeAdapter _hotSearchAdapter;
    RecyclerView _hotsearchView;
    /**
     * Shared by the local-file task, the network callback and addSearchHistory; it stays null
     * until loadLocalSearchWords creates it.
     */
    SearchWordResultBean _searchWordResultBean;
    /**
     * The last submitted query, used to skip a repeated submission; it is reset to null whenever
     * the box becomes empty.
     */
    String lastSearchWord;

    /**
     * Targets of every search and clear call; instantiateItem swaps them for the pager's restored
     * instances.
     */
    SearchFragment searchFragment;
    SearchBrandFragment searchBrandFragment;

    /**
     * Page order matches tabNames: index 0 holds searchFragment and index 1 holds
     * searchBrandFragment.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

    private TextView _titleLabel;
    private ViewPager _viewPager;

    /**
     * Current page index, seeded from the intent and clamped in onCreate.
     */
    private int _activeCatIndex = 0;
    /**
     * Set only to false in the code shown here.
     */
    boolean _hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation applies to this activity's launch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);

        // The status bar colour API is used only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#FFFFFF"));
        }

        setContentView(R.layout.search_activity_game_list);

        if (getIntent() != null) {
            // Defaults to page 0 when the extra is missing.
            _activeCatIndex = getIntent().getIntExtra(SEARCH_INDEX, 0);
        }
        _backView = findViewById(R.id.leto_cancel);
        _cleanView = findViewById(R.id.leto_iv_clean);
        _searchContentView = findViewById(R.id.leto_et_search_content);
        _tabLayout = findViewById(R.id.search_tabs);
        _viewPager = findViewById(R.id.viewPager);
        _hotsearchView = findViewById(R.id.hotsearch);

        // _searchWordResultBean is still null here; the adapter receives data later through
        // setGameModels in updateHotList.
        _hotSearchAdapter = new SearchHomeAdapter(SearchActivity.this, _searchWordResultBean);
        _hotsearchView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        _hotsearchView.setAdapter(_hotSearchAdapter);
        _hotsearchView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        _backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        // Focuses the box and toggles the soft keyboard, so typing can begin at once.
        _searchContentView.requestFocus();
        InputMethodManager imm = (InputMethodManager) _searchContentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        _searchContentView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        _searchContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware keys and some IMEs deliver a KeyEvent here; the soft keyboard's search
                // action arrives with a null event.
                if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    // Events without a KeyEvent that are not the search action are left to the
                    // default handling.
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter sends both ACTION_DOWN and ACTION_UP. Only UP proceeds, and DOWN is
                    // consumed, so a single key press searches once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    String searchKey = _searchContentView.getText().toString();
                    // An empty query runs no search and brings the hot list back.
                    if (!TextUtils.isEmpty(searchKey)) {
                        //这里去重，防止重复两次搜索
                        if (!TextUtils.isEmpty(lastSearchWord) && lastSearchWord.equalsIgnoreCase(searchKey)) {
                            return true;
                        }
                        if (searchFragment != null) {
                            searchFragment.onSearchWord(searchKey);
                        }
                        if (searchBrandFragment != null) {
                            searchBrandFragment.onSearchWord(searchKey);
                        }
                        // Records the query at the head of the saved history and refreshes the
                        // list.
                        addSearchHistory(searchKey);
                        lastSearchWord = searchKey;
                        // Hides the list so the result pages beneath it are visible.
                        _hotsearchView.setVisibility(View.GONE);

                    } else {
                        _hotsearchView.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });

        _searchContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that empties the box acts as a reset: the clean button hides, both
                // fragments clear, and the hot list returns.
                if (TextUtils.isEmpty(_searchContentView.getText().toString())) {
                    //隐藏清空按钮
                    _cleanView.setVisibility(View.GONE);
                    // The results are cleared, so the same word may be searched again.
                    lastSearchWord = null;
                    if (searchFragment != null) {
                        searchFragment.onClearSearch();
                    }
                    if (searchBrandFragment != null) {
                        searchBrandFragment.onClearSearch();
                    }
                    _hotsearchView.setVisibility(View.VISIBLE);
                } else {
                    // Typing any text hides the list and shows the clean button, even before a
                    // search is submitted.
                    _hotsearchView.setVisibility(View.GONE);
                    _cleanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which already resets lastSearchWord,
                // clears both fragments and shows the list.
                _searchContentView.setText("");

                if (searchFragment != null) {
                    searchFragment.onClearSearch();
                }
                if (searchBrandFragment != null) {
                    searchBrandFragment.onClearSearch();
                }

                if (_hotsearchView != null) {
                    _hotsearchView.setVisibility(View.VISIBLE);
                }
            }
        });  // 首次加载隐藏清空按钮

        // The box starts empty, so the clean button starts hidden.
        _cleanView.setVisibility(View.GONE);

        // initTabLayout also creates both fragments and fills mFragmentList, so it must run before
        // initViewPager, whose adapter reads that list.
        initTabLayout(_tabLayout);

        // 设置tab点击事件回调
        _tabLayout.setOnTabSelectListener(this);

        // 初始化ViewPager页面
        initViewPager();

        // Only pages 0 and 1 exist, so any index above 1 falls back to 0.
        if (_activeCatIndex > 1) {
            _activeCatIndex = 0;
        }

        // 设置viewPager的初始项固定
        _tabLayout.setCurrentTab(_activeCatIndex);
        // Passing false jumps to the page without a scroll animation, overriding the item 0 set in
        // initViewPager.
        _viewPager.setCurrentItem(_activeCatIndex, false);
        // The local files are read first and the network fetch follows. The fetch callback stores
        // hot words in the bean only if the local task has already created it.
        loadLocalSearchWords();
        loadSearchWord();

        // The guard prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Opens the search screen on the first page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SEARCH_INDEX, 0);
        context.startActivity(intent);
    }

    /**
     * Opens the search screen on the given page; onCreate turns indexes above 1 into 0.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SEARCH_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters so no event reaches this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        GlideUtil.clearMemory(this);
    }

    /**
     * BACKGROUND delivery can run off the main thread, so all view work is posted to a main-looper
     * Handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataSearch(SearchEvent event) {
        try {
            if (event != null && !TextUtils.isEmpty(event.words)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (_hotsearchView != null) {
                            _hotsearchView.setVisibility(View.GONE);
                        }

                        if (_searchContentView != null) {
                            // The text change hides the list and shows the clean button through
                            // the TextWatcher. lastSearchWord is not updated here, so a later
                            // keyboard submit of the same word searches again.
                            _searchContentView.setText(event.words);
                        }

                        if (searchFragment != null) {
                            searchFragment.onSearchWord(event.words);
                        }
                        if (searchBrandFragment != null) {
                            searchBrandFragment.onSearchWord(event.words);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化ViewPager页面
     */
    private void initViewPager() {
        // 这个是设置ViewPager最多可以预加载几个项目（缓存几项）
        _viewPager.setOffscreenPageLimit(3);
        // 设置ViewPager的滚动监听事件
        _viewPager.addOnPageChangeListener(this);
        // 设置ViewPager的适配器

        _viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // onCreate immediately moves the pager to the requested page.
        _viewPager.setCurrentItem(0, false);
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout(CommonTabLayout tabLayout) {
        // 设置Tab标题两端的间距
        tabLayout.setTabPadding(0);
        // 设置Tab下方的指示器的左上右下移动间距
        tabLayout.setIndicatorMargin(0, 4, 0, 0);
        // 不设置选项的icon
        tabLayout.setIconVisible(false);
        // 设置滑动指示器的宽度
        tabLayout.setIndicatorWidth(20);
        // 设置滑动指示器的移动是否带有回弹效果
        tabLayout.setIndicatorBounceEnable(true);
        // The selected and unselected text colours are both black, so only the red indicator marks
        // the selected tab.
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorHeight(3);
        tabLayout.setTabSpaceEqual(true);

        // 设置标题的字体样式
        tabLayout.setTextBold(Typeface.NORMAL);
        // 设置选中的标题字体颜色
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        // 设置未选择的标题字体颜色
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16);

        // The tab width is half the device width converted from px to dip, minus 30dp.
        tabLayout.setTabWidth(DensityUtil.px2dip(SearchActivity.this, BaseAppUtil.getDeviceWidth(SearchActivity.this) / 2) - 30);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        // Zero for both icon arguments, since icons are hidden by setIconVisible(false).
        tabEntities.add(new TabEntity(tabNames[0], 0, 0));
        tabEntities.add(new TabEntity(tabNames[1], 0, 0));

        tabLayout.setTabData(tabEntities);

        // These fresh instances fill the list that getItem serves, and instantiateItem may replace
        // them after the activity is recreated.
        searchFragment = SearchFragment.getInstance();
        searchBrandFragment = SearchBrandFragment.getInstance();
        mFragmentList.add(searchFragment);
        mFragmentList.add(searchBrandFragment);
    }


    @Override
    public void onPageSelected(int tabIndex) {
        // Records the swiped-to page.
        if (_activeCatIndex != tabIndex) {
            _activeCatIndex = tabIndex;
        }

        // Moves the tab indicator when the user swipes rather than taps.
        _tabLayout.setCurrentTab(tabIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A tap scrolls the pager to the tab's page; onPageSelected then reselects the tab, and the
     * guard stops a redundant pager update.
     */
    @Override
    public void onTabSelect(int position) {
        // 这里切换开的时候是滑动效果
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }

    }

    /**
     * A reselected tab normally matches the current page, so this usually changes nothing.
     */
    @Override
    public void onTabReselect(int position) {
        // 这里切换开的时候是滑动效果
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }

    }

    /**
     * Serves pages from mFragmentList; as a FragmentStatePagerAdapter it saves and restores page
     * state through the fragment manager.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Yields 2 once initTabLayout has filled the list.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation the pager hands back the page restored from saved state; the
            // searches go to that page.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Writing the returned instance back keeps getItem, searchFragment and
            // searchBrandFragment pointing at the fragment actually attached.
            mFragmentList.set(position, fragment);
            if (fragment instanceof SearchFragment) {
                searchFragment = (SearchFragment) fragment;
            } else if (fragment instanceof SearchBrandFragment) {
                searchBrandFragment = (SearchBrandFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when the pager has no existing fragment for the position.
            return mFragmentList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from CommonTabLayout, not from the pager.
            return "";
        }

    }

    /**
     * Callable from any thread, because the adapter update is posted to the main looper. The
     * runnable reads the _searchWordResultBean field, which is the argument every caller in this
     * class passes.
     */
    public void updateHotList(SearchWordResultBean searchWordResultBean) {
        if (searchWordResultBean == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _hotSearchAdapter.setGameModels(_searchWordResultBean);
                _hotSearchAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Reads the cached hot words and the history from files; runs on creation and on each
     * DataRefreshEvent.
     */
    public void loadLocalSearchWords() {

        // A new single-thread executor is created on every call and shut down once the task is queued.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        AsyncTask loadLocalSearchWords = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // The shared bean is created only here.
                    if (_searchWordResultBean == null) {
                        _searchWordResultBean = new SearchWordResultBean();
                    }
                    // "_search_hot_list" is written by loadSearchWord and "SEARCH_HISTORY" by
                    // addSearchHistory.
                    String wordStr = FileExtendUtil.loadStringFromFile(SearchActivity.this, "_search_hot_list");
                    String historyStr = FileExtendUtil.loadStringFromFile(SearchActivity.this, "SEARCH_HISTORY");
                    // A missing or empty hot-word file leaves any hot words already in the bean
                    // unchanged.
                    if (!TextUtils.isEmpty(wordStr)) {
                        List<HotSearchBean> mlist = new Gson().fromJson(wordStr, new TypeToken<List<HotSearchBean>>() {
                        }.getType());
                        _searchWordResultBean.setHotWordList(mlist);
                    }
                    if (!TextUtils.isEmpty(historyStr)) {
                        List<String> mlist = new Gson().fromJson(historyStr, new TypeToken<List<String>>() {
                        }.getType());
                        _searchWordResultBean.setHistoryList(mlist);
                    } else {
                        // After a successful read the history list is never null; it is an empty
                        // list when nothing is saved.
                        _searchWordResultBean.setHistoryList(new ArrayList<String>());
                    }
                    updateHotList(_searchWordResultBean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        loadLocalSearchWords.executeOnExecutor(threadPool);
        // shutdown does not cancel the queued task; the thread ends once the task finishes.
        threadPool.shutdown();

    }

    /**
     * Fetches hot words from the server; on success it refreshes the bean and overwrites the
     * cached file that loadLocalSearchWords reads.
     */
    public void loadSearchWord() {
        ApiUtil.getHotSearch(SearchActivity.this, new IGetHotSearchListener() {
            @Override
            public void onSuccess(List<HotSearchBean> gameSearchList) {
                try {
                    if (gameSearchList != null) {
                        if (_searchWordResultBean != null) {
                            _searchWordResultBean.setHotWordList(gameSearchList);
                        }
                        String hotsearchStr = new Gson().toJson(gameSearchList);
                        FileExtendUtil.saveJson(SearchActivity.this, hotsearchStr, "_search_hot_list");
                        updateHotList(_searchWordResultBean);
                    } else {
                        _hasMore = false;
                    }

                } catch (Throwable e) {
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Keeps history newest-first, without case-insensitive duplicates and at most 20 entries. For
     * example, with ["a","B"], adding "b" removes "B" and then gives ["b","a"].
     */
    public void addSearchHistory(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }

        // Expects _searchWordResultBean to have been created by loadLocalSearchWords.
        List<String> historyList = _searchWordResultBean.getHistoryList();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        for (String key : historyList) {
            if (key.equalsIgnoreCase(word)) {
                historyList.remove(key);
                // Breaking right after the removal stops the loop before the iterator advances
                // over the changed list.
                break;
            }
        }

        historyList.add(0, word);
        // Each call adds a single entry, so removing one from the end holds the cap: 21 entries
        // drop back to 20, losing the oldest.
        if (historyList.size() > 20) {
            historyList.remove(historyList.size() - 1);
        }
        // Saved under the key that loadLocalSearchWords reads.
        String history = new Gson().toJson(historyList);
        FileExtendUtil.saveJson(SearchActivity.this, history, "SEARCH_HISTORY");
        _searchWordResultBean.setHistoryList(historyList);
        updateHotList(_searchWordResultBean);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataRefresh(DataRefreshEvent event) {
        // Re-reads both files from disk; the reload runs on its own executor and its UI update is
        // posted to the main thread.
        loadLocalSearchWords();
    }


}
