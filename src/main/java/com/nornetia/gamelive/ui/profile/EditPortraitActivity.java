/*
 * Lets the user pick a new portrait from a list supplied by the server, laid out as pages of image
 * grids. loadData asks PortraitListRequest for the list, and on success that request posts message
 * 900067. The handler for that message starts downloads for images not yet on disk and then posts
 * message 1. onRefresh sizes the grid from the ViewFlow's dimensions, adds grid pages until they
 * cover every item and refreshes them, while the back and next buttons page through them. A tap on
 * an image goes to PortraitItemClickListener, which saves the choice.
 */
package com.nornetia.gamelive.ui.profile;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.ImageDownloadTask;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.StringPair;
import com.nornetia.gamelive.ui.widget.CircleFlowIndicator;
import com.nornetia.gamelive.ui.widget.ItemListAdapter;
import com.nornetia.gamelive.ui.widget.ViewFlow;
import com.nornetia.gamelive.ui.widget.ViewFlowGridView;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class EditPortraitActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * allItems holds the parsed StringPair entries; PortraitListRequest swaps in a new list, and
	 * onRefresh makes currentItems point to that same list.
	 */
	protected ArrayList allItems = new ArrayList();
	public ArrayList currentItems = new ArrayList();
	/**
	 * rows is recomputed once from the view's size, while columns stays fixed at 4.
	 */
	public int rows = 3;
	public int columns = 4;
	/**
	 * needsLayout lets rows be measured only once, the first time the ViewFlow has a nonzero width
	 * and height.
	 */
	boolean needsLayout = true;
	ViewFlow viewFlow;
	ImageButton backButton;
	ImageButton nextButton;
	protected ItemListAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new PortraitItemClickListener(
			this);
	int currentPage = 0;

	static void postMessage(EditPortraitActivity activity, int what) {
		activity.sendMessage(what);
	}

	static void savePortrait(EditPortraitActivity activity, BaseActivity.Request request) {
		activity.sendRequest(request);
	}

	@Override
	protected final void onHandleMessage(Message message) {
		switch (message.what) {
		case 900067:
			// fetch portrait images not yet cached, then refresh
			for (StringPair file : (ArrayList<StringPair>) this.allItems) {
				// Entries with an empty second value have no image to fetch. The others are
				// downloaded only when their file in portraitsDir is missing.
				if (!file.getSecond().equals("")) {
					File portraitFile = new File(StorageDirs.portraitsDir,
							FileNameUtil.getFileName(file.getSecond()));
					if (!portraitFile.exists()) {
						sendRequest(new ImageDownloadTask(this, portraitFile, file
								.getSecond()));
					}
				}
			}
			sendMessage(1);
		default:
			break;
		}
		
	}

	@Override
	protected final void loadData() {
		// The list request carries a cache entry of 86400000 ms, which is one day.
		sendRequest(new PortraitListRequest(this, "http://api.service.example/misc.php?action=avatarlist", CacheEntry.withTimeout(86400000L)));
	}

	@Override
	protected final void onRefresh() {
		this.currentItems = this.allItems;
		if ((this.viewFlow != null) && (this.viewFlow.getWidth() > 0)
				&& (this.viewFlow.getHeight() > 0) && (this.needsLayout)) {
			int width = this.viewFlow.getWidth();
			// Rows are fitted to square cells one column wide. A width of 480 and a height of 600
			// with 4 columns give 120-pixel cells, so 600 / 120 = 5 rows. A view shorter than one
			// cell still gets 1 row.
			this.rows = (this.viewFlow.getHeight() / (width / this.columns));
			if (this.rows <= 0) {
				this.rows = 1;
			}
			this.needsLayout = false;
		}
		int itemCount = this.currentItems.size();
		int pageCount;
		// The page count rounds up: 13 items at 3 rows by 4 columns is 12 per page, which makes 2
		// pages.
		if (itemCount % (this.rows * this.columns) == 0) {
			pageCount = itemCount / (this.rows * this.columns);
		} else {
			pageCount = 1 + itemCount / (this.rows * this.columns);
		}
		int pageViewCount = this.adapter.items.size();
		// Pages are only ever appended, each sharing currentItems and knowing its own index, and
		// existing pages are kept when the count falls.
		if (pageViewCount < pageCount) {
			for (int idx = pageViewCount; idx < pageCount; idx++) {
				ViewFlowGridView vfgv = new ViewFlowGridView(this);
				vfgv.setNumColumns(this.columns);
				vfgv.setColumnWidth(this.viewFlow.getWidth()
						/ this.columns);
				vfgv.setPageLayout(idx, this.rows, this.columns,
						this.viewFlow.getWidth() / this.columns,
						this.viewFlow.getHeight() / this.rows);
				vfgv.mGridObjects = this.currentItems;
				this.adapter.items.add(vfgv);
				vfgv.setOnItemClickListener(this.itemClickListener);
			}
		}
		this.adapter.notifyDataSetChanged();
		int n = 0;
		while (n < this.adapter.items.size()) {
			ViewFlowGridView viewFlowGridView = (ViewFlowGridView) this.adapter.items
					.get(n);
			viewFlowGridView.refresh();
			++n;
		}
		updateButtons();
	}


	protected final void resetView() {
		
	}
	
	public final void updateButtons() {
		this.currentPage = this.viewFlow.getSelectedItemPosition();
		if (this.currentPage == 0)
			this.backButton.setVisibility(View.INVISIBLE);
		else
			this.backButton.setVisibility(View.VISIBLE);
		// The last page sits at childCount - 1, so when the ViewFlow has one child, both buttons
		// are hidden.
		if (this.currentPage == -1 + this.viewFlow.getChildCount())
			this.nextButton.setVisibility(View.INVISIBLE);
		else
			this.nextButton.setVisibility(View.VISIBLE);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gl_viewflow_btn_back:
			// setSelection moves one page from currentPage, and updateButtons then reads the new
			// position back.
			viewFlow.setSelection(currentPage - 1);
			updateButtons();
			break;
		case R.id.gl_viewflow_btn_next:
			viewFlow.setSelection(currentPage + 1);
			updateButtons();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.gl_modifyportrait);

		this.viewFlow = ((ViewFlow) findViewById(R.id.gl_viewflow));
		this.backButton = ((ImageButton) findViewById(R.id.gl_viewflow_btn_back));
		this.backButton.setOnClickListener(this);
		this.nextButton = ((ImageButton) findViewById(R.id.gl_viewflow_btn_next));
		this.nextButton.setOnClickListener(this);
		
		this.adapter = new ItemListAdapter(this);
		this.viewFlow.setAdapter(this.adapter);
		
		CircleFlowIndicator circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.gl_viewflowindic);
		this.viewFlow.setFlowIndicator(circleFlowIndicator);
		circleFlowIndicator.setEditActivity(this);
		this.needsLayout = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each grid page releases its bitmaps before the item lists are emptied and dropped.
		Iterator adapterItems = this.adapter.items.iterator();
		while (adapterItems.hasNext()) {
			ViewFlowGridView v = (ViewFlowGridView) adapterItems.next();
			v.recycleBitmaps();
		}
		this.allItems.clear();
		this.currentItems.clear();
		this.allItems = null;
		this.currentItems = null;
	}

}
