/*
 * Shows news items page by page, filtered by a category picked from a dropdown on the title.
 * initViews builds the category list from the intent's "infor_types" extra or from four built-in
 * entries, then creates the CategoryPicker. onCreate picks the starting category and calls
 * reloadData, which pairs a fresh InfoListRequest with an InfoListLoader that parses each response
 * into a LoadResult and caches its posts. The last pick lives in static fields, so it carries into
 * later instances unless the intent names a category. onDestroy drops every cached page whose key
 * starts with "information_".
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.api.InfoListRequest;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.loader.BaseLoadTask;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.ui.DropdownPopup;
import com.oblalor.android.ui.DropdownWidget;
import com.oblalor.android.ui.ListItemFactory;
import com.oblalor.android.ui.PostListAdapter;

import java.util.ArrayList;

public class InformationListActivity extends PostListBaseActivity {

	/**
	 * Static, so the last chosen category and its index are shared by every instance in the
	 * process and outlive this activity.
	 */
	private static TreeNode selectedCategory;
	
	private static int selectedCategoryIndex;
	
	public String categoryId;
	
	private View centerTextContainer;

	private ImageView rightArrow;

	private TextView centerText;

	private ArrayList<InforType> inforTypes;
	
	private CategoryPicker categoryPicker;
	
	private int categoryPosition;// 目录选择返回资讯类型的位置


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate, presumably because window features must
		// be set before content is created.
		setWindowFlagsIfSupported();
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {

			if (adapter instanceof PostListAdapter) {
				((PostListAdapter) adapter)
						.setItemBinder(new InforItemBinder());
			}
			// 得到其他页面跳转过来的资讯类型
			String specifiedCategoryId = getIntent().getStringExtra("specified_categoryId");
			
			// A category named by the intent wins over the remembered static one; with neither,
			// categoryId stays null, the same id as the built-in "全部资讯" entry.
			if(specifiedCategoryId != null) {
				this.categoryId = specifiedCategoryId ;
				setTitleText(getIntent().getStringExtra("specified_title"));
				this.categoryPosition = getIntent().getIntExtra("specified_position",0);
			}else {
				if (selectedCategory != null) {
					InforType type = (InforType) selectedCategory.getData();
					setTitleText(type.typeName);
					this.categoryId = type.typeId;
				}
			}
			reloadData(true);
		}
	}

	@Override
	protected final void reloadData(boolean clearList) {
		super.reloadData(clearList);
		// The previous list is released before a new loader is installed, so results from an
		// older request do not mix into the new list.
		releaseAdapter();
		// The loader is set as the request's listener, so onHttpComplete receives this request's
		// responses, and it is installed with setLoadTask before start.
		InfoListRequest r = new InfoListRequest(categoryId);
		InfoListLoader loader = new InfoListLoader(r);
		setLoadTask(loader);
		r.setListener(loader);
		loader.start();
		if (clearList) {
			setViewState(11);
		}
	}

	/**
	 * 列表项点击事件，跳转到WebView
	 */
	@Override
	public final void onPostItemClick(View parent, int position, long id) {

		AppUtils.onEvent(GJApplication.getInstance(), "Infolist_Click");

		// List positions count header rows, so they are subtracted to get the adapter index;
		// position 3 with one header reads item 2.
		int dataIndex = position - ((ListView) currentListView()).getHeaderViewsCount();
		Object item = adapter.getItem(dataIndex);
		if (item != null) {
			PostInfo infor = (PostInfo) item;
			String url = infor.getValue("url");

			// Items without a url do nothing on click.
			if (!TextUtils.isEmpty(url)) {
				Intent it = new Intent(this, WebViewActivity.class);
				it.putExtra("title", "资讯详情");
				it.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", false);
				it.putExtra("URL", url);
				startActivity(it);
			}
		}
	}

	private void setTitleText(String title) {
		centerText.setText(title);
		centerTextContainer.requestLayout();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		centerText = (TextView) findViewById(R.id.center_text);
		rightArrow = (ImageView) findViewById(R.id.title_right_drawable);
		rightArrow.setVisibility(View.VISIBLE);
		centerTextContainer = findViewById(R.id.center_text_container);
		inforTypes = getIntent().getParcelableArrayListExtra("infor_types");
		if (inforTypes == null) {
			inforTypes = new ArrayList<InforType>();
			InforType type = new InforType();
			type.typeId = null;
			type.typeName = "全部资讯";
			inforTypes.add(type);

			type = new InforType();
			type.typeId = "7";
			type.typeName = "房产";

			inforTypes.add(type);

			type = new InforType();
			type.typeId = "2";
			type.typeName = "招聘";
			inforTypes.add(type);

			type = new InforType();
			type.typeId = "5";
			type.typeName = "生活";
			inforTypes.add(type);
  
		}
		categoryPicker = new CategoryPicker(centerTextContainer, findViewById(R.id.titlebar));
		centerTextContainer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.center_text_container) {
			DropdownPopup popup = this.categoryPicker.getPopup();
			long current = SystemClock.elapsedRealtime();
			// Taps too close to the popup's last dismissal are ignored: dismissed at 10000 ms and
			// tapped at 10300 ms gives 300, not above 500, so no popup opens.
			if(current - popup.getLastDismissTime() > 500L) {
				AppUtils.onEvent(GJApplication.getInstance(), "Infolist_Group_List");
				categoryPicker.showPopup();
            }
		}
	}

	/**
	 * Loads and parses one category's pages with a single reusable request; hasMore starts true
	 * and each response resets it.
	 */
	final class InfoListLoader extends BaseLoadTask implements HttpListener {

		private InfoListRequest request;

		private boolean hasMore = true;

		public InfoListLoader(InfoListRequest infoListRequest) {
			this.request = infoListRequest;
		}

		@Override
		public final void onHttpComplete(NetRequest task) {
			// A cancelled request delivers nothing, so the list gets no result for it.
			if (task.cancelled)
				return;
			LoadResult lr = null;
			InfoListRequest r = (InfoListRequest) task;
			HttpResponseParser parser = new HttpResponseParser();
			parser.parse(r);
			if (parser.isSuccess()) {
				lr = LoadResult.parse(parser.getData());
			}
			// A failed or unparsable response still yields a LoadResult with success false, the
			// request's page index and hasMore true, so deliverResult is reached on every
			// uncancelled response.
			if (lr == null) {
				lr = new LoadResult();
				lr.success = false;
				lr.message = "请求失败";
				lr.pageIndex = r.pageIndex;
				this.hasMore = true;
			} else {
				lr.success = parser.isSuccess();
				lr.message = parser.getMessage();
				lr.pageIndex = r.pageIndex;
				// With pc pages, more remain while pageIndex is below pc - 1; for pc 3, pages 0
				// and 1 report more and page 2 does not.
				int pc = getPageCount(lr.totalCount, r.pageSize);
				if ((lr.pageIndex < pc - 1 + 0))
					this.hasMore = true;
				else {
					this.hasMore = false;
				}
			}
			lr.firstPage = r.pageIndex == 0;
			lr.hasMore = this.hasMore;
			lr.loader = this;
			// Only non-empty pages are cached, under this loader's own key.
			if (lr.posts != null && lr.posts.size() > 0)
				PageCacheManager.getInstance().put(getCacheKey(), lr.posts);
			deliverResult(lr);
		}

		@Override
		public final void loadNextPage() {
			// The same request object is sent again, so each call moves pageIndex one page
			// forward.
			request.pageIndex++;
			// 请求在发送时按新的页号重新生成
			request.request = null;
			RequestQueue.getInstance().add(request);
		}

		@Override
		public final String getCacheKey() {
			// The "information_" prefix must match the one onDestroy removes, or cached pages
			// would be left behind.
			return "information_" + this.toString();
		}

	}

	/**
	 * Builds one tree node per InforType in inforTypes order, so a node's index in groups equals
	 * the index used by categoryPosition and selectedCategoryIndex.
	 */
	private final class CategoryPicker implements DropdownWidget.DropdownListener {
		
		private DropdownPopup dropdownPopup;
		
		private TreeNode rootGroup;
		
		private View titleBar;

		private View anchorView;
		
		protected TreeNode selectedGroup;
		
		ArrayList<TreeNode> groups;
		
		public CategoryPicker(View anchorView, View titleBar) {
			 
			this.anchorView = anchorView;
			this.titleBar = titleBar;
			groups = new ArrayList<TreeNode>();
			DefaultTreeNode group;
			for (InforType type : inforTypes) {
				group = new DefaultTreeNode(type.typeName, null, null, type);
				groups.add(group);
			}
			rootGroup = new DefaultTreeNode(null, null, groups, null);
			dropdownPopup = new DropdownPopup(InformationListActivity.this, findViewById(R.id.mask), rightArrow);
			dropdownPopup.setDropdownListener(this);
			dropdownPopup.setRootNode(rootGroup, 1);
			
		}

		public final DropdownPopup getPopup() {
			return this.dropdownPopup;
		}
		
		public final void showPopup() {
			
			Intent intent =getIntent();
			String difCategory = intent.getStringExtra("specified_categoryId");
			// When the intent names a category, categoryPosition picks the highlighted node,
			// otherwise the static index does; an index past the end falls back to the first
			// group, e.g. index 6 with 4 groups highlights group 0.
			if(difCategory != null) {
				if(categoryPosition < groups.size())
				selectedGroup = groups.get(categoryPosition);
				else
					selectedGroup = groups.get(0);
			}else {
				if(selectedCategoryIndex < groups.size())
					selectedGroup = groups.get(selectedCategoryIndex);
				else
					selectedGroup = groups.get(0);
			}					
			dropdownPopup.setSelectedNode(selectedGroup);
			// The arrow shows the dropup drawable while the popup is open.
			rightArrow.setBackgroundResource(R.drawable.dropup);
			dropdownPopup.show(titleBar, GJApplication.getLongSide());
		}

		@Override
		public final void onItemSelected(TreeNode group, int zIndex) {
			dropdownPopup.dismiss();
			AppUtils.onEvent(GJApplication.getInstance(), "Infolist_Group_Select");
			if (group != null) {
				Intent intent = getIntent();
				// categoryPosition only follows the pick when the intent named a category,
				// matching the branch showPopup reads it in.
				if(intent.getStringExtra("specified_categoryId")!= null) 
					categoryPosition = zIndex;// 记录目录组件点击位置
				// The pick is remembered even when it is the current group, but data is reloaded
				// only when the group differs from selectedGroup.
				selectedCategoryIndex = zIndex;// 记录全局点击位置
				selectedCategory = group;
				
				if (!group.equals(selectedGroup)) {
					selectedGroup = group;
					InforType type = (InforType) group.getData();
					setTitleText(type.typeName);
					categoryId = type.typeId;
					reloadData(true);
				}
			}
            
		}
	}

	/**
	 * Position 0 gets the layout with thumbnail and brief, every other position the title-only
	 * layout; bindView relies on the same split, since briefView and thumbView are only filled in
	 * for position 0.
	 */
	final class InforItemBinder implements ListItemFactory.ListItemBinder {

		private final class ItemViewHolder {
			ImageView thumbView;
			TextView briefView;
			TextView titleView;
		}

		@Override
		public final boolean onItemClick(PostInfo postInfo, View listItemView) {
			return false;
		}

		@Override
		public final void onPostDisplayed(PostInfo postInfo) {
		}

		@Override
		public final View createView(int position, PostInfo postInfo, ViewGroup parent,
				LayoutInflater inflater) {
			ItemViewHolder holder = new ItemViewHolder();
			View view = null;
			if (position == 0) {
				view = inflater.inflate(R.layout.item_post_list_infor, parent,
						false);
				holder.thumbView = (ImageView) view
						.findViewById(R.id.infor_thumb);
				holder.titleView = (TextView) view
						.findViewById(R.id.infor_title);
				holder.briefView = (TextView) view
						.findViewById(R.id.infor_brief);
			} else {
				view = inflater.inflate(R.layout.item_post_list_infor_noimage,
						parent, false);
				holder.titleView = (TextView) view
						.findViewById(R.id.infor_title);
			}
			view.setTag(holder);
			return view;
		}

		@Override
		public final void bindView(int position, View view, PostInfo post) {
			ItemViewHolder holder;
			// A view without an ItemViewHolder tag is left as it is.
			if ((holder = (ItemViewHolder) view.getTag()) != null) {
				String title = post.getValue("title");
				if (position == 0) {
					String imageUrl = post.getValue("image");
					String brief = post.getValue("brief");
					holder.titleView.setText(title);
					holder.briefView.setText(brief);
					if (TextUtils.isEmpty(imageUrl)) {
						holder.thumbView
								.setImageResource(R.drawable.post_list_noimg);
					} else {
						// The image URL is built for the thumbnail's layout width and height, and
						// both loading and failure show post_list_thumb_loading.
						ViewGroup.LayoutParams params = holder.thumbView
								.getLayoutParams();
						String newUrl = ImageUrlBuilder.buildUrl(imageUrl, params.width,
								params.height, true);
						ImageTask request = new ImageTask();
						request.imageUrl = newUrl;
						request.cacheDirName = "postImage";
						ImageManager.getInstance().display(request, holder.thumbView,
										R.drawable.post_list_thumb_loading,
										R.drawable.post_list_thumb_loading);
					}
				} else {
					holder.titleView.setText(title);
				}
			}
		}
	}

	/**
	 * Carries one category id and its display name through Intent extras; writeToParcel and
	 * createFromParcel must keep the same order, typeId first and then typeName.
	 */
	public static class InforType implements Parcelable {
		public String typeId;

		public String typeName;

		/**
		 * 仅实现Parcelable接口所需
		 * 
		 * @see android.os.Parcelable#describeContents()
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * 实现Parcelable接口必须的类，方法名和变量名不能更改
		 */
		public static final Parcelable.Creator<InforType> CREATOR = new Parcelable.Creator<InforType>() {

			/**
			 * 从parcel反序列化
			 */
			@Override
			public InforType createFromParcel(final Parcel in) {
				InforType postInfo = new InforType();
				postInfo.typeId = in.readString();
				postInfo.typeName = in.readString();
				return postInfo;
			}

			/**
			 * 根据数量初始化数组
			 */
			@Override
			public InforType[] newArray(final int size) {
				return new InforType[size];
			}
		};

		/**
		 * 序列化InforType对象
		 */
		@Override
		public void writeToParcel(final Parcel out, int flags) {
			out.writeString(typeId);
			out.writeString(typeName);
		}
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Clears every page cached by this screen's loaders, matched through their "information_"
		// key prefix.
		PageCacheManager.getInstance().removeByPrefix("information_");
	}
}
