/*
 * Bottom comment bar on an entry detail page, made of an edit box and a send icon that hand the
 * trimmed text to an OnEntryActionCallback. Text is capped at 1000 characters, and the icon
 * switches between normal and disabled as text appears or disappears. Sending disables the box,
 * which stays disabled until enableInput is called. The cursor stays hidden until showKeyboard
 * runs.
 */
package com.gartetro.social.timeline.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.social.R;
import com.gartetro.social.timeline.callback.OnEntryActionCallback;

/**
 * Desc：动态详情页底部输入评论view
 */
public class EntryCommentInputView extends FrameLayout {

  /**
   * Kept from initView for the toast string and the input method service lookups.
   */
  private Context context;
  private EditText inputEditText;
  private ImageView sendImageView;

  private OnEntryActionCallback actionCallback;

  public EntryCommentInputView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public EntryCommentInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public EntryCommentInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * All three constructors end here, so every instance inflates the layout into itself and wires
   * the same listeners.
   */
  private void initView(Context context) {
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.layout_social_detail_comment_input_view, this);
    inputEditText = findViewById(R.id.input);
    sendImageView = findViewById(R.id.sendImage);
    inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // comments are cut to 1000 characters
        if (s.toString().length() > 1000) {
          ToastUtils.show(context.getString(R.string.comment_limit_text));
          inputEditText.setText(s.toString().substring(0, 1000));
          inputEditText.setSelection(1000);
        }
        // Uses the untrimmed length, so whitespace-only text still shows the normal icon even
        // though sendComment will ignore it.
        updateSendIcon(s);
      }
    });
    sendImageView.setOnClickListener(v -> onSendClick(v));
    inputEditText.setCursorVisible(false);
    inputEditText.setOnClickListener(v -> onInputClick(v));
    inputEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray_cc));
  }

  private void onInputClick(View v) {
    showKeyboard();
  }

  private void onSendClick(View v) {
    sendComment();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Leaves the box unfocused and without a cursor after inflation; focus and cursor come back
    // only through showKeyboard.
    inputEditText.clearFocus();
    inputEditText.setCursorVisible(false);
  }

  /**
   * Blank or whitespace-only input returns early and leaves the box enabled. Otherwise the box is
   * disabled even when no callback is set.
   */
  private void sendComment() {
    if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
      return;
    }
    if (actionCallback != null) {
      actionCallback.onEntryReply(inputEditText.getText().toString().trim());
    }
    inputEditText.setEnabled(false);
  }

  private void updateSendIcon(Editable s) {
    if (s.toString().length() > 0) {
      sendImageView.setImageResource(R.drawable.ic_activity_sent_normal);
    } else {
      sendImageView.setImageResource(R.drawable.ic_activity_sent_disabled);
    }
  }

  public void setSocialClickListener(OnEntryActionCallback callback) {
    this.actionCallback = callback;
  }

  public void clearInput() {
    inputEditText.setText("");
    inputEditText.clearFocus();
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }
  }

  public void showKeyboard() {
    inputEditText.requestFocus();
    inputEditText.setCursorVisible(true);
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }
  }

  public void enableInput() {
    inputEditText.setEnabled(true);
  }
}
