/*
 * Shows a recommended-games page: the first game of the session's game page fills a header with
 * icon, title, description and a download button, and the rest appear in a horizontal list whose
 * rows carry the same kind of button. fillData reads the games from SessionManager, onShow pauses
 * the download task of every unselected game and then builds the header, and onHide resumes the
 * stopped tasks of unselected games. Each button moves through numbered states on clicks and on
 * download callbacks, which post UI work to the main thread and save "progress_max" strings keyed
 * by download URL so a later visit can restore the percentage. A game's selected flag, set when
 * the user starts or resumes it, decides whether a listener is reattached and whether show and
 * hide pause or resume its task.
 */
package com.veltano.mmapi.ui.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.GameInfo;
import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMDownloadProgressButton;
import com.veltano.mmapi.ui.custom.MMHorizontalListView;
import com.veltano.mmapi.util.AppUtils;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.download.DownloadHelper;
import com.veltano.mmapi.download.DownloadTask;
import com.veltano.mmapi.download.EmptyDownloadListener;
import com.veltano.mmapi.permission.StoragePermission;
import com.veltano.mmapi.dialog.callback.SimpleCallback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class GameRecommendPage extends TitleBarPage {

    private static boolean loaded = false;
    /**
     * Set in fillData; a null value makes onShow and onHide skip all work.
     */
    private GamePage gameData;
    /**
     * Index 0 feeds the header and indexes from 1 up feed the list rows.
     */
    private List<GameInfo> games;
    private TextView titleText;
    private TextView contentText;
    // 按钮状态：0 未下载，1 下载中，2 暂停，3 可安装
    private MMDownloadProgressButton downloadButton;
    private ImageView iconView;
    private MMHorizontalListView gameList;

    public GameRecommendPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> param, @LayoutRes int layoutId) {
        super(context, pageType, navigator, param, layoutId);
    }

    /**
     * Binds the header to games.get(0), so the list must hold at least one game, which onShow
     * checks before calling. The button state is set in layers where later steps win: state 0,
     * then any saved percentage, then 1 or 2 from an existing task, then 3 if the file is already
     * downloaded.
     */
    private void setupDownloadButton() {
        final GameInfo info = games.get(0);
        titleText.setText(info.getName());
        contentText.setText(info.getDescription());
        Picasso.with(rootView.getContext()).load(info.getIconUrl()).into(iconView);
        downloadButton.setTextSizi(30);
        downloadButton.setButtonRadius(5);
        downloadButton.setCurrentText("下载");
        downloadButton.setTextCoverColor(Color.parseColor("#f08353"));
        downloadButton.setShowBorder(true);
        downloadButton.setBorderWidth((int) (3 * ScreenScaler.getScale()));
        downloadButton.setState(0);
        // Download callbacks only touch views through ThreadUtil.postToMain, so they can arrive on
        // any thread.
        final EmptyDownloadListener listener = new EmptyDownloadListener() {
            @Override
            public void onComplete() {
                ThreadUtil.postToMain(new TimerTask() {
                    @Override
                    public void run() {
                        downloadButton.setTextCoverColor(Color.parseColor("#67c7e8"));
                        downloadButton.setCurrentText("安装");
                        downloadButton.setState(3);
                        // Starts installing from the task's target file as soon as the download
                        // finishes, with no extra click.
                        AppUtils.installApk(SessionManager.getCurrentActivity(), DownloadHelper.getTask(info).targetFile);
                    }
                });
            }

            @Override
            public void onProgress(final long progress, final long max) {
                ThreadUtil.postToMain(new TimerTask() {
                    @Override
                    public void run() {
                        // When the user has paused (state 2), progress still moves the bar but
                        // keeps the paused label and does not flip the state back to 1. Example:
                        // progress 512 of max 2048 gives 512 * 100.0 / 2048 = 25.0.
                        if (downloadButton.getState() != 2) {
                            downloadButton.setState(1);
                            downloadButton.setProgressText("", (float) (progress * 100.0 / max));
                        } else {
                            downloadButton.setProgressText("暂停", (float) (progress * 100.0 / max));
                        }
                        // Saves every tick as "progress_max", for example "512_2048", which is the
                        // string parsed again below on the next bind.
                        SharedPreferences.Editor editor = DownloadHelper.getPreferences().edit();
                        editor.putString(info.getDownloadUrl(), progress + "_" + max);
                        editor.commit();
                    }
                });
            }
        };

        // An empty default means no progress was ever saved for this URL.
        String savedProgress = DownloadHelper.getPreferences().getString(info.getDownloadUrl(), "");
        if (savedProgress != "") {
            // A string that does not split into two numbers throws, and the catch leaves the
            // button without a restored percentage. Example: "512_2048" restores 25.0 with the
            // paused label.
            String[] progress_max = savedProgress.split("_");
            try {
                downloadButton.setProgressText("暂停", (float) (100.0 * Double.parseDouble(progress_max[0]) / Double.parseDouble(progress_max[1])));
            } catch (Exception ignore) {
            }
        }

        // The listener is attached only for selected games, so the others get no callbacks from
        // this page; any existing task maps to state 1 if running and state 2 otherwise.
        if (DownloadHelper.getTask(info) != null) {
            DownloadTask task = DownloadHelper.getTask(info);
            if (info.isSelected()) {
                DownloadHelper.addListener(task, listener);
            }
            if (task.isRunning()) {
                downloadButton.setState(1);
            } else {
                downloadButton.setState(2);
            }
        }

        // A finished download overrides whatever state the task check chose.
        if (DownloadHelper.isDownloaded(info)) {
            downloadButton.setTextCoverColor(Color.parseColor("#67c7e8"));
            downloadButton.setCurrentText("安装");
            downloadButton.setState(3);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without storage access, the click asks for permission and, once it is confirmed,
                // runs this same onClick again with the same view, so the action goes on after the
                // grant.
                if (!StoragePermission.isStorageReady()) {
                    StoragePermission.requestStorage(SessionManager.getCurrentActivity(), new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            onClick(view);
                        }
                    });
                    return;
                }

                switch (downloadButton.getState()) {
                    case 0:
                        // The waiting label stays until the first progress callback replaces it;
                        // marking the game selected keeps onShow from pausing it and onHide from
                        // touching it.
                        downloadButton.setCurrentText("等待");
                        DownloadHelper.download(info, listener);
                        downloadButton.setState(1);
                        info.setSelected(true);
                        break;
                    case 1:
                        DownloadTask task = DownloadHelper.getTask(info);
                        DownloadHelper.getManager().pause(task);
                        downloadButton.setState(2);
                        // The paused percentage comes from the task's own byte counters rather
                        // than the last saved string.
                        downloadButton.setProgressText("暂停", (float) (task.progressBytes * 100.0 / task.totalBytes));
                        break;
                    // Resuming reattaches the listener, since an existing task only gets this
                    // page's listener when it was selected at bind time.
                    case 2:
                        task = DownloadHelper.getTask(info);
                        downloadButton.setState(1);
                        DownloadHelper.getManager().resume(task);
                        downloadButton.setProgressText("", (float) (task.progressBytes * 100.0 / task.totalBytes));
                        info.setSelected(true);
                        DownloadHelper.addListener(task, listener);
                        break;
                    case 3:
                        // With a task present the click installs its file; with none it starts a
                        // fresh download.
                        if (DownloadHelper.getTask(info) != null) {
                            AppUtils.installApk(SessionManager.getCurrentActivity(), DownloadHelper.getTask(info).targetFile);
                        } else {
                            DownloadHelper.download(info, listener);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Finds each view by resource name through ResourceUtil and scales its size, margins or
        // text with ScreenScaler; the fields set here are read later by setupDownloadButton and
        // the adapter.
        View ll_super = rootView.findViewById(ResourceUtil.getIdRes("ll_super_2"));
        ScreenScaler.scaleViewDimensions(ll_super, false, true);

        iconView = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_game_icon"));

        ScreenScaler.scaleViewSize(iconView);
        ScreenScaler.scaleAllMargins(iconView);
        titleText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_game_title"));
        ScreenScaler.scaleViewDimensions(titleText, true, false);
        ScreenScaler.scaleTextSize(titleText);
        contentText = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_game_content"));

        ScreenScaler.scaleViewDimensions(contentText, true, false);
        ScreenScaler.scaleTextSize(contentText);

        downloadButton = (MMDownloadProgressButton) rootView.findViewById(ResourceUtil.getIdRes("dpb_game_download"));

        ScreenScaler.scaleViewSize(downloadButton);
        ScreenScaler.scaleAllMargins(downloadButton);

        TextView tv_line1 = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_line1"));
        ScreenScaler.scaleViewDimensions(tv_line1, false, true);
        ScreenScaler.scaleAllMargins(tv_line1);
        TextView tv_line2 = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_line2"));
        ScreenScaler.scaleViewDimensions(tv_line2, false, true);
        ScreenScaler.scaleAllMargins(tv_line2);
        TextView tv_hint = (TextView) rootView.findViewById(ResourceUtil.getIdRes("tv_hint"));
        ScreenScaler.scaleTextSize(tv_hint);
        ScreenScaler.scaleAllMargins(tv_hint);
        gameList = (MMHorizontalListView) rootView.findViewById(ResourceUtil.getIdRes("hlv_game_list"));
        ScreenScaler.scaleAllMargins(gameList);
    }

    @Override
    public void fillData() {
        this.titleBar.setTitle("游戏推荐");
        this.titleBar.setLeftIconVisibility(View.VISIBLE);
        // With no game page the page hands over to the main panel, and games stays null so the
        // adapter shows no rows.
        gameData = SessionManager.getInstance().getGamePage();
        if (gameData == null) {
            UiNavigator.showMainPanel();
        } else {
            games = gameData.getGames();
            if (games == null || games.size() == 0) {

            }
        }
    }

    @Override
    public void bindListeners() {
        // The adapter reads the games field each time it is asked, so it sees whatever fillData
        // stored.
        gameList.setAdapter(new GameListAdapter());
        gameList.setDrawingCacheBackgroundColor(Color.parseColor("#000000"));
        gameList.setFadingEdgeLength(0);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Pausing the tasks of unselected games leaves only the downloads the user chose running
        // while this page is visible.
        List<GameInfo> lists = gameData == null ? null : gameData.getGames();
        // With no games there is no top game to show.
        if (lists != null && !lists.isEmpty()) {
            for (GameInfo info : lists) {
                DownloadTask task = DownloadHelper.getTask(info);
                if (!info.isSelected()) {
                    if (task != null) {
                        DownloadHelper.getManager().pause(task);
                    }
                }
            }
            setupDownloadButton();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Reverses onShow: tasks of unselected games that are stopped are resumed when the page
        // goes away; selected games are left as they are.
        List<GameInfo> lists = gameData == null ? null : gameData.getGames();
        if (lists == null) {
            return;
        }
        for (GameInfo info : lists) {
            DownloadTask task = DownloadHelper.getTask(info);
            if (!info.isSelected()) {
                if (task != null && !task.isRunning()) {
                    DownloadHelper.getManager().resume(task);
                }
            }
        }
    }

    /**
     * Maps list position p to games.get(p + 1), since game 0 sits in the header.
     */
    public class GameListAdapter extends BaseAdapter {

        public class GameItemHolder {
            public ImageView image;
            public TextView titleText;
            public MMDownloadProgressButton downloadButton;

            public GameItemHolder(ImageView image, TextView titleText, MMDownloadProgressButton downloadButton) {
                this.image = image;
                this.titleText = titleText;
                this.downloadButton = downloadButton;
            }
        }

        // 第一个游戏单独显示在页面顶部，列表只显示其余的
        @Override
        public int getCount() {
            // Example: 5 games give 4 rows.
            return games == null ? 0 : games.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Shifts the position so row 0 shows games.get(1).
            i++;
            final GameItemHolder itemHolder;
            // A new row is inflated, scaled and styled once and keeps its holder as the tag;
            // recycled rows reuse that holder.
            if (view == null) {
                view = View.inflate(SessionManager.getCurrentActivity(), ResourceUtil.getLayoutRes("mm_game_rec_item"), null);
                ImageView image;
                TextView titleText;
                MMDownloadProgressButton downloadButton;
                image = (ImageView) view.findViewById(ResourceUtil.getIdRes("tv_game_icon"));
                View ll_super = view.findViewById(ResourceUtil.getIdRes("ll_super"));
                ScreenScaler.scaleViewDimensions(ll_super, true, false);
                titleText = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_game_title"));
                downloadButton = (MMDownloadProgressButton) view.findViewById(ResourceUtil.getIdRes("dpb_download"));

                ScreenScaler.scaleViewSize(downloadButton);
                ScreenScaler.scaleAllMargins(downloadButton);

                itemHolder = new GameItemHolder(image, titleText, downloadButton);

                ScreenScaler.scaleViewSize(image);
                ScreenScaler.scaleAllMargins(image);
                ScreenScaler.scaleTextSize(titleText);
                ScreenScaler.scaleViewDimensions(titleText, true, false);

                downloadButton.setTextSizi(18);
                downloadButton.setButtonRadius(5);
                downloadButton.setCurrentText("下载");
                downloadButton.setTextCoverColor(Color.parseColor("#f08353"));
                downloadButton.setShowBorder(true);
                downloadButton.setBorderWidth((int) (3 * ScreenScaler.getScale()));

                view.setTag(itemHolder);
            } else {
                itemHolder = (GameItemHolder) view.getTag();
            }
            // Resets to state 0 on every bind because a recycled row may still show the previous
            // game's state; the steps below restore this game's state.
            itemHolder.downloadButton.setState(0);

            final GameInfo info = games.get(i);

            Picasso.with(rootView.getContext()).load(info.getIconUrl()).into(itemHolder.image);
            itemHolder.titleText.setText(info.getName());

            final GameItemHolder finalItemHolder = itemHolder;
            // The listener writes to the holder's button, which is whatever row that holder shows
            // when the callback runs.
            final EmptyDownloadListener listener = new EmptyDownloadListener() {
                @Override
                public void onComplete() {
                    ThreadUtil.postToMain(new TimerTask() {
                        @Override
                        public void run() {
                            finalItemHolder.downloadButton.setTextCoverColor(Color.parseColor("#67c7e8"));
                            finalItemHolder.downloadButton.setCurrentText("安装");
                            finalItemHolder.downloadButton.setState(3);
                            AppUtils.installApk(SessionManager.getCurrentActivity(), DownloadHelper.getTask(info).targetFile);
                        }
                    });
                }

                @Override
                public void onProgress(final long progress, final long max) {
                    ThreadUtil.postToMain(new TimerTask() {
                        @Override
                        public void run() {
                            if (finalItemHolder.downloadButton.getState() != 2) {
                                finalItemHolder.downloadButton.setState(1);
                                finalItemHolder.downloadButton.setProgressText("", (float) (progress * 100.0 / max));
                            } else {
                                finalItemHolder.downloadButton.setProgressText("暂停", (float) (progress * 100.0 / max));
                            }
                            SharedPreferences.Editor editor = DownloadHelper.getPreferences().edit();
                            editor.putString(info.getDownloadUrl(), progress + "_" + max);
                            editor.commit();
                        }
                    });
                }
            };

            // Same restore as the header: "512_2048" shows 25.0 with the paused label, and bad
            // strings are ignored.
            String savedProgress = DownloadHelper.getPreferences().getString(info.getDownloadUrl(), "");
            if (savedProgress != "") {
                String[] progress_max = savedProgress.split("_");
                try {
                    finalItemHolder.downloadButton.setProgressText("暂停", (float) (100.0 * Double.parseDouble(progress_max[0]) / Double.parseDouble(progress_max[1])));
                } catch (Exception ignore) {
                }
            }

            // A selected game gets the listener back; the task's running flag picks state 1 or 2.
            if (DownloadHelper.getTask(info) != null) {
                DownloadTask task = DownloadHelper.getTask(info);
                if (info.isSelected()) {
                    DownloadHelper.addListener(task, listener);
                }
                if (task.isRunning()) {
                    finalItemHolder.downloadButton.setState(1);
                } else {
                    finalItemHolder.downloadButton.setState(2);
                }
            }

            // A finished download wins over the task-based state.
            if (DownloadHelper.isDownloaded(info)) {
                finalItemHolder.downloadButton.setTextCoverColor(Color.parseColor("#67c7e8"));
                finalItemHolder.downloadButton.setCurrentText("安装");
                finalItemHolder.downloadButton.setState(3);
            }

            finalItemHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Waits for storage permission and then runs the click again with the same
                    // view.
                    if (!StoragePermission.isStorageReady()) {
                        StoragePermission.requestStorage(SessionManager.getCurrentActivity(), new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                onClick(view);
                            }
                        });
                        return;
                    }

                    // Same transitions as the header button: start, pause, resume with listener
                    // reattached, or install.
                    switch (finalItemHolder.downloadButton.getState()) {
                        case 0:
                            finalItemHolder.downloadButton.setCurrentText("等待");
                            DownloadHelper.download(info, listener);
                            finalItemHolder.downloadButton.setState(1);
                            info.setSelected(true);
                            break;
                        case 1:
                            DownloadTask task = DownloadHelper.getTask(info);
                            DownloadHelper.getManager().pause(task);
                            finalItemHolder.downloadButton.setState(2);
                            finalItemHolder.downloadButton.setProgressText("暂停", (float) (task.progressBytes * 100.0 / task.totalBytes));
                            break;
                        case 2:
                            task = DownloadHelper.getTask(info);
                            finalItemHolder.downloadButton.setState(1);
                            DownloadHelper.getManager().resume(task);
                            finalItemHolder.downloadButton.setProgressText("", (float) (task.progressBytes * 100.0 / task.totalBytes));
                            info.setSelected(true);
                            DownloadHelper.addListener(task, listener);
                            break;
                        case 3:
                            if (DownloadHelper.getTask(info) != null) {
                                AppUtils.installApk(SessionManager.getCurrentActivity(), DownloadHelper.getTask(info).targetFile);
                            } else {
                                DownloadHelper.download(info, listener);
                            }
                            break;
                    }
                }
            });

            return view;
        }
    }

}
