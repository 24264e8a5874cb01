/*
 * Binds the idiom lookup screen's views into an IdiomActivity and routes two click targets to its
 * single handler. The two-argument constructor looks up every required view under a root view and
 * assigns it straight into the activity's fields. It then keeps the back and query views so that
 * unbind() can later detach their listeners. unbind() reverses all of this once and treats a
 * cleared target as the sign that it has already run.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

/**
 * 成语解释界面
 */
public class IdiomActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null afterwards, which unbind() uses to reject a
   * second call.
   */
  private IdiomActivity target;
  
  /**
   * Kept only so unbind() can remove the listener installed on the back view.
   */
  private View imgBackView;
  
  /**
   * Kept only so unbind() can remove the listener installed on the query button.
   */
  private View btnQueryWordView;
  
  /**
   * Uses the activity window's decor view as the lookup root, so every id below must exist
   * somewhere in the activity's content layout.
   */
  @UiThread
  public IdiomActivity_ViewBinding(IdiomActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public IdiomActivity_ViewBinding(final IdiomActivity target, View source) {
    // Each findRequiredViewAsType call fails with an exception naming the field if the id is
    // absent or the view has a different type, so a layout mismatch surfaces at bind time rather
    // than as a later null.
    this.target = target;
    target.etWord = Utils.findRequiredViewAsType(source, R.id.et_word, "field 'etWord'", EditText.class);
    target.tvFirstWordRadical = Utils.findRequiredViewAsType(source, R.id.tv_first_word_radical, "field 'tvFirstWordRadical'", TextView.class);
    target.tvFirstWord = Utils.findRequiredViewAsType(source, R.id.tv_first_word, "field 'tvFirstWord'", TextView.class);
    target.tvIdiomSpell = Utils.findRequiredViewAsType(source, R.id.tv_idiom_spell, "field 'tvIdiomSpell'", TextView.class);
    target.tvIdiomExplain = Utils.findRequiredViewAsType(source, R.id.tv_idiom_explain, "field 'tvIdiomExplain'", TextView.class);
    target.tvIdiomProvenance = Utils.findRequiredViewAsType(source, R.id.tv_idiom_provenance, "field 'tvIdiomProvenance'", TextView.class);
    target.tvIdiomExample = Utils.findRequiredViewAsType(source, R.id.tv_idiom_example, "field 'tvIdiomExample'", TextView.class);
    target.tvIdiomGrammar = Utils.findRequiredViewAsType(source, R.id.tv_idiom_grammar, "field 'tvIdiomGrammar'", TextView.class);
    target.tvWordExplain = Utils.findRequiredViewAsType(source, R.id.tv_word_explain, "field 'tvWordExplain'", TextView.class);
    target.tvWordQuote = Utils.findRequiredViewAsType(source, R.id.tv_word_quote, "field 'tvWordQuote'", TextView.class);
    target.tvSynonym = Utils.findRequiredViewAsType(source, R.id.tv_synonym, "field 'tvSynonym'", TextView.class);
    target.tvAntonym = Utils.findRequiredViewAsType(source, R.id.tv_antonym, "field 'tvAntonym'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
    target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
    target.tv10 = Utils.findRequiredViewAsType(source, R.id.tv10, "field 'tv10'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back view and the query button both call the same onViewClicked(View), so the activity
    // must tell them apart by the clicked view's id.
    View view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    this.imgBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_query_word, "method 'onViewClicked'");
    this.btnQueryWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }
  
  /**
   * Nulls every injected field so the activity stops referencing its views, then detaches both
   * listeners; a second call finds target already null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    IdiomActivity idiomActivity = this.target;
    if (idiomActivity != null) {
      this.target = null;
      idiomActivity.etWord = null;
      idiomActivity.tvFirstWordRadical = null;
      idiomActivity.tvFirstWord = null;
      idiomActivity.tvIdiomSpell = null;
      idiomActivity.tvIdiomExplain = null;
      idiomActivity.tvIdiomProvenance = null;
      idiomActivity.tvIdiomExample = null;
      idiomActivity.tvIdiomGrammar = null;
      idiomActivity.tvWordExplain = null;
      idiomActivity.tvWordQuote = null;
      idiomActivity.tvSynonym = null;
      idiomActivity.tvAntonym = null;
      idiomActivity.scrollView = null;
      idiomActivity.linearImgNull = null;
      idiomActivity.tv = null;
      idiomActivity.tv1 = null;
      idiomActivity.tv2 = null;
      idiomActivity.tv3 = null;
      idiomActivity.tv4 = null;
      idiomActivity.tv5 = null;
      idiomActivity.tv6 = null;
      idiomActivity.tv7 = null;
      idiomActivity.tv8 = null;
      idiomActivity.tv9 = null;
      idiomActivity.tv10 = null;
      idiomActivity.tvTitle = null;
      // Clearing the listener matters because the anonymous listener captures the activity;
      // leaving it would keep the activity reachable from the view.
      this.imgBackView.setOnClickListener(null);
      this.imgBackView = null;
      this.btnQueryWordView.setOnClickListener(null);
      this.btnQueryWordView = null;
      return;
    } 
    // Reached only when unbind() has already run on this binding.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
