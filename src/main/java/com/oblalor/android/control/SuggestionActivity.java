/*
 * Base screen for typing a word with live suggestions. Edits go to a SuggestionTextWatcher, and
 * the background SuggestionThread takes words queued through enqueue, keeping only the newest one.
 * Repeat keywords are served from suggestionCache on the UI thread; new ones go to the subclass's
 * fetchSuggestions. Subclasses pass their results to showSuggestions, which caches them by keyword
 * and replaces the list contents. Confirming or tapping a suggestion returns the word as
 * "extra_picked_word" together with the caller's "extra_tag".
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.SimpleListAdapter;
import com.oblalor.android.lib.ui.SimpleListAdapter.DataChangeListener;
import com.oblalor.android.lib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SuggestionActivity extends GJLifeActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DataChangeListener {
    private ListView listView;
    private EditText inputEdit;
    View clearButton;
    private SimpleListAdapter suggestionAdapter;
    SuggestionThread suggestionThread;
    /**
     * Written by showSuggestions and read by SuggestionThread. Entries are kept for the activity's
     * lifetime.
     */
    HashMap<String, List> suggestionCache = new HashMap<String, List>();

    private static final class ItemViewHolder {
        TextView wordView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_suggestion);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // This activity is passed as the DataChangeListener; its newItemView and bindView below
        // build and fill the rows.
        suggestionAdapter = new SimpleListAdapter(this, new ArrayList(), this);
        listView.setAdapter(suggestionAdapter);

        findViewById(R.id.center_text_container).setVisibility(View.GONE);
        findViewById(R.id.center_input_container).setVisibility(View.VISIBLE);

        TextView btn = (TextView) findViewById(R.id.right_text_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setText("确认");
        btn.setOnClickListener(this);

        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.center_edit);
        final String initialWord = getIntent().getStringExtra("extra_initial_word");
        if (!TextUtils.isEmpty(initialWord)) {
            inputEdit.setText(initialWord);
            // Places the cursor after the prefilled word.
            inputEdit.setSelection(initialWord.length());
        }
        final String hint = getIntent().getStringExtra("extra_hint");
        if (!TextUtils.isEmpty(hint)) {
            inputEdit.setHint(hint);
        }
        inputEdit.addTextChangedListener(new SuggestionTextWatcher(this));

        // The single worker is started here and interrupted in onDestroy.
        suggestionThread = new SuggestionThread();
        suggestionThread.start();
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            inputEdit.setText("");
        } else if (v.getId() == R.id.right_text_btn) {
            // Confirm returns the trimmed text, which may be empty. A tapped suggestion is
            // returned through toString without trimming.
            returnResult(inputEdit.getText().toString().trim());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        returnResult(suggestionAdapter.getItem(position).toString());
    }

    /**
     * 返回输入信息结果
     */
    private void returnResult(String s) {
        Intent intent = new Intent();
        intent.putExtra("extra_picked_word", s);
        intent.putExtra("extra_tag", getIntent().getStringExtra("extra_tag"));
        setResult(RESULT_OK, intent);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        finish();
    }

    protected final void showSuggestions(final String keyword, List l) {
        // The cache keeps the list object itself. Its elements are copied into the adapter's own
        // list, so clearing that list later does not empty the cache. The method touches the
        // adapter, so it must run on the UI thread.
        suggestionCache.put(keyword, l);
        List list = suggestionAdapter.getData();
        list.clear();
        list.addAll(l);
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public final View newItemView(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_suggestion, parent, false);
        ItemViewHolder ivh = new ItemViewHolder();
        ivh.wordView = (TextView) v.findViewById(R.id.word);
        v.setTag(ivh);
        return v;
    }

    @Override
    public final void bindView(int position, Object item, View v) {
        ItemViewHolder ivh = (ItemViewHolder) v.getTag();
        ivh.wordView.setText(item.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suggestionThread != null) {
            // The interrupt ends the worker if it is waiting. The run loop also stops once
            // isFinishing() is true.
            suggestionThread.interrupt();
        }
    }

    protected abstract void fetchSuggestions(final String keyword);

    final class SuggestionThread extends Thread {
        private String pendingWord;

        /**
         * Overwrites any word not yet taken, so fast typing collapses to the newest keyword.
         * notify wakes the waiting worker.
         */
        public final synchronized void enqueue(final String keyword) {
            pendingWord = keyword;
            notify();
        }

        @Override
        public final void run() {
            while (!isFinishing()) {
                String keyword;
                synchronized (this) {
                    // A null or empty pending word keeps the thread waiting. An interrupt while
                    // waiting ends the thread.
                    while(TextUtils.isEmpty(pendingWord)) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            Logger.debug("GetSuggetionThread", "GetSuggetionThread quit due to Activity finished");
                            return;
                        }
                    }
                    // Taking and clearing the word inside the lock lets enqueue store the next
                    // word while the fetch runs.
                    keyword = pendingWord;
                    pendingWord = null;
                }

                // Cached keywords are replayed through CachedSuggestionRunnable on the UI thread.
                // New ones are fetched on this worker thread, and no further word is taken until
                // fetchSuggestions returns.
                if (suggestionCache.containsKey(keyword)) {
                    runOnUiThread(new CachedSuggestionRunnable(SuggestionActivity.this, keyword));
                } else {
                    fetchSuggestions(keyword);
                }
            }
        }
    }
}
