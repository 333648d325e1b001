package com.veltano.mmapi.ui.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.util.DeviceInfo;
import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating ball shown in its own application window over an Activity. It can be dragged, snaps to
 * the nearest side, tucks partly off-screen after 6 s idle, and a tap toggles the plugin menu.
 * Screen and ball sizes, the popup and the red dot are static, so all instances share them.
 */
public class MMFloatView extends FrameLayout implements View.OnTouchListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private static int screenWidth;
    private static int screenHeight;
    private static int ballWidth;
    private static int ballHeight;
    private ImageView iconView;
    private static boolean menuShowing = false;
    private float downX, downY;
    private boolean atRightEdge;
    private boolean moving;
    private TimerTask timerTask;
    private Timer timer;
    private static PopupWindow menuPopup;
    private boolean screenChanged = false;
    private boolean dragged = false;
    private static TextView redDot;
    private final int messageCode = 100;
    /**
     * Created without a Looper, so it handles messages on the thread that built the view. Timer
     * tasks post here to move the window on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageCode) {
                // The ball is not tucked while the menu is open.
                if (MMFloatView.menuShowing) {
                    return;
                }
                // With ballWidth 90 the right offset is 30 * 1.3 = 39, so x = screenWidth - 39.
                // The left offset is 30 * 1.7 = 51, so x = -51 and 39 px stay visible.
                // FLAG_LAYOUT_NO_LIMITS allows the off-screen position.
                if (atRightEdge) {
                    layoutParams.x = (int) (screenWidth - ((double) ballWidth / 3) * 1.3);
                } else {
                    layoutParams.x = (int) (0 - ((double) ballWidth / 3) * 1.7);
                }
                updateLayout();
                // The tuck happens once; the repeating task is cancelled here, but the Timer is
                // kept.
                cancelAutoHide();
            }
            super.handleMessage(msg);
        }
    };

    public MMFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MMFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The static sizes are computed only while one of them is still 0. Width is taken as the
        // long side and height as the short side.
        if (ballWidth == 0 || ballHeight == 0 || screenWidth == 0 || screenHeight == 0) {
            screenWidth = DeviceInfo.getInstance().getLongSide();// 屏幕宽度（像素）
            screenHeight = DeviceInfo.getInstance().getShortSide();// 屏幕高度（像素）
            // For example, scale 1.5 gives a 135 px ball.
            ballWidth = (int) (90 * ScreenScaler.getScale());

            ballHeight = ballWidth;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Flags that the current display width differs from the long side.
            if (screenWidth != displayMetrics.widthPixels)
                screenChanged = true;
        }

        layoutParams = new WindowManager.LayoutParams();//创建LayoutParams对象
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;//设置LayoutParams属性type为TYPE_APPLICATION，表示普通应用窗口
        layoutParams.format = PixelFormat.RGBA_8888;//设置LayoutParams属性format为RGBA_8888，表示图片格式
        //设置LayoutParams属性flags
        //FLAG_NOT_FOCUSABLE: 窗口不获取焦点，不接收按键输入
        //FLAG_LAYOUT_NO_LIMITS: 允许窗口延伸到屏幕之外
        //FLAG_NOT_TOUCH_MODAL: 在此模式下窗口以外的区域会传递给其他Activity处理事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//设置LayoutParams属性Gravity为LEFT和TOP，表示窗口的对齐方式   
        layoutParams.x = 0;//x属性为窗口左上角的横坐标
        // Starts at the left edge, half way down the short side.
        layoutParams.y = screenHeight / 2;// y属性为窗口左上角的纵坐标
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;//设置LayoutParams属性width为WRAP_CONTENT,表示宽度为wrap_content
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置LayoutParams属性height为WRAP_CONTENT,表示高度为wrap_content
        addView(createFloatView(context));
        // A failed add is retried once; a second failure is not caught.
        try {
            windowManager.addView(this, layoutParams);//将该控件添加到window上
        } catch (Exception e) {
            windowManager.addView(this, layoutParams);
        }
    }

    private View createFloatView(@NonNull Context context) {
        View floatView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutRes("mm_widget_float_view"), null);
        this.iconView = floatView.findViewById(ResourceUtil.getIdRes("pj_float_view_icon_imageView"));
        ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
        params.width = ballWidth;
        params.height = ballHeight;
        this.iconView.setLayoutParams(params);
        this.iconView.setImageResource(ResourceUtil.getDrawableRes("mm_float_loge"));
        // The touch listener returns false except at the end of a drag, so a plain tap still
        // reaches the click listener.
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MMFloatView.this.moving) {
                    return;
                }
                // Toggles by the shared flag, not by this instance's popup.
                setMenuVisible(!MMFloatView.menuShowing);
            }
        });
        // Static: the most recently built ball's dot is the one updateRedDot changes.
        redDot = floatView.findViewById(ResourceUtil.getIdRes("tv_red_dot"));
        FrameLayout.LayoutParams redDotParams = (FrameLayout.LayoutParams) redDot.getLayoutParams();
        // The dot is 20% of the ball, e.g. 27 px for a 135 px ball.
        redDotParams.height = (int) (ballHeight * 0.2);
        redDotParams.width = (int) (ballWidth * 0.2);
        redDot.setLayoutParams(redDotParams);
        updateRedDot();
        // Measured with no limits so the view has its natural size before the window lays it out.
        floatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return floatView;
    }

    /**
     * Shows the dot when message counts sum above 0, or when a tracked recommend code is marked.
     * With no plugin list the dot is left as it is.
     */
    public static void updateRedDot() {
        int count = 0;
        ArrayList<MenuItem> items = SessionManager.getInstance().getMenuList();
        if (items != null) {
            for (MenuItem menuItem : items) {
                count += menuItem.getMessageCount();
            }
            if (RecommendClickTracker.allClicked()) {
                count += 1;
            }
            try {
                if (count > 0) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                // 红点控件可能尚未创建，忽略
            }

        }
    }

    /**
     * Static state is cleared even when there is no popup to dismiss.
     */
    public static void dismissMenu() {
        try {
            menuPopup.dismiss();
        } catch (Exception ex) {
            // 菜单可能未显示，忽略
        }
        menuShowing = false;
        menuPopup = null;
    }

    /**
     * 自动吸边
     */
    private void startAutoHide() {
        // Only one repeating tuck task at a time; the Timer is reused.
        cancelAutoHide();
        this.timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so the window move is handed to the handler.
                Message message = handler.obtainMessage();
                message.what = messageCode;
                handler.sendMessage(message);
            }
        };

        if (this.timer == null) {
            this.timer = new Timer();
        }
        // First run after 6000 ms, then every 6000 ms until the handler cancels it.
        this.timer.schedule(timerTask, 1000 * 6, 1000 * 6);
    }

    private void cancelAutoHide() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    //显示菜单
    private void showMenu() {
        // With no plugin list nothing is shown and menuShowing stays as it was.
        ArrayList<MenuItem> plugins = SessionManager.getInstance().getMenuList();
        if (plugins != null) {
            if (MMFloatView.menuPopup != null) {
                try {
                    MMFloatView.menuPopup.dismiss();
                } catch (Exception ex) {
                    if (Logger.enabled) ex.printStackTrace();
                }
                MMFloatView.menuPopup = null;
            }
            // The side decides where the invisible placeholder sits, so the ball stays visible
            // beside the items.
            MMFloatView.menuPopup = MenuPopupFactory.createMenuPopup(context, this.atRightEdge, ballWidth, ballHeight);
            MMFloatView.menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            MMFloatView.menuPopup.setFocusable(true);
            // Focusable, outside-touchable and a non-null background let a touch outside close the
            // popup.
            MMFloatView.menuPopup.setOutsideTouchable(true);
            MMFloatView.menuPopup.setBackgroundDrawable(new BitmapDrawable());
            // Pulls a tucked ball fully back on-screen before the menu is placed next to it.
            if (atRightEdge) {
                if (layoutParams.x > screenWidth - ballWidth) {
                    this.layoutParams.x = screenWidth - ballWidth;
                }
            } else {
                if (layoutParams.x < 0) {
                    this.layoutParams.x = 0;
                }
            }
            View v = ((Activity) context).getWindow().getDecorView();
            try {
                // Lines up the popup's right edge with the ball's right edge, at the ball's top.
                MMFloatView.menuPopup.showAtLocation(v, Gravity.NO_GRAVITY, this.layoutParams.x + getWidth() - MMFloatView.menuPopup.getWidth(), this.layoutParams.y);
                // Dismissal by outside touch also clears the shared state.
                MMFloatView.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        MMFloatView.menuShowing = false;
                        MMFloatView.menuPopup = null;
                    }
                });
            } catch (Exception ex) {
                if (Logger.enabled) ex.printStackTrace();
            }
            // Applies the clamped x from above.
            updateLayout();
            MMFloatView.menuShowing = true;
        }
    }

    //吸边
    private void slideToEdge() {
        // Moves 18 px every 5 ms until the ball reaches the side it is on. From x = 300 to the
        // left this takes 17 steps. layoutParams changes on the Timer thread, and only the layout
        // update is posted to main.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {
                boolean keepSliding = true;
                if (atRightEdge) {
                    layoutParams.x += 18;
                    if (layoutParams.x > screenWidth - ballWidth) {
                        layoutParams.x = screenWidth - ballWidth;
                        keepSliding = false;
                    }

                } else {
                    layoutParams.x -= 18;
                    if (layoutParams.x < 0) {
                        keepSliding = false;
                        layoutParams.x = 0;
                    }

                }

                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout();
                    }
                });
                // Each step schedules the next, stopping once the bound is reached.
                if (keepSliding) slideToEdge();
            }
        }, 5);
    }

    private void setMenuVisible(boolean menuVisible) {
        if (menuVisible) {
            showMenu();
        } else {
            if (MMFloatView.menuPopup != null) {
                try {
                    MMFloatView.menuPopup.dismiss();
                } catch (Exception ex) {
                    if (Logger.enabled) ex.printStackTrace();
                }
                MMFloatView.menuPopup = null;
            }
            MMFloatView.menuShowing = false;
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Each call restarts the 6 s tuck countdown.
        this.startAutoHide();
    }

    public void hide() {
        // Only hides the ball; the window and timers stay.
        setVisibility(GONE);
    }

    /**
     * Closes the menu, detaches the window, then cancels the Timer, which drops pending slide and
     * tuck tasks. A later start creates a new Timer.
     */
    public void removeFromWindow() {
        setMenuVisible(false);
        try {
            windowManager.removeView(this);
        } catch (Exception ex) {
            if (Logger.enabled) ex.printStackTrace();
        }

        this.cancelAutoHide();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Fails once the view is no longer attached, e.g. after removeFromWindow; the error is only
     * logged.
     */
    public void updateLayout() {
        try {
            windowManager.updateViewLayout(this, this.layoutParams);
        } catch (Exception ex) {
            if (Logger.enabled) ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No drag or timer change while the menu is open.
        if (MMFloatView.menuPopup != null && MMFloatView.menuPopup.isShowing()) return false;
        if (MMFloatView.menuShowing) return false;
        // Any touch stops a pending tuck; it is restarted on release.
        this.cancelAutoHide();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Grab offset inside the ball, used to keep that point under the finger.
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The side is picked by the ball's left x; on a 1920 px screen x > 960 means
                // right.
                if (layoutParams.x > (screenWidth / 2)) {
                    atRightEdge = true;
                    FrameLayout.LayoutParams redDotParams = (FrameLayout.LayoutParams) redDot.getLayoutParams();
                    // Right margin = ballWidth - dotWidth, e.g. 135 - 27 = 108.
                    redDotParams.setMargins(0, 0, ballWidth - redDotParams.width, 0);
                    redDot.setLayoutParams(redDotParams);
                } else {
                    atRightEdge = false;
                    FrameLayout.LayoutParams redDotParams = (FrameLayout.LayoutParams) redDot.getLayoutParams();
                    redDotParams.setMargins(0, 0, 0, 0);
                    redDot.setLayoutParams(redDotParams);
                }
                slideToEdge();
                moving = false;
                this.startAutoHide();
                if (dragged) {
                    dragged = false;
                    // Consuming the release after a drag keeps it from counting as a tap.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                // 获取到移动距离
                float disX = Math.abs(downX - moveX);
                float disY = Math.abs(downY - moveY);

                // Jitter filter: a move of 3 px by 3 px gives 4.24 and counts as a drag.
                float distance = (float) Math.sqrt(disX * disX + disY * disY);
                // 大于4才移动  这样可以过滤一些抖动  也就是必须移动超过4px才允许移动   
                if (distance > 4) {
                    moving = true;
                    dragged = true;
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    // Raw position minus the grab offset, taking the window origin as the screen
                    // origin.
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    // During a drag x stays in [0, screenWidth - ballWidth] and y in [0,
                    // screenHeight - ballHeight].
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    }
                    if (layoutParams.x > screenWidth - ballWidth) {
                        layoutParams.x = screenWidth - ballWidth;
                    }
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                    }
                    if (layoutParams.y > screenHeight - ballHeight) {
                        layoutParams.y = screenHeight - ballHeight;
                    }
                    updateLayout();
                }
                break;

            default:
                break;
        }
        return false;
    }

}
