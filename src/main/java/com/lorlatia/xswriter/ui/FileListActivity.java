/*
 * Shows the chapters of one volume in a drag-sortable list, with a sliding menu of books on the
 * left. refresh picks the current volume (the saved default, else the first volume) and sets the
 * title from getBookTitle. It reloads the book adapter and the documents list only when the app's
 * dirty flags are set or a reload is forced. documents and documentTitles are filled together in
 * the same order, so a list position from the adapter or context menu indexes straight into
 * documents. Context menu items are told apart only by their order, 0 to 6, and dialogs hand their
 * work to listener classes that receive this activity.
 */
package com.lorlatia.xswriter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.util.LockPatternHelper;
import com.lorlatia.xswriter.ui.adapter.BookAdapter;
import com.lorlatia.xswriter.ui.adapter.FileListAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mobeta.android.dslv.DragSortListView;
import com.umeng.update.UmengUpdateAgent;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.ArrayList;
import java.util.List;

import umeng.util;

import w.lc.mm.wk;

public class FileListActivity extends BaseActivity{
	
	private FileListAdapter documentAdapter;
	private BookAdapter bookAdapter;
	private DragSortListView dragSortListView;
	private SlidingMenu slidingMenu;
	ExpandableListView bookListView;
	/**
	 * -1 means no volume is selected; getBookTitle and the new-document menu item both test for
	 * it.
	 */
	long currentVolumeId = -1;
    /**
     * Holds the chapters of the current volume; documentTitles, which the adapter displays, holds
     * their titles at the same indexes.
     */
    final List<Article> documents = new ArrayList<Article>();
    private List<String> documentTitles = new ArrayList<String>();
	int currentIndex = -1;
	/**
	 * A second back press within this many milliseconds of the previous one finishes the activity.
	 */
	private long backPressIntervalMs = 2000;
	private long lastBackPressTime = 0;
	
	/**
	 * A negative position means a new chapter. Otherwise it is a position in documents, not an
	 * article id.
	 */
	private void showChapterNameDialog(final int position) {
        final EditText editText = new EditText(FileListActivity.this);
        editText.setSingleLine();

        String chapterName = "";
        if(position < 0){
            // Next chapter number follows the highest "第N章" found in the existing titles
            long maxNumber = 0;
            for (Article document : documents) {
                String title = document.getTitle();
                int start = title.indexOf("第");
                int end = title.indexOf("章");
                // At least one character must lie between the two markers; for "第12章 开端", start is
                // 0 and end is 3, so substring(1, 3) gives "12". Text there that is not a number
                // makes parseLong throw, and that title is skipped.
                if (start != -1 && end != -1 && start + 1 < end) {
                    start++;
                    try {
                        maxNumber = Math.max(maxNumber, Long.parseLong(title.substring(start, end)));
                    } catch (Exception e) {
                    }
                }
            }
            // With no numbered titles maxNumber stays 0 and the prefilled name is "第1章 " with a
            // trailing space; after "第12章" it becomes "第13章 ".
            chapterName = "第" + (maxNumber + 1) + "章 ";
        }else{
            chapterName = documents.get(position).getTitle();
        }
        editText.setText(chapterName);
        // Puts the cursor after the prefilled text so typing continues the name.
        editText.setSelection(chapterName.length());

        RenameDialogListener listener = new RenameDialogListener(this,
                editText, chapterName, position);
        // Only the positive button has a listener, so cancelling closes the dialog without
        // changing anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this)
        .setTitle(position < 0 ? "新建章节" : "重命名")
        .setView(editText)
        .setPositiveButton("确定", listener)
        .setNegativeButton("取消", null);

        builder.show();
    }

	/**
	 * The article itself, not its list index, goes to the positive-button listener.
	 */
	private void confirmDeleteArticle(Article document) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("确定删除吗?");
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.setPositiveButton("确定", new DeleteChapterListener(this,document));
        builder.create().show();
    }
	
	/**
	 * Used for the lock pattern: hiding replaces the book title with a fixed title as well as
	 * hiding the chapter list.
	 */
	private void setChapterListHidden(boolean hidden) {
        if (hidden) {
            dragSortListView.setVisibility(View.GONE);
            setTitle("桔子写作");
        } else {
            dragSortListView.setVisibility(View.VISIBLE);
            setTitle(getBookTitle());
        }
    }
	
	/**
	 * True only for a volume: an article that is no chapter, under a parent that is no chapter and
	 * has parent id 0. A missing article or parent, or any other exception, gives false.
	 */
	private boolean isVolume(long documentId) {
        boolean volume = false;
        try {
            Article document = volumeStore.findArticle(documentId);
            Long parentId = document.getParentId();
            // A null parent id makes longValue throw, and a missing article throws on getParentId;
            // the catch turns both into false.
            Article parent = volumeStore.findArticle(parentId.longValue());
            if (parent != null && parent.getParentId().longValue() == 0
                    && !document.isChapter() && !parent.isChapter()) {
                volume = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volume;
    }
	
	final void openEditor(long articleId) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("document_id", articleId);
        startActivity(intent);
    }
	
	/**
	 * Move targets are the children of the current volume's parent book, leaving out the current
	 * volume. The size check counts the current volume itself, so a book with one volume has
	 * nowhere to move to. currentVolumeId must name an existing article.
	 */
	private void showMoveDialog(long articleId) {
        Article article = volumeStore.findArticle(currentVolumeId);
        long bookId = article.getParentId();
        List<Article> volumes = volumeStore.getChildren(bookId);
        if (volumes.size() <= 1) {
            showToast("没有其他卷可移动");
            return;
        }

        List<Article> targetVolumes = new ArrayList<Article>();
        List<String> targetTitles = new ArrayList<String>();
        for (Article volume : volumes) {
            if (volume.getId().longValue() != currentVolumeId) {
                targetVolumes.add(volume);
                targetTitles.add(volume.getTitle());
            }
        }

        // Untitled dialog that closes on an outside touch; the dialog is also passed to the click
        // listener.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list_selector);
        ListView volumeList = (ListView) dialog.findViewById(R.id.selector_listview);
        ListAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, targetTitles);
        volumeList.setAdapter(adapter);
        // The listener gets targetVolumes, which is index-aligned with targetTitles shown in the
        // list.
        volumeList.setOnItemClickListener(new MoveTargetClickListener(this, targetVolumes, articleId,dialog));

        dialog.show();
	}
	
	/**
	 * A volume titled "默认卷" is shown by its book's title, so a book using only its default volume
	 * reads as the book; any other volume shows its own title. Both the volume and its parent must
	 * exist when a volume is selected.
	 */
	private String getBookTitle() {
        String bookTitle;
        if (currentVolumeId == -1) {
            bookTitle = "没有书籍";
        } else {
            Article document = volumeStore.findArticle(currentVolumeId);
            String parentTitle = volumeStore.findArticle(document.getParentId().longValue()).getTitle();
            bookTitle = document.getTitle();
            if(bookTitle.equals("默认卷")){
            	bookTitle = parentTitle;
            }
        }
        return bookTitle;
    }

	private void openStatistics() {
        openActivity(StatisticActivity.class);
    }
	
	/**
	 * Falls back to the first volume when no default is saved or the saved one fails isVolume.
	 * The title and the saved default change only when the volume changes or forceUpdate is set.
	 */
	public void refresh(boolean forceUpdate) {
        long newVolumeId = getDefaultVolumeId();
        if (newVolumeId == -1 || !isVolume(newVolumeId)) {
            newVolumeId = findFirstVolumeId();
        }
        if (newVolumeId != currentVolumeId || forceUpdate) {
            currentVolumeId = newVolumeId;
            setDefaultVolumeId(currentVolumeId);
            this.setTitle(getBookTitle());
        }

        // Each dirty flag is cleared right after its reload, so a later refresh(false) skips the
        // work until something sets it again.
        if (getApp().isBookDirty() || forceUpdate) {
            bookAdapter.reload();
            bookAdapter.notifyDataSetChanged();
            getApp().setBookDirty(false);
        }

        if (getApp().isDocumentDirty() || forceUpdate) {
            // Both lists are cleared and refilled in the same order; onCreateContextMenu and
            // onContextItemSelected rely on matching indexes.
            documentTitles.clear();
            documents.clear();
            documents.addAll(volumeStore.getChildren(currentVolumeId));

            for (Article document : documents) {
                documentTitles.add(document.getTitle());
            }
            // The adapter was built on documentTitles itself, so notifying it is enough to show
            // the new titles.
            documentAdapter.notifyDataSetChanged();
            getApp().setDocumentDirty(false);
        }
    }
	
	public long getCurrentVolumeId() {
        return currentVolumeId;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 2, RESULT_OK shows the chapter list again. Cancel, failure or result
        // code 3 shows a toast and calls LockPatternHelper.checkLockPattern again, so the list
        // stays hidden after a wrong pattern.
        switch (requestCode) {
        case 2:
            switch (resultCode) {
            case RESULT_OK:
                setChapterListHidden(false);
                break;
            case RESULT_CANCELED:
            case LockPatternActivity.RESULT_FAILED:
            case 3:
                showToast("请输入正确图形");
                LockPatternHelper.checkLockPattern(this);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
	
	@Override
    public void onBackPressed() {
        // Example: a press at 10000 ms only toasts and stores the time; a press at 11500 ms is
        // 1500 ms later, under 2000, and finishes. A press at 12500 ms would toast again and start
        // a new window.
        long backPressTime = System.currentTimeMillis();
        if (backPressTime - lastBackPressTime < backPressIntervalMs) {
            finish();
        } else {
            showToast("再按一次退出");
            lastBackPressTime = backPressTime;
        }
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // A negative order is refused before menuInfo is cast; orders above 6 fall to the final
        // else and also return false.
        if (item.getOrder() < 0) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;
        // The menu position is used directly as an index into documents.
        Article article = documents.get(index);
        if (item.getOrder() == 0) {
            openEditor(article.getId().longValue());
        } else if (item.getOrder() == 1) {
            showChapterNameDialog(index);
        } else if (item.getOrder() == 2) {
            showMoveDialog(article.getId().longValue());
        } else if (item.getOrder() == 3){
        	// Order 3 only shows a hint, because reordering is done by dragging in the list.
        	String tip = getString(R.string.drag_sort_order);
        	showToast(tip);
        } else if (item.getOrder() == 4) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Sharing and copying both take the body from a fresh lookup by id, not from the list
            // entry.
            intent.putExtra(Intent.EXTRA_TEXT, volumeStore.findArticle(article.getId().longValue()).getBody());
            startActivity(Intent.createChooser(intent, "分享'" + article.getTitle() + "'到:"));
        } else if(item.getOrder() == 5){
        	ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        	clipboard.setText(volumeStore.findArticle(article.getId().longValue()).getBody());
        	showToast("复制成功");
        } else if (item.getOrder() == 6) {
            confirmDeleteArticle(article);
		} else {
            return false;
        }
        return true;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        util.create(this);
        wk.duusjg(FileListActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        // Left-side menu that can be opened by swiping anywhere on the screen; it is attached
        // around the whole window.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        LayoutInflater factory = getLayoutInflater();
        View menu = factory.inflate(R.layout.sliding_menu_main, null);

        bookListView = (ExpandableListView) menu.findViewById(R.id.expandable_list_book);
        bookAdapter = new BookAdapter(this);
        // Loads the books before the adapter is set, so the menu shows data on first display.
        bookAdapter.reload();
        bookListView.setAdapter(bookAdapter);
        // bookAdapter handles child clicks itself as well as supplying the rows.
        bookListView.setOnChildClickListener(bookAdapter);
        slidingMenu.setMenu(menu);
        bookListView.setOnGroupExpandListener(new GroupExpandListener(this));

        TextView username = (TextView) slidingMenu.findViewById(R.id.user_status);
        username.setText(AccountManager.getStatusText());
        username.setOnClickListener(new UserStatusClickListener(this));

        dragSortListView = (DragSortListView) findViewById(R.id.listview);
        // Registering makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(dragSortListView);
        documentAdapter = new FileListAdapter(this, R.layout.listview_file_item, documentTitles);
        dragSortListView.setAdapter(documentAdapter);
        dragSortListView.setOnItemClickListener(new DocumentItemClickListener(this));
        // The drop listener gets the adapter, the documents list and the store, so a drag can
        // reorder the shown rows and the stored order together.
        dragSortListView.setDropListener(new DocumentDropListener(documentAdapter, documents, volumeStore));
        // The app icon toggles the sliding menu
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_navigation_drawer);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The list is filled first and then hidden if checkLockPattern returns true.
        refresh(true);
        if (LockPatternHelper.checkLockPattern(this)) {
            setChapterListHidden(true);
        }
        UmengUpdateAgent.update(this);
    }
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Article document = documents.get(info.position);
        menu.setHeaderTitle(document.getTitle());
        // Every item shares group 0 and the list view's id, so the order argument is the only
        // thing onContextItemSelected can dispatch on; keep the two in step.
        menu.add(0, v.getId(), 0, "打开");
        menu.add(0, v.getId(), 1, "重命名");
        menu.add(0, v.getId(), 2, "移动到");
        menu.add(0, v.getId(), 3, "移动顺序");
        menu.add(0, v.getId(), 4, "分享");
        menu.add(0, v.getId(), 5, "复制");
        menu.add(0, v.getId(), 6, "删除");
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are recognised in onOptionsItemSelected by their title text, not by an id.
        menu.add(R.string.sync).setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(R.string.new_document).setIcon(getNewIcon()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the sliding menu instead of opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu.toggle();
            return true;
        }else{
        	return super.onKeyUp(keyCode, event);
        }
    }

	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        String itemTitle = item.getTitle().toString();
        // Adding a chapter needs a selected volume; -1 opens the dialog in new-chapter mode.
        if (getString(R.string.new_document).equals(itemTitle)) {
            if (currentVolumeId == -1) {
                showToast("请在书籍管理界面添加书籍");
            } else {
                showChapterNameDialog(-1);
            }
        } else if (getString(R.string.sync).equals(itemTitle)) {
            AccountManager.sync();
        } else if (item.getItemId() == android.R.id.home) {
            slidingMenu.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
    protected void onResume() {
        util.resume(this);
        super.onResume();
        // The status text is read again because login or logout may have happened on another
        // screen.
        TextView username = (TextView) slidingMenu.findViewById(R.id.user_status);
        username.setText(AccountManager.getStatusText());
        // false: only a changed volume or a set dirty flag causes any reload here.
        refresh(false);
    }
	
	/**
	 * Reads the text_command child of the clicked view and matches it against string resources;
	 * text that matches none does nothing.
	 */
	public void openTextCommand(View view) {
        TextView tv = (TextView) view.findViewById(R.id.text_command);
        String command = tv.getText().toString();
        if (command.equals(getString(R.string.statistics))) {
            openStatistics();
        } else if (command.equals(getString(R.string.lock_mode))) {
            openActivity(LockModeActivity.class);
        } else if (command.equals(getString(R.string.settings))) {
            openActivity(SettingActivity.class);
        } else if (command.equals(getString(R.string.book_management))) {
            openActivity(BookManagementActivity.class);
        }
    }
}
