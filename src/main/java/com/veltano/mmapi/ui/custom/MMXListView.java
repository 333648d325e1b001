/*
 * List view with a pull-down refresh header and a pull-up load-more footer. While the finger
 * moves, onTouchEvent grows the header's visible height or the footer's bottom margin by the drag
 * distance divided by 1.8. On release it decides whether to start a refresh or a load, then starts
 * a Scroller animation that computeScroll applies frame by frame to the header or the footer, as
 * chosen by scrollTarget. The list installs itself as its own scroll listener and forwards events
 * to the one passed to setOnScrollListener. onRefresh and onLoadMore are expected to be followed
 * by stopRefresh and stopLoadMore, which clear the busy flags so that new gestures can trigger
 * again.
 */
package com.veltano.mmapi.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

/**
 * <p>Description:
 *  支持下拉刷新、上拉加载更多的listview
 */
public class MMXListView extends ListView implements AbsListView.OnScrollListener {

    private MMXListViewHeader header; //头

    /**
     * Set once after the first layout; until then it is 0, so any pull marks the header as ready.
     */
    private int headerHeight;	//头的高度
    private RelativeLayout headerContent;
    private TextView headerTime;  //时间

    // -- footer view
    private MMXListViewFooter footer;

    // footer页面是否可以加载更多
    private boolean pullLoadEnabled;
    // footer页面是否正在加载更多
    private boolean loading;
    /**
     * Taken from onScroll, where the count includes the header and footer rows; onTouchEvent
     * compares it to the last visible position.
     */
    private int totalItemCount;

    // scroller 用于头/尾回弹
    private Scroller scroller;
    // 回弹对象：0 为头，1 为尾
    private int scrollTarget;

    // 监听
    private OnScrollListener scrollListener;

    // 上下拉动的监听
    private XListViewListener xListViewListener;

    /**
     * -1 means no gesture is in progress; onTouchEvent resets it to -1 on every release.
     */
    private float lastY = -1; // 保存移动的记录

    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    /**
     * Guards against adding the footer a second time when setAdapter is called again.
     */
    private boolean footerAdded = false;

    public MMXListView(Context context) {
        super(context);
        init(context);
    }

    public MMXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MMXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 改变头文件的高度
     */
    private void updateHeaderHeight(float delta) {
        // 改变可视高度
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        // 如果设置可以刷新
        if (pullRefreshEnabled && !refreshing) {
            //如果大于头文件的高度要改变头文件的状态（1：准备刷新，0：普通）
            if (header.getVisiableHeight() > headerHeight) {
                // Header state codes: 0 normal, 1 ready to refresh, 2 refreshing.
                header.setState(1);
            } else {
                header.setState(0);
            }
        }
        // 条目选择在0
        setSelection(0);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        setScrollingCacheEnabled(false);
        setCacheColorHint(Color.parseColor("#000000"));
        setFadingEdgeLength(0);
        // 缓动效果
        scroller = new Scroller(context, new DecelerateInterpolator());
        // 给自己设置监听在所有的生命周期
        super.setOnScrollListener(this);
        // 设置头的view
        header = new MMXListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(ResourceUtil.getIdRes("xlistview_header_content"));
        ScreenScaler.scaleViewDimensions(headerContent,false,true);
        headerTime = (TextView) header.findViewById(ResourceUtil.getIdRes("xlistview_header_time"));
        ScreenScaler.scaleTextSize(headerTime);

        TextView timeHint = (TextView) header.findViewById(ResourceUtil.getIdRes("xlistview_header_time_hint"));
        ScreenScaler.scaleTextSize(timeHint);

        // The header is added here in init, before any adapter is set.
        addHeaderView(header);

        // init footer view
        footer = new MMXListViewFooter(context);

        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                // The listener removes itself, so later layout passes keep the first measured
                // height.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 更新边缘高度
     */
    private void updateFooterMargin(float delta) {
        // For example, a margin of 40 and a delta of 15 give 55, which passes the 50-pixel
        // threshold and sets the state to ready.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            // 1：准备加载，0：普通
            if (height > 50) {
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        // The margin is applied even while loading or disabled, so the footer still stretches
        // under the finger.
        footer.setBottomMargin(height);
    }

    /**
     * 设置监听
     */
    private void attachScrollListener() {
        // Only listeners that implement OnAttachListener receive the list; onTouchEvent calls this
        // during a header pull and computeScroll on each animation frame.
        if (scrollListener instanceof OnAttachListener) {
            ((OnAttachListener) scrollListener).attachTo(this);
        }
    }

    /**
     * 重制头
     */
    private void resetHeader() {
        int height = header.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // While refreshing, a header pulled no further than its full height is left where it is.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // For example, a header at 120 pixels that is not refreshing animates from 120 to 0, while
        // a refreshing one at 150 with headerHeight 100 animates down by 50 and stops at 100.
        int finalHeight = 0; // default: scroll back to dismiss header.
        // 刷新，并且大于头文件的高度
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        // Set before the scroll starts so computeScroll applies the frames to the header and not
        // the footer.
        scrollTarget = 0;
        // 缓动回位移动
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    /**
     * 恢复边角
     */
    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        // >0才需要恢复
        if (bottomMargin > 0) {
            scrollTarget = 1;
            // Animates the margin from its current value to 0 over 400 ms.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    /**
     * 开始加载更多
     */
    private void startLoadMore() {
        // Set before the callback so that further releases or footer clicks do not start a second
        // load.
        loading = true;
        // 设置正在加载
        footer.setState(2);
        // 如果监听不为空，加载更多
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    /**
     * 设置停止刷新
     */
    public void stopRefresh() {
        if (refreshing) {
            // Cleared before resetHeader, so the header animates fully closed instead of stopping
            // at headerHeight.
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * 设置停止加载更多
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            // Only the footer state is reset here; the margin was already animated back to 0 when
            // the finger was released.
            footer.setState(0);
        }
    }

    /**
     * 计算滚动
     */
    @Override
    public void computeScroll() {
        // Returns true only while an animation is running; postInvalidate then asks for the next
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            attachScrollListener();
        }
        super.computeScroll();
    }

    /**
     * 记录条目总数并转发滚动事件
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored before forwarding so onTouchEvent can tell when the last row is on screen.
        this.totalItemCount = totalItemCount;
        // scroll监听存在变动
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果有改变监听
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * touch事件发生，处理上下拉刷新
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //如果以前没有touch事件
        if (lastY == -1) {
            // Seeds the position if the gesture arrives without a down event having set it.
            lastY = ev.getRawY();
        }
        //做事件判断
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. After division by 1.8, a 90-pixel drag
                // moves the header or footer by 50 pixels.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch needs the first row visible and either a header that is
                // already open or a downward drag; otherwise the footer branch needs the last row
                // visible and either an open footer or an upward drag, negated so that it grows
                // the margin.
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 更新头文件的高度
                    updateHeaderHeight(deltaY / 1.8f);
                    attachScrollListener();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // 当到达最后一个条目时，绘制尾的高度
                    updateFooterMargin(-deltaY / 1.8f);
                }
                break;
            // Handles release, cancel and every other action: a refresh or load is started only if
            // the header or footer was pulled past its threshold, and then it is animated back.
            default:
                // 事件结束，没有touch了，就赋值未touch过
                lastY = -1;
                // 当item到第一条的时候 ， 改变头文件的高度
                if (getFirstVisiblePosition() == 0) {
                    // 设置如果头文件大于高度
                    if (pullRefreshEnabled && !refreshing
                            && header.getVisiableHeight() > headerHeight) {
                        // 正在刷新
                        refreshing = true;
                        // 改变头文件状态为刷新中
                        header.setState(2);
                        // 如果刷新不为空
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh(); // 刷新
                        }
                    }
                    // 重制
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // 如果可以上拉&&尾的高度大于50&&不在加载中，去加载更多
                    if (pullLoadEnabled && footer.getBottomMargin() > 50
                            && !loading) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // The super call always runs, so normal list scrolling and clicks keep working alongside
        // the pull handling.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The footer is added here, once, just before the first adapter is installed.
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置改变监听
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super: the list keeps itself as its own listener and forwards events to
        // the one stored here.
        this.scrollListener = listener;
    }

    /**
     * 设置是否能刷新更多
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // 不能刷新更多
        if (!pullLoadEnabled) {
            // 隐藏尾
            footer.hide();
            // When disabled, the footer is hidden and no longer responds to clicks.
            footer.setOnClickListener(null);
            // 关闭footer分割线
            setFooterDividersEnabled(false);
        } else {
            // 设置正在加载为false
            loading = false;
            // 显示footer
            footer.show();
            // 设置底碎为普通状态
            footer.setState(0);
            // 开启footer分割线
            setFooterDividersEnabled(true);
            // 设置点击尾监听
            footer.setOnClickListener(new OnClickListener() {
                // A click on the footer starts a load only when none is already running, the same
                // guard used on release.
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE hides the header content but keeps its space; pulls still open the header,
            // but its state no longer changes.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(XListViewListener l) {
        xListViewListener = l;
    }

    /**
     * 头/尾滚动时回调
     */
    public interface OnAttachListener extends OnScrollListener {
        /**
         * Receives the list during header pulls and scroll animation frames, in addition to the
         * normal scroll callbacks.
         */
        void attachTo(View view);
    }

    public interface XListViewListener {
        // 下拉刷新
        void onRefresh();

        // 上拉加载
        void onLoadMore();
    }

}
