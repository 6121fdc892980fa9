/*
 * Android editor screen for one document, kept in the volume store and shown in an EditText with a
 * status bar for word counts and auto-save. onCreate takes a document id from the intent; without
 * one it imports shared text or a file into a default volume. It then loads the body, gets the
 * document's HistoryManager from the application and attaches an EditWatcher. onResume applies the
 * preferences and starts SaveTask and RefreshTask on the shared Handler, and onPause saves the
 * body and clears that Handler. Menu items open appearance dialogs, share or copy the body, hide
 * the action bar, or undo and redo by replaying HistoryEntry records.
 */
package com.lorlatia.xswriter.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.util.EditorOptions;
import com.lorlatia.xswriter.util.ExportUtils;
import com.lorlatia.xswriter.util.FileUtils;
import com.lorlatia.xswriter.util.HistoryEntry;
import com.lorlatia.xswriter.util.HistoryManager;
import com.lorlatia.xswriter.ui.adapter.ColorAdapter;
import com.lorlatia.xswriter.ui.adapter.FontSizeAdapter;

import java.io.File;
import java.io.IOException;

public class EditorActivity extends BaseActivity {
    /**
     * Public and mutable so other classes can tune them; of the three, only wordCountIntervalMs is
     * read here, to delay the first refresh.
     */
    public static long autoSaveIntervalMs = 2000;
    public static long statusUpdateIntervalMs = 1000;
    public static long wordCountIntervalMs = 1000;
    EditText documentBody;
    private TextView wordCountView;
    TextView wordCountMinuteView;
    TextView wordCountHourView;
    private View statusBar;
    public TextView autoSaveText;
    private EditWatcher editWatcher;
    /**
     * True only between onResume and onPause.
     */
    boolean resumed = false;
    /**
     * Every delayed task of this screen is posted here, so one removeCallbacksAndMessages(null) in
     * onPause stops all of them.
     */
    Handler handler = new Handler();
    private Runnable saveTask = new SaveTask(this);
    private Runnable refreshTask = new RefreshTask(this);
    private Article currentVolume;
    private Article currentDocument;
    public MenuItem undoMenuItem;
    public MenuItem redoMenuItem;
    public HistoryManager historyManager;
    /**
     * Set true only for the duration of the Editable.replace calls in undo and redo, so an edit
     * made by history replay can be told apart from typing.
     */
    public boolean replacingText = false;
    public long documentId = -1;

    // Creates a new document from the text or file passed in by an external intent
    private long importExternalDocument() {
        // Starts empty rather than null so that a missing subject still reaches the
        // generated-title branch below.
        String title = "";
        String body = null;
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(Intent.EXTRA_SUBJECT);
            body = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
            if (body != null) {
                body = body.trim();
            }
            if (body != null) {
                // "\r\n" is replaced before a lone "\r", otherwise a Windows line break would turn
                // into two newlines.
                body = body.replace("\r\n", "\n");
                body = body.replace("\r", "\n");
            }
        }
        // No EXTRA_TEXT was given, so the body is read from the EXTRA_STREAM Uri path, or failing
        // that from the intent's data Uri; a null getData() throws here and onCreate wraps it in a
        // RuntimeException.
        if (body == null) {
            String path = null;
            if (getIntent().getExtras() != null) {
                Object object = getIntent().getExtras().get(Intent.EXTRA_STREAM);
                if (object != null) {
                    path = ((Uri) object).getPath();
                }
            }
            if (path == null || path.length() == 0) {
                path = getIntent().getData().getPath();
            }
            File file = new File(path);
            try {
                title = file.getName();
                // A file inside the app's own data directory is not read: its name still becomes
                // the title but the body stays null and becomes empty below; a read error only
                // shows a toast and also gives an empty body.
                if (!isInPrivateStorage(file)) {
                    body = FileUtils.readText(file);
                }
            } catch (Exception e) {
                showToast("读取文件失败");
            }
        }
        if (body == null) {
            body = "";
        }
        // The target volume id is cached in preferences; when it is unset the first existing
        // volume is used, and when there is none a folder under parent 0 and a volume inside it
        // are created, then the id is stored so later imports reuse it.
        long volumeId = prefs.getLong("default_volume_id", -1);
        if (volumeId == -1) {
            volumeId = findFirstVolumeId();

            if (volumeId == -1) {
                long folderId = volumeStore.createItem(0, "外部文件");
                volumeId = volumeStore.createItem(folderId, "默认卷");
            }

            prefs.edit().putLong("default_volume_id", volumeId).commit();
        }
        if (title == null || title.trim().length() == 0) {
            // The title falls back to a prefix plus at most five characters of the body, e.g. body
            // "Hello world" gives "外部文件：Hello" and body "abc" gives "外部文件：abc".
            title = body.length() > 5 ? "外部文件：" + body.substring(0, 5) : "外部文件：" + body;
        }
        getApp().setDocumentDirty(true);
        long documentId = volumeStore.createItem(volumeId, title);
        volumeStore.saveBody(documentId, body);
        return documentId;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing; matching dataDir plus
     * a separator keeps a sibling such as "/data/data/app2" from counting as inside
     * "/data/data/app".
     */
    private boolean isInPrivateStorage(File file) throws IOException {
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
    }

    /**
     * Writes to the store only when the editor text differs from the cached body, then updates the
     * cache so a repeated call with no edits does nothing; the share and copy actions call it
     * first so they see the current text.
     */
    final void saveDocumentBody() {
        String text = ((EditText) findViewById(R.id.document_body)).getText().toString();
        if (!text.equals(currentDocument.getBody())) {
            volumeStore.saveBody(currentDocument.getId(), text);
            currentDocument.setBody(text);
        }
    }

    /**
     * Runs on every onResume, so changes made in the settings screen take effect when the user
     * returns; a speed unit other than "hour" or "minute" hides both speed views.
     */
    private void applyPreferences() {
        boolean showEditBar = prefs.getBoolean("editor_show_edit_bar", true);
        boolean indent = prefs.getBoolean("editor_indent", false);
        String speedUnit = prefs.getString("editor_speed_unit", "hour");
        if (showEditBar) {
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        if ("hour".equals(speedUnit)) {
            wordCountHourView.setVisibility(View.VISIBLE);
            wordCountMinuteView.setVisibility(View.GONE);
        } else if ("minute".equals(speedUnit)) {
            wordCountHourView.setVisibility(View.GONE);
            wordCountMinuteView.setVisibility(View.VISIBLE);
        } else {
            wordCountHourView.setVisibility(View.GONE);
            wordCountMinuteView.setVisibility(View.GONE);
        }


        editWatcher.setIndent(indent);
    }

    /**
     * An entry holds a start offset, the old text and the new text; undo replaces the span the new
     * text occupies with the old text. Example: start 4, old "ab", new "xyz" replaces offsets 4 to
     * 7 with "ab" and puts the caret at 6.
     */
    private void undo() {
        HistoryEntry entry = historyManager.getPrevious(this);
        if (entry == null) {
            showToast("已到最前版本");
        } else {
            Editable text = documentBody.getText();
            int start = entry.getStart();
            int end = start + (entry.getNewText() != null ? entry.getNewText().length() : 0);
            replacingText = true;
            text.replace(start, end, entry.getOldText());
            replacingText = false;
            // All underline spans in the whole text are removed after the replace, not only those
            // in the changed range.
            for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
                text.removeSpan(span);
            }
            Selection.setSelection(text, entry.getOldText() == null ? start : start + entry.getOldText().length());
        }
    }

    /**
     * Mirror of undo: the span the old text occupies is replaced by the new text, and the caret
     * goes after the inserted text, or to start when the new text is null.
     */
    private void redo() {
        HistoryEntry entry = historyManager.getNext(this);
        if (entry == null) {
            showToast("已到最新版本");
        } else {
            Editable text = documentBody.getText();
            int start = entry.getStart();
            int end = start + (entry.getOldText() == null ? 0 : entry.getOldText().length());
            replacingText = true;
            text.replace(start, end, entry.getNewText());
            replacingText = false;
            for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
                text.removeSpan(span);
            }
            Selection.setSelection(text, entry.getNewText() == null ? start : start + entry.getNewText().length());
        }
    }

    final void applyFontSize() {
        // The stored value is a list position, not a size; position 2 is the default and indexes
        // EditorOptions.FONT_SIZES, and setTextSize with one argument treats the number as scaled
        // pixels.
        int pos = prefs.getInt("font_size_position", 2);
        int size = EditorOptions.FONT_SIZES.get(pos);
        documentBody.setTextSize(size);
    }

    private void showFontSizeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list_selector);
        ListView listView = (ListView) dialog.findViewById(R.id.selector_listview);
        FontSizeAdapter adapter = new FontSizeAdapter(this, R.layout.listview_file_item, EditorOptions.FONT_SIZE_LABELS);
        adapter.setSelectedPosition(prefs.getInt("font_size_position", 2));
        listView.setAdapter(adapter);
        dialog.show();
        // The stored position preselects the adapter row; the click listener is attached after
        // show() and receives the adapter.
        listView.setOnItemClickListener(new FontSizeItemClickListener(this, adapter));
    }

    final void applyBackgroundColor() {
        // Position 0 is the default; an index outside BACKGROUND_COLORS throws.
        int pos = prefs.getInt("background_color_position", 0);
        int color = EditorOptions.BACKGROUND_COLORS.get(pos);
        // The background color is applied to the editing area and the status bar.
        documentBody.setBackgroundColor(color);
        statusBar.setBackgroundColor(color);
    }

    private void showBackgroundColorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list_selector);
        ListView listView = (ListView) dialog.findViewById(R.id.selector_listview);
        ColorAdapter adapter = new ColorAdapter(this,
                R.layout.listview_file_item,
                EditorOptions.BACKGROUND_COLOR_LABELS);
        adapter.setSelectedPosition(prefs.getInt("background_color_position", 0));
        listView.setAdapter(adapter);
        dialog.show();
        listView.setOnItemClickListener(new BackgroundColorItemClickListener(this, adapter));
    }

    final void applyTextColor() {
        int pos = prefs.getInt("text_color_position", 0);
        // The same color goes to the body and to all four status-bar texts, so they all change
        // together with the background.
        int color = EditorOptions.TEXT_COLORS.get(pos);
        documentBody.setTextColor(color);
        wordCountView.setTextColor(color);
        wordCountMinuteView.setTextColor(color);
        wordCountHourView.setTextColor(color);
        autoSaveText.setTextColor(color);
    }

    private void showTextColorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list_selector);
        ListView listView = (ListView) dialog.findViewById(R.id.selector_listview);
        ColorAdapter adapter = new ColorAdapter(this,
                R.layout.listview_file_item,
                EditorOptions.TEXT_COLOR_LABELS);
        adapter.setSelectedPosition(prefs.getInt("text_color_position", 0));
        listView.setAdapter(adapter);
        dialog.show();
        listView.setOnItemClickListener(new TextColorItemClickListener(this, adapter));
    }

    public void updateWordCount(long documentSize) {
        // Shows the total count, e.g. 1200 gives "共1200字".
        wordCountView.setText("共" + documentSize + "字");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key toggles the action bar (used to leave full screen)
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar.isShowing()) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
            // Only the first ACTION_DOWN with repeat count 0 toggles, so holding the key does not
            // flicker the bar; the event is consumed, while the matching up event still goes to
            // super.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        if (getIntent() == null) {
            throw new RuntimeException("intent should never be null");
        }
        // -1 means no id was passed, i.e. the screen was opened by another app with text or a
        // file.
        long documentId = getIntent().getLongExtra("document_id", -1);
        if (documentId == -1) {
            try {
                documentId = importExternalDocument();
            } catch (Exception e) {
                throw new RuntimeException("failed when get document from outside", e);
            }
        }
        statusBar = findViewById(R.id.edit_status_bar);
        autoSaveText = (TextView) statusBar.findViewById(R.id.auto_save);

        documentBody = (EditText) findViewById(R.id.document_body);
        currentDocument = volumeStore.findArticle(documentId);
        // The volume is looked up through the document's parent id, so the document must be loaded
        // first; sharing later goes one more level up to the volume's parent.
        currentVolume = volumeStore.findArticle(currentDocument.getParentId());
        // With indenting on, an empty document is saved with two full-width spaces and reloaded,
        // so new text starts indented.
        if (prefs.getBoolean("editor_indent", false) && currentDocument.getBody().length() == 0) {
            volumeStore.saveBody(documentId, "　　");
            currentDocument = volumeStore.findArticle(documentId);
        }
        documentBody.setText(currentDocument.getBody());
        historyManager = getApp().getHistoryManager(documentId);

        wordCountView = (TextView) statusBar.findViewById(R.id.word_count);
        wordCountMinuteView = (TextView) statusBar.findViewById(R.id.word_count_minute);
        wordCountHourView = (TextView) statusBar.findViewById(R.id.word_count_hour);
        // The watcher is added after setText, so loading the stored body is not seen by it as an
        // edit.
        editWatcher = new EditWatcher(documentBody, this);
        documentBody.addTextChangedListener(editWatcher);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(currentDocument.getTitle());
        String body = currentDocument.getBody();
        if (body != null && body.length() > 0) {
            ((EditText) findViewById(R.id.document_body)).setSelection(body.length());
        }
        // Colors and size are applied once here; the other preferences are applied in onResume.
        applyBackgroundColor();
        applyTextColor();
        applyFontSize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        undoMenuItem = menu.add(R.string.undo).setIcon(R.drawable.ic_content_undo_light);
        undoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        redoMenuItem = menu.add(R.string.redo).setIcon(R.drawable.ic_content_redo_light);
        redoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // attach is called only after both undo and redo items exist and only if a history manager
        // was obtained.
        if (historyManager != null) {
            historyManager.attach(this);
        }

        SubMenu more = menu.addSubMenu(R.string.menu);
        more.add(R.string.font_size);
        more.add(R.string.editor_background_color);
        more.add(R.string.editor_text_color);
        more.add(R.string.copy_editor);
        more.add(R.string.save_document);
        more.add(R.string.full_screen);
        more.add(R.string.settings);

        MenuItem moreItem = more.getItem();
        moreItem.setIcon(getOverflowIcon());
        moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are told apart by their title text, since none is given an id; the submenu's own
        // item matches no branch and just falls through to super.
        String title = item.getTitle().toString();
        if (getString(R.string.save_document).equals(title)) {
            saveDocumentBody();

            // The share gets the volume's parent title, the volume title, the document title and
            // the body just saved.
            ExportUtils.share(
                    this,
                    volumeStore.findArticle(currentVolume.getParentId()).getTitle(),
                    currentVolume.getTitle(),
                    currentDocument.getTitle(),
                    currentDocument.getBody());
        } else if (getString(R.string.font_size).equals(title)) {
            showFontSizeDialog();
        } else if (getString(R.string.undo).equals(title)) {
            undo();
        } else if (getString(R.string.redo).equals(title)) {
            redo();
        } else if (getString(R.string.editor_text_color).equals(title)) {
            showTextColorDialog();
        } else if (getString(R.string.editor_background_color).equals(title)) {
            showBackgroundColorDialog();
        } else if (getString(R.string.copy_editor).equals(title)) {
            saveDocumentBody();
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(currentDocument.getBody());
            showToast("复制成功");
        } else if (getString(R.string.full_screen).equals(title)) {
            // Only the action bar is hidden; dispatchKeyEvent shows it again on the menu key.
            getSupportActionBar().hide();
            showToast("按菜单键退出全屏");
        } else if (getString(R.string.settings).equals(title)) {

            openActivity(SettingActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the latest text is stored even if the process is stopped
        // afterwards.
        saveDocumentBody();
        super.onPause();

        resumed = false;
        // A null token removes every pending Runnable and message on this handler, ending the save
        // and refresh loops until the next onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyPreferences();

        resumed = true;
        // Auto-save starts at once, while the first refresh waits wordCountIntervalMs plus 300 ms,
        // i.e. 1300 ms with the defaults.
        handler.postDelayed(saveTask, 0);
        handler.postDelayed(refreshTask, wordCountIntervalMs + 300);
    }
}
