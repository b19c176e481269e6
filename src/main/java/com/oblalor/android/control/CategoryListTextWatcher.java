package com.oblalor.android.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 搜索框有字时显示清空按钮，并把文字交给搜索栏取候选词 */
final class CategoryListTextWatcher implements TextWatcher {
    final CategoryPostListActivity activity;
    final View clearBtn;

    CategoryListTextWatcher(CategoryPostListActivity activity, View clearBtn) {
        this.activity = activity;
        this.clearBtn = clearBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // clearBtn may be null when there is no clear button; the keyword is still passed on.
        if (clearBtn != null) {
            clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        // Every change, including clearing to empty, is handed to the title bar.
        activity.titleBar.setKeyword(s.toString());
    }
}
