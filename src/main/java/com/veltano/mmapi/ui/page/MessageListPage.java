/*
 * Shows system messages in a paged list with pull to refresh and load more. fillData feeds the
 * session's cached news page into onMessagesLoaded, and a null page makes it call requestMessages,
 * which asks the navigator to open page 24 with the user id, page index and page size.
 * onMessagesLoaded replaces the list for page 1 or appends later pages, switches between a
 * placeholder adapter and the message adapter, recounts unread items into the "/news/center" menu
 * entry and refreshes the float ball's red dot. Clicking an item opens it as a web page and marks
 * it read; pull refresh resets to page 1 and load more moves to the next page.
 */
package com.veltano.mmapi.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.NewsItem;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.ui.custom.MMXListView;
import com.veltano.mmapi.ui.floatball.MMFloatView;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息界面，显示消息列表
 */
public class MessageListPage extends TitleBarPage {

	// 视图组件
	private MMXListView messageListView;

	// 数据
	private NewsPage pageData;

	// 适配器
	private MessageListAdapter messageAdapter;
	/**
	 * Created on the first empty result and reused afterwards.
	 */
	private EmptyMessageAdapter emptyAdapter;

	// List数据
	List<NewsItem> messages;

	// 每页最大项目数量
	private int pageSize;

	// 当前页索引
	private int pageIndex;

	public MessageListPage(@NonNull Context context, int pageType, DialogNavigator navigator, HashMap<String, String> param, @LayoutRes int layoutId) {
		super(context, pageType, navigator, param, layoutId);
	}

	@Override
	protected void readArguments() {
		// 设置页面信息
		this.pageIndex = 1;
		this.pageSize = 10;
	}
	
	public void onMessagesLoaded(NewsPage response) {
		// 检查对象合法性
		if (response == null) {
			// A null response triggers a new request with the current page index.
			requestMessages();
		} else {
			// 设置数据
			this.pageData = response;

			// 检查页面
			if (pageIndex == 1) {
				// Page 1 replaces the list with the response's item list; later pages are appended
				// to it.
				messages = pageData.getItems();
			} else {
				messages.addAll(pageData.getItems());
			}
			if (messages.size() == 0) {

				// 设置一个空消息项
				if (emptyAdapter == null) {
					emptyAdapter = new EmptyMessageAdapter();
				}
				messageListView.setAdapter(emptyAdapter);
				// Messages that come later get their adapter set again.
				this.messageAdapter = null;
			} else {
				// Counts unread items over all loaded pages, for example 3 unread of 10 gives a
				// menu count of 3.
				int unReadCount = 0;
				for(NewsItem item : messages){
					if(item.getIsNew() == 1){
						unReadCount++;
					}
				}
				ArrayList<MenuItem> menuItems = SessionManager.getInstance().getMenuList();
				// Only the first menu entry with content "/news/center" receives the count.
				for(MenuItem item : menuItems){
					if(item.getContentParam().equals("/news/center")){
						item.setMessageCount(unReadCount);
						break;
					}
				}
				MMFloatView.updateRedDot();
				// 刷新项目
				if (this.messageAdapter == null) {
					this.messageAdapter = new MessageListAdapter();
					this.messageListView.setAdapter(messageAdapter);
				}
				messageAdapter.notifyDataSetChanged();
			}
			// Example: current page 2 of 2 disables load more; page 1 of 3 keeps it on.
			if (response.getCurrentPage() >= response.getTotalPages()) {
				messageListView.setPullLoadEnable(false);
			}else{
				messageListView.setPullLoadEnable(true);
			}
			// Both indicators are stopped because this runs after either a refresh or a load more.
			messageListView.stopRefresh();
			messageListView.stopLoadMore();
			messageListView.setRefreshTime(TimeUtil.getCurrentTime());
		}
	}

	@Override
	public void initViews() {
		// 初始化列表控件
		messageListView = (MMXListView) rootView.findViewById(ResourceUtil.getIdRes("lv_list"));
		messageListView.setRefreshTime(TimeUtil.getCurrentTime());
		ScreenScaler.scaleAllMargins(messageListView);

		// 设置列表的下拉刷新和上拉加载是否可用
		messageListView.setPullRefreshEnable(true);
		messageListView.setPullLoadEnable(true);

		// 设置分割线宽度
		int dividerHeight = (int) (1 * ScreenScaler.getScale());
		if (dividerHeight < 1) {
			dividerHeight = 1;
		}
		messageListView.setDividerHeight(dividerHeight);
	}

	@Override
	public void fillData() {
		// 设置标题栏
		titleBar.setTitle("系统消息");
		
		// Uses the page already held by the session; a null page makes onMessagesLoaded fetch one.
		this.onMessagesLoaded(SessionManager.getInstance().getNewsPage());

	}
	
	// 从服务器获取消息
	private void requestMessages() {
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("uid", SessionManager.getInstance().getUserId() + "");
		arguments.put("pageIndex", pageIndex + "");
		arguments.put("pageSize", pageSize + "");
		// Passes this page along with the arguments to the navigator.
		navigator.openPageById(24, arguments, this);
	}

	@Override
	public void bindListeners() {
		// 绑定列表项目点击事件
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's pull-to-refresh header.
				if (position < 1 || position > messages.size()) {
					return;
				}

				// 显示消息
				NewsItem news = messages.get(position - 1);
				UiNavigator.openWebPage(news.getUrl(), news.getTitle(), 600);

				ArrayList<MenuItem> menuItems = SessionManager.getInstance().getMenuList();
				// Only unread items lower the menu count, and the red dot is refreshed once the
				// count reaches zero or less.
				if (news.getIsNew() == 1) {
					for (MenuItem item : menuItems) {
						if (item.getContentParam().equals("/news/center")) {
							item.setMessageCount(item.getMessageCount() - 1);
							if(item.getMessageCount() <= 0){
								MMFloatView.updateRedDot();
							}
							break;
						}
					}
				}
				
				// 移除红点标签
				news.setIsNew(0);

				// 更新XListView
				messageAdapter.notifyDataSetChanged();
			}
		});

		// 列表下拉刷新，加载更多监听
		messageListView.setXListViewListener(new MMXListView.XListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// Clearing pageData and resetting the index makes the next response replace the
				// list.
				pageIndex = 1;
				pageData = null;
				requestMessages();
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				// Advances one page, so the next response is appended.
				pageIndex += 1;
				requestMessages();
			}
		});
	}

	/**
	 * 说明：无消息提示界面的适配器
	 * 
	 */
	private class EmptyMessageAdapter extends BaseAdapter {
		// 只显示一个提示项
		@Override
		public int getCount() {
			// A single placeholder row.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on each call, without recycling, for its one row.
			View view = View.inflate(messageListView.getContext(), ResourceUtil.getLayoutRes("mm_inform_item_notinfo"),
					null);

			TextView textView = (TextView) view.findViewById(ResourceUtil.getIdRes("tv_title"));
			ScreenScaler.scaleTextSize(textView);

			RelativeLayout tempLayout = (RelativeLayout) view.findViewById(ResourceUtil.getIdRes("ll_temp"));
			ScreenScaler.scaleViewDimensions(tempLayout, false, true);
			return view;
		}
	}

	/**
	 * 说明：消息列表适配器
	 * 
	 */
	private class MessageListAdapter extends BaseAdapter {
		// 返回消息个数
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 获取单个消息框，若convertView有数据，则选择View类返回
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageItemHolder itemHolder;
			// New rows are inflated and scaled once, with the holder stored as the tag; recycled
			// rows reuse it.
			if (convertView == null) {
				convertView = View.inflate(messageListView.getContext(), 
						ResourceUtil.getLayoutRes("mm_inform_item"), null);

				// 获取子控件对象
				ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getIdRes("im_icon"));
				LinearLayout tempLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getIdRes("ll_temp"));
				TextView title = (TextView) convertView.findViewById(ResourceUtil.getIdRes("tv_title"));
				TextView timeText = (TextView) convertView.findViewById(ResourceUtil.getIdRes("tv_time"));
				ImageView direction = (ImageView) convertView.findViewById(ResourceUtil.getIdRes("im_direction"));

				// 设置图标大小
				ScreenScaler.scaleViewSize(icon);
				ScreenScaler.scaleViewSize(direction);
				ScreenScaler.scaleAllMargins(direction);

				// 设置布局
				ScreenScaler.scaleViewDimensions(tempLayout, false, true);

				ScreenScaler.scaleAllMargins(icon);
				
				ScreenScaler.scaleAllMargins(title);
				ScreenScaler.scaleTextSize(title);
				ScreenScaler.scaleTextSize(timeText);

				itemHolder = new MessageItemHolder(icon, title, timeText, direction);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (MessageItemHolder) convertView.getTag();
			}

			// 填充数据
			NewsItem news = messages.get(position);
			int isNew = news.getIsNew();
			itemHolder.titleText.setText(news.getTitle());
			itemHolder.timeText.setText(news.getCreateDate());
			// isNew 0 shows the read icon, and any other value the unread icon.
			if (isNew == 0) {
				itemHolder.icon.setImageResource(ResourceUtil.getDrawableRes("mm_read_info"));
			} else {
				itemHolder.icon.setImageResource(ResourceUtil.getDrawableRes("mm_unread_info"));
			}

			// 返回视图
			return convertView;
		}

		/**
		 * 说明：每个消息框的组件集合
		 * 
		 */
		class MessageItemHolder {
			ImageView icon;
			TextView timeText;
			TextView titleText;
			ImageView directionIcon;

			// 构造函数
			MessageItemHolder(ImageView icon, TextView titleText, TextView timeText, ImageView directionIcon) {
				this.icon = icon;
				this.titleText = titleText;
				this.timeText = timeText;
				this.directionIcon = directionIcon;
			}
		}
	}
}
